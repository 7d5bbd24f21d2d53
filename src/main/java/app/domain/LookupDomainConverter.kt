/*
 * Converts caller-ID data between network lookup results, stored Lookup records and the forms the
 * UI uses: list models, overlays, notifications and tracking bundles. toLookups and
 * toLookupNoMatch pass each LookupResult with its LookupRequest into toLookup. toLookup fills a
 * LookupBuilder with directory fields, picks the phone number according to the query type and
 * derives a reputation type. The built Lookup later feeds getLookupModelFrom, the overlay
 * builders, the notification payload and the tracking bundle, and each of these reads the
 * reputation back from the stored value. Two maps filled once in init, keyed by LookupType, are
 * shared by the type conversions in both directions.
 */
package app.domain

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.DrawableRes
import app.callerid.Lookup
import app.callerid.LookupBuilder
import app.callerid.LookupType
import app.callerid.LookupUtils
import app.entity.LookupContext
import app.entity.LookupDirectory
import app.entity.LookupModel
import app.entity.LookupOverlayModel
import app.entity.LookupReportCategory
import app.entity.LookupReputationType
import app.entity.LookupRequest
import app.entity.LookupResult
import app.ui.composable.app.NavScreen
import no.telenor.sync.R
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.notification.AppNotificationPayload
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser
import java.util.Date

