/*
 * Defines the fixed catalogue of analytics events the app can report. Each constant pairs the
 * string name reported for the event with a list of Event.Target destinations and, for a few, a
 * second name used for the MAGNET target. Four chained constructors fill the three final fields. A
 * name alone means FIREBASE only with no MAGNET name, a varargs target list is wrapped with
 * Arrays.asList, and every path ends in the list-taking constructor. Callers read the data back
 * through the three getters; the constants carry no behaviour of their own.
 */
package se.melterel.contactsync.analytics;

import java.util.Arrays;
import java.util.List;

import static se.melterel.contactsync.analytics.Event.Target.FIREBASE;
import static se.melterel.contactsync.analytics.Event.Target.MAGNET;
import static se.melterel.contactsync.analytics.Event.Target.MIXPANEL;

/**
 * The section comments only group constants by app area and have no effect at runtime. To add an
 * event, add a constant to the list. The list is comma-separated and ends with a semicolon after
 * NETWORK_ERROR_SHOW, so a constant added at the very end needs that semicolon moved after it.
 */
public enum EventType {

    // Const event
    REST_CALL("rest_call", FIREBASE, MIXPANEL),

    // Notifications
    NOTIFICATION_REMOVED("notification_removed", FIREBASE, MIXPANEL),
    /**
     * The string argument is what getEventName returns, and it need not match the constant name:
     * LOGOUT reports "logged_out" and FRAUD_PROMO_DISPLAYED reports
     * "premium_fraud_promo_displayed". Renaming a constant leaves the reported name unchanged,
     * while editing the string changes what the destinations receive.
     */
    NOTIFICATION_SHOWN("notification_shown", FIREBASE, MIXPANEL),
    NOTIFICATION_PRESSED("notification_pressed", FIREBASE, MIXPANEL),
    NOTIFICATION_SCHEDULED("notification_scheduled", FIREBASE, MIXPANEL),

    // Permissions screen
    BACKGROUND_PERMISSIONS_PRESSED("background_permissions_pressed", FIREBASE, MIXPANEL),
    BACKGROUND_PERMISSIONS_CONTINUE("background_permissions_continue", FIREBASE, MIXPANEL),
    BACKGROUND_PERMISSIONS_ACTIVATED("background_permissions_activated", FIREBASE, MIXPANEL),
    LOOKUP_PERMISSIONS_PRESSED("lookup_permissions_pressed", FIREBASE, MIXPANEL),
    LOOKUP_PERMISSIONS_CONTINUE("lookup_permissions_continue", FIREBASE, MIXPANEL),
    LOOKUP_PERMISSIONS_ACTIVATED("lookup_permissions_activated", FIREBASE, MIXPANEL),

    // Logout
    LOGOUT("logged_out", FIREBASE, MIXPANEL),
    CONNECT_LOGGED_OUT_DIALOG_SHOW("connect_logged_out_dialog_show", FIREBASE, MIXPANEL),
    PERIODIC_SYNC_CANCELLED("periodic_sync_cancelled", FIREBASE, MIXPANEL),
    AUTO_SYNC_UPDATE("auto_sync_update", FIREBASE, MIXPANEL),

	// Application
    APPLICATION_START("app_started", FIREBASE, MIXPANEL),
    /**
     * With only a name, this constant goes through the single-argument constructor. Its targets
     * are therefore FIREBASE alone and getMagnetEvent returns null, so its target list lacks the
     * MIXPANEL entry its neighbours carry.
     */
    APP_START_NOTIF_LOGIN_REMINDER("app_started_notif_login_reminder"),
    WIZARD_PAGE_SHOWN("wizard_page_shown", FIREBASE, MIXPANEL),
    FRAUD_PROMO_DISPLAYED("premium_fraud_promo_displayed", FIREBASE, MIXPANEL),
	RATE_DIALOG_SHOWN("rate_dialog_shown", FIREBASE, MIXPANEL),
	TUTORIAL_VIEW_PAGE("tutorial_view_page", FIREBASE, MIXPANEL),

    // Synchronization
    SYNC_MANUAL_SUCCESS("sync_manual_success", "syncManual", FIREBASE, MIXPANEL, MAGNET),
    /**
     * Success and failure share the MAGNET name "syncManual", so a lookup by getMagnetEvent alone
     * cannot tell them apart; only getEventName does. The three-target form passes through the
     * String-plus-varargs constructor, which keeps both the magnet name and the targets.
     */
    SYNC_MANUAL_FAIL("sync_manual_fail", "syncManual", FIREBASE, MIXPANEL, MAGNET),
    /**
     * The automatic counterparts use "syncAuto" the same way: one MAGNET name for both the success
     * and the fail constant.
     */
    SYNC_AUTO_SUCCESS("sync_auto_success", "syncAuto", FIREBASE, MIXPANEL, MAGNET),
    SYNC_AUTO_FAIL("sync_auto_fail", "syncAuto", FIREBASE, MIXPANEL, MAGNET),
    SYNC_MANUAL_CANCEL("sync_manual_cancel", FIREBASE, MIXPANEL),
    SYNC_AUTO_CANCEL("sync_auto_cancel", FIREBASE, MIXPANEL),
    SYNC_AUTO_CANCEL_BY_WORKER("sync_auto_cancel_by_worker", FIREBASE, MIXPANEL),
    SYNC_MANUAL_STARTED("sync_manual_started", FIREBASE, MIXPANEL),
    SYNC_ADAPTER_STARTED("sync_adapter_started", FIREBASE, MIXPANEL),
    /**
     * These confirm and decline outcomes take only a name, so they default to a FIREBASE-only
     * list. SYNC_MANUAL_CANCEL above also lists MIXPANEL.
     */
    SYNC_MANUAL_CANCEL_CONFIRM("sync_manual_cancel_confirm"),
    SYNC_MANUAL_CANCEL_DECLINE("sync_manual_cancel_decline"),
    SYNC_AUTO_STARTED("sync_auto_started", FIREBASE, MIXPANEL),
	SYNC_WORKER_SCHEDULE_FROM_PUSH("sync_schedule_from_push", FIREBASE, MIXPANEL),
	SYNC_WORKER_STARTED("sync_worker_started", FIREBASE, MIXPANEL),
    /**
     * Name-only as well, like the no-permission case below: FIREBASE is the single target and the
     * MAGNET name is null.
     */
    SYNC_AUTO_TOO_RECENT("sync_auto_blocked_too_recent"),
    SYNC_AUTO_NO_PERMISSION("sync_auto_error_contact_permission"),

