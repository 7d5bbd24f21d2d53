/*
 * Declares the REST operations the client offers, together with the types they share. Methods that
 * carry data return a RestResult, which pairs an HTTP status with the parsed payload and an
 * optional extra object. requestPinSMS returns only a status, and storeData reports through a
 * TransferListener instead of returning. RestResponseCodes groups status values by resource, and
 * several names share one number, so a status alone cannot tell them apart.
 */
package core.net.restclient;

import android.graphics.Bitmap;

import core.net.backup.BackupData;
import core.net.restclient.defs.Device;
import core.net.restclient.defs.Settings;
import core.net.restclient.defs.StorageInfo;
import core.net.restclient.defs.UpgradeStatus;
import core.net.restclient.defs.User;

public interface RestInterface {

    /**
     * The generic result template for REST methods that have data to return from server.
     *
     * @param <T> return type
     */
    public static class RestResult<T> {
        /**
         * Stays 0 when the no-argument constructor is used and setStatus is never called.
         */
        private int mStatus;
        private T mData;
        /**
         * Untyped, so a caller must know what was stored and cast it.
         */
        private Object mExtra;

        public RestResult() {}

        public RestResult(int status, T data) {
            mStatus = status;
            mData = data;
        }

        public void setData(T data) {
            mData = data;
        }

        public void setStatus(int status) {
            mStatus = status;
        }

        public void setExtra(Object extra) {
            mExtra = extra;
        }

        public int getStatus() {
            return mStatus;
        }

        public T getData() {
            return mData;
        }

        public Object getExtra() {
            return mExtra;
        }
    }

    /**
     * Resets the REST client.
     */
    public void reset();

    /**
     * Returns the status code directly, with no payload.
     */
    public int requestPinSMS(String phoneNumber);

    public RestResult<Bitmap> getCaptcha(int maxWidth, int maxHeight);

    public RestResult<User> createUser();

    public RestResult<User> createUser(String userId, String authToken);

    public RestResult<User> createUser(String msisdn, String email, String pin);

    public RestResult<User> createUser(String userId, String msisdn, String email, String captcha);

    public RestResult<Device> putDevice(String userId);

    public RestResult<Device> putDevice(String userId, String liveId);

    public RestResult<Device> putDevice(String userId, String authToken, String liveId);

    public RestResult<Device> getDevice(String userId);

    public RestResult<Settings> getSettings(String userId);

    public RestResult<User> getUser();

    public RestResult<User> getUser(String executeAndGetURLExtension);

    public RestResult<User> getUser(String userId, String authToken);

    public RestResult<UpgradeStatus> getUpgradeStatus(String lastMessageId);

    public RestResult<UpgradeStatus> getUpgradeStatus();

    /**
     * Returns nothing; success and progress arrive only through the listener.
     */
    public void storeData(String userId, String authToken, BackupData data, TransferListener listener);

    public RestResult<StorageInfo> getStorageInfo(String userId, String authToken);

    /**
     * Constants for HTTP status-codes
     */
    static class RestResponseCodes {
        public static final int STATUS_OK = 200;
        /**
         * Lies outside the HTTP status range, so it cannot be mistaken for a server reply.
         */
        public static final int STATUS_UNKNOWN_ERROR = -1;

        public static class User {
            public static final int STATUS_OK = RestResponseCodes.STATUS_OK;
            public static final int STATUS_CREATED = 201;
            public static final int STATUS_PARAMETERS_MISSING_OR_INVALID = 400;
            public static final int STATUS_UNAUTHORIZED = 401;
            public static final int STATUS_COUNTRY_BLOCKED = 403;
            /**
             * Same value as STATUS_COUNTRY_BLOCKED, so a 403 cannot by itself tell these two cases
             * apart.
             */
            public static final int STATUS_TOO_MANY_ATTEMPTS = STATUS_COUNTRY_BLOCKED;
            public static final int STATUS_NOT_FOUND = 404;
            public static final int STATUS_USERNAME_ALREADY_EXISTS = 409;
            public static final int STATUS_CAPTCHA_INVALID = 412;
            /**
             * Same value as STATUS_CAPTCHA_INVALID; both are 412.
             */
            public static final int STATUS_PIN_INVALID = STATUS_CAPTCHA_INVALID;
        }

        public static class Device {
            public static final int STATUS_OK = RestResponseCodes.STATUS_OK;
            public static final int STATUS_CREATED = 201;
            public static final int STATUS_DEVICE_DOES_NOT_EXIST = 404;
        }

        public static class Settings {
            public static final int STATUS_OK = RestResponseCodes.STATUS_OK;
            public static final int STATUS_DEVICE_DOES_NOT_EXIST = 404;
        }

        public static class Captcha {
            public static final int STATUS_OK = RestResponseCodes.STATUS_OK;
        }

        public static class Pin {
            public static final int STATUS_NUMBER_NOT_FOUND = 404;
        }

        public static class UpgradeStatus {
            public static final int STATUS_OK = RestResponseCodes.STATUS_OK;
        }

        public static class StorageInfo{
            public static final int STATUS_OK = RestResponseCodes.STATUS_OK;
        }
    }

    /**
     * MIME-type constants
     */
    static class MimeTypes {
        /**
         * Compared against the value that getContentTypeFromResponse returns.
         */
        public static final String CONTENT_TYPE_XML = "application/xml";
        public static final String CONTENT_TYPE_JSON = "application/json";
        public static final String CONTENT_TYPE_PNG = "image/png";
    }
}
