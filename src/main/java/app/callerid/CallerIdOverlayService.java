/*
 * Shows a draggable floating window with caller details during a call, run as a foreground service
 * on Android O and later. An intent with an incoming number and call type starts a lookup. If the
 * number is already in the device contacts, the service stops. Otherwise the local store is
 * queried through CallerIdInteractor; on a miss a loading overlay is shown while a
 * RequestCallerIdTask on the task executor fetches the data and reports back through the Callback
 * methods. Later intents carrying EXTRA_MESSAGE hide the overlay when the call is answered or
 * ends. The flags mRunning, mFound and mAnswered are shared by these paths and decide whether a
 * late result may still be shown.
 */
package app.callerid;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.TelenorNorgeApplication;
import app.background.NotificationsReceiver;
import app.model.SettingsModel;
import app.net.RestClientTelenorNorge;
import app.util.ClientAnalyticsDispatcher;

import java.util.Date;

import javax.inject.Inject;

import no.telenor.sync.R;

import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;

public class CallerIdOverlayService extends Service implements RequestCallerIdTask.Callback {
    private static final String TAG = CallerIdOverlayService.class.getSimpleName();

    /**
     * Intent extras read by onStartCommand; an intent that carries EXTRA_MESSAGE is handled only
     * as a call-state update and never starts a new lookup.
     */
    public static final String EXTRA_INCOMING_NUMBER = "extra_incoming_number";
    public static final String EXTRA_CALL_TYPE = "extra_call_type";
    public static final String EXTRA_MESSAGE = "extra_message";
    public static final String MESSAGE_CALL_ANSWERED = "message_call_answered";
    public static final String MESSAGE_CALL_ENDED = "message_call_ended";

    /**
     * Fallback window offsets in pixels from the screen centre, because gravity is CENTER; used
     * until the user first drags the overlay and a position is saved.
     */
    private static final int DEFAULT_OVERLAY_POSITION_X = 20;
    private static final int DEFAULT_OVERLAY_POSITION_Y = 100;
    private static final String KEY_OVERLAY_POSITION_X = "key_overlay_position_x";
    private static final String KEY_OVERLAY_POSITION_Y = "key_overlay_position_y";

    private static final float OVERLAY_ALPHA = 1.0f;
    /**
     * The same id is used by startForeground in onCreate and by notify in showOverlay(CallerId),
     * so the second notification replaces the "searching" text.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 1;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private View mOverlay;
    private NumberPrefix mNumberPrefix;
    /**
     * mFound is set once a caller id has been shown from the store or saved after a fetch;
     * mAnswered is set when the call is answered; mRunning is set when a lookup starts and cleared
     * in onDestroy, and async callbacks check it so results that arrive after stopping are
     * dropped.
     */
    private boolean mFound;
    private boolean mAnswered;
    private boolean mRunning;
    /**
     * Call type from EXTRA_CALL_TYPE; it is passed to the fetch task and analytics, and
     * isValidOverlayState compares it against "type_outgoing" and "type_sms".
     */
    private String mType;

    @Inject
    RestClientTelenorNorge mRestClientTelenorNorge;
    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;
    @Inject
    SettingsModel mSettingsModel;
    @Inject
    PermissionInterface mPermissionModel;
    @Inject
    CallerIdInteractor mCallerIdInteractor;
    @Inject
    CallerIDSettingsInteractor mCallerIDSettingsInteractor;
    @Inject
    TelenorConnectTaskExecutor mTelenorConnectTaskExecutor;

    @Override
    public @Nullable IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((TelenorNorgeApplication) getApplication()).getAppComponent().inject(this);

        // From O on, a started service has to call startForeground promptly; the channel is
        // created first because the notification refers to it by id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(createAlertsNotificationChannel(this));

