package se.melterel.contactsync.analytics;

/**
 * One analytics backend: an EventTracker hands each event to its dispatchers.
 */
public interface EventDispatcher {
    void dispatchEvent(GenericEvent event);

    void dispatchEvent(ScreenEvent screenEvent);

    void flush();
}
