/*
 * Collects a phone number and call date from the UI, sends them as a neutral lookup report on a
 * background coroutine, and records the outcome as an analytics event. The UI sets phoneNumber and
 * date, calls sendReport, and observes isSending and lookupReportSendingStatus; clearReport
 * restores the starting state. The coroutine updates LiveData with postValue, while clearReport
 * uses setValue and so must run on the main thread.
 */
package app.model

import android.util.Log
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.TelenorNorgeApplication
import app.entity.LookupReport
import app.entity.LookupReportSendingStatus
import app.repository.LookupReportRepository
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser
import se.melterel.contactsync.utils.DateUtils

class LookupNeutralReportViewModel(private val mLookupReportRepository: LookupReportRepository,
                                   private val mPhoneNumberParser: PhoneNumberParser,
                                   private val mEventTracker: EventTracker): ViewModel() {
    /**
     * Reported phone number.
     */
    var phoneNumber: String = ""
        set(value) {
            // Every assignment re-derives phoneNumberPretty, so the display form follows the raw
            // number.
            field = value
            phoneNumberPretty = mPhoneNumberParser.parseNumberPretty(value)
        }

    /**
     * pretty format(to be displayed in UI) of reported phone number.
     */
    var phoneNumberPretty: String = ""

    /**
     * Date of phone call
     */
    var date: Date? = null

    /**
     * flag to indicate the report sending is ongoing or not.
     */
    private val _isSending = MutableLiveData(false)

    /**
     * Whether a report is being sent.
     */
    val isSending : LiveData<Boolean>
        get() = _isSending

    private val _lookupReportSendingStatus = MutableLiveData(LookupReportSendingStatus.NOT_SENDING)

    /**
     * result of report sending.
     */
    val lookupReportSendingStatus: LiveData<LookupReportSendingStatus>
        get() = _lookupReportSendingStatus

    /**
     * Returns at once with the same LiveData exposed as lookupReportSendingStatus, and the result
     * arrives there later. Each call launches its own send.
     */
    fun sendReport(): LiveData<LookupReportSendingStatus> {
        _isSending.postValue(true)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val lookupReport = getLookupReport()
                // getOrThrow throws on a failed result, so the catch block handles it. Once it
                // returns, the status is SEND_SUCCESS, while the analytics event follows the
                // returned boolean.
                val success = mLookupReportRepository.sendLookupNeutralReport(lookupReport).getOrThrow()
                _isSending.postValue(false)
                _lookupReportSendingStatus.postValue(LookupReportSendingStatus.SEND_SUCCESS)
                trackResult(success)
            } catch(e: Exception){
                // Only the message is logged, so an exception without one leaves no log line.
                e.message?.let { Log.d(TAG, it) }
                _isSending.postValue(false)
                _lookupReportSendingStatus.postValue(LookupReportSendingStatus.SEND_FAILED)
                trackResult( false)
            }
        }

        return _lookupReportSendingStatus
    }

    private fun getLookupReport(): LookupReport{
        return LookupReport().apply {
            targetPhone = mPhoneNumberParser.parseNumber(phoneNumber)
            // Date.time gives epoch milliseconds, which are formatted as an ISO 8601 UTC string,
            // and a null date leaves receivedAt null. The raw phoneNumber, not the pretty form, is
            // parsed for targetPhone.
            receivedAt = date?.time?.let {
                DateUtils.getISO8601FormattedDateInUTC(it) }
        }
    }

    private fun trackResult(success: Boolean) {
        // The country code is parsed from the raw number on each call and sent under country_code
        // for both outcomes.
        val bundle = bundleOf("country_code" to mPhoneNumberParser.parseCountryCode(phoneNumber).toString())
        when (success) {
            true -> {
                mEventTracker.trackEvent(
                    Events.of(EventType.CALLERID_LOOKUP_SEND_NEUTRAL_REPORT_SUCCESS)
                        .data(bundle)
                        .build()
                )
            }
            false -> {
                mEventTracker.trackEvent(
                    Events.of(EventType.CALLERID_LOOKUP_SEND_NEUTRAL_REPORT_FAIL)
                        .data(bundle)
                        .build()
                )
            }
        }
    }

    /**
     * Clear/Reset report data and status.
     */
    fun clearReport() {
        // Assigning phoneNumber runs its setter and calls the parser. The next line then sets
        // phoneNumberPretty to empty, whatever the parser returned.
        phoneNumber = ""
        phoneNumberPretty = ""
        date = null

        // Reset sending status
        _isSending.value = false
        _lookupReportSendingStatus.value = LookupReportSendingStatus.NOT_SENDING
    }

    companion object {
        private const val TAG = "LookupNeutralReportViewModel"

        /**
         * Builds this view model from the application's dependency component and ignores
         * modelClass. checkNotNull throws IllegalStateException if the extras lack the
         * application, and the cast fails if the application is another class.
         */
        val Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                )
                val appComponent = (application as TelenorNorgeApplication).appComponent

                return LookupNeutralReportViewModel(
                    mLookupReportRepository = appComponent.lookupReportRepository(),
                    mPhoneNumberParser = appComponent.phoneNumberParser(),
                    mEventTracker = appComponent.eventTracker()
                ) as T
            }
        }
    }

}
