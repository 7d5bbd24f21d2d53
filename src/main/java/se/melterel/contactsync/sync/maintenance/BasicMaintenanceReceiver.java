/*
 * Reacts to selected broadcasts by asking the injected MaintenanceWorkScheduler to queue the
 * matching maintenance work. Each recognised action maps to exactly one scheduler call. Null
 * intents and unrecognised actions are ignored.
 */
package se.melterel.contactsync.sync.maintenance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import se.melterel.contactsync.customization.ConstantsProvider;
import se.melterel.contactsync.sync.work.MaintenanceWorkScheduler;

/**
 * Broadcast receiver scheduling maintenance work on application start, device
 * reboot, application replace, application remove and registry bootstrap events.
 */
@AndroidEntryPoint(BroadcastReceiver.class)
public class BasicMaintenanceReceiver extends Hilt_BasicMaintenanceReceiver
{

	public static final String	ACTION_APPLICATION_CREATED	= "se.melterel.contactsync.action.APPLICATION_CREATED";
	public static final String	ACTION_REGISTRY_BOOTSTRAPPED	= "se.melterel.contactsync.action.REGISTRY_BOOTSTRAPPED";

	private static final String	PACKAGE_SCHEMA	= "package:";

	@Inject
	MaintenanceWorkScheduler	mMaintenanceWorkScheduler;

	@Inject
	ConstantsProvider constantsProvider;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// The Hilt base class performs field injection in onReceive, so this call must come before
		// either injected field is used.
		super.onReceive(context, intent);
		if (intent != null)
		{
			String action = intent.getAction();
			if (Intent.ACTION_BOOT_COMPLETED.equals(action))
			{
				mMaintenanceWorkScheduler.scheduleBootCompletedMaintenanceWork();
			}
			else if (ACTION_APPLICATION_CREATED.equals(action))
			{
				mMaintenanceWorkScheduler.scheduleApplicationCreatedMaintenanceWork();
			}
			else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action))
			{
				mMaintenanceWorkScheduler.schedulePackageReplacedMaintenanceWork();
			}
			else if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action) && isMyPackage(intent))
			{
				mMaintenanceWorkScheduler.schedulePackageRemovedMaintenanceWork();
			}
			else if (ACTION_REGISTRY_BOOTSTRAPPED.equals(action))
			{
				mMaintenanceWorkScheduler.scheduleRegistryBootstrappedMaintenanceWork();
			}
		}
	}

	/**
	 * Strips a leading "package:" scheme from the intent data and compares the rest
	 * case-insensitively with the configured package name. For example, "package:se.x" becomes
	 * "se.x". A null data string never matches.
	 */
	private boolean isMyPackage(Intent intent)
	{
		String packageName = intent.getDataString();
		if (packageName != null && packageName.startsWith(PACKAGE_SCHEMA))
		{
			packageName = packageName.substring(PACKAGE_SCHEMA.length());
		}
		return constantsProvider.getPackageName().equalsIgnoreCase(packageName);
	}
}