    // Settings
    SETTINGS_SYNC_WIFI_ONLY_ON("settings_sync_wifi_only_on"),
    /**
     * The Wi-Fi-only switch events are name-only and so FIREBASE-only. The error-report switch
     * events just below list FIREBASE and MIXPANEL.
     */
    SETTINGS_SYNC_WIFI_ONLY_OFF("settings_sync_wifi_only_off"),
    SETTINGS_REPORT_ERRORS_ON("settings_error_logs_switch_on", FIREBASE, MIXPANEL),
    SETTINGS_REPORT_ERRORS_OFF("settings_error_logs_switch_off", FIREBASE, MIXPANEL),
    SETTINGS_PRIVACY_PRESSED("settings_privacy_pressed", FIREBASE, MIXPANEL),
    SETTINGS_MANAGE_TELENORID_PRESSED("settings_manage_telenorid_pressed", FIREBASE, MIXPANEL),
    SETTINGS_SHOW_WHO_IS_CALLING_PRESSED("settings_show_who_is_calling_pressed", FIREBASE, MIXPANEL),
    SETTINGS_BACKGROUND_ACTIVITY_PRESSED("settings_background_activity_pressed", FIREBASE, MIXPANEL),

    // Ad capture download
    AD_CAPTURE_DOWNLOAD_SHOWN("ad_capture_displayed", FIREBASE, MIXPANEL),
    AD_CAPTURE_DOWNLOAD_CONFIRMED("ad_capture_download_pressed", FIREBASE, MIXPANEL),
    AD_CAPTURE_DOWNLOAD_DECLINED("ad_capture_no_thanks_pressed", FIREBASE, MIXPANEL),

    // Terms of service
    TERMS_OF_SERVICE_ACCEPTED("terms_accepted", FIREBASE, MIXPANEL),
    TERMS_OF_SERVICE_DECLINED("terms_declined", FIREBASE, MIXPANEL),
    TERMS_OF_SERVICE_VIEWED("terms_pressed_link", FIREBASE, MIXPANEL),

    // About
    TELENORID_ABOUT_VIEWED("telenorid_about_pressed_link", FIREBASE, MIXPANEL),

    // Reservation
    RESERVATION_LINK_PRESSED("reservation_link_pressed", FIREBASE, MIXPANEL),

    // Rest API
    REFRESH_ACCESS_TOKEN_SUCCESS("refresh_access_token_success", FIREBASE, MIXPANEL),
    REFRESH_ACCESS_TOKEN_ALREADY_VALID("refresh_access_token_already_valid", FIREBASE, MIXPANEL),
    REFRESH_ACCESS_TOKEN_FAILED("refresh_access_token_failed", FIREBASE, MIXPANEL),
    ACCESS_TOKEN_INVALID("access_token_invalid", FIREBASE, MIXPANEL),
    ACCESS_TOKEN_RETRYING("access_token_retrying", FIREBASE, MIXPANEL),
    ACCESS_TOKEN_RETRY_FAILED("access_token_retry_failed", FIREBASE, MIXPANEL),

    // Snapshots
    SNAPSHOT_DELETE("snapshot_delete", FIREBASE, MIXPANEL),
    SNAPSHOT_RESTORE_PRESSED("snapshot_restore_pressed",FIREBASE, MIXPANEL),
    SNAPSHOT_RESTORE_ALL("snapshot_restore_all", FIREBASE, MIXPANEL),
    SNAPSHOT_RESTORE_SELECTED("snapshot_restore_selected", FIREBASE, MIXPANEL),
    SNAPSHOT_RESTORE_CONTACT("snapshot_restore_contact", FIREBASE, MIXPANEL),
    SNAPSHOT_RESTORE_FAILED("snapshot_restore_failed", FIREBASE, MIXPANEL),
    SNAPSHOT_RESTORE_SUCCESS("snapshot_restore_success", FIREBASE, MIXPANEL),

    // Contact detail
    CONTACT_DETAILS_ITEM_CLICKED("contact_details_dataitem_pressed", FIREBASE, MIXPANEL),
    CONTACT_DETAILS_PHOTO_CLICKED("contact_details_photo_pressed", FIREBASE, MIXPANEL),

    // Contact List
    CONTACT_LIST_CONTACT_CLICKED("contact_list_contact_pressed", FIREBASE, MIXPANEL),
    CONTACT_LIST_CONTACT_ENRICH_CLICKED("contact_list_contact_enrich_pressed", FIREBASE, MIXPANEL),

