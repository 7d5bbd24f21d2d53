package app.firebase;

import android.content.Intent;

import app.TelenorNorgeApplication;
import app.controller.MainActivity;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import javax.inject.Inject;

import se.melterel.contactsync.domain.DomainConverter;
import se.melterel.contactsync.firebase.MyFirebaseMessagingService;
import se.melterel.contactsync.firebase.NotificationPresenter;

/**
 * Extends {@link MyFirebaseMessagingService} to handle Telenor Norge specific requests,
 * such as caller id candidate deep links.
 */

public class TelenorNorgeFirebaseMessagingService extends MyFirebaseMessagingService {

    @Inject
    DomainConverter mDomainConverter;
    @Inject
    NotificationPresenter mNotificationPresenter;

    private static final String CALLER_ID_KEY = "deepLink";
    private static final String CALLER_ID_VALUE = "numberLookup";

    @Override
    public void onCreate() {
        // The injected fields are set only here, so they stay null until onCreate has run.
        super.onCreate();
        ((TelenorNorgeApplication) getApplication()).getAppComponent().inject(this);
    }

    /**
     * Deliver caller id candidate and display to the user.
     */
    @Override
    protected boolean handleRequest(Map.Entry<String, String> entry,
                                    RemoteMessage.Notification notification) {
        // A null entry is reported as not handled.
        if (entry == null) {
            return false;
        }

        String key = entry.getKey();
        String value = entry.getValue();

        //Check if this is request containing caller id candidate. If true go to main page and display caller id candidate
        if (CALLER_ID_KEY.equals(key) && CALLER_ID_VALUE.equals(value)) {
            Intent action = new Intent(this, MainActivity.class);
            action.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The extra always holds the matched value, "numberLookup".
            action.putExtra("extra_callerid_candidate", value);
            mNotificationPresenter.showNotification(mDomainConverter.toPushMessage(notification, action));
            // Returning true tells the caller this entry was consumed and the base class is
            // skipped.
            return true;
        }
        return super.handleRequest(entry, notification);
    }
}
