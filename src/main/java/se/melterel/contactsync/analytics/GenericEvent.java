/*
 * Describes one analytics event: its name, a separate magnet event name, the targets it is sent
 * to, an optional data bundle and a map of magnet properties. Instances come only from the nested
 * Builder. The Builder starts from an EventType's name, magnet name and targets. Callers can then
 * extend the name with suffixes, replace the targets and attach data before build() hands the
 * fields to the private constructor.
 */
package se.melterel.contactsync.analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Generic base class for tracking events. Events are created from an EventType.
 * Use the nested Builder class to generate new instances.
 */
public class GenericEvent implements Event {

    private final String mEventName;
    private final String mMagnetName;
    private final List<Target> mTargets;
    private final Bundle mData;
    private final Map<String, String> mMagnetProperties;

    /**
     * Fields are taken by reference, so the target list and property map are the same objects the
     * builder held.
     */
    private GenericEvent(Builder builder) {
        this.mEventName = builder.mEventName;
        this.mMagnetName = builder.mMagnetName;
        this.mTargets = builder.mTargets;
        this.mData = builder.mData;
        this.mMagnetProperties = builder.mMagnetData;
    }

    public String getEventName() {
        return mEventName;
    }

    public List<Target> getTargets() {
        return mTargets;
    }

    public Bundle getData() {
        return mData;
    }

    public Map<String, String> getMagnetProperties() {
        return mMagnetProperties;
    }

    public String getMagnetName() {
        return mMagnetName;
    }


    /*
     * Builder for GenericEvent
     */
    static class Builder implements Events.GenericEventBuilder {
        private String mEventName;
        private ArrayList<Target> mTargets;
        private Bundle mData;
        private Map<String, String> mMagnetData;
        private boolean mSuffixAdded;
        public String mMagnetName;

        /**
         * The targets go into a fresh ArrayList seeded from the event type, so target() can clear
         * it without touching the EventType's own list. Data stays null until data() is called.
         */
        Builder(EventType eventType) {
            this.mEventName = eventType.getEventName();
            this.mMagnetName = eventType.getMagnetEvent();
            this.mTargets = new ArrayList<>();
            this.mTargets.addAll(eventType.getTargets());
            this.mData = null;
            mSuffixAdded = false;
            mMagnetData = new HashMap<>();
        }

        @Override
        public Builder suffix(String... suffixes) {
            // A null or zero-length argument is rejected. A single null or empty suffix inside it
            // is skipped by appendSuffix instead.
            if (suffixes == null || suffixes.length == 0) {
                throw new IllegalArgumentException("Invalid argument");
            }
            for (String s : suffixes) {
                mEventName = appendSuffix(mEventName, s);
            }
            mSuffixAdded = true;
            return this;
        }

        @Override
        public Events.GenericEventBuilder suffix(Object... objects) {
            if (objects == null || objects.length == 0) {
                throw new IllegalArgumentException("Invalid argument");
            }
            for (Object s : objects) {
                // Each object is turned into text with toString before appending, so suffix(3) on
                // "retry" yields "retry_3".
                mEventName = appendSuffix(mEventName, s.toString());
            }
            mSuffixAdded = true;
            return this;
        }

        @Override
        public Builder data(Bundle data) {
            mData = data;
            return this;
        }

        @Override
        public Builder target(Target... targets) {
            // Replaces rather than adds, so the event type's targets are dropped. Calling with no
            // arguments leaves the event with no targets.
            mTargets.clear();
            mTargets.addAll(Arrays.asList(targets));
            return this;
        }

        @Override
        public Builder addMagnetProperty(MagnetEventProperty property, String value) {
            // A repeated property name overwrites the earlier value.
            mMagnetData.put(property.getPropertyName(), value);
            return this;
        }

        /**
         * Joins with an underscore, then trims and lower-cases the whole name:
         * appendSuffix("Sync", "Done") gives "sync_done". A null or empty suffix returns the
         * prefix untouched, so a name that never gets a real suffix keeps its original case.
         */
        private static String appendSuffix(String prefix, String suffix) {
            String trimmedPrefix = prefix;
            if(suffix != null && suffix.length() > 0) {
                trimmedPrefix = (prefix + "_" + suffix).trim().toLowerCase();
            }
            return trimmedPrefix;
        }

        @Override
        public GenericEvent build() {
            return new GenericEvent(this);
        }
    }
}
