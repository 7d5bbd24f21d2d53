/*
 * Backs a caller-ID search screen by running paged lookups against a query repository and
 * publishing the accumulated results as LiveData, or by loading one lookup from history for a
 * notification id. The screen first sets the search string or notification id, then calls
 * lookups(), which lazily creates the result LiveData and starts the first fetch; loadMore()
 * appends further pages of LIMIT items until MAX_RESULTS. Each fetch builds a query and request on
 * the IO dispatcher, then returns to the main thread to update mLookups, mOngoingRequest and
 * mCanLoadMore. Along the way it records analytics events and writes chosen lookups to history.
 */
package app.model

import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

import app.TelenorNorgeApplication
import app.callerid.Lookup
import app.callerid.LookupRequestException
import app.callerid.LookupType
import app.domain.LookupDomainConverter
import app.domain.LookupDomainConverter.ContentType.SEARCH_MULTI_RESULT
import app.domain.LookupDomainConverter.ContentType.SEARCH_SINGLE_RESULT
import app.entity.LookupModel
import app.entity.LookupQuery
import app.entity.LookupReputationType
import app.entity.LookupRequest
import app.entity.LookupRestType
import app.repository.LookupHistoryRepository
import app.repository.LookupQueryException
import app.repository.LookupQueryRepository
import app.repository.LookupQueryRepository.ErrorCode.EMPTY_LIST
import app.repository.LookupQueryRepository.ErrorCode.FAIL
import app.repository.LookupQueryRepository.ErrorCode.NOT_FOUND
import app.repository.LookupQueryRepository.ErrorCode.REFRESH_FAILED

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType.*
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.analytics.MagnetEventProperty
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser

/**
 * Dependencies are supplied by the Factory in the companion object from the application's
 * component.
 */
