/*
 * Runs a background caller-ID subscription check as a JobDispatcher job and acts on its result.
 * onStartJob accepts only jobs whose tag equals the injected subscription-check tag, stores the
 * JobParameters, and starts the presenter's check with this service as the result view. Every
 * result callback logs, records an analytics event and calls jobFinished on the stored job without
 * rescheduling. The success callbacks also check caller-ID permissions and may post a reminder.
 * The other callbacks, except the check-failed one, clear the shown-feature flag, and the two
 * deactivated ones post a goodbye notification. onStopJob destroys the presenter.
 */
package app.firebase;

import android.content.Context;
import android.content.Intent;

import app.TelenorNorgeApplication;
import app.callerid.Utils;
import app.controller.MainActivity;
import app.controller.StartupActivity;
import app.util.ClientAnalyticsDispatcher;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import javax.inject.Inject;
import javax.inject.Named;

import no.telenor.sync.R;

import se.melterel.contactsync.entity.PushMessage;
import se.melterel.contactsync.firebase.NotificationPresenter;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode;
import se.melterel.contactsync.telenorcommonlibrary.entity.SubscriptionDetails;
import se.melterel.contactsync.telenorcommonlibrary.presenter.CallerIdSubscriptionPresenter;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;
import se.melterel.contactsync.telenorcommonlibrary.view.CallerIdSubscriptionResultView;

public class TelenorNorgeJobService extends JobService implements CallerIdSubscriptionResultView {
    private static final String TAG = "TelenorNorgeJobService";
    /**
     * Passed to the presenter and handed back as requestId in each callback; the callbacks here do
     * not read it.
     */
    private static final int REQUEST_ID = 123;
    /**
     * Written in onStartJob and read by every result callback when calling jobFinished, so it
     * refers to the most recently started check.
     */
    private JobParameters mJob;
    @Inject
    CallerIDSettingsInteractor mCallerIDSettingsInteractor;
    @Inject
    NotificationPresenter mNotificationPresenter;
    @Inject
    PermissionInterface mPermissionModel;
    @Inject
    CallerIdSubscriptionPresenter mCallerIdSubscriptionPresenter;
    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;
    /**
     * Named binding holding the tag of the one job kind this service handles; compared with each
     * incoming job's tag.
     */
    @Inject
    @Named("SubscriptionCheckJobTag")
    String mSubscriptionCheckJobTag;



    /**
     * Fields are injected here, before the system can call onStartJob, which dereferences
     * mSubscriptionCheckJobTag.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        ((TelenorNorgeApplication) getApplication()).getAppComponent().inject(this);
    }

    @Override
    public boolean onStartJob(JobParameters job) {
        // Returning true tells JobDispatcher the work continues asynchronously and will end with
        // jobFinished; any other tag returns false, meaning no work was started.
        if (mSubscriptionCheckJobTag.equals(job.getTag())) {
            this.mJob = job;
            executeSubscriptionCheck();
            return true;
        }
        return false;
    }

    private void executeSubscriptionCheck() {
        mCallerIdSubscriptionPresenter.executeCallerIDSubscriptionCheck(REQUEST_ID, this);
    }

    /**
     * Posts a reminder only when caller ID is both enabled in settings and activated, and at least
     * one permission is missing. For example, enabled, activated, overlay granted but a required
     * permission missing still posts it.
     */
    private void checkCallerIdPermissions() {
        if (mCallerIDSettingsInteractor.isSettingEnabled() && mCallerIDSettingsInteractor.isActivated()){
            if (!Utils.canDrawOverlays(this) || !mPermissionModel.hasRequiredCallerIdPermissions()) {
                // Analytics is recorded before the notification is built, once for each reminder
                // shown.
                mClientAnalyticsDispatcher.trackCallerIdPermissionNotificationShown();
                PushMessage pushMessage = new PushMessage(getString(R.string.caller_id_mandatory_permissions_notification_title),
                        getString(R.string.caller_id_mandatory_permissions_notification_message),
                        new Intent(this, StartupActivity.class));
                // The reminder opens StartupActivity, unlike the goodbye notifications below,
                // which open MainActivity.
                mNotificationPresenter.showNotification(pushMessage);
            }
        }
    }

    /**
     * Called when the system stops the job early; returning false means the job is not
     * rescheduled.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        mCallerIdSubscriptionPresenter.destroy();
        return false;
    }

    @Override
    public void showCallerIdSubscriptionSuccess(Context context, int requestId, String offer) {
        Log.debug(TAG, "showCallerIdSubscriptionSuccess");
        mClientAnalyticsDispatcher.trackCallerIDSubscriptionSuccessBackground();
        checkCallerIdPermissions();
        // false requests no reschedule; the job counts as done whether or not a reminder was
        // posted.
        jobFinished(mJob, false);
    }

    /**
     * Handled the same way as showCallerIdSubscriptionSuccess apart from the log text; offer and
     * redundantMessage are not used.
     */
    @Override
    public void showCallerIdSubscriptionSuccessRedundant(Context context, int requestId, String offer, String redundantMessage) {
        Log.debug(TAG, "showCallerIdSubscriptionSuccessRedundant");
        mClientAnalyticsDispatcher.trackCallerIDSubscriptionSuccessBackground();
        checkCallerIdPermissions();
        jobFinished(mJob, false);
    }

