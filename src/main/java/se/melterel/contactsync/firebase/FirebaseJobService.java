/*
 * Runs scheduled work for the sync library under Firebase JobDispatcher, choosing by job tag
 * between device registration, a periodic sync and a one-time manual sync. Registration finishes
 * the job from its callbacks. A sync instead leaves the job running and registers a local
 * broadcast receiver that finishes it when the interval-sync-completed action arrives.
 * mBroadcastReceiver holds the receiver, which is dropped before each new sync, on completion and
 * when a sync job is stopped. Dependencies are injected in onCreate.
 */
package se.melterel.contactsync.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import com.firebase.jobdispatcher.JobService;

import javax.inject.Inject;

import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.resources.SyncApplication;
import se.melterel.contactsync.sync.SyncFactory;

public class FirebaseJobService extends JobService {
    public static final String TAG_REGISTER_DEVICE = "register-device";
    public static final String TAG_PERFORM_PERIODIC_SYNC = "perform-periodic-sync";
    public static final String TAG_PERFORM_ONETIME_SYNC = "perform-onetime-sync";
    private static final String TAG = FirebaseJobService.class.getSimpleName();

    @Inject
    SyncFactory mSyncFactory;

    @Inject
    RegisterDeviceInteractor mRegisterDeviceInteractor;

    @Inject
    SyncSettingsDataStore mSyncSettingsDataStore;

    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public boolean onStartJob(com.firebase.jobdispatcher.JobParameters jobParameters) {
        Log.d(TAG, "onStartJob");
        if (jobParameters.getTag().equals(TAG_REGISTER_DEVICE)) {
            registerDevice(jobParameters);
            return true;
        } else if (jobParameters.getTag().equals(TAG_PERFORM_PERIODIC_SYNC)) {
            performPeriodicSync(jobParameters);
            return true;
        } else if (jobParameters.getTag().equals(TAG_PERFORM_ONETIME_SYNC)) {
            performOneTimeSync(jobParameters);
            return true;
        }
        return false;
    }

    private void registerDevice(final com.firebase.jobdispatcher.JobParameters job) {
        // The device is registered for the signed-in user; with none, there is nothing to do.
        final MobicalUser user = mSyncSettingsDataStore.getMobicalUser().blockingFirst();
        if (user.isLoggedOut()) {
            jobFinished(job, false);
            return;
        }
        // Both callbacks finish with needsReschedule false, so this job does not retry a failed
        // registration.
        mRegisterDeviceInteractor.execute(user.getUserId(), new RegisterDeviceInteractor.RegisterDeviceCallback() {
            @Override
            public void onRegisteredSuccessfully() {
                jobFinished(job, false);
            }

            @Override
            public void onFailedToRegisterDevice() {
                jobFinished(job, false);
            }
        });
    }

    private void performOneTimeSync(com.firebase.jobdispatcher.JobParameters parameters) {
        performSync(true, parameters);
    }

    private void performPeriodicSync(com.firebase.jobdispatcher.JobParameters parameters) {
        Log.d(TAG, "schedule periodic sync");
        performSync(false, parameters);
    }

    private void performSync(boolean manual, com.firebase.jobdispatcher.JobParameters parameters) {
        // Dropping any receiver from an earlier sync first keeps a leftover receiver from
        // finishing an older job when this sync completes.
        unregisterAnyExistingReceiver();
        performSmsBackup();
        // When the factory starts no sync, there is no completion broadcast to wait for, so the
        // job ends at once.
        if (mSyncFactory.createWithoutBinding(manual)) {
            registerSyncCompletionReceiver(parameters);
        } else {
            jobFinished(parameters, false);
        }
    }

    private void unregisterAnyExistingReceiver() {
        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = null;
    }

    private void registerSyncCompletionReceiver(com.firebase.jobdispatcher.JobParameters parameters) {
        mBroadcastReceiver = new IntervalSyncCompletionReceiver(parameters);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mBroadcastReceiver,
                new IntentFilter("se.melterel.contactsync.ACTION_INTERVAL_SYNC_COMPLETED")
        );
    }

    @Override
    public boolean onStopJob(com.firebase.jobdispatcher.JobParameters jobParameters) {
        // Registration jobs never register a receiver, so only sync jobs need cleanup; returning
        // false asks the dispatcher not to reschedule.
        if (!jobParameters.getTag().equals(TAG_REGISTER_DEVICE)) {
            unregisterAnyExistingReceiver();
        }
        return false;
    }

    /**
     * Empty hook run before every sync; subclasses may override it.
     */
    protected void performSmsBackup() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((SyncApplication) getApplication()).getSyncLibraryComponent().inject(this);
    }

    /**
     * Holds the parameters of the job that started the sync, so that this same job is finished
     * when the broadcast arrives.
     */
    private class IntervalSyncCompletionReceiver extends BroadcastReceiver {

        private final com.firebase.jobdispatcher.JobParameters mJobParameters;

        private IntervalSyncCompletionReceiver(com.firebase.jobdispatcher.JobParameters jobParameters) {
            mJobParameters = jobParameters;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("se.melterel.contactsync.ACTION_INTERVAL_SYNC_COMPLETED".equals(intent.getAction())) {
                Log.d(TAG, "jobfinished!");
                // Unregisters itself first, then finishes the job and has the factory destroy the
                // sync.
                unregisterAnyExistingReceiver();
                jobFinished(mJobParameters, false);
                mSyncFactory.destroySync();
            }
        }
    }
}