class LookupSearchViewModel(
    private val mLookupQueryRepository: LookupQueryRepository,
    private val mLookupHistoryRepository: LookupHistoryRepository,
    private val mLookupDomainConverter: LookupDomainConverter,
    private val mPhoneNumberParser: PhoneNumberParser,
    private val mEventTracker: EventTracker
) : ViewModel() {
    private val mOngoingRequest = MutableLiveData(false)
    private val mLookupSearchString = MutableLiveData("")
    /**
     * A value of -1 means no notification id is set; lookups() tests for exactly this value.
     */
    private val mLookupNotificationId = MutableLiveData(-1)
    val ongoingRequest: LiveData<Boolean>
        get() = mOngoingRequest
    val lookupSearchString: LiveData<String>
        get() = mLookupSearchString

    val lookupNotificationId: LiveData<Int>
        get() = mLookupNotificationId

    /**
     * Stays null until lookups() creates it, and resetLookup() sets it back to null so the next
     * lookups() call starts over with a fresh LiveData and fetch.
     */
    private var lookups: MutableLiveData<List<Lookup>>? = null
    /**
     * Accumulates every page fetched so far and is published as the same list instance each time;
     * its size is the offset for the next page and tells a first request apart from pagination.
     */
    private var mLookups = mutableListOf<Lookup>()
    private var mCanLoadMore = false
    private var mFetchJob: Job? = null

    fun setSearchString(searchString: String) {
        mLookupSearchString.value = searchString
    }

    fun setNotificationId(notificationId: Int) {
        mLookupNotificationId.value = notificationId
    }

    /**
     * Cancelling mFetchJob makes its coroutine throw CancellationException, which fetchLookups
     * rethrows, so a cancelled request never publishes into a later search.
     */
    fun resetLookup() {
        mLookupSearchString.value = ""
        mLookupNotificationId.value = -1
        lookups = null
        mFetchJob?.cancel()
        mFetchJob = null
        mOngoingRequest.value = false
        mCanLoadMore = false
    }

    /**
     * Clears only the busy flag; results, paging state and the search inputs stay as they are.
     */
    fun reset() {
        mOngoingRequest.value = false
    }

    /**
     * Returns the existing LiveData unchanged on later calls, so a new search only takes effect
     * after resetLookup(). If the string is shorter than MIN_SEARCH_LENGTH and no notification id
     * is set, the LiveData is returned with no value and nothing is fetched.
     */
    fun lookups(): LiveData<List<Lookup>> {
        if (lookups == null) {
            lookups = MutableLiveData()

            if (mLookupSearchString.value!!.length >= MIN_SEARCH_LENGTH) {
                Log.i(TAG, "get lookups for search string: ${mLookupSearchString.value}")
                mEventTracker.trackEvent(Events.of(NUMBER_LOOKUP_USED).build())
                mLookups = mutableListOf()
                fetchLookups(mLookupSearchString.value!!, 0)
            } else if (mLookupNotificationId.value != -1) {
                Log.i(TAG, "get lookups for notification id: ${mLookupNotificationId.value}")
                mLookups = mutableListOf()
                // Captures the LiveData so the background result goes to this instance even if the
                // field is reset meanwhile.
                val target = lookups!!
                viewModelScope.launch(context = Dispatchers.IO) {
                    val lookup =
                        mLookupHistoryRepository.getLookupById(mLookupNotificationId.value!!)
                    if (lookup != null) {
                        mLookups.addAll(listOf(lookup))
                        // postValue is used because this runs on an IO thread, where setting value
                        // directly is not allowed; nothing is posted when the id is not in
                        // history.
                        target.postValue(mLookups)
                    }
                }
            }
        }
        Log.i(TAG, "lookups: ${lookups?.value}")
        return lookups!!
    }

    /**
     * The guard prevents overlapping page requests; with 20 results loaded, the next request uses
     * offset 20.
     */
    fun loadMore(query: String) {
        if (mCanLoadMore && !mOngoingRequest.value!!) {
            mOngoingRequest.value = true
            fetchLookups(query, mLookups.size)
        }
    }

    private fun fetchLookups(query: String, offset: Int) {
        // The coroutine runs on the view model's main dispatcher, so only the block inside
        // withContext runs on IO and the callbacks below can set LiveData values directly.
        mFetchJob = viewModelScope.launch(block = {
            try {
                val results = withContext(Dispatchers.IO) {
                    val lookupQuery = getLookupQuery(query)
                    trackEventByLookupQuery(lookupQuery)
                    val lookupRequest = getLookupRequest(lookupQuery, offset)
                    // getOrThrow turns a failed result into its exception, so repository errors
                    // reach the catch branches below.
                    mLookupQueryRepository.getLookupResultByQuery(lookupRequest).getOrThrow()
                }
                Log.i(TAG, "Successfully fetched caller ids: ${results.size}")
                onLookupSuccess(results)
            } catch (e: LookupQueryException) {
                Log.d(TAG, "Lookup query failed, error code: ${e.errorCode}, error message: ${e.message}")
                onLookupFailed(e.errorCode)
            } catch (e: Exception) {
                // Rethrowing keeps coroutine cancellation working; every other exception just ends
                // the request and republishes the results collected so far.
                if (e is CancellationException) throw e
                e.message?.let { Log.d(TAG, it) }
                mOngoingRequest.value = false
                lookups?.value = mLookups
            }
        })
    }

    private fun onLookupSuccess(results: List<Lookup>) {
        // Must run before the new results are added, because it uses an empty mLookups to
        // recognise the first page.
        trackEventForSuccessfulLookup(results)

        mOngoingRequest.value = false
        mLookups.addAll(results)
        lookups?.value = mLookups
        val reachedMax: Boolean = mLookups.size >= MAX_RESULTS

        if (reachedMax) {
            mEventTracker.trackEvent(Events.of(CALLERID_FETCH_MORE_MAX).build())
        }
        // A full page keeps paging open: 10 or 20 results give size % 10 == 0, 17 results close
        // it, and 80 results close it because MAX_RESULTS is reached.
        mCanLoadMore = mLookups.size % LIMIT == 0 && reachedMax.not()

        // A single result after the first page is saved to history as a search hit.
        if (mLookups.size == 1) {
            addToHistory(mLookups[0], true)
        }
    }

    private fun trackEventForSuccessfulLookup(results: List<Lookup>) {
        if (mLookups.size != 0) {
            mEventTracker.trackEvent(Events.of(CALLERID_FETCH_MORE_SUCCESS).build())
        } else {
            mEventTracker.trackEvent(Events.of(CALLERID_LOOKUP_MANUAL_SEARCH_SUCCESS).build())
            if (results.size > 1) {
                mEventTracker.trackEvent(
                    Events.of(CALLERID_LOOKUP_MANUAL_SEARCH_MULTIPLE_HITS)
                        .addMagnetProperty(
                            MagnetEventProperty.RESULT_TYPE,
                            MagnetEventProperty.RESULT_TYPE_MULTIPLE.propertyName
                        ).build()
                )
            } else if (results.size == 1) {
                // A single hit also records whether it came from the directory and, when one is
                // present, its reputation.
                val lookupReputationType = LookupReputationType.from(results[0].reputationType)
                val eventWithData = Events.of(CALLERID_LOOKUP_MANUAL_SEARCH_SINGLE_HIT)
                    .data(mLookupDomainConverter.toTrackingData(results[0]))
                    .addMagnetProperty(
                        MagnetEventProperty.RESULT_TYPE,
                        MagnetEventProperty.RESULT_TYPE_SINGLE.propertyName
                    )
                    .addMagnetProperty(
                        MagnetEventProperty.DIRECTORY,
                        lookupReputationType.isDirectory.toString()
                    )
                if (!TextUtils.isEmpty(lookupReputationType.reputation)) {
                    eventWithData.addMagnetProperty(
                        MagnetEventProperty.REPUTATION,
                        lookupReputationType.reputation
                    )
                }
                val event = eventWithData.build()
                mEventTracker.trackEvent(event)
            }
        }
    }

    private fun onLookupFailed(errorCode: LookupQueryRepository.ErrorCode) {
        mOngoingRequest.value = false
        mLookups.addAll(listOf())
        lookups?.value = mLookups

        // NOT_FOUND and EMPTY_LIST count as "no results"; REFRESH_FAILED, FAIL and any other code
        // count as errors.
        val noResults = when(errorCode) {
            REFRESH_FAILED -> {
                showError()
                false
            }
            NOT_FOUND -> true
            EMPTY_LIST -> true
            FAIL -> {
                showError()
                false
            }
            else -> false
        }

        // On the first page the failure is tracked as either a no-results or an error event, with
        // the error code as suffix.
        if (mLookups.size == 0) { // Check that this is the first request and not pagination
            if (noResults) {
                mEventTracker.trackEvent(
                    Events.of(CALLERID_LOOKUP_MANUAL_SEARCH_FAIL_NO_RESULTS)
                        .addMagnetProperty(
                            MagnetEventProperty.RESULT_TYPE,
                            MagnetEventProperty.RESULT_TYPE_NONE.propertyName
                        )
                        .suffix("${errorCode.code}").build()
                )
            } else mEventTracker.trackEvent(
                Events.of(CALLERID_LOOKUP_MANUAL_SEARCH_FAIL).suffix("${errorCode.code}").build()
            )
        } else {
            // A failed page stops further paging; a "no results" answer while paging is not
            // tracked as a failure.
            mCanLoadMore = false
            if (noResults.not()) mEventTracker.trackEvent(
                Events.of(CALLERID_FETCH_MORE_FAIL).suffix("${errorCode.code}").build()
            )
        }
    }

    private fun showError() {

    }

    @VisibleForTesting
    fun trackEventByLookupQuery(lookupQuery: LookupQuery) {
        mEventTracker.trackEvent(Events.of(CALLERID_LOOKUP_MANUAL_SEARCH).build())
        val data = Bundle()
        if (lookupQuery.isPhoneNumber) {
            data.putString(
                "country_code",
                "${mPhoneNumberParser.parseCountryCode(lookupQuery.parsed)}"
            )
            mEventTracker.trackEvent(Events.of(CALLERID_LOOKUP_SEARCH_NUMBER).data(data).build())
        } else {
            data.putString("country_code", DEFAULT_LOOKUP_COUNTRY)
            mEventTracker.trackEvent(Events.of(CALLERID_LOOKUP_SEARCH_OTHER).data(data).build())
        }
    }

    @VisibleForTesting
    fun getLookupRequest(lookupQuery: LookupQuery, offset: Int): LookupRequest {
        val lookupRequest = LookupRequest()
        // The check is true both when parsed is null and when it is empty, so either case throws
        // instead of sending a request.
        if (lookupQuery.parsed?.isEmpty() != false) {
            throw LookupRequestException("Must provide a non empty search query")
        }
        lookupRequest.lookupText = lookupQuery.parsed
        lookupRequest.lookupQuery = lookupQuery
        lookupRequest.lookupContext =
            mLookupDomainConverter.getLookupContextFromType(LookupType.SEARCH)
                ?.value
        // Each request asks for LIMIT items starting at the given offset, from both directory and
        // reputation sources.
        lookupRequest.limit = LIMIT
        lookupRequest.offset = offset
        lookupRequest.lookupTypes.add(LookupRestType.DIRECTORY.value)
        lookupRequest.lookupTypes.add(LookupRestType.REPUTATION.value)
        return lookupRequest
    }

    @VisibleForTesting
    fun getLookupQuery(query: String): LookupQuery {

        val lookupQueryBuilder = LookupQuery.Builder(mPhoneNumberParser)
        lookupQueryBuilder.lookupCountry(DEFAULT_LOOKUP_COUNTRY)
        lookupQueryBuilder.query(query)
        lookupQueryBuilder.type(LookupType.SEARCH)
        return lookupQueryBuilder.build()
    }

    /**
     * Calling, messaging and navigating each track their event and then save the lookup to history
     * as an interaction.
     */
    fun onMakeCall(lookup: Lookup) {
        val event = Events.of(CALLERID_RESULT_CALL_CONTACT)
            .data(mLookupDomainConverter.toTrackingData(lookup))
            .build()
        mEventTracker.trackEvent(event)
        addToHistory(lookup)
    }

    fun onSendSms(lookup: Lookup) {
        val event = Events.of(CALLERID_RESULT_SMS_CONTACT)
            .data(mLookupDomainConverter.toTrackingData(lookup))
            .build()
        mEventTracker.trackEvent(event)
        addToHistory(lookup)
    }

    fun onNavigation(lookup: Lookup) {
        val event = Events.of(CALLERID_RESULT_NAVIGATE_CONTACT)
            .data(mLookupDomainConverter.toTrackingData(lookup))
            .build()
        mEventTracker.trackEvent(event)
        addToHistory(lookup)
    }

    fun onNoResultReportShown() {
        val event = Events.of(CALLERID_LOOKUP_NO_RESULT_REPORT_SHOWN).build()
        mEventTracker.trackEvent(event)
    }

    /**
     * The country code comes from the lookup's own phone number, not from the search text.
     */
    fun onReport(lookup: Lookup) {
        val bundle = Bundle()
        bundle.putString(
            "country_code",
            "${mPhoneNumberParser.parseCountryCode(lookup.phoneNumber)}"
        )

        val event = Events.of(CALLERID_LOOKUP_SINGLE_RESULT_REPORT_CLICKED).data(bundle).build()
        mEventTracker.trackEvent(event)
    }

    fun onReportNeutral(lookup: Lookup) {
        val bundle = Bundle()
        bundle.putString(
            "country_code",
            "${mPhoneNumberParser.parseCountryCode(lookup.phoneNumber)}"
        )

        val event = Events.of(CALLERID_LOOKUP_SINGLE_RESULT_NEUTRAL_REPORT_CLICKED)
            .data(bundle).build()
        mEventTracker.trackEvent(event)
    }

    /**
     * Saving a contact is only tracked and, unlike call, SMS and navigation, is not added to
     * history.
     */
    fun onSaveContact(lookup: Lookup) {
        val event = Events.of(CALLERID_RESULT_SAVE_CONTACT)
            .data(mLookupDomainConverter.toTrackingData(lookup))
            .build()
        mEventTracker.trackEvent(event)
    }

    /**
     * Lookups with a null or empty phone number are not stored. The write and its event run on IO,
     * and singleResult picks the search event over the interaction event.
     */
    private fun addToHistory(
        lookup: Lookup,
        singleResult: Boolean = false
    ) {
        if (!lookup.phoneNumber.isNullOrEmpty()) {
            val eventType = if (singleResult) CALLERID_ADD_HISTORY_SEARCH
            else CALLERID_ADD_HISTORY_INTERACT
            viewModelScope.launch(context = Dispatchers.IO) {
                Log.i(TAG, "adding to history, lookup: $lookup")
                mLookupHistoryRepository.addOrReplaceLookup(lookup)
                mEventTracker.trackEvent(Events.of(eventType).build())
            }
        }
    }

    /**
     * Exactly one result selects the single-result layout; zero or several select the multi-result
     * layout.
     */
    fun getLookupModelByType(lookup: Lookup, numberSearchResults: Int): LookupModel {
        val lookupType: LookupDomainConverter.ContentType = if (numberSearchResults == 1) {
            SEARCH_SINGLE_RESULT
        } else {
            SEARCH_MULTI_RESULT
        }
        return mLookupDomainConverter.getLookupModelFrom(lookup, lookupType)
    }

    fun isPhoneNumber(query: String): Boolean {
        return mPhoneNumberParser.isPhoneNumber(query, DEFAULT_LOOKUP_COUNTRY)
    }

    fun parseNumberPretty(query: String): String {
        return mPhoneNumberParser.parseNumberPretty(query)
    }

    fun parseNumber(phoneNumber: String?): String {
        return mPhoneNumberParser.parseNumber(phoneNumber)
    }

    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // checkNotNull throws IllegalStateException if the extras lack the application,
                // and the cast requires the running application to be TelenorNorgeApplication.
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])

                val appComponent = (application as TelenorNorgeApplication).appComponent
                return LookupSearchViewModel(
                    appComponent.lookupQueryRepository(),
                    appComponent.lookupHistoryRepository(),
                    appComponent.lookupDomainConverter(),
                    appComponent.phoneNumberParser(),
                    appComponent.eventTracker()
                ) as T
            }
        }

        const val MIN_SEARCH_LENGTH = 2
        const val DEFAULT_LOOKUP_COUNTRY = "NO"
        private const val LIMIT = 10
        /**
         * At LIMIT 10 this allows at most 8 pages, or 80 results.
         */
        const val MAX_RESULTS = 8 * LIMIT

        internal const val TAG = "LookupSearchViewModel"
    }
}
