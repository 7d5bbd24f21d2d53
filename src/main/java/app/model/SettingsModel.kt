/*
 * Keeps user, sign-in, sync and caller-ID subscription state in two private SharedPreferences
 * files, and copies many of those values to an analytics wrapper as user properties. Getters read
 * one key with a fixed default. Setters write that key, four of them through synchronous commit
 * and the rest through asynchronous apply, and setters that also report to analytics do so right
 * next to the write. After both files are opened, the init block pushes eleven stored values to
 * analytics, so those properties match disk state from construction on. Activation observers sit
 * in a list and are called only when setServiceActivated changes the stored flag.
 */
package app.model

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import app.TelenorNorgeApplication
import app.analytics.MixpanelAnalytics
import app.entity.BackgroundExemptionsState
import app.entity.BatteryOptState
import app.entity.CallerIDState
import app.entity.HibernationState
import app.repository.CallerIdSubscriptionRepository
import com.talrimex.connect.ConnectSdk
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore

/**
 * Implements both the contact-sync settings store and the caller-ID subscription repository, so
 * both interfaces read and write the same two files; the constructor's context is used only to
 * open them.
 */
class SettingsModel constructor(context: Context, private val mMixpanelAnalytics: MixpanelAnalytics) : ConnectSettingsStore, CallerIdSubscriptionRepository {

    private fun getBatteryOptimizationSetting(): String? {
        // The state is stored as its value string, so a missing key reads back as UNKNOWN's value
        // rather than null.
        return mSettingsPrefs.getString(BATTERY_OPT_SETTING, BatteryOptState.UNKNOWN.value)
    }

    fun setBatteryOptimizationSetting(batteryOptState: BatteryOptState) {
        val editor = mSettingsPrefs.edit()
        editor.putString(BATTERY_OPT_SETTING, batteryOptState.value)
        editor.apply()
    }

    private fun getBackgroundExemptionsSetting(): String? {
        return mSettingsPrefs.getString(BACKGROUND_EXEMPTIONS_SETTING, BackgroundExemptionsState.UNKNOWN.value)
    }

