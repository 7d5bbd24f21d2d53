/*
 * Declares a set of named string keys and the tracker contract: one trackEvent overload for
 * generic events, one for screen events, and flush.
 */
package se.melterel.contactsync.analytics;

/**
 * Event tracker base interface
 */
public interface EventTracker {
    String CUSTOM_DATA_KEY = "customData";
    String TYPE_KEY = "type";
    String TELENOR_KEY = "telenor";
    String SOURCE_KEY = "source";
    String ERROR_CODE_KEY = "errorCode";
    String VALUE_KEY = "value";
    String PREMIUM_KEY = "premium";
    String STATUS_CODE_KEY = "statusCode";
    String RESPONSE_CODE_KEY = "responseCode";
    String DESCRIPTION_KEY = "description";


    void trackEvent(GenericEvent event);
    void trackEvent(ScreenEvent screenEvent);

    void flush();
}