	// Merge contacts
	MERGE_CONTACTS_PRESSED("merge_contacts_pressed", FIREBASE, MIXPANEL),
	MERGE_CONTACTS_RESULT_NO_SYNCNEEDED("merge_contacts_result_no_syncneeded", FIREBASE, MIXPANEL),
	MERGE_CONTACTS_RESULT_SYNCNEEDED("merge_contacts_result_syncneeded", FIREBASE, MIXPANEL),
	MERGE_CONTACTS_NO_NEED("merge_contacts_no_need", FIREBASE, MIXPANEL),
	MERGE_CONTACTS_FAIL("merge_contacts_fail", FIREBASE, MIXPANEL),

    // Connect Login
	CONNECT_LOGIN_START("connect_login_started", FIREBASE, MIXPANEL),
	CONNECT_LOGIN_SUCCESS("connect_login_success", FIREBASE, MIXPANEL),
	CONNECT_LOGIN_BUTTON_PRESSED("connect_login_button_pressed", FIREBASE, MIXPANEL),
    CONNECT_LOGIN_FAILED("connect_login_failed", FIREBASE, MIXPANEL),

    // Mobical Login
	MOBICAL_LOGIN_START("mobical_login_started", FIREBASE, MIXPANEL),
	MOBICAL_LOGIN_SUCCESS("mobical_login_success", FIREBASE, MIXPANEL),
	MOBICAL_LOGIN_FAILED("mobical_login_failed", FIREBASE, MIXPANEL),

    // Tell a friend
    TELL_A_FRIEND_SHARE("tell_a_friend_share", FIREBASE, MIXPANEL),
    TELL_A_FRIEND_COPY("tell_a_friend_copy", FIREBASE, MIXPANEL),

    // Profile
    PROFILE_TELL_A_FRIEND_PRESSED("profile_tell_a_friend_pressed", FIREBASE, MIXPANEL),
    PROFILE_LOGOUT_PRESSED("profile_logout_pressed", FIREBASE, MIXPANEL),
    PROFILE_DELETE_ACCOUNT_PRESSED("profile_delete_account_pressed", FIREBASE, MIXPANEL),
    DELETE_ACCOUNT_PERFORM("delete_account_perform", FIREBASE, MIXPANEL),
    DELETE_ACCOUNT_CANCEL("delete_account_cancel", FIREBASE, MIXPANEL),
    LOGOUT_PERFORM("logout_perform", FIREBASE, MIXPANEL),
    LOGOUT_CANCEL("logout_cancel", FIREBASE, MIXPANEL),

    // Battery check
    BATTERY_OPTIMIZATION_CHECK("battery_check", MIXPANEL, FIREBASE),

    // VelsaVia
    VELSAVIA_CAMERA_STARTED("velsavia_camera_started", FIREBASE, MIXPANEL),
    /**
     * A name-only entry between two three-argument ones: its target list is [FIREBASE], while the
     * camera start and save events around it also carry MIXPANEL.
     */
    VELSAVIA_CAMERA_ERROR("velsavia_camera_error"),
    VELSAVIA_RESULT_SAVE_PRESSED("velsavia_result_save_pressed", FIREBASE, MIXPANEL),
    VELSAVIA_RESULT_CONTACT_SAVED("velsavia_result_contact_saved", FIREBASE, MIXPANEL),
    VELSAVIA_CAMERA_TAKE_PHOTO_PRESSED("velsavia_camera_take_photo", FIREBASE, MIXPANEL),
    /**
     * The no-text and text-found results are name-only, as is the album-cancelled event further
     * down. Each of them resolves to [FIREBASE], while the button presses around them list both
     * FIREBASE and MIXPANEL.
     */
    VELSAVIA_CAMERA_NO_TEXT_FOUND("velsavia_camera_no_text"),
    VELSAVIA_CAMERA_TEXT_FOUND("velsavia_camera_text_found"),
    VELSAVIA_CAMERA_OPEN_ALBUM_PRESSED("velsavia_camera_album_opened", FIREBASE, MIXPANEL),
    VELSAVIA_CAMERA_ALBUM_IMAGE_PICKED("velsavia_camera_album_img_picked", FIREBASE, MIXPANEL),
    VELSAVIA_CAMERA_ALBUM_CANCELLED("velsavia_camera_album_cancelled"),

    //Notification banner in news
    BANNER_SHOW("banner_show_banner"),
    /**
     * The four banner events from BANNER_SHOW to BANNER_CLOSE_CLICK are all name-only, so each has
     * FIREBASE as its sole target and a null MAGNET name.
     */
    BANNER_HIDE("banner_hide_banner"),
    BANNER_LINK_CLICK("banner_link_click"),
    BANNER_CLOSE_CLICK("banner_close_click"),

    /**
     * The two version-check block events carry no explicit targets and fall back to FIREBASE only.
     */
    VERSION_CHECK_BLOCKED_MANUAL_SYNC("vc_block_manual_sync"),
    VERSION_CHECK_BLOCKED_AUTO_SYNC("vc_block_auto_sync"),

