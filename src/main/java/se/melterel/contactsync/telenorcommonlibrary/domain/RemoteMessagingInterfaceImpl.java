/*
 * Subscribes this device to Firebase Cloud Messaging topics, and unsubscribes it, through one
 * FirebaseMessaging instance. Each call starts the request and returns at once; a later log line
 * is the only sign of whether the request worked.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain;

import com.google.firebase.messaging.FirebaseMessaging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.telenorcommonlibrary.remotemessage.RemoteMessagingInterface;

/**
 * Topic subscriptions through Firebase Cloud Messaging. The requests run asynchronously; their
 * outcome is only logged.
 */
public class RemoteMessagingInterfaceImpl implements RemoteMessagingInterface {

    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteMessagingInterfaceImpl.class);

    private final FirebaseMessaging mFirebaseMessaging;

    public RemoteMessagingInterfaceImpl(FirebaseMessaging firebaseMessaging) {
        mFirebaseMessaging = firebaseMessaging;
    }

    @Override
    public void subscribeToTopic(final String topic) {
        // The listener runs when the task completes, after this method has returned, so callers
        // cannot learn the result; topic is captured for the log line.
        mFirebaseMessaging.subscribeToTopic(topic).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                LOGGER.debug("Subscribed to topic {}", topic);
            } else {
                // String.valueOf keeps the log line working when the task holds no exception.
                LOGGER.warn("Failed to subscribe to topic {}: {}", topic, String.valueOf(task.getException()));
            }
        });
    }

    @Override
    public void unsubscribeFromTopic(final String topic) {
        // Same pattern as subscribing: the outcome only reaches the log.
        mFirebaseMessaging.unsubscribeFromTopic(topic).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                LOGGER.debug("Unsubscribed from topic {}", topic);
            } else {
                LOGGER.warn("Failed to unsubscribe from topic {}: {}", topic, String.valueOf(task.getException()));
            }
        });
    }
}
