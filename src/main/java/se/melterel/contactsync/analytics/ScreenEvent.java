/*
 * Carries only the event name, copied from its ScreenEventType when built.
 */
package se.melterel.contactsync.analytics;

/**
 * A screen shown to the user, built with {@code Events.of(ScreenEventType.X).build()}.
 */
public class ScreenEvent implements Event {

    private final String mEventName;

    private ScreenEvent(ScreenEventType type) {
        mEventName = type.getEventName();
    }

    public String getEventName() {
        return mEventName;
    }

    public static class Builder {
        private final ScreenEventType mType;

        /**
         * Package-private, so outside this package a builder comes only from Events.of.
         */
        Builder(ScreenEventType type) {
            mType = type;
        }

        public ScreenEvent build() {
            return new ScreenEvent(mType);
        }
    }
}
