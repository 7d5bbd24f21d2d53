package se.melterel.contactsync.firebase;

import se.melterel.contactsync.entity.PushMessage;

/**
 * Shows a push message as a notification (FirebaseNotificationPresenterImpl).
 */
public interface NotificationPresenter {

    void showNotification(PushMessage pushMessage);
}
