/*
 * Builds the page lists for the caller ID wizard from localized string and drawable resources.
 * Each public getter returns a new list of CallerIDInfo pages whose index values run from 0 in
 * list order. The buy flows share a first page built by getFirstStartData and differ in its button
 * label and in the pages after it. The success flow picks a three-page permission guide or a
 * single page depending on the platform version.
 */
package app.viewentity;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

import no.telenor.sync.R;

/**
 * Creates and return data structures to display caller id view wizard
 */

public class CallerIDWizardDataHolderFactory {
    public static final String BUY_WITH_SMS_GUIDE_KEY = "buy_sms";
    public static final String BUY_WITH_PLAYSTORE_GUIDE_KEY = "buy_playstore";
    public static final String FIRST_START_KEY = "first_start";
    public static final String SUCCESS_WIZARD = "works";

    private CallerIDWizardDataHolderFactory() {
    }

    /**
     * Returns a new holder whose map is empty; lists from the getters below must be added with
     * putData.
     */
    public static CallerIDWizardDataHolder create(Context c) {
        return new CallerIDWizardDataHolder();
    }

    /**
     * Shared index-0 page: the sell header, text and full text with the step 1 image. The caller
     * supplies the button label, screen name and analytics id.
     */
    private static CallerIDInfo getFirstStartData(Context c, String buttonText, String screenName, final String analyticsId) {
        return new CallerIDInfo(0, c.getString(R.string.caller_id_sell_header), c.getString(R.string.caller_id_sell_text), c.getString(R.string.caller_id_sell_text_full), R.drawable.callerid_info_step1, buttonText, screenName, analyticsId);
    }

    /**
     * Two pages: the shared first page with a next button, then a page whose text and full text
     * are formatted with the sku through getString format arguments. For example, sku "X" fills
     * the placeholders in both caller_id_buy_sku_text strings.
     */
    public static List<CallerIDInfo> getBuyWithSMSData(Context c, final String sku) {
        List<CallerIDInfo> data = new ArrayList<>();
        data.add(getFirstStartData(c, c.getString(R.string.caller_id_next_button), "SMS info screen", "SMS"));
        data.add(new CallerIDInfo(1, c.getString(R.string.caller_id_sell_header_sms), c.getString(R.string.caller_id_buy_sku_text, sku), c.getString(R.string.caller_id_buy_sku_text_full, sku), R.drawable.callerid_buy_sms_step2, c.getString(R.string.caller_id_buy_sku_try_now), "SMS info screen", "SMS"));
        return data;
    }

    /**
     * Returns a one-page list, the shared first page labelled with the try-now button text.
     */
    public static List<CallerIDInfo> getBuyWithPlaystoreData(Context c, final String sku) {
        List<CallerIDInfo> data = new ArrayList<>();
        data.add(getFirstStartData(c, c.getString(R.string.caller_id_buy_sku_try_now), "Buy wizard info screen", "Started"));

        return data;
    }

    public static List<CallerIDInfo> getSuccessWizardData(final Context context) {
        // On API 23 (Android M) and later the success flow adds two pages after the success page;
        // older versions get the single success page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getSuccessWizardDataWithPermissionGuide(context);
        }
        return getSuccessScreenWizardData(context);
    }

    private static List<CallerIDInfo> getSuccessScreenWizardData(Context c) {
        List<CallerIDInfo> data = new ArrayList<>();
        // As the last and only page, this one's button reads get started; more text is an empty
        // string.
        data.add(new CallerIDInfo(0, c.getString(R.string.caller_id_purchase_success_title), c.getString(R.string.caller_id_purchase_success_message), "", R.drawable.caller_id_purchase_success1, c.getString(R.string.caller_id_get_started),"Caller ID success screen", "Congratulations"));
        return data;
    }

    private static List<CallerIDInfo> getSuccessWizardDataWithPermissionGuide(Context c) {
        List<CallerIDInfo> data = new ArrayList<>();
        // The first two pages use the next button and only the final page uses get started, so the
        // last button always ends the flow.
        data.add(new CallerIDInfo(0, c.getString(R.string.caller_id_purchase_success_title), c.getString(R.string.caller_id_purchase_success_message), "", R.drawable.caller_id_purchase_success1, c.getString(R.string.caller_id_next_button), "Caller ID success screen", "Congratulations"));
        data.add(new CallerIDInfo(1, c.getString(R.string.caller_id_wizard_activate_title), c.getString(R.string.caller_id_wizard_activate_message), "", R.drawable.caller_id_how_it_works1, c.getString(R.string.caller_id_next_button), "Caller ID activate screen 1", "Permissions"));
        data.add(new CallerIDInfo(2, c.getString(R.string.caller_id_wizard_allow_title), c.getString(R.string.caller_id_wizard_allow_message), "", R.drawable.caller_id_how_it_works2, c.getString(R.string.caller_id_get_started), "Caller ID activate screen 2", "Overlay"));
        return data;
    }
}