    /**
     * Same handling as the other success callbacks; promotionMessage and subscriptionDetails are
     * ignored here.
     */
    @Override
    public void showCallerIdSubscriptionSuccessPromoteTelenor(Context context, int requestId, String promotionMessage, SubscriptionDetails subscriptionDetails) {
        Log.debug(TAG, "showCallerIdSubscriptionSuccessPromoteTelenor");
        mClientAnalyticsDispatcher.trackCallerIDSubscriptionSuccessBackground();
        checkCallerIdPermissions();
        jobFinished(mJob, false);
    }

    /**
     * First-time success is not treated differently in the background; it logs, tracks, checks
     * permissions and finishes.
     */
    @Override
    public void showCallerIdSubscriptionSuccessFirstTime(Context context, int requestId, String offer) {
        Log.debug(TAG, "showCallerIdSubscriptionSuccessFirstTime");
        mClientAnalyticsDispatcher.trackCallerIDSubscriptionSuccessBackground();
        checkCallerIdPermissions();
        jobFinished(mJob, false);
    }

    /**
     * Identical to the other success callbacks except for the log text.
     */
    @Override
    public void showCallerIdSubscriptionSuccessFirstTimeRedundant(Context context, int requestId, String offer, String redundantMessage) {
        Log.debug(TAG, "showCallerIdSubscriptionSuccessFirstTimeRedundant");
        mClientAnalyticsDispatcher.trackCallerIDSubscriptionSuccessBackground();
        checkCallerIdPermissions();
        jobFinished(mJob, false);
    }

    /**
     * Last success variant; same sequence, with the promotion arguments unused.
     */
    @Override
    public void showCallerIdSubscriptionSuccessFirstTimePromoteTelenor(Context context, int requestId, String promotionMessage, SubscriptionDetails subscriptionDetails) {
        Log.debug(TAG, "showCallerIdSubscriptionSuccessFirstTimePromoteTelenor");
        mClientAnalyticsDispatcher.trackCallerIDSubscriptionSuccessBackground();
        checkCallerIdPermissions();
        jobFinished(mJob, false);
    }

    @Override
    public void showCallerIdSubscriptionCheckFailed(Context context, int requestId, CallerIDErrorCode errorCode) {
        Log.debug(TAG, "showCallerIdSubscriptionCheckFailed");
        // A failed check only records the error code; no permission check or notification runs,
        // and no retry is requested.
        mClientAnalyticsDispatcher.trackCallerIDSubscriptionBackgroundCheckFailed(errorCode);
        jobFinished(mJob, false);
    }

    @Override
    public void showTelenorCallerIdSubscriptionNeeded(Context context, int requestId, SubscriptionDetails subscriptionDetails) {
        Log.debug(TAG, "showTelenorCallerIdSubscriptionNeeded");
        // Clears the shown-feature flag but posts no notification, unlike the two deactivated
        // callbacks below.
        mCallerIDSettingsInteractor.setHasShownFeature(false);
        mClientAnalyticsDispatcher.trackCallerIDSubscriptionBackgroundCheckDeactivated();
        jobFinished(mJob, false);
    }

    @Override
    public void showPlaystoreCallerIdSubscriptionNeeded(Context context, int requestId, SubscriptionDetails subscriptionDetails) {
        Log.debug(TAG, "showPlaystoreCallerIdSubscriptionNeeded");
        // Handled the same as showTelenorCallerIdSubscriptionNeeded; the two differ only in log
        // text.
        mCallerIDSettingsInteractor.setHasShownFeature(false);
        mClientAnalyticsDispatcher.trackCallerIDSubscriptionBackgroundCheckDeactivated();
        jobFinished(mJob, false);
    }

    @Override
    public void showTelenorSubscriptionDeactivated(Context context, int requestId, SubscriptionDetails subscriptionDetails) {
        Log.debug(TAG, "showTelenorSubscriptionDeactivated");
        mCallerIDSettingsInteractor.setHasShownFeature(false);
        // Uses the sku title and message strings; showPlaystoreSubscriptionDeactivated builds the
        // same notification with the iap strings.
        PushMessage pushMessage = new PushMessage(getString(R.string.caller_id_goodbye_sku_title),
                getString(R.string.caller_id_goodbye_sku_message),
                new Intent(this, MainActivity.class));
        mNotificationPresenter.showNotification(pushMessage);
        mClientAnalyticsDispatcher.trackCallerIDSubscriptionBackgroundCheckDeactivated();
        jobFinished(mJob, false);
    }

    @Override
    public void showPlaystoreSubscriptionDeactivated(Context context, int requestId, SubscriptionDetails subscriptionDetails) {
        Log.debug(TAG, "showPlaystoreSubscriptionDeactivated");
        mCallerIDSettingsInteractor.setHasShownFeature(false);
        PushMessage pushMessage = new PushMessage(getString(R.string.caller_id_goodbye_iap_title),
                getString(R.string.caller_id_goodbye_iap_message),
                new Intent(this, MainActivity.class));
        // The goodbye notification is posted before analytics and jobFinished, so it appears even
        // though the job then ends.
        mNotificationPresenter.showNotification(pushMessage);
        mClientAnalyticsDispatcher.trackCallerIDSubscriptionBackgroundCheckDeactivated();
        jobFinished(mJob, false);
    }
}
