/*
 * Fetches Firebase Remote Config and hands back current values for a requested list of parameter
 * ids. The fetch uses the configured minimum fetch interval, or zero when the settings ask for a
 * forced update. On completion, success activates the fetched config and clears the force flag,
 * while failure is logged. In both cases the callback then receives a map from each id to the
 * string Remote Config returns for it.
 */
package se.melterel.contactsync.clientapi.domain;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.clientapi.settings.SettingsInterface;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;

public class FetchRemoteConfigInteractorFirebase implements FetchRemoteConfigInteractor {
    private static final Logger LOGGER = LoggerFactory.getLogger(FetchRemoteConfigInteractorFirebase.class);

    private final FirebaseRemoteConfig mFirebaseRemoteConfig;
    private final SettingsInterface mSettingsInterface;

    public FetchRemoteConfigInteractorFirebase(FirebaseRemoteConfig firebaseRemoteConfig, SettingsInterface settingsInterface) {
        mFirebaseRemoteConfig = firebaseRemoteConfig;
        mSettingsInterface = settingsInterface;
    }
    /**
     * Query remote value for parameter id's
     *
     * @param ids parameter id's
     * @param callback receives a map of id's as key and queried remote values as value
     */
    @Override
    public void queryRemoteValues(final List<String> ids, final FetchRemoteConfigInteractor.Callback callback) {

        long cacheExpiration = mFirebaseRemoteConfig.getInfo().getConfigSettings().getMinimumFetchIntervalInSeconds();
        // A zero interval makes the fetch go to the server instead of reusing a recent result.
        if(mSettingsInterface.forceUpdateRemoteConfig()) {
            cacheExpiration = 0;
        }

        Task<Void> fetchTask = mFirebaseRemoteConfig.fetch(cacheExpiration);
        fetchTask.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    mFirebaseRemoteConfig.activate();
                    // The force flag is cleared only on success, so after a failed fetch the next
                    // call forces again.
                    mSettingsInterface.setForceUpdateRemoteConfig(false);
                } else {
                    logFailure(task);
                }
                // Values are read even after a failed fetch, giving whatever Remote Config already
                // holds. Duplicate ids collapse into one key, and an empty id list yields an empty
                // map.
                Map<String, String> values = new HashMap<>();

                for (String id : ids) {
                    values.put(id, mFirebaseRemoteConfig.getString(id));
                }
                callback.onFetchComplete(values);
            }
        });
    }

    private void logFailure(Task<Void> task) {
        LOGGER.error("Failed to queryRemoteValues");

        if (task == null){
            LOGGER.error("task is null");
            return;
        }

        if(task.getException() != null){
            LOGGER.error("Exception");
            task.getException().printStackTrace();
        }


    }

}
