package se.melterel.contactsync.analytics;

/**
 * Interface for all events dispatched through EventDispatcher
 */
public interface Event {
    /**
     * Analytics backends an event can be routed to, listed per event.
     */
    enum Target {
        MIXPANEL,
        FIREBASE,
        APP_EVENTS,
        MAGNET
    }
}
