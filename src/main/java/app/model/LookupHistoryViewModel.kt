/*
 * Shows caller-id lookup history grouped by day, reports user actions on history entries to
 * analytics, and deletes entries along with their notifications. The repository's lookups LiveData
 * is observed through a lazily built MediatorLiveData, and each emission is regrouped into a
 * day-keyed map sorted newest first. A lookup being saved as a contact is held in one pending
 * slot. It is set by onSaveContact and cleared by onSaveContactSuccess or removePendingSave.
 * Deletions run on the IO dispatcher, and a notification is cancelled only after the repository
 * confirms the delete. The companion Factory builds the ViewModel from the application's Dagger
 * component.
 */
package app.model

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewmodel.CreationExtras
import app.TelenorNorgeApplication
import app.callerid.Lookup
import app.callerid.LookupUtils
import app.domain.LookupDomainConverter
import app.entity.LookupModel
import app.repository.LookupHistoryRepository
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.notification.NotificationPresenter
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser
import kotlin.text.titlecase

class LookupHistoryViewModel(
    private val lookupHistoryRepository: LookupHistoryRepository,
    private val mLookupDomainConverter: LookupDomainConverter,
    private val mPhoneNumberParser: PhoneNumberParser,
    private val mNotificationPresenter: NotificationPresenter,
    private val mEventTracker: EventTracker
) : ViewModel() {
    /**
     * Holds at most one lookup. A second onSaveContact before success or removePendingSave
     * replaces the first one, and the first is then never deleted through this path.
     */
    private var mLookupPendingSave: Lookup? = null
    /**
     * Because this is lazy, the repository is observed and all notifications are cancelled only on
     * the first call to lookupHistoryByDate(), not when the ViewModel is constructed.
     */
    private val _lookupHistoryByDate by lazy {
        MediatorLiveData<Map<String, List<Lookup>>>().also { lookupHistoryByDate ->
            lookupHistoryByDate.addSource(lookupHistoryRepository.lookups) { lookups ->
                Log.i(TAG, "Observed all lookups: ${lookups?.size}")
                // A null emission is ignored, so observers keep the last grouped map.
                lookups?.let {
                    lookupHistoryByDate.value = getLookupHistoryByDate(it)
                }
            }
            cancelAllNotifications()
        }
    }

    /**
     * Each dated lookup is formatted with the default locale as the weekday name, a space, then
     * dd.MM.yyyy. That string is the map key, and every lookup of the same day goes into one list.
     */
    fun getLookupHistoryByDate(lookupHistory: List<Lookup>): Map<String, List<Lookup>> {
        val locale = Locale.getDefault()
        val dateFormat = SimpleDateFormat("EEEE dd.MM.yyyy", locale)
        // Keys are sorted newest first by comparing the date part as year, month, day
        return LinkedHashMap<String, MutableList<Lookup>>().toSortedMap { date0, date1 ->
            val normalizedDate1 = date0.substringAfter(" ").split('.').reversed().joinToString()
            // Both sides become "yyyy, MM, dd" (joinToString's default separator). Because the
            // fields are zero padded and the year has four digits, string order matches calendar
            // order, and comparing the second argument against the first makes it descending.
            val normalizedDate2 = date1.substringAfter(" ").split('.').reversed().joinToString()
            normalizedDate2.compareTo(normalizedDate1)
        }.apply {

            // Lookups with a null date are left out of the result entirely.
            lookupHistory.forEach { history ->

                history.date?.let { date ->
                    var dayFormatted = dateFormat.format(date)
                    // Some locales give lowercase weekday names, for example Norwegian "mandag",
                    // so the first character is titlecased to "Mandag". The rest of the string is
                    // kept as is.
                    if (dayFormatted.isNotEmpty()) {
                        dayFormatted = buildString {
                            val first = dayFormatted[0]
                            append(
                                if (first.isLowerCase()) first.titlecase(
                                    locale
                                ) else first.toString()
                            )
                            append(dayFormatted.substring(1))
                        }
                    }

                    // Within one day's list, lookups keep the order they had in the repository's
                    // list.
                    getOrPut(dayFormatted) { mutableListOf() }.add(history)
                }
            }
        }
    }

    fun lookupHistoryByDate(): LiveData<Map<String, List<Lookup>>> = _lookupHistoryByDate

    /**
     * Used when the save-contact flow ends without a success callback. The lookup is deleted only
     * if a contact with its number now exists, and the pending slot is cleared either way.
     */
    fun removePendingSave(context: Context) {
        if (mLookupPendingSave != null) {
            if (LookupUtils.contactExists(context, mLookupPendingSave!!.phoneNumber)) {
                removeLookupFromHistory(mLookupPendingSave)
            }
            mLookupPendingSave = null
        }
    }

    fun onSaveContact(lookup: Lookup) {
        // Remember the lookup; once onSaveContactSuccess is called it is removed from history and its notification cancelled.
        mEventTracker.trackEvent(
            Events.of(EventType.CALLERID_HISTORY_SAVE_CONTACT)
                .data(mLookupDomainConverter.toTrackingData(lookup))
                .build()
        )
        mLookupPendingSave = lookup
    }

    /**
     * If nothing is pending, removeLookupFromHistory returns at once and nothing is deleted.
     */
    fun onSaveContactSuccess() {
        removeLookupFromHistory(mLookupPendingSave)
        mLookupPendingSave = null
    }

    fun onMakeCall(lookup: Lookup) {
        mEventTracker.trackEvent(
            Events.of(EventType.CALLERID_HISTORY_CALL_CONTACT)
                .data(mLookupDomainConverter.toTrackingData(lookup))
                .build()
        )
    }

    fun onSendSms(lookup: Lookup) {
        mEventTracker.trackEvent(
            Events.of(EventType.CALLERID_HISTORY_SMS_CONTACT)
                .data(mLookupDomainConverter.toTrackingData(lookup))
                .build()
        )
    }

    fun onNavigation(lookup: Lookup) {
        mEventTracker.trackEvent(
            Events.of(EventType.CALLERID_HISTORY_NAVIGATE_CONTACT)
                .data(mLookupDomainConverter.toTrackingData(lookup))
                .build()
        )
    }

    /**
     * Only the country code parsed from the number is tracked, not the number itself or the
     * converter's tracking data.
     */
    fun onReport(lookup: Lookup) {
        val countryCode = mPhoneNumberParser.parseCountryCode(lookup.phoneNumber).toString()
        val params = Bundle().apply {
            putString("country_code", countryCode)
        }
        mEventTracker.trackEvent(
            Events.of(EventType.CALLERID_LOOKUP_MY_ACTIVITY_REPORT_CLICKED).data(params).build()
        )
    }

    fun onReportNeutral(lookup: Lookup) {
        val countryCode = mPhoneNumberParser.parseCountryCode(lookup.phoneNumber).toString()
        val params = Bundle().apply {
            putString("country_code", countryCode)
        }
        mEventTracker.trackEvent(
            Events.of(EventType.CALLERID_LOOKUP_MY_ACTIVITY_NEUTRAL_REPORT_CLICKED).data(params)
                .build()
        )
    }

    fun onDeleteLookup(lookup: Lookup) {
        removeLookupFromHistory(lookup)
    }

    /**
     * The repository call runs off the main thread on Dispatchers.IO. A failed delete is only
     * logged, and its notification stays shown.
     */
    private fun removeLookupFromHistory(lookup: Lookup?) {
        if (lookup == null) return

        viewModelScope.launch(Dispatchers.IO) {
            val deleted = lookupHistoryRepository.deleteLookup(lookup)
            if (deleted) {
                cancelNotification(lookup.notificationId)
            } else {
                Log.d(TAG, "Failed to delete caller id")
            }
        }
    }

    /**
     * Clears every notification from the presenter, not only those belonging to lookups in this
     * history.
     */
    private fun cancelAllNotifications() {
        mNotificationPresenter.cancelAll()
    }

    private fun cancelNotification(notificationId: Int) {
        mNotificationPresenter.cancel(notificationId)
    }

    fun getLookupModelByType(lookup: Lookup): LookupModel =
        mLookupDomainConverter.getLookupModelFrom(lookup, LookupDomainConverter.ContentType.HISTORY)

    fun parseNumber(phoneNumber: String?): String = mPhoneNumberParser.parseNumber(phoneNumber)

    companion object {
        private const val TAG = "LookupHistoryViewModel"

        // Reads the Application from CreationExtras, and checkNotNull throws IllegalStateException
        // if it is missing. The cast to TelenorNorgeApplication throws if the app is another type.
        // modelClass is ignored, so a LookupHistoryViewModel is returned for any requested class.
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application: Application =
                    checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                val appComponent = (application as TelenorNorgeApplication).appComponent
                return with(appComponent) {
                    LookupHistoryViewModel(
                        lookupHistoryRepository(),
                        lookupDomainConverter(),
                        phoneNumberParser(),
                        notificationPresenter(),
                        eventTracker()
                    )
                } as T
            }
        }
    }
}
