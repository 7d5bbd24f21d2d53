package sync.service;

/**
 * Various constant definitions that are used throughout a sync service.
 */
final public class SyncConstants {
    /**
     * The name as used to name the client.
     */
    public static final String CLIENT_NAME = "TTS-Android-Telenor";
    /**
     * Prefix for every intent action below and for ACCOUNT_TYPE. Changing it renames all of them,
     * and ACCOUNT_AUTHORITY as well, since that is ACCOUNT_TYPE + ".Account", i.e. PACKAGE_NAME +
     * ".Account". Keep the values consistent with anything that resolves these actions or account
     * type.
     */
    private static final String PACKAGE_NAME = "no.telenor.sync";
    /**
     * The intent action used for displaying the sync activity.
     * This is the UI that performs when requested the actual
     * synchronization phase for the user.
     */
    public static final String ACTION_SYNC_ACTIVITY = PACKAGE_NAME + ".SYNC_ACTIVITY";

    /**
     * The intent action used for displaying the sync result activity. It shares the package prefix
     * with the other actions.
     */
    public static final String ACTION_SYNC_RESULT_ACTIVITY = PACKAGE_NAME + ".SYNC_RESULT_ACTIVITY";

    /**
     * The intent action used for displaying the account editor
     * activity. That is the UI usually displayed from the
     * account manager when editing the account.
     */
    public static final String ACTION_EDIT_ACTIVITY = PACKAGE_NAME + ".EDIT_ACTIVITY";
    /**
     * The intent action used for displaying the add activity.
     * That is the UI usually displayed from the application when
     * adding an account.
     */
    public static final String ACTION_ADD_ACTIVITY = PACKAGE_NAME + ".ADD_ACTIVITY";

    /**
     * The intent action used for binding to the DataService.
     */
    public static final String ACTION_IDATASERVICE = PACKAGE_NAME + ".IDataService";
    /**
     * The intent action used for binding to the SyncService.
     */
    public static final String ACTION_ISYNCSERVICE = PACKAGE_NAME + ".ISyncService";

    // CONTACTS
    /**
     * The data source identifier denoting that the sync should be
     * performed on the contacts of this phone.
     */
    public static final String URI_CONTACTS = "Contacts";

    // CALENDAR
    /**
     * The data source identifier denoting that the sync should be
     * performed on the calendar of this phone.
     */
    public static final String URI_CALENDAR = "Calendar";
    /**
     * The data source identifier denoting that the sync should be
     * performed on the SMS/inbox of this phone.
     */
    public static final String URI_SMS = "SMS";
    // BOOKMARKS
    /**
     * The data source identifier denoting that the sync should be
     * performed on the browser bookmarks of this phone.
     */
    public static final String URI_BOOKMARKS = "Bookmarks";
    /**
     * The name of the account as it is presented to Android.
     */
    public static final String ACCOUNT_NAME = "Mine kontakter (Telenor)";
    /**
     * The account type registered with Android.
     * This type is used to identify the syncronization account
     * for this application.
     */
    public static final String ACCOUNT_TYPE = PACKAGE_NAME;
    /**
     * The account authority registered with Android.
     * This type is used to identify the syncronization account
     * for this application.
     */
    public static final String ACCOUNT_AUTHORITY = ACCOUNT_TYPE + ".Account";
    /**
     * The 'vendor' part used to denote that the account
     * owns a vCard entry.
     */
    public static final String ACCOUNT_VENDOR = "vnd.telenor.mobical";
}
