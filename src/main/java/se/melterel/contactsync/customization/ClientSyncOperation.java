/*
 * Runs a contacts sync that first refreshes the access token and logs the user out when the token
 * or the server rejects the credentials. onBeforeSync blocks on a token refresh run on a separate
 * thread, and only then defers to the base check. onError records whether the server returned the
 * credential error code, and onAfterSync reads both outcomes to decide on logout. Logout disables
 * auto sync, may bring up the startup screen, and then either posts a login-needed notification or
 * broadcasts a reminder, depending on whether the account has migrated. The refresh result and
 * credential flag are instance fields shared between these callbacks.
 */
package se.melterel.contactsync.customization;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import androidx.core.app.NotificationCompat;

import app.TelenorNorgeApplication;
import app.background.NotificationsReceiver;
import app.controller.StartupActivity;
import app.util.ClientAnalyticsDispatcher;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import no.telenor.sync.R;

import se.melterel.contactsync.autosync.AutoSync;
import se.melterel.contactsync.clientapi.repository.TelenorConnectRepository;
import se.melterel.contactsync.clientapi.usecase.TokenInteractor;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.net.synctransport.Transport;
import se.melterel.contactsync.sync.engine.syncml.settings.ClientSettings;
import se.melterel.contactsync.sync.listener.BasicOMADSListener;
import se.melterel.contactsync.sync.operation.TelvivikSyncOperation;

public class ClientSyncOperation extends TelvivikSyncOperation implements BasicOMADSListener.OMADSErrorListener {
    private static final String TAG = ClientSyncOperation.class.getSimpleName();

    /**
     * Notification id for the login-needed alert; posting again with the same id replaces the
     * earlier notification rather than adding another.
     */
    private static final int AUTH_NEEDED_NOTIFICATION = 1;

    private final TokenInteractor mTokenInteractor;

    private Context mContext;

    private NotificationManager mNotificationManager;

    /**
     * Set by onError from the latest error code and read by onAfterSync to decide on logout.
     */
    private boolean mInvalidSyncCredentials;

    /**
     * Outcome of the last token refresh, written by the refresh callbacks on another thread; it
     * starts as FAILED, so on first use a refresh that never calls back within the wait counts as
     * a failure.
     */
    private RefreshResult mRefreshResult;
    private TelenorConnectRepository mTelenorConnectRepository;

    private ClientAnalyticsDispatcher mAnalyticsDispatcher;

    /**
     * Takes the notification manager, token interactor, repository and analytics dispatcher from
     * the application component, so the context's application must be a TelenorNorgeApplication or
     * the casts throw.
     */
    public ClientSyncOperation(Context context, Transport transport, BasicOMADSListener listener, Logger logger) {
        super(context, transport, listener, logger);
        mContext = context;
        mNotificationManager =
                ((TelenorNorgeApplication) mContext.getApplicationContext()).getAppComponent().notificationManager();
        mTokenInteractor =
                ((TelenorNorgeApplication) mContext.getApplicationContext()).getAppComponent().tokenInteractor();
        mRefreshResult = RefreshResult.FAILED;
        mTelenorConnectRepository =
                ((TelenorNorgeApplication) mContext.getApplicationContext()).getAppComponent().telenorConnectRepository();
        mAnalyticsDispatcher =
                ((TelenorNorgeApplication) mContext.getApplicationContext()).getAppComponent().clientAnalyticsDispatcher();
    }

    @Override
    protected boolean onBeforeSync() {
        boolean ok = true;

        if (!refreshTokenBlocking()) {
            ok = false;
        }

        // The base check only runs once the token refresh has succeeded
        if (ok && !super.onBeforeSync()) {
            ok = false;
        }
        return ok;
    }

