package se.melterel.contactsync.analytics;

/**
 * Property names of the events sent to Magnet; the RESULT_TYPE_* names are also the values of
 * RESULT_TYPE.
 */
public enum MagnetEventProperty {
    RESULT_TYPE("resultType"),
    RESULT_TYPE_NONE("none"),
    RESULT_TYPE_SINGLE("single"),
    RESULT_TYPE_MULTIPLE("multiple"),
    DIRECTORY("directory"),
    REPUTATION("reputation"),
    SYNC_SUCCESS("syncSuccess"),
    SYNC_DURATION("syncDuration");

    private final String mPropertyName;

    MagnetEventProperty(String propertyName) {
        mPropertyName = propertyName;
    }

    public String getPropertyName() {
        return mPropertyName;
    }
}
