/*
 * Turns app actions into analytics events by calling static AnalyticsHelper methods with a
 * category, an action and a label, and for caller-ID searches also a duration. Screen views go
 * through trackScreen, activity lifecycle through trackActivityStart and trackActivityStop, and
 * background work such as token refresh and logout through trackBackgroundEvent. The only instance
 * state is the context given at construction, which every user, screen and background event
 * forwards. No method keeps state between calls, so the methods can be called in any order.
 * Booleans, codes and counts are mapped to fixed label or action strings before sending.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.text.MessageFormat;

import se.melterel.contactsync.clientapi.helpers.AnalyticsHelper;
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode;

public class ClientAnalyticsDispatcher {
	private static final String TAG = ClientAnalyticsDispatcher.class.getSimpleName();
	/**
	 * Category shared by the purchase, wizard, premium-check and background-check events below.
	 */
	private static final String CATEGORY_SUBSCRIPTION = "Premium";
    private static final String CATEGORY_CALLER_ID = "Caller ID";
    /**
     * Context handed to every AnalyticsHelper call except the two lifecycle ones, which take the
     * activity itself.
     */
    private final Context mContext;
    /**
     * Action names used under the subscription category; they are public, so code outside this
     * class can read the same names.
     */
    public static final String BACKGROUND_CHECK = "BgCheck";
    public static final String PREMIUM_CHECK = "PremiumCheck";
    private static final String CATEGORY_RESERVATION = "Reservation";

    /**
     * Screen names for trackScreenStart; SCREEN_TUTORIAL is a MessageFormat pattern whose {0}
     * trackTutorialPageView fills with the page number.
     */
    public static final String SCREEN_ABOUT = "About";
	public static final String SCREEN_SETTINGS = "Settings";
	public static final String SCREEN_SYNC = "Sync Progress";
	public static final String SCREEN_CALLER_ID = "Number lookups";
	public static final String SCREEN_TUTORIAL = "Tutorial Screen {0}";
    public static final String SCREEN_CONTACT_LIST = "Contact List";
    public static final String SCREEN_TIP_A_FRIEND = "Tip A Friend";


	/**
	 * Stores the context exactly as given, with no switch to the application context, so the
	 * dispatcher keeps the passed object referenced for as long as the dispatcher lives.
	 */
	public ClientAnalyticsDispatcher(Context context) {
		this.mContext = context;
	}

	/**
	 * Passes the activity, not the stored context, straight through to AnalyticsHelper.
	 */
	public void trackActivityStart(Activity activity) {
		AnalyticsHelper.trackActivityStart(activity);
	}

	public void trackActivityStop(Activity activity) {
		AnalyticsHelper.trackActivityStop(activity);
	}

	/**
	 * Most user events below send a category, an action and a label; an empty label means the
	 * event carries no detail value.
	 */
	public void trackLoginButtonClicked() {
		AnalyticsHelper.trackUserEvent(mContext, "Login", "Login button clicked", "");
	}

	public void trackApplicationStart() {
		AnalyticsHelper.trackUserEvent(mContext, "Application Start", "Application Start", "");
	}

	public void trackLoginCompletedSuccessfully() {
		AnalyticsHelper.trackUserEvent(mContext, "Connect", "Login", "Success");

	}

	/**
	 * Shares category and action with the successful login and differs only in the label, so
	 * success and failure land under one action.
	 */
	public void trackLoginMobicalFailed() {
		AnalyticsHelper.trackUserEvent(mContext, "Connect", "Login", "Failed Mobical");
	}

	public void trackSyncButtonClicked() {
		AnalyticsHelper.trackUserEvent(mContext, "Sync", "Sync button clicked", "");
	}

	/**
	 * Sends the help-button event under the help category.
	 */
	public void trackSyncInfo() {
		AnalyticsHelper.trackUserEvent(mContext, "Help", "Help button clicked", "");
	}

	public void trackViewSettings() {
		AnalyticsHelper.trackUserEvent(mContext, "View settings", "", "");
	}

	/**
	 * Here the boolean picks the action text, not the label: true gives the on text and false
	 * gives the off text.
	 */
	public void trackSettingReportErrors(boolean value) {
		AnalyticsHelper.trackUserEvent(mContext, "Setting - Report errors", value ? "Report on" : "Report off", "");
	}

	public void trackSettingSyncWifiOnly(boolean value) {
		AnalyticsHelper.trackUserEvent(mContext, "Setting - Sync WiFi Only", value ? "wifi only on" : "wifi only off", "");
	}

	public void trackPrivacyLinkClicked() {
		AnalyticsHelper.trackUserEvent(mContext, "Setting - Privacy", "Privacy pressed", "");
	}

	/**
	 * The boolean only chooses which of two billing-channel names becomes the label; the dialog
	 * action stays the same.
	 */
	public void trackSettingsShowCancelSubscriptionDialog(boolean isAllowedToUnsubscribe) {
		AnalyticsHelper.trackUserEvent(mContext, "Setting - Cancel subscription", "Dialog shown", isAllowedToUnsubscribe ? "Telenor" : "Google play");
	}

	public void trackSettingsCancelSubscriptionDialogLinkClick(boolean isAllowedToUnsubscribe) {
		AnalyticsHelper.trackUserEvent(mContext, "Setting - Cancel subscription", "Dialog link clicked", isAllowedToUnsubscribe ? "Telenor" : "Google play");
	}

    public void trackCallerIdTroubleshootingClicked() {
        AnalyticsHelper.trackUserEvent(mContext, "Setting - Caller ID troubleshooting", "", "");
    }

	/**
	 * Sends the send-log explanation event under the send-log category.
	 */
	public void trackSettingLearnMore() {
		AnalyticsHelper.trackUserEvent(mContext, "Send log", "Send log explanation", "");
	}

	/**
	 * true gives the label Yes and false gives No; the same pattern holds for trackDownloadMinSky
	 * below.
	 */
	public void trackRateApp(boolean value) {
		AnalyticsHelper.trackUserEvent(mContext, "Google Play", "Rate Mine Kontakter?", value ? "Yes" : "No");
	}

	public void trackDownloadMinSky(boolean value) {
		AnalyticsHelper.trackUserEvent(mContext, "Google Play", "Download Min Sky?", value ? "Yes" : "No");
	}

	public void trackTipAFriend() {
		AnalyticsHelper.trackUserEvent(mContext, "Tip", "Tip button clicked", "");
	}

	public void trackTipAFriendCopyLink() {
		AnalyticsHelper.trackUserEvent(mContext, "Tip a friend", "Tip a friend copy link", "");
	}

	public void trackMissingPasswordLinkPress() {
		AnalyticsHelper.trackUserEvent(mContext, "Password", "Get password button clicked", "");
	}

	public void trackTermsAccepted() {
		AnalyticsHelper.trackUserEvent(mContext, "Terms", "Terms of service accepted", "");
	}

	/**
	 * The url is built into the action, so each distinct url shows up as its own action; a null
	 * url becomes the text null through string concatenation.
	 */
	public void trackTermsViewed(String url) {
		AnalyticsHelper.trackUserEvent(mContext, "Terms", "Link " + url + " clicked", "");
	}

	/**
	 * MessageFormat formats the int with locale grouping, so type 1234 prints as 1,234 in an
	 * English locale, while small numbers print as plain digits.
	 */
	public void trackAppStartedFromNotification(int notificationType) {
		AnalyticsHelper.trackUserEvent(mContext, "Application Start", MessageFormat.format("Login reminder notification {0}", notificationType), "");
	}

	/**
	 * Page 3 gives the screen name Tutorial Screen 3; pages of 1000 or more pick up grouping
	 * separators from MessageFormat.
	 */
	public void trackTutorialPageView(int pageNumber) {
		AnalyticsHelper.trackScreen(mContext, MessageFormat.format(SCREEN_TUTORIAL, pageNumber));
	}

	/**
	 * The name is sent unchanged; pass one of the SCREEN_ constants or any other string.
	 */
	public void trackScreenStart(String name) {
		AnalyticsHelper.trackScreen(mContext, name);
	}

	public void trackConnectLoginStart() {
		AnalyticsHelper.trackUserEvent(mContext, "Connect", "Login", "Started");
	}

	public void trackConnectLoginFailed() {
		AnalyticsHelper.trackUserEvent(mContext, "Connect", "Login", "Failed Connect");
	}

	/**
	 * Background event: success chooses the action text, and reason is passed through as the label
	 * without checks.
	 */
	public void trackRefreshTokens(boolean success, String reason) {
		AnalyticsHelper.trackBackgroundEvent(mContext, "Refresh tokens", success ? "Refresh success" : "Refresh failed", reason);
	}

	/**
	 * Both logout events share category and action; only the label tells an unauthorized logout
	 * from one needing transformation.
	 */
	public void trackUserLoggedOut() {
		AnalyticsHelper.trackBackgroundEvent(mContext, "Connect", "Logout", "Unauthorized");
	}

	public void trackUserLoggedOutTransformNeeded() {
		AnalyticsHelper.trackBackgroundEvent(mContext, "Connect", "Logout", "TransformationNeeded");
	}

	public void trackLoggedOutDialog(boolean neverShowAgain) {
		AnalyticsHelper.trackUserEvent(mContext, "Dialog user logged out", neverShowAgain ? "Never show again" : "Show again", "");
	}

	/**
	 * The code becomes the label through String.valueOf, so 404 is sent as 404, and success only
	 * changes the action text; the transform and create methods below follow the same pattern.
	 */
	public void trackConnectGetUser(boolean success, int code) {
		AnalyticsHelper.trackUserEvent(mContext, "Rest", success ? "Get user success" : "Get user failed", String.valueOf(code));
	}

	public void trackConnectTransform(boolean success, int code) {
		AnalyticsHelper.trackUserEvent(mContext, "Rest", success ? "Transform user success" : "Transform user failed", String.valueOf(code));
	}

	public void trackConnectCreateUser(boolean success, int code) {
		AnalyticsHelper.trackUserEvent(mContext, "Rest", success ? "Create user success" : "Create user failed", String.valueOf(code));
	}

	public void trackContactDetailsItemClicked() {
		AnalyticsHelper.trackUserEvent(mContext, "Contact details", "Dataitem clicked", "");
	}

	public void trackContactDetailsPhotoClicked() {
		AnalyticsHelper.trackUserEvent(mContext, "Contact details", "Photo clicked", "");
	}

	public void trackContactListItemClick() {
		AnalyticsHelper.trackUserEvent(mContext, "Contact list", "Contact clicked", "");
	}

	public void trackCloudClicked() {
		AnalyticsHelper.trackUserEvent(mContext, "Main view", "Cloud clicked", "");
	}

	public void trackAdClick() {
		AnalyticsHelper.trackUserEvent(mContext, "Ad", "Ad clicked", "");
	}

	/**
	 * Ad clicks and ad displays share one category and are told apart by the action.
	 */
	public void trackAdDisplayed() {
		AnalyticsHelper.trackUserEvent(mContext, "Ad", "Successfully displayed", "");
	}

	/**
	 * The menu entry name is sent as the action, with an empty label.
	 */
	public void trackMenuClick(String name) {
		AnalyticsHelper.trackUserEvent(mContext, "Menu click", name, "");
	}

    /**
     * Caller-ID events share CATEGORY_CALLER_ID; here the boolean maps to Completed or Aborted.
     */
    public void trackCallerIdContactAdd(boolean completed) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Add contact", completed ? "Completed" : "Aborted");
    }

    public void trackCallerIdContactCall() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Call contact", "");
    }

    public void trackCallerIdContactSms() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Sms contact", "");
    }

    public void trackCallerIdContactNavigate() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Navigate contact", "");
    }

    public void trackCallerIdEnablePopupChoice(boolean accept) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Enable popup", accept ? "Accept" : "Cancel");
    }

    public void trackCallerIdMandatoryPermissionsPopupChoice(boolean accept) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Mandatory permissions popup", accept ? "Enable" : "Not now");
    }

    /**
     * stopAsking overrides accept: when stopAsking is true the label is Stop asking whatever
     * accept is; otherwise accept picks Enable or Not now.
     */
    public void trackCallerIdOptionalPermissionsPopupChoice(boolean accept, boolean stopAsking) {
        String value;
        if (stopAsking) {
            value = "Stop asking";
        } else {
            value = accept ? "Enable" : "Not now";
        }
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Optional permissions popup", value);
    }

    /**
     * Maps the type key to a short suffix for the action; an unknown key leaves description empty,
     * so the action ends in a dash and a space, and a null type throws NullPointerException from
     * the string switch.
     */
    public void trackCallerIdAutoSearch(String type, String number, long durationMillis) {
        String description = "";
        switch (type) {
            case "type_sms":
                description = "SMS";
                break;
            case "type_incoming":
                description = "Incoming";
                break;
            case "type_outgoing":
                description = "Outgoing";
                break;
        }
        // Uses the overload with an extra long argument, passing durationMillis there and the
        // number as the label.
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Auto search - " + description, number, durationMillis);
    }

    public void trackCallerIdManualSearch(String query, long durationMillis) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Manual search", query, durationMillis);
    }

    /**
     * The label joins the normalized prefix and the outcome with a space, so prefix 123 with
     * success false gives 123 fail.
     */
    public void trackCallerIdFromApiPrefixType(String normalized, boolean success) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Fetch per number prefix", normalized + " " + (success ? "success" : "fail"));
    }

    public void trackCallerIdNotificationShown() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Notification shown", "");
    }

    public void trackCallerIdPermissionNotificationShown() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Permission notification shown", "");
    }

    public void trackCallerIdNotificationClicked() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Notification clicked", "");
    }

    /**
     * The reason string from the caller becomes the label as given.
     */
    public void trackCallerIdOverlayNotShown(String reason) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Overlay not shown", reason);
    }

    public void trackCallerIdOverlayShown() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Overlay shown", "");
    }

    /**
     * success true sends Success and false sends Cancelled as the label.
     */
    public void trackCallerIDSubscriptionPlaystorePurchase(boolean success) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, "Purchase with playstore", success ? "Success":"Cancelled");
    }

    public void trackCallerIDSubscriptionSMSPurchaseTimedOut() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, "Purchase with SMS", "Poll timed out");
    }

    /**
     * The try count is appended to fixed text, so tries 3 gives the label Success try + 3.
     */
    public void trackCallerIDSubscriptionSMSPurchaseSuccess(int tries) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, "Purchase with SMS", "Success try + "+tries);
    }

    public void trackCallerIDSubscriptionSMSSent() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, "SMS sent", "");
    }

    /**
     * Wizard events all use the action Wizard and carry the page in the label: the plain name when
     * shown, the name followed by next or previous, or Exit followed by the name.
     */
    public void trackWizardPageDisplayedEvent(String pageName){
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, "Wizard", pageName);
    }

    public void trackWizardPageNextPressed(String pageName) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, "Wizard", pageName + " next");
    }

    public void trackWizardPagePreviousPressed(String pageName) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, "Wizard", pageName + " previous");
    }

    public void trackWizardPageExit(String pageName) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, "Wizard", "Exit " + pageName);
    }

    /**
     * Premium-check outcomes share the PREMIUM_CHECK action and differ only by label.
     */
    public void trackCallerIDSubscriptionSuccess() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, PREMIUM_CHECK, "Valid");
    }

    public void trackCallerIDSubscriptionSuccessRedundant() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, PREMIUM_CHECK, "Valid but SKU and IAP Alert");
    }

    public void trackCallerIDSubscriptionSuccessPromote() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, PREMIUM_CHECK, "Valid but Telenor with IAP Alert");
    }

    /**
     * inStore true sends CancelInStore and false sends the same text with a _NotNow suffix.
     */
    public void trackCallerIDCancelSubscriptionPressed(boolean inStore) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, PREMIUM_CHECK, (inStore ? "CancelInStore" : "CancelInStore_NotNow"));

    }

    public void trackCallerIDSubscriptionMissingTelenorDeactivated() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, PREMIUM_CHECK, "Missing Telenor deactivated");
    }

    public void trackCallerIDSubscriptionMissingTelenor() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, PREMIUM_CHECK, "Missing Telenor");
    }

    public void trackCallerIDSubscriptionMissingNonTelenorDeactivated() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, PREMIUM_CHECK, "Missing Non-Telenor deactivated");
    }

    public void trackCallerIDSubscriptionMissingNonTelenor() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, PREMIUM_CHECK, "Missing Non-Telenor");
    }

    public void trackCallerIDSubscriptionSuccessBackground() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, BACKGROUND_CHECK, "OK");
    }

    /**
     * The failure label comes from getCallerIDErrorCodeAsString, so any reason set on the code is
     * included.
     */
    public void trackCallerIDSubscriptionBackgroundCheckFailed(CallerIDErrorCode errCode) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, BACKGROUND_CHECK, getCallerIDErrorCodeAsString(errCode));
    }

    public void trackCallerIDSubscriptionBackgroundCheckDeactivated() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, BACKGROUND_CHECK, "Cancelled");
    }

    /**
     * Uses its own Check failed action instead of BACKGROUND_CHECK, but builds the label the same
     * way.
     */
    public void trackCallerIDSubscriptionError(CallerIDErrorCode errCode){
        String error =  getCallerIDErrorCodeAsString(errCode);
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_SUBSCRIPTION, "Check failed", error);
    }

    /**
     * Starts from the code's toString and adds a space and the reason only when reason is
     * non-empty, so a code printing as X with reason timeout gives X timeout. errCode itself must
     * not be null, since both toString and the reason field are read.
     */
    private String getCallerIDErrorCodeAsString(CallerIDErrorCode errCode) {
        String error = errCode.toString();
        if (!TextUtils.isEmpty(errCode.reason)){
            error += " "+errCode.reason;
        }
        return error;
    }

    /**
     * The four open events split on whether the clipboard was involved and whether the feature was
     * enabled, each as its own action.
     */
    public void trackCallerIDButtonOpenClipboard() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Open clipboard", "");
    }

    public void trackCallerIDButtonOpen() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Open", "");
    }

    public void trackCallerIDButtonOpenClipboardNotEnabled() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Open clipboard not-enabled", "");
    }

    public void trackCallerIDButtonOpenNotEnabled() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_CALLER_ID, "Open not-enabled", "");
    }

    /**
     * Reservation events share CATEGORY_RESERVATION.
     */
    public void trackReservationCheckStart() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_RESERVATION, "Check - started", "");
    }

    /**
     * The boolean selects between two subscriber-type labels.
     */
    public void trackReservationShown(boolean userHasActiveTelenorSubscription) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_RESERVATION, "Check - Success", userHasActiveTelenorSubscription ? "Telenor user" : "Google play subscriber");
    }

    public void trackReservationSubscriptionPopupChoice(boolean accept) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_RESERVATION, "Check - Subscription required popup", accept ? "Continue" : "Close");
    }

    /**
     * The code is concatenated after Code: , so 500 gives Code: 500.
     */
    public void trackReservationCheckFailed(int code) {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_RESERVATION, "Check - Failed", "Code: "+code);
    }

    public void trackPremiumPurchasedFromReservation() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_RESERVATION, "Subscription purchased", "");
    }

    public void trackReservationNoUrl() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_RESERVATION, "Error no url", "");
    }

    public void trackReservationLinkedOpened() {
        AnalyticsHelper.trackUserEvent(mContext, CATEGORY_RESERVATION, "Link opened", "");
    }
}
