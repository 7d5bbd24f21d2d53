/*
 * Declares the exact parameter keys that callers pass to the remote config repository's getters.
 * Each constant is used only as a lookup string, so changing a value changes which remote
 * parameter is read.
 */
package se.melterel.contactsync.remoteconfig

// These should be sync with Firebase remote config
object RemoteConfigKeys {
    const val MIN_SKY_LINK = "minSkyLink"
    const val TELENOR_TERMS_LINK = "termsLink"
    const val PRIVACY_LINK_KEY = "privacyLink"
    const val TELL_A_FRIEND_LINK = "tellAFriendLink"
    const val SE_HVEM_LINK = "seHvemLink"
    const val MANAGE_TELENOR_ID_LINK = "manageTelenorIdLink"
    const val ABOUT_TELENOR_ID_LINK = "aboutTelenorIdLink"
    const val MITT_TELENOR_LINK = "mittTelenorLink"
    /**
     * Lookups match the string exactly, so the capitalised values here and in ReservationUrl must
     * stay as written.
     */
    const val CALLER_ID_SMS_PRICE_REMOTE_KEY = "CallerIdSMSPrice"
    const val APP_MIN_VERSION = "appMinVersion"
    const val INFOBANNER_REMOTE_KEY = "infobanner"
    const val RESERVE_NUMBER_URL_REMOTE_KEY = "ReservationUrl"
    const val FEATURE_ACCOUNT_SELECTION_ENABLED = "feature_account_selection_enabled"
    const val ADVERT_IMAGE_URL = "advertImageUrl"
    const val ADVERT_LINK = "advertLink"
}
