package se.melterel.contactsync.telenorcommonlibrary.remotemessage;

/**
 * Subscribes the device to, or removes it from, a push-message topic.
 */
public interface RemoteMessagingInterface {

    void subscribeToTopic(String topic);

    void unsubscribeFromTopic(String topic);
}
