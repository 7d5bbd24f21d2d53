/*
 * Holds the state of a caller lookup report form and sends it through LookupReportRepository.
 * onReport fills the number and date from a Lookup. The first call to categoryNames starts a
 * background load that fills categories and posts their names. The UI then sets categoryIndex and
 * comment. sendReport or sendNeutralReport builds a LookupReport on the IO dispatcher and posts
 * isSending and a final status. clearReport resets everything for the next report.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.callerid.Lookup
import app.domain.LookupDomainConverter
import app.entity.LookupReport
import app.entity.LookupReportCategory
import app.entity.LookupReportSendingStatus
import app.repository.LookupReportRepository
import java.util.Date
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.telenor.sync.R
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser
import se.melterel.contactsync.utils.DateUtils

@HiltViewModel
class LookupReportViewModel @Inject constructor(
    private val mLookupReportRepository: LookupReportRepository,
    private val mLookupDomainConverter: LookupDomainConverter,
    private val mPhoneNumberParser: PhoneNumberParser
) : ViewModel(), LogFacade {

    var date: Date? = null

    /**
     * The setter keeps phoneNumberPretty in step with every assignment, so a direct write to
     * phoneNumberPretty lasts only until the next phoneNumber change.
     */
    var phoneNumber: String = ""
        set(value) {
            field = value
            phoneNumberPretty = mPhoneNumberParser.parseNumberPretty(value)
        }

    var phoneNumberPretty: String = ""

    /**
     * Position in categories, starting at 0; getLookupReport reads it to pick the category id.
     */
    val categoryIndex = MutableLiveData(0)

    var comment: String = ""

    /**
     * Filled only by the _categoryNames loader. If it is still empty when sendReport runs, the
     * index lookup in getLookupReport throws inside that try, and the status becomes SEND_FAILED.
     */
    private var categories: List<LookupReportCategory> = listOf()

    private val _isSending = MutableLiveData(false)

    val isSending: LiveData<Boolean>
        get() = _isSending

    private val _lookupReportSendingStatus =
        MutableLiveData(LookupReportSendingStatus.NOT_SENDING)

    val lookupReportSendingStatus: LiveData<LookupReportSendingStatus>
        get() = _lookupReportSendingStatus

    fun setCategoryIndex(index: Int) {
        categoryIndex.value = index
    }

    fun categoryNames(): LiveData<List<String>> {
        return _categoryNames
    }

    // Categories are fetched on first access; on failure an empty list is converted instead.
    private val _categoryNames: MutableLiveData<List<String>> by lazy {
        MutableLiveData<List<String>>().also {
            // This runs on an IO thread, so results go out with postValue rather than by setting
            // value.
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    val defaultLanguage = mLookupDomainConverter.toLocale()
                    val list: List<LookupReportCategory> = mLookupReportRepository.getLookupReportCategories(defaultLanguage).getOrThrow()

                    categories = mLookupDomainConverter.toCategories(list)
                    it.postValue(categories.map { it.categoryName!! })
                } catch (e: Exception) {
                    e.message?.let { logger.debug(it) }
                    // On any failure the converter still gets an empty input, so observers always
                    // receive a list.
                    categories = mLookupDomainConverter.toCategories(listOf())
                    it.postValue(categories.map { it.categoryName!! })
                }
            }
        }
    }

    fun sendReport(context: Context) = viewModelScope.launch(Dispatchers.IO) {
        // isSending is set to true before building the body and is set back to false on both the
        // success and failure paths.
        _isSending.postValue(true)
        try {
            val body = getLookupReport(context)
            mLookupReportRepository.sendLookupReport(body).getOrThrow()
            _isSending.postValue(false)
            _lookupReportSendingStatus.postValue(LookupReportSendingStatus.SEND_SUCCESS)
        } catch (e: Exception) {
            e.message?.let { logger.debug(it) }
            _isSending.postValue(false)
            _lookupReportSendingStatus.postValue(LookupReportSendingStatus.SEND_FAILED)
        }
    }.let { _lookupReportSendingStatus as LiveData<LookupReportSendingStatus> }

    private fun getLookupReport(context: Context): LookupReport {
        return getLookupReportBase().also {
            // categoryIndex starts at 0 and setCategoryIndex only takes an Int, so its value is
            // never null here.
            it.category = categories[categoryIndex.value!!].categoryId
            it.comment = comment
            it.language = context.getString(R.string.app_language)
        }
    }

    /**
     * A neutral report carries only the number and date, with no category, comment or language.
     */
    fun sendNeutralReport() = viewModelScope.launch(Dispatchers.IO) {
        _isSending.postValue(true)
        try {
            val body = getLookupNeutralReport()
            mLookupReportRepository.sendLookupNeutralReport(body).getOrThrow()
            _isSending.postValue(false)
            _lookupReportSendingStatus.postValue(LookupReportSendingStatus.SEND_SUCCESS)
        } catch (e: Exception) {
            e.message?.let { logger.debug(it) }
            _isSending.postValue(false)
            _lookupReportSendingStatus.postValue(LookupReportSendingStatus.SEND_FAILED)
        }
    }.let { _lookupReportSendingStatus as LiveData<LookupReportSendingStatus> }

    private fun getLookupNeutralReport(): LookupReport {
        return getLookupReportBase()
    }

    private fun getLookupReportBase(): LookupReport = LookupReport().also {
        it.targetPhone = mPhoneNumberParser.parseNumber(phoneNumber)
        // Null date gives null receivedAt; otherwise the epoch millis become an ISO 8601 UTC
        // string.
        it.receivedAt = date?.let { date -> DateUtils.getISO8601FormattedDateInUTC(date.time) }
    }

    fun clearReport() {
        phoneNumber = ""
        phoneNumberPretty = ""
        date = null
        categoryIndex.value = 0
        comment = ""
        // These use value rather than postValue, so clearReport must run on the main thread.
        _isSending.value = false
        _lookupReportSendingStatus.value = LookupReportSendingStatus.NOT_SENDING
    }

    fun onReport(lookup: Lookup) {
        // A null number keeps the previous one, but date is always replaced, even with null.
        lookup.phoneNumber?.let { phoneNumber = it }
        date = lookup.date
    }
}
