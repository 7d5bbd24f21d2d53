/*
 * Holds shared string keys and names used across the project, in a class that cannot be
 * instantiated.
 */
package se.melterel.contactsync.constants;

/**
 * Just holding constants to be used throughout the project
 */
public final class ApplicationConstants {


    public static final String URI_CONTACTS_CLIENT = "Contacts";
    public static final String URI_CONTACTS_SERVER = "con";
    public static final String ACTION_ADD_ACTIVITY = ".ADD_ACTIVITY";
    public static final String INTERNAL_PERIODIC_SYNC = "internal_periodic";

    public static final String INTENT_EXTRA_DUMMY_INTERVAL = "dummyInterval";

    private ApplicationConstants() {
    }
}