    //Contact detail enrichment
    CONTACT_DETAILS_ENRICH_BUTTON_CLICKED("contact_enrich_button_click", FIREBASE, MIXPANEL),
    CONTACT_DETAILS_ENRICH_ON_DISMISS("contact_enrich_on_dismiss", FIREBASE, MIXPANEL),
    CONTACT_DETAILS_ENRICH_CALLERID_LEARN_MORE("contact_enrich_callerid_learn_more", FIREBASE, MIXPANEL),
    CONTACT_DETAILS_ENRICH_NO_RESULTS("contact_enrich_no_results", FIREBASE, MIXPANEL),
    CONTACT_DETAILS_ENRICH_RESULTS("contact_enrich_results", FIREBASE, MIXPANEL),
    CONTACT_DETAILS_ENRICH_NEXT_NUMBER_CLICK("contact_enrich_next_number_click", FIREBASE, MIXPANEL),
    /**
     * Unlike the other enrichment events in this group, the cached-result case is declared with a
     * name only, giving [FIREBASE].
     */
    CONTACT_DETAILS_ENRICH_USE_CACHED("contact_enrich_used_cache"),

    // Contact details
    CONTACT_DETAILS_CALL_SMS_CLICKED("contact_details_call_sms", FIREBASE, MIXPANEL),
    CONTACT_DETAILS_EMAIL_CLICKED("contact_details_email", FIREBASE, MIXPANEL),
    CONTACT_DETAILS_URL_CLICKED("contact_details_url", FIREBASE, MIXPANEL),
    CONTACT_DETAILS_DIRECTIONS_CLICKED("contact_details_direction", FIREBASE, MIXPANEL),
    CONTACT_ABOUT_LAST_SYNC_PRESSED("contact_about_last_sync_pressed", FIREBASE, MIXPANEL),

    // Settings page
    SETTINGS_CANCEL_SUBSCRIPTION_PRESSED("settings_cancel_subscription_pressed", FIREBASE, MIXPANEL),
    SETTINGS_CANCEL_TELENOR_LINK_PRESSED("settings_cancel_telenor_link_pressed", FIREBASE, MIXPANEL),
    SETTINGS_CANCEL_IAP_LINK_PRESSED("settings_cancel_iap_link_pressed", FIREBASE, MIXPANEL),
    SETTINGS_CALLERID_TROUBLESHOOTING_PRESSED("settings_callerid_troubleshooting_pressed", FIREBASE, MIXPANEL),
    SETTINGS_ABOUT_PRESSED("settings_about_pressed", FIREBASE, MIXPANEL),
    SETTINGS_RESERVATION_PRESSED("settings_reservation_pressed", FIREBASE, MIXPANEL),

    // MENU
    MENU_OPEN("open_menu", FIREBASE, MIXPANEL),
    MENU_CLICKED_VIEW_MAIN("menu_clicked_view_main", FIREBASE, MIXPANEL),
    MENU_CLICKED_VIEW_CALLERID("menu_clicked_view_callerid", FIREBASE, MIXPANEL),
    MENU_CLICKED_VIEW_TRAVEL_INFO("menu_clicked_view_travel_info", FIREBASE, MIXPANEL),
    MENU_CLICKED_VIEW_CONTACTS("menu_clicked_view_contacts", FIREBASE, MIXPANEL),

    // KEEP
    SIGN_IN("sign_in","signIn",FIREBASE, MIXPANEL, MAGNET),
    SIGN_UP("sign_up","signUp",FIREBASE, MIXPANEL, MAGNET),

    // CallerID
	NUMBER_LOOKUP_USED("number_lookup_used", FIREBASE, MIXPANEL),
	CALLERID_CARD_CLICK("callerid_card_click", FIREBASE, MIXPANEL),
	CALLERID_RESULT_SAVE_CONTACT("callerid_result_save", FIREBASE, MIXPANEL),
	CALLERID_RESULT_OPEN_CONTACT("callerid_result_open", FIREBASE, MIXPANEL),
	CALLERID_RESULT_CALL_CONTACT("callerid_result_call", FIREBASE, MIXPANEL),
	CALLERID_RESULT_SMS_CONTACT("callerid_result_sms", FIREBASE, MIXPANEL),
	CALLERID_RESULT_NAVIGATE_CONTACT("callerid_result_direction", FIREBASE, MIXPANEL),
	CALLERID_HISTORY_SAVE_CONTACT("callerid_history_save", FIREBASE, MIXPANEL),
	CALLERID_HISTORY_CALL_CONTACT("callerid_history_call", FIREBASE, MIXPANEL),
	CALLERID_HISTORY_SMS_CONTACT("callerid_history_sms", FIREBASE, MIXPANEL),
	CALLERID_HISTORY_NAVIGATE_CONTACT("callerid_history_direction", FIREBASE, MIXPANEL),
	CALLERID_HISTORY_OPEN_CONTACT("callerid_history_open", FIREBASE, MIXPANEL),

	CALLERID_LOCAL_OPEN("callerid_local_open", FIREBASE, MIXPANEL),
	CALLERID_LOCAL_CALL("callerid_local_call", FIREBASE, MIXPANEL),
	CALLERID_LOCAL_SMS("callerid_local_sms", FIREBASE, MIXPANEL),
	CALLERID_LOCAL_DIRECTION("callerid_local_direction", FIREBASE, MIXPANEL),