class LookupDomainConverter(
    private val mContext: Context,
    private val mPhoneNumberParser: PhoneNumberParser
) : LogFacade {
    /**
     * Read forward by getLookupContextFromType and in reverse by getLookupType. mutableMapOf
     * returns a LinkedHashMap, so iteration follows insertion order, and that order decides
     * reverse matches when two keys share a context.
     */
    private var mTypeMap: MutableMap<LookupType, LookupContext> = mutableMapOf()

    /**
     * getLookupIconFromLookup dereferences this with !!, so every LookupType that LookupType.from
     * can return needs an entry here, or the conversion throws.
     */
    private var mIconMap: MutableMap<LookupType, Int> = mutableMapOf()

    /**
     * Tells the model builders where a result will be shown, which decides the overflow actions
     * they enable.
     */
    enum class ContentType {
        SEARCH_SINGLE_RESULT,
        SEARCH_MULTI_RESULT,
        HISTORY,
    }

    /**
     * Both maps must be filled before any conversion runs, so the init block fills them at
     * construction.
     */
    init {
        initTypeMap()
        initIconMap()
    }

    private fun initTypeMap() {
        mTypeMap[LookupType.INCOMING] = LookupContext.CALL_IN
        mTypeMap[LookupType.OUTGOING] = LookupContext.CALL_OUT
        mTypeMap[LookupType.SEARCH] = LookupContext.MANUAL
        mTypeMap[LookupType.SMS] = LookupContext.SMS
        // UNDEFINED also maps to CALL_IN. Because INCOMING was inserted first, getLookupType turns
        // CALL_IN back into INCOMING, never into UNDEFINED.
        mTypeMap[LookupType.UNDEFINED] = LookupContext.CALL_IN
    }

    private fun initIconMap() {
        mIconMap[LookupType.INCOMING] = R.drawable.caller_id_type_incoming_icon
        mIconMap[LookupType.OUTGOING] = R.drawable.caller_id_type_outgoing_icon
        mIconMap[LookupType.SMS] = R.drawable.caller_id_type_sms_icon
        mIconMap[LookupType.SEARCH] = R.drawable.search_field_icon_copy
        mIconMap[LookupType.UNDEFINED] = R.drawable.caller_id_type_incoming_icon
    }

    /**
     * Returns a new list with a synthetic default category (id -1) at index 0, leaving the input
     * unchanged. For example, [A, B] becomes [default, A, B], and an empty input gives just
     * [default].
     */
    fun toCategories(data: List<LookupReportCategory>): List<LookupReportCategory> {
        val categories = data.toMutableList()
        val defaultCategory = LookupReportCategory()
        defaultCategory.setCategoryId(-1)
        defaultCategory.setCategoryName(mContext.getString(R.string.lookup_send_report_category_default))
        categories.add(0, defaultCategory)
        return categories
    }

    /**
     * The overlay number goes through parseNumber rather than the pretty form used in list models.
     * The reputation comes from the value stored on the lookup.
     */
    fun getLookupOverlayModelFrom(lookup: Lookup): LookupOverlayModel =
        getReputationTypeFromLookup(lookup).let {
            LookupOverlayModel(
                overlayName = lookup.getName(),
                overlayNbr = mPhoneNumberParser.parseNumber(lookup.phoneNumberFull),
                overlayAddress = lookup.getAddress(),
                mLookupReputationType = it
            )
        }

    /**
     * Used when no Lookup exists. The reputation is always NORMAL and the address is blank.
     */
    fun getLookupOverlayModelFrom(text: String?, number: String?): LookupOverlayModel =
        LookupOverlayModel(
            overlayName = text,
            overlayNbr = number,
            overlayAddress = "",
            mLookupReputationType = LookupReputationType.NORMAL
        )

    /**
     * The when is an exhaustive expression over the reputation enum, so adding a constant stops
     * this from compiling until the new case is handled.
     */
    fun getLookupModelFrom(lookup: Lookup, contentType: ContentType): LookupModel =
        when (getReputationTypeFromLookup(lookup)) {
            LookupReputationType.FRAUD -> getFraudLookupModel(lookup, contentType)
            LookupReputationType.SPAM -> getSpamLookupModel(lookup, contentType)
            LookupReputationType.WARNING_FRAUD -> getFraudWarningLookupModel(lookup, contentType)
            LookupReputationType.WARNING_SPAM -> getSpamWarningLookupModel(lookup, contentType)
            LookupReputationType.NORMAL -> getNormalLookupModel(lookup, contentType)
        }

    /**
     * With no directory match there is no name, so the topline shows the reputation label. Delete
     * is offered only in history. Neutral reporting is offered in history and single search
     * results, not in multi-result lists.
     */
    private fun getFraudLookupModel(lookup: Lookup, contentType: ContentType): LookupModel =
        LookupModel().apply {
            toplineText = mContext.getString(R.string.lookup_fraud)
            detailsText = mContext.getString(R.string.lookup_warning_advice)
            phoneNumber = mPhoneNumberParser.parseNumberPretty(lookup.phoneNumberFull)
            lookupIconId = getLookupIconFromLookup(lookup)
            isOverflowDeleteEnabled = contentType == ContentType.HISTORY
            isOverflowReportNeutralEnabled = contentType == ContentType.HISTORY || contentType == ContentType.SEARCH_SINGLE_RESULT
        }

    private fun getSpamLookupModel(lookup: Lookup, contentType: ContentType): LookupModel =
        LookupModel().apply {
            toplineText = mContext.getString(R.string.lookup_spam)
            phoneNumber = mPhoneNumberParser.parseNumberPretty(lookup.phoneNumberFull)
            lookupIconId = getLookupIconFromLookup(lookup)
            isOverflowDeleteEnabled = contentType == ContentType.HISTORY
            isOverflowReportNeutralEnabled = contentType == ContentType.HISTORY || contentType == ContentType.SEARCH_SINGLE_RESULT
        }

    /**
     * The warning variants have a directory entry, so the name becomes the topline and the
     * reputation label moves into the details text.
     */
    private fun getFraudWarningLookupModel(
        lookup: Lookup,
        contentType: ContentType
    ): LookupModel = LookupModel().apply {
        toplineText = getNameOrPlaceHolder(lookup.getName())
        detailsText = mContext.getString(R.string.lookup_fraud) + " " + mContext.getString(
            R.string.lookup_warning_advice
        )
        phoneNumber = mPhoneNumberParser.parseNumberPretty(lookup.phoneNumberFull)
        address = lookup.getAddress()
        lookupIconId = getLookupIconFromLookup(lookup)
        isOverflowDeleteEnabled = contentType == ContentType.HISTORY
        isOverflowReportNeutralEnabled = contentType == ContentType.HISTORY || contentType == ContentType.SEARCH_SINGLE_RESULT
    }

    private fun getSpamWarningLookupModel(lookup: Lookup, contentType: ContentType): LookupModel =
        LookupModel().apply {
            toplineText = getNameOrPlaceHolder(lookup.getName())
            detailsText = mContext.getString(R.string.lookup_spam)
            phoneNumber = mPhoneNumberParser.parseNumberPretty(lookup.phoneNumberFull)
            address = lookup.getAddress()
            lookupIconId = getLookupIconFromLookup(lookup)
            isOverflowDeleteEnabled = contentType == ContentType.HISTORY
            isOverflowReportNeutralEnabled = contentType == ContentType.HISTORY || contentType == ContentType.SEARCH_SINGLE_RESULT
        }

    /**
     * Only normal results set isOverflowReportEnabled and the email. The reputation variants set
     * the neutral report flag instead.
     */
    private fun getNormalLookupModel(lookup: Lookup, contentType: ContentType): LookupModel =
        LookupModel().apply {
            toplineText = getNameOrPlaceHolder(lookup.getName())
            detailsText = lookup.getAddress()
            phoneNumber = mPhoneNumberParser.parseNumberPretty(lookup.phoneNumberFull)
            address = lookup.getAddress()
            email = lookup.email
            lookupIconId = getLookupIconFromLookup(lookup)
            isOverflowDeleteEnabled = contentType == ContentType.HISTORY
            isOverflowReportEnabled = contentType == ContentType.HISTORY || contentType == ContentType.SEARCH_SINGLE_RESULT
        }

    /**
     * A null or empty name gives "". A name equal to the marker after trimming becomes the
     * localized unknown-number text. Any other name is returned as is, without trimming; for
     * example, " EMPTY_NAME " becomes the localized text.
     */
    private fun getNameOrPlaceHolder(lookupName: String?): String {
        var name = lookupName?.takeIf { it.isNotEmpty() } ?: return ""
        if (UNKNOWN_NUMBER_IDENTIFIER == name.trim()) {
            name = mContext.getString(R.string.lookup_unknown_number)
        }
        return name
    }

    /**
     * The !! throws if the stored type maps to a LookupType with no icon entry.
     */
    @DrawableRes
    private fun getLookupIconFromLookup(lookup: Lookup): Int =
        mIconMap[LookupType.from(lookup.type)]!!

    private fun getReputationTypeFromLookup(lookup: Lookup): LookupReputationType =
        LookupReputationType.from(lookup.reputationType)

    /**
     * Strips the no-match marker so the marker never becomes a saved contact name. A null name or
     * the marker gives "", and any other name is returned unchanged.
     */
    fun getSaveContactName(lookup: Lookup): String =
        (lookup.getName()
            ?.takeIf { UNKNOWN_NUMBER_IDENTIFIER != it.trim() }
            ?: "")

    /**
     * Returns null for a null type or one missing from the map.
     */
    fun getLookupContextFromType(lookupType: LookupType?): LookupContext? = mTypeMap[lookupType]

    /**
     * Converts each result independently. A result whose builder throws is logged and dropped, so
     * the output keeps input order but can be shorter than the input.
     */
    fun toLookups(lookupResults: List<LookupResult>, lookupRequest: LookupRequest): List<Lookup> {
        val lookups = ArrayList<Lookup>()
        for (lookupResult in lookupResults) {
            try {
                lookups.add(toLookup(lookupResult, lookupRequest))
            } catch (ex: LookupBuilder.LookupBuilderException) {
                logger.error("error converting lookup response to lookup, errormsg = ${ex.message}")
            }
        }
        return lookups
    }

    @Throws(LookupBuilder.LookupBuilderException::class)
    fun toLookupNoMatch(lookupRequest: LookupRequest): Lookup {
        val lookupResult = LookupResult()
        lookupResult.directory = (LookupDirectory().apply {
            setFirstName(UNKNOWN_NUMBER_IDENTIFIER)
        })
        return toLookup(lookupResult, lookupRequest)
    }

    @Throws(LookupBuilder.LookupBuilderException::class)
    private fun toLookup(lookupResult: LookupResult, lookupRequest: LookupRequest): Lookup =
        LookupBuilder().apply {
            // Directory fields are copied only when a directory is present; otherwise this block
            // leaves them unset.
            val directory = lookupResult.directory
            if (directory != null) {
                firstName = directory.getFirstName()
                lastName = directory.getLastName()
                email = directory.getEmail()
                streetAddress = directory.getStreet()
                postalName = directory.getCity()
                postalCode = directory.getPostalCode()
            }
            val reputation = lookupResult.reputation
            if (reputation != null) {
                callId = reputation.getId()
            }
            setPhoneNumber(this, lookupResult, lookupRequest)
            // The request's context string is mapped back to a LookupType, and an unknown or null
            // context gives UNDEFINED.
            type = getLookupType(lookupRequest.lookupContext).value
            // Timestamped at conversion time, not at the time of the request.
            date = Date()
            reputationType = getReputationTypeFromLookupResult(lookupResult).value
        }.build()

    // Search lookups prefer the directory number; other lookups keep the queried number.
    private fun setPhoneNumber(builder: LookupBuilder, lookupResult: LookupResult?, lookupRequest: LookupRequest) =
        lookupRequest.lookupQuery.let { query ->
            val directory = lookupResult?.directory

            // The request must carry a lookupQuery, because a null query throws here.
            if (LookupType.SEARCH == query!!.lookupType) {
                // For a search, a non-empty directory number wins. It is kept raw as
                // phoneNumberApi, cleaned as phoneNumber and parsed as phoneNumberFull.
                if (directory != null && !TextUtils.isEmpty(directory.getPhoneNumber())) {
                    val number = directory.getPhoneNumber()
                    builder.phoneNumberApi = number
                    builder.phoneNumber = LookupUtils.cleanPhoneNumber(number)
                    builder.phoneNumberFull = mPhoneNumberParser.parseNumber(number)
                    return@let
                }

                // For a search without a directory number, the query is used only if it is a
                // number. A name search with no directory number ends up with no number set.
                if (query.isPhoneNumber) {
                    builder.phoneNumber =
                        LookupUtils.cleanPhoneNumber(query.original)
                    builder.phoneNumberFull = query.parsed
                }
                return@let
            }

            // For call and SMS lookups, the queried number is kept verbatim as the full number
            // without parsing. A directory number is recorded only as phoneNumberApi.
            if (query.isPhoneNumber) {
                val phoneNumber = query.original
                builder.phoneNumber = LookupUtils.cleanPhoneNumber(phoneNumber)
                builder.phoneNumberFull = phoneNumber
                if (directory != null && !TextUtils.isEmpty(directory.getPhoneNumber()))
                    builder.phoneNumberApi = directory.getPhoneNumber()
                return@let
            }

            // A non-search query that is not a number falls back to the directory number, handled
            // as in the search case.
            if (directory != null &&
                !TextUtils.isEmpty(directory.getPhoneNumber())
            ) {
                val number = directory.getPhoneNumber()
                builder.phoneNumberApi = number
                builder.phoneNumber = LookupUtils.cleanPhoneNumber(number)
                builder.phoneNumberFull = mPhoneNumberParser.parseNumber(number)
            }
        }


    /**
     * Reverse lookup by LookupContext.value, where the first entry in insertion order wins. A null
     * or unknown context returns UNDEFINED.
     */
    private fun getLookupType(contextType: String?): LookupType {
        for ((key, value) in mTypeMap) {
            if (value.value == contextType) {
                return key
            }
        }
        return LookupType.UNDEFINED
    }

    /**
     * The result is NORMAL unless the level is exactly "FRAUD" or "SPAM", compared
     * case-sensitively. A directory entry turns these into the WARNING_ variants. For example,
     * FRAUD with a directory gives WARNING_FRAUD, FRAUD alone gives FRAUD, SPAM alone gives SPAM,
     * and a null result or any other level gives NORMAL.
     */
    fun getReputationTypeFromLookupResult(lookupResult: LookupResult?): LookupReputationType {
        var reputationType = LookupReputationType.NORMAL
        if (lookupResult != null && (lookupResult.directory != null || lookupResult.reputation != null)) {
            val reputation = lookupResult.reputation
            if (reputation != null) {
                if ("FRAUD" == reputation.getLevel()) {
                    reputationType = if (lookupResult.directory != null) {
                        LookupReputationType.WARNING_FRAUD
                    } else {
                        LookupReputationType.FRAUD
                    }
                } else if ("SPAM" == reputation.getLevel()) {
                    reputationType = if (lookupResult.directory != null) {
                        LookupReputationType.WARNING_SPAM
                    } else {
                        LookupReputationType.SPAM
                    }
                }
            }
        }
        return reputationType
    }

    /**
     * The notification opens the lookup route and is tagged for caller ID. Its id comes from the
     * lookup, so repeated payloads for the same lookup share an id.
     */
    fun toLookupAppNotificationPayload(lookup: Lookup): AppNotificationPayload =
        AppNotificationPayload(
            title = mContext.getString(R.string.lookup_notification_title),
            message = getNotificationText(lookup),
            id = lookup.getNotificationId(),
            route = NavScreen.Lookup.route,
            tag = TAG_CALLER_ID,
        )

    /**
     * Fraud and spam without a directory entry get fixed texts. Every other case shows the name,
     * or the parsed number when the name is null or empty.
     */
    private fun getNotificationText(lookup: Lookup): String {
        val text =
            when (getReputationTypeFromLookup(lookup)) {
                LookupReputationType.FRAUD -> mContext.getString(R.string.lookup_notification_fraud)
                LookupReputationType.SPAM -> mContext.getString(R.string.lookup_notification_spam)
                LookupReputationType.WARNING_FRAUD,
                LookupReputationType.WARNING_SPAM,
                LookupReputationType.NORMAL -> if (TextUtils.isEmpty(lookup.getName())) {
                    mPhoneNumberParser.parseNumber(lookup.phoneNumberFull)
                } else {
                    lookup.getName()
                }
            }

        // SMS lookups use their own template. In both cases the text is passed as the format
        // argument.
        val messageRes = if (LookupType.SMS.value == lookup.type) {
            R.string.lookup_notification_message_sms
        } else {
            R.string.lookup_notification_message
        }

        return mContext.getString(messageRes, text)
    }

    /**
     * Analytics payload: the reputation's tracking name, plus whether that reputation type comes
     * from a directory match.
     */
    fun toTrackingData(lookup: Lookup): Bundle = Bundle().apply {
        val reputationType = getReputationTypeFromLookup(lookup)
        putString(
            "reputation",
            reputationType.trackingName
        )
        putBoolean("directory", reputationType.isDirectory)
    }

    /**
     * Returns the app_language string resource, so the value follows the resource configuration
     * the app resolves.
     */
    fun toLocale(): String = mContext.getString(R.string.app_language)

    companion object {
        // Written by toLookupNoMatch as the first name and recognized by getNameOrPlaceHolder and
        // getSaveContactName.
        private const val UNKNOWN_NUMBER_IDENTIFIER = "EMPTY_NAME"
        private const val TAG_CALLER_ID = "callerID"
    }
}
