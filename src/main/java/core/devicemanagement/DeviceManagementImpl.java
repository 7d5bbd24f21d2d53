/*
 * Runs device-admin actions through the platform DevicePolicyManager for
 * DeviceManagementReceiver's component. Each action first checks that this component is an active
 * admin and silently does nothing otherwise.
 */
package core.devicemanagement;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

public class DeviceManagementImpl implements DeviceManagement {
	
	private DevicePolicyManager mDPM;
	private ComponentName mDeviceAdmin;

	public DeviceManagementImpl(Context context) {
		this.mDPM = (DevicePolicyManager)context.getSystemService(Context.DEVICE_POLICY_SERVICE);
		this.mDeviceAdmin = new ComponentName(context, DeviceManagementReceiver.class);
	}

	public void lock() {
		if (mDPM.isAdminActive(mDeviceAdmin))
			mDPM.lockNow();
	}

	public void wipe() {
		// Flag value 0 asks for a wipe with no extra options.
		if (mDPM.isAdminActive(mDeviceAdmin))
			mDPM.wipeData(0);
	}

	public void disableAdmin() {
		if (mDPM.isAdminActive(mDeviceAdmin))
			mDPM.removeActiveAdmin(mDeviceAdmin);
		
	}

	@Override
	public boolean isEnabled() {
		return mDPM.isAdminActive(this.mDeviceAdmin);
	}
}