	CALLERID_LOOKUP_AUTO_SEARCH("callerid_lookup_auto_search", FIREBASE, MIXPANEL),
	/**
	 * Here the targets are written MIXPANEL first. Arrays.asList keeps that order, so getTargets
	 * returns [MIXPANEL, FIREBASE]. A membership test such as contains gives the same answer
	 * either way; only code that walks the list in order would see a difference.
	 */
	CALLERID_LOOKUP_AUTO_SEARCH_SMS_SUCCESS("callerid_auto_search_sms_success", MIXPANEL, FIREBASE),
	CALLERID_LOOKUP_AUTO_SEARCH_SMS_FAIL("callerid_auto_search_sms_fail", MIXPANEL, FIREBASE),
    CALLERID_LOOKUP_AUTO_SEARCH_INCOMING_FAIL("callerid_auto_search_incoming_fail", MIXPANEL, FIREBASE),
    CALLERID_LOOKUP_AUTO_SEARCH_INCOMING_SUCCESS("callerid_auto_search_incoming_success", MIXPANEL, FIREBASE),
    CALLERID_LOOKUP_AUTO_SEARCH_OUTGOING_SUCCESS("callerid_auto_search_outgoing_success", MIXPANEL, FIREBASE),
    CALLERID_LOOKUP_AUTO_SEARCH_OUTGOING_FAIL("callerid_auto_search_outgoing_fail", MIXPANEL, FIREBASE),
	CALLERID_LOOKUP_SEARCH_OTHER("callerid_lookup_search_other", FIREBASE, MIXPANEL),
	CALLERID_LOOKUP_SEARCH_NUMBER("callerid_lookup_search_number", FIREBASE, MIXPANEL),
	CALLERID_LOOKUP_MANUAL_SEARCH("callerid_lookup_manual_search", FIREBASE, MIXPANEL),
	CALLERID_LOOKUP_MANUAL_SEARCH_SUCCESS("callerid_lookup_manual_search_success", FIREBASE, MIXPANEL),
	/**
	 * The generic manual-search failure has no MAGNET name. The not-found case below adds
	 * "lookupManual" and MAGNET, and the three entries that follow share that one MAGNET name
	 * across a failure and two hit counts.
	 */
	CALLERID_LOOKUP_MANUAL_SEARCH_FAIL("callerid_lookup_manual_search_fail", MIXPANEL, FIREBASE),
	CALLERID_LOOKUP_MANUAL_SEARCH_FAIL_NOT_FOUND("callerid_lookup_manual_search_not_found", "lookupManual", MIXPANEL, FIREBASE, MAGNET),
	CALLERID_LOOKUP_MANUAL_SEARCH_SINGLE_HIT("callerid_fetch_api_single_hit", "lookupManual", FIREBASE, MIXPANEL, MAGNET),
	CALLERID_LOOKUP_MANUAL_SEARCH_MULTIPLE_HITS("callerid_fetch_api_multiple_hits", "lookupManual", FIREBASE, MIXPANEL, MAGNET),
    CALLERID_LOOKUP_NO_RESULT_REPORT_CLICKED("lookup_no_result_report_clicked", FIREBASE, MIXPANEL),
    CALLERID_LOOKUP_SEND_NEUTRAL_REPORT_SUCCESS("callerid_lookup_send_neutral_report_success", FIREBASE, MIXPANEL),
    CALLERID_LOOKUP_SEND_NEUTRAL_REPORT_FAIL("callerid_lookup_send_neutral_report_fail", FIREBASE, MIXPANEL),

	LOOKUP_DETAILS_CALL_SMS_CLICKED("lookup_details_call_sms", FIREBASE, MIXPANEL),
	LOOKUP_DETAILS_EMAIL_CLICKED("lookup_details_email", FIREBASE, MIXPANEL),
	LOOKUP_DETAILS_URL_CLICKED("lookup_details_url", FIREBASE, MIXPANEL),
	LOOKUP_DETAILS_DIRECTIONS_CLICKED("lookup_details_direction", FIREBASE, MIXPANEL),

	CALLERID_FETCH_MORE_SUCCESS("callerid_fetch_more_success", FIREBASE, MIXPANEL),
	CALLERID_FETCH_MORE_FAIL("callerid_fetch_more_fail", MIXPANEL, FIREBASE),
    CALLERID_FETCH_MORE_MAX("callerid_fetch_more_max", FIREBASE, MIXPANEL),

    CALLERID_MANDATORY_PERMISSIONS_ENABLE("callerid_mandatory_permissions_enable", FIREBASE, MIXPANEL),
    CALLERID_MANDATORY_PERMISSIONS_NOT_NOW("callerid_mandatory_permissions_not_now", FIREBASE, MIXPANEL),
    CALLERID_OPTIONAL_PERMISSIONS_ENABLE("callerid_optional_permissions_enable", FIREBASE, MIXPANEL),
    CALLERID_OPTIONAL_PERMISSIONS_NOT_NOW("callerid_optional_permissions_not_now", FIREBASE, MIXPANEL),
    CALLERID_OPTIONAL_PERMISSIONS_STOP_ASKING("callerid_optional_permissions_stop_ask", FIREBASE, MIXPANEL),