    /**
     * Turns the callback-based token refresh into a blocking call: the refresh starts on a new
     * thread, and the caller waits on a one-count latch that each of the three callbacks releases
     * after storing its result.
     */
    private boolean refreshTokenBlocking() {
        boolean ok = true;

        final CountDownLatch countDownLatch = new CountDownLatch(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTokenInteractor.refreshToken(new TokenInteractor.Callback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        mRefreshResult = RefreshResult.SUCCESS;
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onUnAuthorized() {
                        mRefreshResult = RefreshResult.UNAUTHORIZED;
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onFailed() {
                        mRefreshResult = RefreshResult.FAILED;
                        countDownLatch.countDown();
                    }
                });
            }
        }).start();

        try {
            Log.debug(TAG, "await refresh complete");
            // Waits at most 120 seconds; on timeout or interrupt the method goes on and reads
            // mRefreshResult as it stands, and the interrupt flag is restored so callers can still
            // see it.
            countDownLatch.await(120/*timeout*/, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }

        // The inherited mBlocked flag is set for FAILED and UNAUTHORIZED alike, that is, for every
        // outcome other than SUCCESS.
        mBlocked = (mRefreshResult != RefreshResult.SUCCESS);

        if (mRefreshResult != RefreshResult.SUCCESS) {
            ok = false;
        }
        return ok;
    }

    @Override
    public void onError(Uri uri, int type, int rc, long timestamp) {
        super.onError(uri, type, rc, timestamp);
        // Each error overwrites the flag, so only the most recent error decides the logout in
        // onAfterSync; when its code matches, the stored tokens are invalidated at once.
        mInvalidSyncCredentials = (553648529 == rc);
        if (mInvalidSyncCredentials) {
            mTokenInteractor.invalidateTokens();
        }
    }

    @Override
    protected void onAfterSync(ClientSettings settings, boolean ok, Exception error) {
        super.onAfterSync(settings, ok, error);

        // An UNAUTHORIZED refresh or a credential error from the server ends in logout whether or
        // not the sync itself succeeded.
        if (mRefreshResult == RefreshResult.UNAUTHORIZED || mInvalidSyncCredentials) {
            logout();
        }

        if (ok) {
            Adjust.trackEvent(new AdjustEvent(mContext.getString(R.string.adjust_sync_complete_event)));
        }
    }

    private void logout() {
        Log.debug(TAG, "logout of application");

        // Disable autosync
        AutoSync.update(mContext, AutoSync.Type.DISABLE);

        // Only when the inherited mManual flag is set is the startup screen brought to the front;
        // the notification or broadcast below follows in either case.
        if (mManual) {
            showReverifyPassword();
        }
        if (mTelenorConnectRepository.hasMigratedToConnect()) {
            handleBackgroundLogout();
        } else {
            handleConnectTransformNeeded();
        }
    }

    /**
     * For accounts not yet migrated, an explicit broadcast asks NotificationsReceiver to show the
     * connect login reminder, and the logout is recorded in analytics.
     */
    private void handleConnectTransformNeeded() {
        Intent broadcast = new Intent(mContext, NotificationsReceiver.class);
        broadcast.setAction("no.telenor.sync.CONNECT_LOGIN_REMINDER_NOTIFICATION");

        mContext.sendBroadcast(broadcast);

        mAnalyticsDispatcher.trackUserLoggedOutTransformNeeded();
    }

    private void handleBackgroundLogout() {
        mAnalyticsDispatcher.trackUserLoggedOut();
        notifyAuthNeeded();
    }

    private void notifyAuthNeeded() {
        // No notification is posted when the repository reports that no reminder is due.
        if (mTelenorConnectRepository.shouldRemind()) {
            showLogoutNotification(mContext.getString(R.string.notification_login_needed_title),
                    mContext.getString(R.string.notification_login_needed_text), AUTH_NEEDED_NOTIFICATION);
        }
    }

    private void showLogoutNotification(String title, String message, int id) {
        Intent intent = new Intent(mContext, StartupActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with the same StartupActivity intent yields the same PendingIntent on
        // repeated calls; FLAG_IMMUTABLE keeps other apps from altering the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(mContext, "alerts_notification_channel");
        // The large-icon cast requires the launcher icon resource to be a BitmapDrawable.
        notificationBuilder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.notification_icon)
                .setLargeIcon(
                        ((BitmapDrawable)mContext.getResources().getDrawable(R.drawable.app_icon_launcher)).getBitmap())
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        mNotificationManager.notify(id, notificationBuilder.build());
    }

    private void showReverifyPassword() {
        Intent intent = new Intent(mContext, StartupActivity.class);

        // NEW_TASK lets the activity start from a non-activity context, and together with
        // CLEAR_TASK it replaces any existing task, so the app opens afresh on the startup screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        mContext.startActivity(intent);
    }

    /**
     * Only SUCCESS lets the sync proceed; the other two outcomes block it.
     */
    private enum RefreshResult {
        SUCCESS, FAILED, UNAUTHORIZED;
    }
}
