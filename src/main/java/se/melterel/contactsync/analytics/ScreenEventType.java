/*
 * Lists the app's screens as constants, each carrying the lower-case name reported for that
 * screen.
 */
package se.melterel.contactsync.analytics;

public enum ScreenEventType {
    /**
     * Each name is the constant's identifier with SCREEN_ removed and lower-cased, e.g.
     * SCREEN_LOOKUP_DETAILS gives "lookup_details". All names are distinct, so a name identifies
     * exactly one constant.
     */
    SCREEN_ABOUT("about"),
    SCREEN_BACKGROUND_ACTIVITY("background_activity"),
    SCREEN_BACKUP_CONTACT_DETAILS("backup_contact_details"),
    SCREEN_BACKUP_CONTACT_LIST("backup_contact_list"),
    SCREEN_BACKUP_LIST("backup_list"),
    SCREEN_CONTACT_DETAILS("contact_details"),
    SCREEN_CONTACT_LIST("contact_list"),
    SCREEN_COUNTRY("country"),
    SCREEN_COUNTRY_CONTACT("country_contact"),
    SCREEN_COUNTRY_LIST("country_list"),
    SCREEN_DELETE_ACCOUNT("delete_account"),
    SCREEN_HIBERNATION("hibernation"),
    SCREEN_LOGIN("login"),
    SCREEN_LOGOUT("logout"),
    SCREEN_LOOKUP("lookup"),
    SCREEN_LOOKUP_ACTIVATION("lookup_activation"),
    SCREEN_LOOKUP_DETAILS("lookup_details"),
    SCREEN_LOOKUP_TROUBLESHOOT("lookup_troubleshoot"),
    SCREEN_MAIN("main"),
    SCREEN_MERGE("merge"),
    SCREEN_NEWS_DETAILS("news_details"),
    SCREEN_NEWS_LIST("news_list"),
    SCREEN_PROFILE("profile"),
    SCREEN_RESERVATION("reservation"),
    SCREEN_VELSAVIA_CAMERA("velsavia_camera"),
    SCREEN_VELSAVIA_DETAILS("velsavia_details"),
    SCREEN_VELSAVIA_EDIT("velsavia_edit"),
    SCREEN_SE_HVEM_PROMO("se_hvem_promo"),
    SCREEN_SETTINGS("settings"),
    SCREEN_SUBSCRIPTION("subscription"),
    SCREEN_SUBSCRIPTION_DEACTIVATION("subscription_deactivation"),
    SCREEN_SUBSCRIPTION_INFO("subscription_info"),
    SCREEN_TELL_FRIEND("tell_friend"),
    SCREEN_THIRD_PARTY("third_party"),
    SCREEN_VIEW_TERMS("view_terms");

    /**
     * Set once in the constructor; getEventName returns it as is, with no prefix or suffix added
     * in this enum.
     */
    private final String mEventName;

    ScreenEventType(String eventName) {
        mEventName = eventName;
    }

    public String getEventName() {
        return mEventName;
    }

}
