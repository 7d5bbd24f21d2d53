package core.devicemanagement;

/**
 * Device admin actions; an implementation decides what happens while the admin role is not active.
 */
public interface DeviceManagement {
	/**
	 * Instructs the system to lock.
	 */
	public void lock();
	/**
	 * Instructs the system to reset the phone to factory settings.
	 */
	public void wipe();
	/**
	 * Instructs the system to remove the admin role
	 */
	public void disableAdmin();
	/**
	 * Returns whether the DeviceManagement-role is enabled
	 */
	public boolean isEnabled();
}