	/**
	 * The shown event carries the MAGNET name "lookupNotification" and three targets. The
	 * permission-notification and pressed variants just below take only a name and so default to
	 * FIREBASE.
	 */
	CALLERID_NOTIFICATION_SHOWN("callerid_notification_shown", "lookupNotification", FIREBASE, MIXPANEL, MAGNET),
    CALLERID_PERMISSION_NOTIFICATION_SHOWN("callerid_permission_notification_shown"),
	CALLERID_NOTIFICATION_PRESSED("callerid_notification_pressed"),
    /**
     * Only the overlay-shown event has a MAGNET name ("lookupOverlay"). Each not-shown variant
     * after it lists FIREBASE and MIXPANEL and returns null from getMagnetEvent.
     */
    CALLERID_OVERLAY_SHOWN("callerid_overlay_shown", "lookupOverlay", FIREBASE, MIXPANEL, MAGNET),
    CALLERID_OVERLAY_NOT_SHOWN("callerid_overlay_not_shown", FIREBASE, MIXPANEL),
    CALLERID_OVERLAY_NOT_SHOWN_ANSWERED("callerid_overlay_not_shown_answered", FIREBASE, MIXPANEL),
    CALLERID_OVERLAY_NOT_SHOWN_BEDRIFT("callerid_overlay_not_shown_bedrift", FIREBASE, MIXPANEL),
    CALLERID_OVERLAY_NOT_SHOWN_WM_NULL("callerid_overlay_not_shown_wm_null", FIREBASE, MIXPANEL),
    CALLERID_OPEN("callerid_open", FIREBASE, MIXPANEL),
    CALLERID_OPEN_NOT_ENABLED("callerid_open_not_enabled", FIREBASE, MIXPANEL),
    CALLERID_SEARCH_BUTTON_CLICKED("callerid_search_button_clicked", FIREBASE, MIXPANEL),
    CALLERID_SEARCH_BUTTON_CLICKED_HOME("callerid_search_button_clicked_home", FIREBASE, MIXPANEL),
    SEARCH_FIELD_CLICKED_HOME("search_field_clicked_home",FIREBASE,MIXPANEL),

    // CallerID broadcast
	CALLERID_BROADCAST_SMS("callerid_broadcast_sms", FIREBASE, MIXPANEL),
	CALLERID_BROADCAST_CALL("callerid_broadcast_call", FIREBASE, MIXPANEL),
	CALLERID_BROADCAST_CALL_INCOMING("callerid_broadcast_call_incoming", FIREBASE, MIXPANEL),
	CALLERID_BROADCAST_CALL_OUTGOING("callerid_broadcast_call_outgoing", FIREBASE, MIXPANEL),
	CALLERID_BROADCAST_CALL_ENDED("callerid_broadcast_call_ended", FIREBASE, MIXPANEL),
    CALLERID_BROADCAST_CALL_ANSWERED("callerid_broadcast_call_answered", FIREBASE, MIXPANEL),

    // CallerID Service
    CALLERID_SERVICE_START("callerid_service_start", FIREBASE, MIXPANEL),
    CALLERID_SERVICE_BLOCKED_SUB("callerid_service_blocked_sub", FIREBASE, MIXPANEL),
    CALLERID_SERVICE_BLOCKED_SETTINGS("callerid_service_blocked_settings", FIREBASE, MIXPANEL),
    CALLERID_SERVICE_BLOCKED_OVERLAY("callerid_service_blocked_overlay", FIREBASE, MIXPANEL),
    CALLERID_SERVICE_BLOCKED_PERMISSIONS("callerid_service_blocked_permissions", FIREBASE, MIXPANEL),
    CALLERID_SERVICE_BLOCKED_NO_NUMBER("callerid_service_blocked_no_number", FIREBASE, MIXPANEL),
    CALLERID_SERVICE_BLOCKED_BATTERY_OPT("callerid_service_blocked_battery_optimizations", FIREBASE, MIXPANEL),
    CALLERID_SERVICE_START_NOT_BLOCKED("callerid_service_start_not_blocked", FIREBASE, MIXPANEL),

    // Caller ID telenor API
    CALLERID_SEND_CALL_STATUS_SUCCESS("send_call_status_success", FIREBASE, MIXPANEL),
    CALLERID_SEND_CALL_STATUS_FAILED("send_call_status_failed", FIREBASE, MIXPANEL),
    CALLERID_SEND_CALL_STATUS_IGNORED_NO_REPUTATION("send_call_status_ignored_no_reputation", FIREBASE, MIXPANEL),
    CALLERID_SEND_CALL_STATUS_IGNORED_NOT_FOUND("send_call_status_ignored_not_found", FIREBASE, MIXPANEL),
    CALLERID_SEND_CALL_STATUS_IGNORED_CACHED("send_call_status_ignored_cached", FIREBASE, MIXPANEL),
    CALLERID_SEND_CALL_STATUS_IGNORED_ADDRESSBOOK("send_call_status_ignored_addressbook", FIREBASE, MIXPANEL),

    // Contact edit receiver
    CALLERID_ALERT_SAVE_AND_SYNC_YES("callerid_alert_save_and_sync_yes", FIREBASE, MIXPANEL),
    CALLERID_ALERT_SAVE_AND_SYNC_NO("callerid_alert_save_and_sync_no", FIREBASE, MIXPANEL),
    VELSAVIA_ALERT_SAVE_AND_SYNC_YES("velsavia_alert_save_and_sync_yes", FIREBASE, MIXPANEL),
    VELSAVIA_ALERT_SAVE_AND_SYNC_NO("velsavia_alert_save_and_sync_no", FIREBASE, MIXPANEL),
    VELSAVIA_CHECK_SAVE_AVAILABE_ERROR("velsavia_check_save_error", MIXPANEL, FIREBASE),
    /**
     * Name-only, so [FIREBASE]; the save-check error just above lists MIXPANEL before FIREBASE.
     */
    VELSAVIA_SAVE_AVAILABLE_TELENOR("velsavia_save_available_telenor"),

    // SearchField
    SEARCH_FIELD_CLICKED_MY_ACTIVITY("search_field_clicked_my_activity",FIREBASE,MIXPANEL),
    SEARCH_FIELD_CLICKED_CONTACT_LIST("search_field_clicked_contact_list",FIREBASE,MIXPANEL),