            final String message = getString(R.string.caller_id_overlay_notification_message_searching);
            final Notification notification = createOverlayNotification(message);
            startForeground(FOREGROUND_NOTIFICATION_ID, notification);
        }

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // From O on, apps must use TYPE_APPLICATION_OVERLAY for windows drawn over other apps;
        // older versions use TYPE_PHONE.
        final int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        int position[] = getOverlayPosition();
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath, and
        // FLAG_SHOW_WHEN_LOCKED lets the overlay appear over the lock screen.
        mParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

        mParams.windowAnimations = android.R.style.Animation_Translucent;
        mParams.gravity = Gravity.CENTER;
        mParams.x = position[0];
        mParams.y = position[1];

        LayoutInflater li = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (li != null) {
            mOverlay = li.inflate(R.layout.view_caller_id_overlay, null);
            mOverlay.setAlpha(OVERLAY_ALPHA);
        }

        // Drag handling: DOWN records the window position and the finger's raw position, MOVE sets
        // the window to the start position plus the finger's delta, and UP saves the position. For
        // example, with x=20 and DOWN at rawX 300, a move to 350 gives x = 20 + 50 = 70.
        mOverlay.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = mParams.x;
                        initialY = mParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        saveOverlayPosition(mParams.x, mParams.y);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        mParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                        mParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                        mWindowManager.updateViewLayout(mOverlay, mParams);
                        return true;
                }
                return false;
            }
        });

        // A new service instance starts with no result and no answered call.
        mFound = false;
        mAnswered = false;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private NotificationChannel createAlertsNotificationChannel(Context context) {
        final String channelName = context.getString(R.string.sync_error_notification_channel_name);
        // The channel id must match the one that createOverlayNotification passes to
        // NotificationCompat.Builder.
        return new NotificationChannel("alerts_notification_channel", channelName, NotificationManager.IMPORTANCE_DEFAULT);
    }

    private Notification createOverlayNotification(String message) {
        final String title = getString(R.string.caller_id_overlay_notification_title);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "alerts_notification_channel");
        builder.setContentTitle(title)
            .setContentText(message)
            .setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.app_icon_launcher)).getBitmap())
            .setSmallIcon(R.drawable.notification_icon)
            .setWhen(System.currentTimeMillis())
            .setAutoCancel(true);

        return builder.build();
    }

    @Override
    public void onDestroy() {
        // The overlay is removed before mRunning is cleared; after that, pending lookup callbacks
        // return early.
        hideOverLay();
        mRunning = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        String incomingNumber = null;
        if (intent != null) {
            final String message = intent.getStringExtra(EXTRA_MESSAGE);

            if (message != null) {
                switch (message) {
                    case MESSAGE_CALL_ENDED:
                        hideOverLay();
                        stop();
                        break;
                    case MESSAGE_CALL_ANSWERED:
                        hideOverLay();
                        mAnswered = true;
                        // If the call is answered while a lookup is still pending, the service
                        // keeps running so the fetched result can still be stored. showOverlay
                        // then refuses to show it because mAnswered is set, and stops the service.
                        if (mRunning && !mFound) {
                            // caller id is currently being loaded
                        } else {
                            stop();
                        }
                        break;
                }

                return super.onStartCommand(intent, flags, startId);
            } else {
                incomingNumber = intent.getStringExtra(EXTRA_INCOMING_NUMBER);
                mType = intent.getStringExtra(EXTRA_CALL_TYPE);
                mNumberPrefix = parseNumberPrefix(incomingNumber);
            }
        }

        // The service stops unless all of these hold: overlay permission, caller id setting
        // enabled, a non-empty number, the required permissions, a non-empty access token and an
        // activated state. A null intent leaves incomingNumber null and so stops here.
        if (!Utils.canDrawOverlays(CallerIdOverlayService.this) ||
                !mCallerIDSettingsInteractor.isSettingEnabled() ||
                incomingNumber == null ||
                incomingNumber.isEmpty() ||
                !mPermissionModel.hasRequiredCallerIdPermissions() ||
                mSettingsModel.getAccessToken().isEmpty() ||
                !mCallerIDSettingsInteractor.isActivated()) {

            stop();
        } else {
            mRunning = true;
            findCallerId(incomingNumber);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void stop() {
        // stopForeground(true) also removes the foreground notification; stopSelf then leads to
        // onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        stopSelf();
    }

    public void hideOverLay() {
        // The attachment check makes this a no-op when the overlay was never added or has already
        // been removed, so it can be called repeatedly.
        if (mWindowManager != null && ViewCompat.isAttachedToWindow(mOverlay)) {
            mWindowManager.removeViewImmediate(mOverlay);
        }
    }

    private void findCallerId(final String incomingNumber) {

        // A number found in the contacts ends the service without an overlay. A store hit gets the
        // current date and call type, is written back, and then shown. On a miss, a loading
        // overlay appears and the network fetch is queued.
        if (!Utils.contactExists(this, incomingNumber)) {
            mCallerIdInteractor.getCallerIdByNumber(incomingNumber, new CallerIdInteractor.CallerIdCallback<CallerId>() {
                @Override public void onSuccess(final CallerId callerId) {
                    if (!mRunning) {
                        return;
                    }

                    if (callerId != null) {

                        // Store hits are reported with a search time of 0.
                        mClientAnalyticsDispatcher.trackCallerIdAutoSearch(mType, "Found in cache", 0);

                        callerId.setDate(new Date());
                        callerId.setType(mType);
                        updateCallerId(callerId);

                        showNotification(callerId);
                        showOverlay(callerId);

                        mFound = true;
                    } else {
                        final String loading = getString(R.string.caller_id_overlay_loading);
                        showOverlay(loading, incomingNumber);
                        refreshTokenAndGetCallerId(incomingNumber);
                    }
                }

                @Override public void onFailure() {
                    // Stop if for some reason we couldn't get the data from the database
                    stop();
                }
            });
        } else {
            stop();
        }
    }


    /**
     * The write-back result only goes to the log; display does not wait for it.
     */
    private void updateCallerId(CallerId callerId) {
        mCallerIdInteractor.updateCallerId(callerId, new CallerIdInteractor.CallerIdCallback<Void>() {
            @Override public void onSuccess(Void aVoid) {
                Log.d(TAG, "successfully updated caller id");
            }

            @Override public void onFailure() {
                Log.d(TAG, "Failed to update caller id");
            }
        });
    }

    @Override
    public void onRequestCallerIdResponse(CallerId callerId, long searchTime) {
        if (!mRunning) {
            return;
        }

        addCallerId(callerId);
        showOverlay(callerId);

        mClientAnalyticsDispatcher.trackCallerIdAutoSearch(mType, "Success", searchTime);
        mClientAnalyticsDispatcher.trackCallerIdFromApiPrefixType(mNumberPrefix.getNumberPrefixDescription(), true);
    }

    @Override
    public void onRequestCallerIdFailure(String phoneNumber, String errorMessage, long searchTime) {
        // The loading text is replaced by the not-found text and the raw number; if mRunning is
        // already false, showOverlay stops the service instead.
        mClientAnalyticsDispatcher.trackCallerIdAutoSearch(mType, errorMessage, searchTime);
        mClientAnalyticsDispatcher.trackCallerIdFromApiPrefixType(mNumberPrefix.getNumberPrefixDescription(), false);
        final String errorString = getString(R.string.caller_id_overlay_not_found);
        showOverlay(errorString, phoneNumber);
    }

    private void addCallerId(final CallerId callerId) {
        // The notification is sent only after the store returns an id, because showNotification
        // skips id 0; mFound is set here, not when the fetch itself returns.
        mCallerIdInteractor.addCallerId(callerId, new CallerIdInteractor.CallerIdCallback<Long>() {
            @Override public void onSuccess(Long id) {
                callerId.setId(id);
                showNotification(callerId);
                mFound = true;
                Log.d(TAG, "caller id successfully added");
            }

            @Override public void onFailure() {
                Log.d(TAG, "failed to successfully add caller id");
            }
        });
    }

    private void refreshTokenAndGetCallerId(String incomingNumber) {
        // The service passes itself as the callback, so the task's result arrives in
        // onRequestCallerIdResponse or onRequestCallerIdFailure.
        mTelenorConnectTaskExecutor.addTask(new RequestCallerIdTask(this, incomingNumber, mType, mRestClientTelenorNorge));
    }

    private void showNotification(CallerId callerId) {
        // Skips null records and records with id 0. Otherwise it sends an explicit broadcast to
        // NotificationsReceiver with the record as an extra, which requires CallerId to be
        // Parcelable or Serializable.
        if (callerId == null || callerId.getId() == 0) {
            return;
        }
        mClientAnalyticsDispatcher.trackCallerIdNotificationShown();
        Intent notificationsIntent = new Intent(CallerIdOverlayService.this, NotificationsReceiver.class);
        notificationsIntent.setAction("no.telenor.sync.CALLER_ID_NOTIFICATION");
        notificationsIntent.putExtra("extra_caller_id", callerId);
        sendBroadcast(notificationsIntent);
    }

    private boolean isValidOverlayState(boolean trackAnalytics) {
        // The order of checks sets the reason sent to analytics: not running or an outgoing or SMS
        // type gives an empty reason, then an answered call, then the Utils check. The placeholder
        // path passes false, so only the final result is tracked.
        if (!mRunning || mType.equals("type_outgoing") || mType.equals("type_sms")) {
            if (trackAnalytics) {
                mClientAnalyticsDispatcher.trackCallerIdOverlayNotShown("");
            }
            return false;
        }

        if (mAnswered) {
            if (trackAnalytics) {
                mClientAnalyticsDispatcher.trackCallerIdOverlayNotShown("Answered");
            }
            return false;
        }

        if (Utils.isMobiltBedriftsnettInstalled(this)) {
            if (trackAnalytics) {
                mClientAnalyticsDispatcher.trackCallerIdOverlayNotShown("Bedrift");
            }
            return false;
        }

        return true;
    }

    private void showOverlay(String name, String number) {
        if (!isValidOverlayState(false)) {
            stop();
            return;
        }

        // Only non-null texts are set, so a null argument leaves the previous text in place; the
        // address row is always hidden for the placeholder.
        if (name != null) {
            ((TextView) mOverlay.findViewById(R.id.overlay_name)).setText(name);
        }

        if (number != null) {
            ((TextView) mOverlay.findViewById(R.id.overlay_number)).setText(number);
        }

        mOverlay.findViewById(R.id.overlay_address).setVisibility(View.GONE);

        // The close button hides the overlay directly only when not running; in every case it
        // calls stop, and the resulting onDestroy hides it anyway.
        mOverlay.findViewById(R.id.overlay_close_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!mRunning) {
                    hideOverLay();
                }
                stop();
            }
        });

        // The view is added only once. Later calls, such as loading followed by not-found, just
        // change the texts of the window already shown.
        if (mWindowManager != null && !ViewCompat.isAttachedToWindow(mOverlay)) {
            mWindowManager.addView(mOverlay, mParams);
        }
    }

    private void showOverlay(CallerId callerId) {
        // Unlike the placeholder path, this path tracks analytics both when the overlay is refused
        // and when it is shown.
        if (!isValidOverlayState(true)) {
            stop();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (manager != null) {
                final String message = getString(R.string.caller_id_overlay_notification_message_showing);
                final Notification notification = createOverlayNotification(message);
                manager.notify(FOREGROUND_NOTIFICATION_ID, notification);
            }
        }

        TextView number = (TextView) mOverlay.findViewById(R.id.overlay_number);
        number.setText(callerId.getPhoneNumberFormatted());
        number.setVisibility(View.VISIBLE);

        ((TextView) mOverlay.findViewById(R.id.overlay_name)).setText(callerId.getName());

        TextView address = (TextView) mOverlay.findViewById(R.id.overlay_address);
        // A missing address hides the row, so no text is left over from an earlier display.
        if (callerId.getAddress() != null) {
            address.setText(callerId.getAddress());
            address.setVisibility(View.VISIBLE);
        } else {
            address.setVisibility(View.GONE);
        }

        mOverlay.findViewById(R.id.overlay_close_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!mRunning) {
                    hideOverLay();
                }
                stop();
            }
        });

        if (mWindowManager != null && !ViewCompat.isAttachedToWindow(mOverlay)) {
            mWindowManager.addView(mOverlay, mParams);
        }

        mClientAnalyticsDispatcher.trackCallerIdOverlayShown();
    }

    private void saveOverlayPosition(int x, int y) {
        // apply writes asynchronously; the position is read back by getOverlayPosition in the next
        // onCreate.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt(KEY_OVERLAY_POSITION_X, x);
        editor.putInt(KEY_OVERLAY_POSITION_Y, y);
        editor.apply();
    }

    private int[] getOverlayPosition() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        return new int[] { preferences.getInt(KEY_OVERLAY_POSITION_X, DEFAULT_OVERLAY_POSITION_X),
            preferences.getInt(KEY_OVERLAY_POSITION_Y, DEFAULT_OVERLAY_POSITION_Y) };
    }

    /**
     * Classifies the dialling prefix for analytics: an empty input gives UNDEFINED, and otherwise
     * the cleaned number is tested in order, which matters because "+47" must win over "47" and
     * "00" over "0". For example, a cleaned "004712345678" gives DOUBLE_ZEROS and "12345678" gives
     * EMPTY.
     */
    protected static NumberPrefix parseNumberPrefix(String number) {
        if (TextUtils.isEmpty(number)) {
            return NumberPrefix.UNDEFINED;
        }
        number = Utils.cleanPhoneNumber(number, true);
        NumberPrefix prefix = NumberPrefix.EMPTY;

        if (number.startsWith("+47")) {
            prefix = NumberPrefix.PLUS_CC;
        } else if (number.startsWith("47")) {
            prefix = NumberPrefix.ONLY_CC;
        } else if (number.startsWith("00")) {
            prefix = NumberPrefix.DOUBLE_ZEROS;
        } else if (number.startsWith("0")) {
            prefix = NumberPrefix.SINGLE_ZERO;
        }
        return prefix;
    }

    /**
     * The description strings are what trackCallerIdFromApiPrefixType sends to analytics for the
     * API success and failure paths.
     */
    public enum NumberPrefix {
        PLUS_CC("plus_countrycode"),
        ONLY_CC("only_countrycode"),
        DOUBLE_ZEROS("double_zeros"),
        SINGLE_ZERO("single_zero"),
        EMPTY("no_prefix"),
        UNDEFINED("undefined");

        private final String mNumberPrefixDescription;

        NumberPrefix(String numberPrefixDescription) {
            mNumberPrefixDescription = numberPrefixDescription;
        }

        public String getNumberPrefixDescription() {
            return mNumberPrefixDescription;
        }
    }
}