    fun setBackgroundExemptionsSetting(backgroundExemptionsState: BackgroundExemptionsState) {
        val editor = mSettingsPrefs.edit()
        editor.putString(BACKGROUND_EXEMPTIONS_SETTING, backgroundExemptionsState.value)
        editor.apply()

        // Unlike the battery and hibernation setters, this one also reports the new value to
        // analytics once the write is queued.
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.BACKGROUND_EXEMPTIONS, backgroundExemptionsState.value)
    }

    private fun getCallerIDSetting(): String? {
        return mSettingsPrefs.getString(CALLER_ID_SETTING, CallerIDState.UNKNOWN.value)
    }

    fun setCallerIDSetting(callerIDState: CallerIDState) {
        val editor = mSettingsPrefs.edit()
        editor.putString(CALLER_ID_SETTING, callerIDState.value)
        editor.apply()

        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.CALLER_ID, callerIDState.value)
    }

    private fun getHibernationSetting(): String? {
        return mSettingsPrefs.getString(HIBERNATION_SETTING, HibernationState.UNKNOWN.value)
    }

    fun setHibernationSetting(hibernationState: HibernationState) {
        val editor = mSettingsPrefs.edit()
        editor.putString(HIBERNATION_SETTING, hibernationState.value)
        editor.apply()
    }

    fun getHasAcceptedTerms(): Boolean {
        // False until setHasAcceptedTerms(true) has been stored.
        return mSettingsPrefs.getBoolean(TERMS_PREF, false)
    }

    fun setHasAcceptedTerms(value: Boolean) {
        val editor = mSettingsPrefs.edit()
        editor.putBoolean(TERMS_PREF, value)
        // commit writes synchronously, so the flag is on disk when this returns; its boolean
        // result is ignored.
        editor.commit()
    }

    fun getLastSyncAttemptTime(): Long {
        // Read from the sync-status file rather than the settings file; 0 means no attempt has
        // been stored.
        return mSyncStatusSharedPrefs.getLong(LAST_SYNC_ATTEMPT_TIME, 0)
    }

    fun setLastSyncAttemptTime(syncTime: Long) {
        val editor = mSyncStatusSharedPrefs.edit()
        editor.putLong(LAST_SYNC_ATTEMPT_TIME, syncTime)
        editor.commit()
    }

    /**
     * The older login reminder's state (NotificationsReceiver): when the last one was posted (0
     * when none), and how many were.
     */
    var lastLoginReminderTime: Long
        get() = mSettingsPrefs.getLong(LAST_LOGIN_REMINDER_TIME, 0)
        set(value) = mSettingsPrefs.edit().putLong(LAST_LOGIN_REMINDER_TIME, value).apply()

    /**
     * Counts reminders posted, defaulting to 0; callers increment it by reading and writing this
     * property.
     */
    var numberOfLoginRemindersPosted: Int
        get() = mSettingsPrefs.getInt(NUMBER_OF_LOGIN_REMINDERS, 0)
        set(value) = mSettingsPrefs.edit().putInt(NUMBER_OF_LOGIN_REMINDERS, value).apply()

    /**
     * The sign-in SDK's Connect access token, "" when no user is signed in (the older caller-id
     * overlay's check).
     */
    fun getAccessToken(): String = ConnectSdk.getAccessToken() ?: ""

    override fun getTelenorIdPlusUserHeaderKey(): String {
        // Fixed header names required by the store interface; they never depend on stored state.
        return "x-telenoridplus-user"
    }

    override fun getTelenorIdPlusAccessTokenHeaderKey(): String {
        return "x-telenoridplus-accesstoken"
    }

    override fun setPreferredUserName(preferredUsername: String?) {
        // Passing null to putString removes the key, so getPreferredUserName then returns its ""
        // default.
        val editor = mSyncStatusSharedPrefs.edit()
        editor.putString(SETTING_PREFERRED_USERNAME, preferredUsername)
        editor.apply()
    }

    override fun clearUserIdentifiers(): Boolean {
        // Writes empty strings instead of removing keys, so getConnectID and getEmail return ""
        // afterwards and analytics receives "" for both; the result is always true.
        setConnectID("")
        setEmail("")
        return true
    }

    override fun setConnectID(connectId: String) {
        // Analytics is updated before the write, and commit makes the write synchronous, unlike
        // most setters here.
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.CONNECT_ID, connectId)

        val editor = mSyncStatusSharedPrefs.edit()
        editor.putString(SETTING_CONNECT_ID, connectId)
        editor.commit()
    }

    override fun setEmail(email: String) {
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.EMAIL, email)

        // The email goes to the settings file, while the connect ID it is cleared with lives in
        // the sync-status file.
        val editor = mSettingsPrefs.edit()
        editor.putString(SETTING_EMAIL, email)
        editor.commit()
    }

    override fun getEmail(): String {
        // The !! holds because the default is non-null and setEmail only accepts non-null strings.
        return mSettingsPrefs.getString(SETTING_EMAIL, "")!!
    }

    override fun setTelenorIdPlusUser(telenorIdPlus: String?) {
        val editor = mSyncStatusSharedPrefs.edit()
        editor.putString(SETTING_TELENOR_ID_PLUS, telenorIdPlus)
        editor.apply()
    }

    override fun getConnectID(): String? {
        // Returns "" both when never set and after clearUserIdentifiers, so callers cannot tell
        // these two cases apart.
        return mSyncStatusSharedPrefs.getString(SETTING_CONNECT_ID, "")
    }

    override fun getTelenorIdPlusUser(): String? {
        return mSyncStatusSharedPrefs.getString(SETTING_TELENOR_ID_PLUS, "")
    }

    override fun getPreferredUserName(): String? {
        return mSyncStatusSharedPrefs.getString(SETTING_PREFERRED_USERNAME, "")
    }

    override fun clearTelenorConnectRepository(): Boolean {
        // Clears connect ID and email, then the created date, each through its setter so analytics
        // gets the empty values too; display name, preferred name and the logged-out flag keep
        // their stored values.
        clearUserIdentifiers()
        setCreatedDate("")
        return true
    }

    override fun setCreatedDate(date: String) {
        // Written with apply, so unlike connect ID and email the created date may reach disk after
        // this returns.
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.ACCOUNT_CREATED_DATE, date)

        val editor = mSettingsPrefs.edit()
        editor.putString(SETTING_ACCOUNT_CREATED_DATE, date)
        editor.apply()
    }

    override fun getCreatedDate(): String {
        // The !! holds because the default is non-null and setCreatedDate only accepts non-null
        // strings.
        return mSettingsPrefs.getString(SETTING_ACCOUNT_CREATED_DATE, "")!!
    }

    override fun getUserCountry(): String {
        // The country setters below store nothing, so there is no stored country to return and any
        // call throws.
        throw UnsupportedOperationException()
    }

    override fun getUserCountryCode(): String {
        throw UnsupportedOperationException()
    }

    override fun getConnectDisplayname(): String {
        // The display name is kept under the sync file's "username" key, separate from the
        // preferred username.
        return mSyncStatusSharedPrefs.getString(SETTING_USERNAME, "")!!
    }

    override fun setConnectDisplayname(displayname: String) {
        val editor = mSyncStatusSharedPrefs.edit()
        editor.putString(SETTING_USERNAME, displayname)
        editor.apply()
    }

    override fun setUserCountry(userCountry: String) {
    }

    override fun setUserCountryCode(userCountryCode: String) {
    }

    override fun wasLoggedOut(): Boolean {
        // False until setWasLoggedOut(true) is stored.
        return mSyncStatusSharedPrefs.getBoolean(WAS_LOGGED_OUT, false)
    }

    override fun setWasLoggedOut(loggedOut: Boolean) {
        val editor = mSyncStatusSharedPrefs.edit()
        editor.putBoolean(WAS_LOGGED_OUT, loggedOut)
        editor.apply()
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so both preference
     * files must be opened before the init block below reads them. Moving that block above these
     * lines would make it read an uninitialized property and fail on construction.
     */
    private val mSyncStatusSharedPrefs: SharedPreferences = context.getSharedPreferences(SYNC_STATUS_FILE_NAME, Context.MODE_PRIVATE)
    private val mSettingsPrefs: SharedPreferences = context.getSharedPreferences(SETTINGS_PREFS_FILE_NAME, Context.MODE_PRIVATE)
    /**
     * Activation observers in insertion order; each entry is called once per change, so an
     * observer added twice is called twice.
     */
    private val mActivationObservers: MutableList<CallerIdSubscriptionRepository.ActivationObserver> = mutableListOf()

    init {
        // Values never stored reach analytics as their defaults: null for activation date and
        // subscription family, false for the flags, "" for ID, email and created date, and an
        // empty list for SKUs.
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.TELENOR_SUBSCRIPTION_FAMILY, getTelenorSubscriptionFamily())
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.SUBSCRIPTION_ACTIVATION_DATE, getSubscriptionActivationDate())
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.HAS_IAP_SUB, getHasIapSub())
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.ACCOUNT_CREATED_DATE, getCreatedDate())
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.CONNECT_ID, getConnectID())
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.EMAIL, getEmail())
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.PREMIUM, isServiceActivated())
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.TELENOR_USER, isTelenorUser())
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.TELENOR_SKUS, getTelenorSkus())
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.BACKGROUND_EXEMPTIONS, getBackgroundExemptionsSetting())
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.CALLER_ID, getCallerIDSetting())
    }

    override fun addActivationObserver(activationObserver: CallerIdSubscriptionRepository.ActivationObserver) {
        // No duplicate check is made; remove later takes out only one matching entry.
        mActivationObservers.add(activationObserver)
    }

    override fun removeActivationObserver(activationObserver: CallerIdSubscriptionRepository.ActivationObserver) {
        mActivationObservers.remove(activationObserver)
    }

    override fun removeAllActivationObservers() {
        mActivationObservers.clear()
    }

    override fun isServiceActivated(): Boolean {
        return mSettingsPrefs.getBoolean(SETTING_CALLER_ID_SERVICE_ACTIVE, false)
    }

    override fun setServiceActivated(activated: Boolean) {
        // Compared against the stored flag before it is overwritten, so observers fire only on a
        // real change and any of them reading isServiceActivated during its callback still sees
        // the old value. Example: stored false, call with true, and each observer gets
        // onActivated; calling with true again notifies nobody.
        if (activated != isServiceActivated()) {
            mActivationObservers.forEach {
                if (activated) {
                    it.onActivated()
                } else {
                    it.onDeactivated()
                }
            }
        }

        // Analytics and the write run on every call, changed or not.
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.PREMIUM, activated)

        val editor = mSettingsPrefs.edit()
        editor.putBoolean(SETTING_CALLER_ID_SERVICE_ACTIVE, activated)
        editor.apply()
    }

    override fun isCallerIdSettingEnabled(): Boolean {
        // Stored as the string "1" or "0"; with nothing stored the default "1" makes caller ID
        // count as enabled.
        return "1" == mSyncStatusSharedPrefs.getString(SETTING_CALLER_ID, "1")
    }

    override fun setCallerIdSettingEnabled(enabled: Boolean) {
        val editor = mSyncStatusSharedPrefs.edit()
        editor.putString(SETTING_CALLER_ID, if (enabled) "1" else "0")
        editor.apply()
    }


    override fun getHasActivated(): Boolean {
        // Kept apart from isServiceActivated: this flag is only set through setHasActivated, and
        // setServiceActivated never touches it.
        return mSettingsPrefs.getBoolean(SETTING_CALLER_ID_HAS_ACTIVATED, false)
    }

    override fun setHasActivated(activated: Boolean) {
        val editor = mSettingsPrefs.edit()
        editor.putBoolean(SETTING_CALLER_ID_HAS_ACTIVATED, activated)
        editor.apply()
    }

    // Get the expiry date of next reminder
    override fun getReminderDateExpiry(): Long {
        // 0 when no reminder date has been stored.
        return mSettingsPrefs.getLong(SETTING_CALLER_ID_REMINDER_DATE, 0)
    }

    // Set the expiry date of next reminder
    override fun setReminderDateExpiry(date: Long) {
        val editor = mSettingsPrefs.edit()
        editor.putLong(SETTING_CALLER_ID_REMINDER_DATE, date)
        editor.apply()
    }

    override fun getHasShownFeature(): Boolean {
        // False until setHasShownFeature(true) is stored.
        return mSettingsPrefs.getBoolean(SETTING_CALLER_ID_HAS_SHOWN_FEATURE, false)
    }

    override fun setHasShownFeature(hasShown: Boolean) {
        val editor = mSettingsPrefs.edit()
        editor.putBoolean(SETTING_CALLER_ID_HAS_SHOWN_FEATURE, hasShown)
        editor.apply()
    }

    override fun isTelenorUser(): Boolean {
        // False by default; setTelenorUser keeps this and the analytics property in step.
        return mSettingsPrefs.getBoolean(IS_TELENOR_USER, false)
    }

    override fun setTelenorUser(isTelenorUser: Boolean) {
        val editor = mSettingsPrefs.edit()
        editor.putBoolean(IS_TELENOR_USER, isTelenorUser)
        editor.apply()

        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.TELENOR_USER, isTelenorUser)
    }

    override fun getHasIapSub(): Boolean {
        // False by default; setHasIapSub keeps this and the analytics property in step.
        return mSettingsPrefs.getBoolean(SETTING_CALLER_ID_HAVE_IAP_SUB, false)
    }

    override fun setHasIapSub(hasIap: Boolean) {
        val editor = mSettingsPrefs.edit()
        editor.putBoolean(SETTING_CALLER_ID_HAVE_IAP_SUB, hasIap)
        editor.apply()

        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.HAS_IAP_SUB, hasIap)
    }

    override fun getSubscriptionActivationDate(): String? {
        // Null default, so callers must handle a missing activation date.
        return mSettingsPrefs.getString(SETTING_CALLER_ID_ACTIVATION_DATE, null)
    }

    override fun setSubscriptionActivationDate(date: String?) {
        val editor = mSettingsPrefs.edit()
        editor.putString(SETTING_CALLER_ID_ACTIVATION_DATE, date)
        editor.apply()

        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.SUBSCRIPTION_ACTIVATION_DATE, date)
    }

    override fun getLookupActiveReported(): Boolean {
        // False until setLookupActiveReported stores true.
        return mSettingsPrefs.getBoolean(SETTING_CALLER_ID_ACTIVE_STATE_REPORTED, false)
    }

    override fun setLookupActiveReported(successful: Boolean) {
        val editor = mSettingsPrefs.edit()
        editor.putBoolean(SETTING_CALLER_ID_ACTIVE_STATE_REPORTED, successful)
        editor.apply()
    }

    override fun getLookupDatesChecked(): Boolean {
        // False until setLookupDatesChecked stores true.
        return mSettingsPrefs.getBoolean(SETTING_CALLER_ID_DATES_CHECKED, false)
    }

    override fun setLookupDatesChecked(checked: Boolean) {
        val editor = mSettingsPrefs.edit()
        editor.putBoolean(SETTING_CALLER_ID_DATES_CHECKED, checked)
        editor.apply()
    }

    override fun getTelenorSkus(): List<String> {
        // The !! holds because the default is non-null and setTelenorSkus always stores a non-null
        // string.
        val theStrings = mSettingsPrefs.getString(TELENOR_SKUS, "")!!
        // Stored as a ", "-joined list; trailing empty entries are dropped
        return listOf(*theStrings.split(Regex(", ")).dropLastWhile { it.isEmpty() }.toTypedArray())
    }

    override fun setTelenorSkus(skus: List<String>?) {

        // Analytics receives the list itself, or null, while disk gets the joined string, so a
        // null list reads back as an empty list.
        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.TELENOR_SKUS, skus)

        // Example: ["a", "b"] is stored as "a, b", which getTelenorSkus splits back on the same ",
        // " separator.
        val s = if (skus != null) TextUtils.join(", ", skus) else ""

        val editor = mSettingsPrefs.edit()
        editor.putString(TELENOR_SKUS, s)
        editor.apply()
    }

    override fun getTelenorSubscriptionFamily(): String? {
        // Null default, like the activation date, and pushed to analytics as is from the init
        // block.
        return mSettingsPrefs.getString(TELENOR_SUBSCRIPTION_FAMILY, null)
    }

    override fun setTelenorSubscriptionFamily(family: String?) {
        val editor = mSettingsPrefs.edit()
        editor.putString(TELENOR_SUBSCRIPTION_FAMILY, family)
        editor.apply()

        mMixpanelAnalytics.setUserProperty(MixpanelAnalytics.UserProperty.TELENOR_SUBSCRIPTION_FAMILY, family)
    }

    /**
     * The older sync screen's one-time prompts after a successful sync: the rating greeting and
     * the "Min sky" offer (false until shown).
     */
    fun hasDisplayedFirstSyncGreeting(): Boolean = mSettingsPrefs.getBoolean(DISPLAYED_FIRST_SYNC_GREETING, false)

    /**
     * Expression body returns apply's Unit; the flag reads as true at once, and the disk write
     * follows asynchronously.
     */
    fun setDisplayedFirstSyncGreeting(displayed: Boolean) =
            mSettingsPrefs.edit().putBoolean(DISPLAYED_FIRST_SYNC_GREETING, displayed).apply()

    fun hasDisplayedMinSky(): Boolean = mSettingsPrefs.getBoolean(DISPLAYED_MIN_SKY, false)

    /**
     * Same pattern as setDisplayedFirstSyncGreeting, using its own key.
     */
    fun setDisplayedMinSky(displayed: Boolean) = mSettingsPrefs.edit().putBoolean(DISPLAYED_MIN_SKY, displayed).apply()

    fun getShowCountryPromo(): Boolean {
        // Defaults to true, so the promo counts as shown until false is stored under its key.
        return mSettingsPrefs.getBoolean(COUNTRY_SHOW_PROMO_KEY, true)
    }

    companion object {
        /**
         * The app's one instance, for the older classes that have no injection.
         */
        @JvmStatic
        fun get(context: Context): SettingsModel =
                (context.applicationContext as TelenorNorgeApplication).appComponent.settingsModel()

        /**
         * Preference keys; renaming one makes existing installs read that key's default as if it
         * had never been stored.
         */
        private const val DISPLAYED_FIRST_SYNC_GREETING = "displayed_first_sync_greeting"
        private const val DISPLAYED_MIN_SKY = "displayed_min_sky"
        private const val LAST_LOGIN_REMINDER_TIME = "last_login_reminder_time"
        private const val NUMBER_OF_LOGIN_REMINDERS = "number_of_login_reminders"
        private const val SETTING_USERNAME = "username"
        private const val SETTING_CONNECT_ID = "connect_id"
        private const val SETTING_TELENOR_ID_PLUS = "telenor_id_plus"
        private const val SETTING_EMAIL = "setting_email"
        private const val SETTING_ACCOUNT_CREATED_DATE = "setting_account_created_date"
        private const val SETTING_PREFERRED_USERNAME = "setting_preferred_username"
        private const val SETTING_CALLER_ID_SERVICE_ACTIVE = "setting_caller_id_active"
        private const val SETTING_CALLER_ID = "setting_caller_id"
        private const val SETTING_CALLER_ID_HAS_ACTIVATED = "setting_caller_id_has_activated"
        private const val SETTING_CALLER_ID_HAS_SHOWN_FEATURE = "setting_caller_id_shown"
        private const val SETTING_CALLER_ID_REMINDER_DATE = "setting_caller_id_reminder_date"
        private const val SETTING_CALLER_ID_HAVE_IAP_SUB = "setting_caller_id_have_iap_sub"
        private const val SETTING_CALLER_ID_ACTIVATION_DATE = "setting_caller_id_activation_date"
        private const val SETTING_CALLER_ID_ACTIVE_STATE_REPORTED = "setting_caller_id_active_state_reported"
        private const val SETTING_CALLER_ID_DATES_CHECKED = "setting_caller_id_dates_checked"

        /**
         * Both file names are passed to getSharedPreferences in the field initializers; changing
         * one opens a new, empty file.
         */
        private const val SETTINGS_PREFS_FILE_NAME = "preferences"
        private const val SYNC_STATUS_FILE_NAME = "SyncStatusFile"
        private const val IS_TELENOR_USER = "is_telenor_user"
        private const val COUNTRY_SHOW_PROMO_KEY = "travel_info_promo"
        private const val TELENOR_SKUS = "telenor_skus"
        private const val TELENOR_SUBSCRIPTION_FAMILY = "telenor_subscription_family"
        private const val WAS_LOGGED_OUT = "was_logged_out"
        private const val TERMS_PREF = "terms"
        private const val LAST_SYNC_ATTEMPT_TIME = "last_sync_attempt"

        /**
         * Keys for the four device-state settings, each stored as its state's value string.
         */
        private const val BATTERY_OPT_SETTING = "battery_opt_setting"
        private const val BACKGROUND_EXEMPTIONS_SETTING = "background_exemptions_setting"
        private const val CALLER_ID_SETTING = "caller_id_setting"
        private const val HIBERNATION_SETTING = "hibernation_setting"
    }
}
