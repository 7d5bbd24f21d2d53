/*
 * Sends analytics events to Firebase Analytics. Generic events are logged under their own name
 * with an "x_" prefix, along with their data bundle. Screen events become Firebase's standard
 * screen-view event, with the name as the screen-name parameter.
 */
package se.melterel.contactsync.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventDispatcherFirebase implements EventDispatcher {
    private static final Logger LOGGER = LoggerFactory.getLogger(EventDispatcherFirebase.class);
    private final FirebaseAnalytics mFirebaseAnalytics;

    public EventDispatcherFirebase(FirebaseAnalytics firebaseAnalytics) {
        mFirebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void dispatchEvent(GenericEvent event) {
        LOGGER.debug("trackEvent(" + event.getEventName() + ")");
        // The prefix is added here, so an event named "sync_done" is logged as "x_sync_done". The
        // bundle from the builder is passed on unchanged.
        mFirebaseAnalytics.logEvent("x_" + event.getEventName(),
                event.getData());
    }

    @Override
    public void dispatchEvent(ScreenEvent screenEvent) {
        LOGGER.debug("trackScreenEvent(" + screenEvent.getEventName() + ")");
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenEvent.getEventName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    public void flush() {
        //There is no flush in Firebase
    }
}
