/*
 * Builds a Device description of the running phone from Android Build fields, the app's package
 * info, an identifier persisted in settings, and the Firebase token. loadDevice assembles every
 * field fresh on each call. The only state kept is the device id, which getDeviceId stores through
 * SettingsInterface the first time it is missing. clearDevice blanks that stored id, so the next
 * loadDevice generates and saves a new random UUID. Blank Build values fall back to related fields
 * or to the literal "1.0".
 */
package se.melterel.contactsync.domain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.clientapi.settings.SettingsInterface;
import se.melterel.contactsync.customization.ConstantsProvider;
import se.melterel.contactsync.entity.Device;
import se.melterel.contactsync.facade.FirebaseFacade;
import se.melterel.contactsync.repository.DeviceRepository;

public class DeviceRepositoryImpl implements DeviceRepository {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceRepositoryImpl.class);

    private static final String DEVICE_TYPE = "Phone";

    private final SettingsInterface mSettingsInterface;

    private final Context mContext;

    private final ConstantsProvider mConstantsProvider;

    private final FirebaseFacade mFirebaseFacade;

    public DeviceRepositoryImpl(Context context, SettingsInterface settingsInterface, FirebaseFacade firebaseFacade, ConstantsProvider constantsProvider) {
        mContext = context;
        mSettingsInterface = settingsInterface;
        mFirebaseFacade = firebaseFacade;
        mConstantsProvider = constantsProvider;
    }

    @Override
    public Device loadDevice() {
        Device device = new Device();
        device.setFirmwareVersion(getFirmwareVersion());
        device.setHardwareVersion(getHardwareVersion());
        device.setSoftwareVersion(getSoftwareVersion());
        device.setUserAgent(getUserAgent());
        device.setDeviceType(DEVICE_TYPE);
        device.setModel(getModel());
        device.setManufacturer(getManufacturer());
        device.setOem(Build.MANUFACTURER);
        // The id comes from settings, or is newly generated and saved at once, so repeated calls
        // return the same id until clearDevice runs.
        device.setDeviceId(getDeviceId());
        device.setFirebaseId(mFirebaseFacade.getToken());
        return device;
    }

    @Override
    public void clearDevice() {
        // getDeviceId treats an empty string as missing, so the next loadDevice creates and
        // persists a fresh UUID.
        setPersistedDeviceId("");
    }

    private String getDeviceId() {
        String deviceId = mSettingsInterface.getPersistedDeviceId();
        // TextUtils.isEmpty treats null and "" alike, so an id that was never set and one cleared
        // by clearDevice both lead to a new random id.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            setPersistedDeviceId(deviceId);
        }
        return deviceId;
    }

    private String getSoftwareVersion() {
        String version = null;

        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException exception) {
            LOGGER.warn("Failed to read software information due to: " + exception.getMessage());
        }

        // Falls back to "1.0" both when the package lookup throws and when versionName is null or
        // empty.
        return TextUtils.isEmpty(version) ? "1.0" : version;
    }

    private String getUserAgent() {
        // This repeats the package lookup that loadDevice already did. The result has the form
        // clientName/version OS/release Model/model, for example "Client/2.3 OS/13 Model/Pixel 7".
        return mConstantsProvider.getClientName() + "/" + getSoftwareVersion() + " OS/" + Build.VERSION.RELEASE +
                " Model/" + Build.MODEL;
    }

    private void setPersistedDeviceId(String deviceId) {
        mSettingsInterface.setPersistedDeviceId(deviceId);
    }

    private static String getFirmwareVersion() {
        // Prefers the incremental build string and uses the release number only when that is
        // blank.
        if (TextUtils.isEmpty(Build.VERSION.INCREMENTAL))
            return Build.VERSION.RELEASE;
        return Build.VERSION.INCREMENTAL;
    }

    private static String getHardwareVersion() {
        // The hardware version reports the Android release string, or "1.0" when that is blank.
        if (TextUtils.isEmpty(Build.VERSION.RELEASE))
            return "1.0";
        return Build.VERSION.RELEASE;
    }

    private static String getManufacturer() {
        // Brand is preferred and manufacturer is used only when brand is blank. loadDevice also
        // reports the raw manufacturer separately as the OEM.
        if (TextUtils.isEmpty(Build.BRAND))
            return Build.MANUFACTURER;
        return Build.BRAND;
    }

    private static String getModel() {
        return Build.MODEL;
    }
}
