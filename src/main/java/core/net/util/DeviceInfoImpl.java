/*
 * Answers device-description queries by delegating: version, maker, model, OEM and user-agent
 * values come from the app's sync resources, while IMEI and phone number are read from the
 * telephony service. Both sources are looked up once in the constructor and reused by every
 * getter.
 */
package core.net.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import sync.service.SyncApplication;
import sync.service.SyncResources;

/**
 * Implementation of {@link DeviceInfo}
 */
public class DeviceInfoImpl implements DeviceInfo {
    private SyncResources mResources;
    private TelephonyManager mTelephonyManager;

    /**
     * Both fields are set here; the context is used only for these lookups and is not kept.
     */
    public DeviceInfoImpl(Context context) {
        mResources = SyncApplication.getSyncResources(context);
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    public String getFirmwareVersion() {
        return mResources.getDevInfFirmwareVersion();
    }

    @Override
    public String getHardwareVersion() {
        return mResources.getDevInfHardwareVersion();
    }

    @Override
    public String getManufacturer() {
        return mResources.getDevInfManufacturer();
    }

    @Override
    public String getModel() {
        return mResources.getDevInfModel();
    }

    @Override
    public String getOem() {
        return mResources.getDevInfOEM();
    }

    @Override
    public String getSoftwareVersion() {
        return mResources.getDevInfSoftwareVersion();
    }

    @Override
    public String getUserAgent() {
        return mResources.getHttpUserAgent();
    }

    @Override
    public String getIMEI() {
        // Queried from the telephony service on each call rather than cached in this object.
        return mTelephonyManager.getDeviceId();
    }

    @Override
    public String getMSISDN() {
        return mTelephonyManager.getLine1Number();
    }

}
