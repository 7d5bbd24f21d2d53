/*
 * Entry point for building analytics events. Overload resolution picks the builder: an EventType
 * gives a GenericEventBuilder, and a ScreenEventType gives a ScreenEvent.Builder. The private
 * constructor leaves only these static methods.
 */
package se.melterel.contactsync.analytics;

import android.os.Bundle;

/**
 * Starts every analytics event: {@code Events.of(EventType.X).data(bundle).build()}.
 */
public final class Events {

    private Events() {
    }

    /**
     * The return type is the interface, so callers see only the builder steps and never
     * GenericEvent.Builder itself.
     */
    public static GenericEventBuilder of(EventType eventType) {
        return new GenericEvent.Builder(eventType);
    }

    public static ScreenEvent.Builder of(ScreenEventType screenEventType) {
        return new ScreenEvent.Builder(screenEventType);
    }

    /**
     * The steps of building a {@link GenericEvent}; {@link GenericEvent.Builder} implements them.
     */
    public interface GenericEventBuilder {
        GenericEventBuilder suffix(String... suffixes);

        GenericEventBuilder suffix(Object... objects);

        GenericEventBuilder data(Bundle data);

        GenericEventBuilder target(Event.Target... targets);

        GenericEventBuilder addMagnetProperty(MagnetEventProperty property, String value);

        GenericEvent build();
    }
}
