/*
 * Plain mutable holder that is filled field by field through setters and read back through
 * getters. No value is checked or defaulted, so every field stays null until its setter is called,
 * and a getter returns exactly what was last set. toString lists every field except the Firebase
 * token.
 */
package se.melterel.contactsync.entity;

/**
 * Handset description sent to the servers: build and software versions, the user agent, the
 * persisted device id and the Firebase token.
 */
public class Device {

    /**
     * The device id, stored as given; nothing here generates or persists it.
     */
    private String mDeviceId;
    private String mDeviceType;
    private String mFirmwareVersion;
    private String mHardwareVersion;
    private String mSoftwareVersion;
    private String mUserAgent;
    private String mModel;
    private String mManufacturer;
    /**
     * Written through setOem but read through getOEM, so the two accessor names differ in case.
     */
    private String mOem;
    /**
     * The Firebase token as last set. It is the only field that toString leaves out.
     */
    private String mFirebaseId;

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public String getFirmwareVersion() {
        return mFirmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        mFirmwareVersion = firmwareVersion;
    }

    public String getHardwareVersion() {
        return mHardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        mHardwareVersion = hardwareVersion;
    }

    public String getSoftwareVersion() {
        return mSoftwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        mSoftwareVersion = softwareVersion;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        mModel = model;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public void setManufacturer(String manufacturer) {
        mManufacturer = manufacturer;
    }

    /**
     * Named getOEM, while its setter is setOem; a lookup by property name will not pair the two.
     */
    public String getOEM() {
        return mOem;
    }

    public void setOem(String oem) {
        mOem = oem;
    }

    /**
     * The Firebase Cloud Messaging token; may be null or empty before one has been fetched.
     */
    public String getFirebaseId() {
        return mFirebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        mFirebaseId = firebaseId;
    }

    @Override
    public String toString() {
        // Fields that were never set print as 'null'. The Firebase token is left out, so it does
        // not appear wherever this string is logged.
        return "Device{deviceId='" + mDeviceId + "', type='" + mDeviceType + "', model='" + mModel
                + "', manufacturer='" + mManufacturer + "', oem='" + mOem + "', firmware='"
                + mFirmwareVersion + "', hardware='" + mHardwareVersion + "', software='"
                + mSoftwareVersion + "', userAgent='" + mUserAgent + "'}";
    }
}