    // Activation
    PREMIUM_ACTIVATED("premium_activated", FIREBASE, MIXPANEL),
    PREMIUM_DEACTIVATED("premium_deactivated", FIREBASE, MIXPANEL),
    PREMIUM_CHECK("premium_check", FIREBASE, MIXPANEL),
    PREMIUM_CHECK_BG("premium_check_bg" , FIREBASE, MIXPANEL),
    PREMIUM_CHECK_RESULT("premium_check_result", FIREBASE, MIXPANEL),
    PREMIUM_PROMO_SHOWN("premium_promo_shown", MIXPANEL, FIREBASE),
    PREMIUM_PROMO_CONTINUE("premium_promo_continue", MIXPANEL, FIREBASE),
    PREMIUM_PROMO_WITHDRAWAL_CONTINUE("premium_promo_withdrawal_continue", MIXPANEL, FIREBASE),
    PREMIUM_PROMO_CANCEL("premium_promo_cancel", MIXPANEL, FIREBASE),
	/**
	 * Of the purchase outcomes only the successful in-app purchase carries a MAGNET name,
	 * "purchaseIAP". Cancellation and the SMS polling steps list FIREBASE and MIXPANEL only.
	 */
	PREMIUM_PURCHASE_IAP_SUCCESS("premium_purchase_iap_success", "purchaseIAP", FIREBASE, MIXPANEL, MAGNET),
	PREMIUM_PURCHASE_IAP_CANCELLED("premium_iap_purchase_cancelled", FIREBASE, MIXPANEL),
	PREMIUM_PURCHASE_SMS_POLL_STARTED("premium_purchase_sms_poll_started", FIREBASE, MIXPANEL),
	PREMIUM_PURCHASE_SMS_POLL_SUCCESS("premium_purchase_sms_poll_success", FIREBASE, MIXPANEL),
	PREMIUM_PURCHASE_SMS_POLL_TIMEOUT("premium_purchase_sms_poll_timeout", FIREBASE, MIXPANEL),
    PREMIUM_PROMPT_REDUNDANT("premium_prompt_redundant", MIXPANEL, FIREBASE),

    /**
     * The KEEP_ permission and login outcomes from here down to KEEP_LOGIN_FAILED are all
     * name-only, so each resolves to FIREBASE as its sole target.
     */
    KEEP_PERMISSION_REQUEST_STARTUP_ACCEPTED("permission_request_startup_accepted"),
    KEEP_PERMISSION_REQUEST_STARTUP_REJECTED("permission_request_startup_rejected"),
    KEEP_PERMISSION_REQUEST_LOGIN_ACCEPTED("permission_request_login_accepted"),
    KEEP_PERMISSION_REQUEST_LOGIN_REJECTED("permission_request_login_rejected"),
    KEEP_PERMISSION_REQUEST_SYNC_ACCEPTED("permission_request_sync_accepted"),
    KEEP_PERMISSION_REQUEST_SYNC_REJECTED("permission_request_sync_rejected"),
    KEEP_LOGIN_SUCCESS("login_success"),
    KEEP_LOGIN_UNAUTHORIZED("login_unauthorized"),
    KEEP_LOGIN_NOT_FOUND("login_not_found"),
    KEEP_LOGIN_FAILED("login_failed"),

//Settings connect option
    SETTINGS_LOGIN_CONNECT_PRESSED("settings_my_page_pressed"),

//Notification
    APP_START_NOTIF_SYNC_REMINDER("app_started_notif_sync_reminder"),
    APP_START_NOTIF_AUTH_REMINDER("app_started_notif_auth_reminder"),
    APP_START_NOTIF_SYNC_PROBLEM("app_started_notif_sync_problem"),

    /**
     * Like the notification-reminder starts above it, this external-launch start is name-only and
     * therefore FIREBASE-only.
     */
    APPLICATION_START_EXTERNAL_LAUNCH("app_start_external_launch"),

//News
    NEWS_LIST_OPENED("news_list_opened", FIREBASE, MIXPANEL),
    NEWS_LIST_READ_ALL("news_list_read_all", FIREBASE, MIXPANEL),
    NEWS_DETAILS_OPENED("news_details_opened", FIREBASE, MIXPANEL),
    NEWS_DETAILS_SHOWN("news_details_shown", FIREBASE, MIXPANEL),

    // Travel Info
	TRAVEL_INFO_PROMO_CARD_CLICKED("travel_info_promo_card_clicked", FIREBASE, MIXPANEL),
	TRAVEL_INFO_COUNTRY_OPENED("travel_info_country_opened", FIREBASE, MIXPANEL),
    TRAVEL_INFO_CONTACT_CLICKED("travel_info_contact_clicked", FIREBASE, MIXPANEL),
	TRAVEL_INFO_TRIVIA_CLICKED("travel_info_trivia_clicked", FIREBASE, MIXPANEL),

    TRAVEL_INFO_CONTACT_WEBPAGE_CLICKED("travel_info_contact_webpage_clicked", FIREBASE, MIXPANEL),
	TRAVEL_INFO_CONTACT_CALL_SMS_CLICKED("travel_info_contact_call_sms_clicked", FIREBASE, MIXPANEL),
	TRAVEL_INFO_CONTACT_EMAIL_CLICKED("travel_info_contact_email_clicked", FIREBASE, MIXPANEL),
	TRAVEL_INFO_CONTACT_DIRECTIONS_CLICKED("travel_info_contact_directions_clicked", FIREBASE, MIXPANEL),
	TRAVEL_INFO_FAQ_ENGAGED("travel_info_faq_engaged", FIREBASE, MIXPANEL),
	TRAVEL_INFO_CURRENCY_ENGAGED("travel_info_currency_engaged", FIREBASE, MIXPANEL),
	TRAVEL_INFO_TRIVIA_ENGAGED("travel_info_trivia_engaged", FIREBASE, MIXPANEL),
	TRAVEL_INFO_PERMISSION_APPROVED("travel_info_permission_approved", FIREBASE, MIXPANEL),
	TRAVEL_INFO_PERMISSION_DENIED("travel_info_permission_denied", FIREBASE, MIXPANEL),
	TRAVEL_INFO_PERMISSION_DENIED_PERMANENTLY("travel_info_permission_denied_permanently", FIREBASE, MIXPANEL),

