package se.melterel.contactsync.domain;

import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import javax.inject.Inject;

import se.melterel.contactsync.entity.PushMessage;

/**
 * Turns a push message's notification into the older notification presenters' message.
 */
public class DomainConverter {

    @Inject
    public DomainConverter() {
    }

    /**
     * The notification's title and body, with what a tap opens. A message without a notification
     * gets an empty title and body.
     */
    public PushMessage toPushMessage(RemoteMessage.Notification notification, Intent action) {
        if (notification == null) {
            return new PushMessage("", "", action);
        }
        return new PushMessage(notification.getTitle(), notification.getBody(), action);
    }
}