    // App Hibernation
    APP_HIBERNATION_DIALOG_YES("app_hibernation_dialog_yes",FIREBASE,MIXPANEL),
    APP_HIBERNATION_DIALOG_NO("app_hibernation_dialog_no",FIREBASE,MIXPANEL),
    APP_HERO_DIALOG_YES("app_be_hero_dialog_yes",FIREBASE,MIXPANEL),
    APP_HERO_DIALOG_NO("app_be_hero_dialog_no",FIREBASE,MIXPANEL),
    APP_BATTERY_DIALOG_YES("app_battery_dialog_yes",FIREBASE,MIXPANEL),
    APP_BATTERY_DIALOG_NO("app_battery_dialog_no",FIREBASE,MIXPANEL),
    APP_HIBERNATION_CHECK_EXCLUDED("app_hibernation_check_excluded",FIREBASE,MIXPANEL),
    APP_HIBERNATION_CHECK_NOT_EXCLUDED("app_hibernation_check_not_excluded",FIREBASE,MIXPANEL),

    /**
     * Its targets are exactly FIREBASE and MAGNET, with "appForeground" as the MAGNET name. It is
     * the only entry with a MAGNET name whose list has no MIXPANEL. Each constant that names a
     * MAGNET event also puts MAGNET in its targets, this one included.
     */
    APP_ENTERED_FOREGROUND("app_entered_foreground", "appForeground", FIREBASE, MAGNET),

    /**
     * Name-only: the list is [FIREBASE] and no MAGNET name is set.
     */
    DATA_STORE_CORRUPT("data_store_corrupt"),

    NETWORK_RECOVERED("network_recovered", FIREBASE, MIXPANEL),
    /**
     * The semicolon closes the constant list; the fields and constructors below serve every
     * constant.
     */
    NETWORK_ERROR_SHOW("network_error_show", FIREBASE, MIXPANEL);

	/**
	 * Name reported for the event, set once from the first constructor argument; each constant in
	 * the list supplies a non-null string.
	 */
	private final String mEventName;
	/**
	 * Destinations for this event, in the order written in the constant. For name-only constants
	 * it is a one-element list holding FIREBASE; otherwise it is the Arrays.asList view over the
	 * varargs array. Both are fixed-size lists, so add or remove on the value from getTargets
	 * throws UnsupportedOperationException.
	 */
	private final List<Event.Target> mTargets;
	/**
	 * Alternate name for the MAGNET target. It stays null unless the constant was declared with a
	 * second string, as with SYNC_MANUAL_SUCCESS ("syncManual"), so callers must expect null for
	 * most constants.
	 */
	private final String mMagnetEvent;

	/**
	 * Used when a constant gives only a name. For a single argument Java picks this fixed-arity
	 * constructor before considering the varargs one below, so such constants get FIREBASE rather
	 * than an empty target list. Passing a List sends the call straight to the list-taking
	 * constructor, skipping the varargs wrapping.
	 */
	EventType(String eventName) {
    	this(eventName, null, Arrays.asList(FIREBASE));
	}

    /**
     * Targets without a MAGNET name. The call with null and the Target array resolves to the
     * String-plus-varargs constructor, since an array fits a varargs parameter directly and cannot
     * match the List overload. Example: NETWORK_ERROR_SHOW becomes ("network_error_show", null,
     * [FIREBASE, MIXPANEL]).
     */
    EventType(String eventName, Event.Target ... targets) {
        this(eventName, null, targets);
    }

    /**
     * Wraps the targets with Arrays.asList, which keeps the declared order and gives a fixed-size
     * list. Each varargs call builds its own array, so the lists of different constants never
     * share a backing array.
     */
    EventType(String eventName, String magnetEvent, Event.Target ... targets) {
        this(eventName, magnetEvent, Arrays.asList(targets));
    }

	/**
	 * Every other constructor ends here. It stores the values as given, without copying or null
	 * checks, so the list passed in becomes the field itself.
	 */
	EventType(String eventName, String magnetEvent, List<Event.Target> targets) {
		mEventName = eventName;
		mMagnetEvent = magnetEvent;
		mTargets = targets;
	}

	/**
	 * Returns the first constructor argument, e.g. "sync_auto_success" for SYNC_AUTO_SUCCESS.
	 */
	public String getEventName() {
		return mEventName;
	}

    /**
     * Returns the stored list itself, not a copy: [FIREBASE] for DATA_STORE_CORRUPT, [MIXPANEL,
     * FIREBASE] for BATTERY_OPTIMIZATION_CHECK.
     */
    public List<Event.Target> getTargets() {
        return mTargets;
    }

    /**
     * Returns null for every constant declared without a second string. For the manual-search
     * not-found, single-hit and multiple-hit entries it is "lookupManual".
     */
    public String getMagnetEvent() {
		return mMagnetEvent;
	}
}
