/*
 * Drives a caller-ID lookup screen that switches between stored history and a live search, fetches
 * search results a page at a time, and reports each user action to the event tracker. startSearch
 * and updateSearchString set the state and search string. search resets the result list, cancels
 * any running fetch, and calls fetchLookups, which runs the request off the main thread and ends
 * in onLookupSuccess or onLookupFailed. loadMore appends the next page only while mCanLoadMore
 * holds. A single search hit, and a call, SMS or navigation from the results, are written to
 * history, which lookupHistoryByDate exposes grouped by day.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.callerid.Lookup
import app.callerid.LookupRequestException
import app.callerid.LookupType
import app.domain.LookupDomainConverter
import app.entity.LookupModel
import app.entity.LookupQuery
import app.entity.LookupReputationType
import app.entity.LookupRequest
import app.entity.LookupRestType
import app.repository.LookupHistoryRepository
import app.repository.LookupQueryException
import app.repository.LookupQueryRepository
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.analytics.MagnetEventProperty
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.notification.AppNotificationManager
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser

/**
 * Hilt injects every dependency. All background work is launched in viewModelScope, so it stops
 * when the ViewModel is cleared.
 */
@HiltViewModel
class LookupViewModel @Inject constructor(
        internal val mLookupQueryRepository: LookupQueryRepository,
        private val mLookupHistoryRepository: LookupHistoryRepository,
        private val mLookupDomainConverter: LookupDomainConverter,
        private val mPhoneNumberParser: PhoneNumberParser,
        private val mAppNotificationManager: AppNotificationManager,
        private val mEventTracker: EventTracker) : ViewModel(), LogFacade {

    /**
     * Starts in HISTORY. setLookupState is the only writer, and switching to SEARCH through it
     * also empties the result list.
     */
    private val _lookupState = MutableLiveData(LookupState.HISTORY)
    val lookupState: LiveData<LookupState> = _lookupState

    /**
     * Holds the results accumulated across pages. search, clearError and entering SEARCH empty it,
     * and onLookupSuccess appends each page. Its size is the offset that loadMore asks for next.
     */
    private val _lookups = MutableLiveData<List<Lookup>>(emptyList())
    val lookups: LiveData<List<Lookup>> = _lookups

    /**
     * True while a fresh search is in flight; each outcome of fetchLookups sets it back to false.
     */
    private val _ongoingRequest = MutableLiveData(false)
    val ongoingRequest: LiveData<Boolean> = _ongoingRequest

    /**
     * Keeps loadMore from starting a second page fetch before the previous one ends. search also
     * resets it.
     */
    private val _ongoingLoadMoreRequest = MutableLiveData(false)
    val ongoingLoadMoreRequest: LiveData<Boolean> = _ongoingLoadMoreRequest

    /**
     * Only the generic exception handler in fetchLookups raises it, not a LookupQueryException.
     * clearError resets it and retries.
     */
    private val _error = MutableLiveData(false)
    val error: LiveData<Boolean> = _error

    /**
     * Raised when startSearch gets fewer than MIN_SEARCH_LENGTH characters; the next
     * updateSearchString clears it.
     */
    private val _minLengthError = MutableLiveData(false)
    val minLengthError: LiveData<Boolean> = _minLengthError

    /**
     * Keeps the last typed text so clearError can rerun the same query.
     */
    private val _searchString = MutableLiveData("")
    val searchString: LiveData<String> = _searchString

    /* As long as we get 10 results we try to fetch more */
    private var mCanLoadMore = false

    /**
     * search cancels this job before starting a fresh fetch at offset 0.
     */
    private var mFetchJob: Job? = null

    /**
     * Built on the first call to lookupHistoryByDate. From then on, while it is observed, every
     * change to the stored lookups regroups the map. Opening the history also cancels all app
     * notifications once.
     */
    private val _lookupHistoryByDate: MutableLiveData<Map<String, List<Lookup>>> by lazy {
        val data = MediatorLiveData<Map<String, List<Lookup>>>()
        // The repository LiveData is the mediator's only source, and updates pass through only
        // while the mediator is observed.
        val allLookups = mLookupHistoryRepository.getLookups()
        data.addSource(allLookups) {
            logger.info("Observed all lookups: ${it.size}")
            if (it != null) {
                val lookupsByDate = getLookupHistoryByDate(it)
                data.value = lookupsByDate
            }
        }
        cancelAllNotifications()
        data
    }

    fun getLookupModelByType(lookup: Lookup, contentType: LookupDomainConverter.ContentType): LookupModel =
            mLookupDomainConverter.getLookupModelFrom(lookup, contentType)

    fun parseNumber(phoneNumber: String): String = mPhoneNumberParser.parseNumber(phoneNumber)

    fun getSaveContactName(lookup: Lookup) = mLookupDomainConverter.getSaveContactName(lookup)

    /**
     * The string is updated first, so empty text returns to HISTORY before the length check. For
     * example, "a" (length 1, below 2) sets minLengthError and shows history, while "ab" switches
     * to SEARCH and starts a fetch.
     */
    fun startSearch(text: String) {
        updateSearchString(text)
        if (text.length >= MIN_SEARCH_LENGTH) {
            _minLengthError.value = false
            setLookupState(LookupState.SEARCH)
            search(text)
        } else {
            _minLengthError.value = true
            setLookupState(LookupState.HISTORY)
        }
    }

    /**
     * Falls back to HISTORY only for empty text. A short nonempty text leaves the current state as
     * it is.
     */
    fun updateSearchString(searchString: String) {
        _minLengthError.value = false
        if (searchString.isEmpty()) {
            setLookupState(LookupState.HISTORY)
        }
        _searchString.value = searchString
    }

    private fun setLookupState(lookupState: LookupState) {
        // Results are cleared before the state is published, so the list is already empty when
        // observers see SEARCH.
        if (lookupState == LookupState.SEARCH) {
            _lookups.value = emptyList()
        }
        _lookupState.value = lookupState
    }

    /**
     * Drops partial results and reruns the stored search string. search ignores it if the string
     * is shorter than MIN_SEARCH_LENGTH.
     */
    fun clearError() {
        _error.value = false
        _lookups.value = emptyList()
        search(_searchString.value ?: "")
    }

    private fun search(query: String) {
        //Cant have too short queries
        if (query.length >= MIN_SEARCH_LENGTH) {
            logger.info("Starting new search for: $query")
            mEventTracker.trackEvent(Events.of(EventType.NUMBER_LOOKUP_USED).build())
            _lookups.value = emptyList()
            _ongoingRequest.value = true
            // If the cancelled fetch is still running, its CancellationException is rethrown in
            // fetchLookups instead of raising the error flag.
            mFetchJob?.cancel()
            _ongoingLoadMoreRequest.value = false
            // Stays false until the new first page comes back with a full LIMIT of results.
            mCanLoadMore = false
            fetchLookups(query, 0)
        }
    }

    /**
     * Ignored until a full page has arrived, and while a page fetch is running. The offset is the
     * number of results already held: for example, 10 after the first page and 20 after the
     * second.
     */
    fun loadMore(query: String) {
        if (mCanLoadMore) {
            if (_ongoingLoadMoreRequest.value == false) {
                _ongoingLoadMoreRequest.value = true
                fetchLookups(query, _lookups.value?.size ?: 0)
            }
        }
    }

    /**
     * The request runs off the main thread; every LiveData update from here on goes through
     * postValue. Failures from building the query or request, and any other non-query exception,
     * raise the error flag and end the ongoing request.
     */
    private fun fetchLookups(query: String, offset: Int) {
        // The query building, tracking and repository call run on IO. The result comes back to
        // viewModelScope's main dispatcher before onLookupSuccess runs.
        mFetchJob = viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val lookupQuery = getLookupQuery(query)
                    trackEventByLookupQuery(lookupQuery)
                    // getOrThrow throws on failure, so a failed result is handled by the catch
                    // blocks below.
                    mLookupQueryRepository.getLookupResultByQuery(getLookupRequest(lookupQuery, offset)).getOrThrow()
                }.also {
                    logger.info("Successfully fetched lookups: ${it.size}")
                    onLookupSuccess(it)
                }
            } catch (queryException: LookupQueryException) {
                queryException.apply {
                    logger.debug("Lookup query failed, error code: $errorCode, error message: $message")
                    onLookupFailed(errorCode)
                }
            } catch (cancellation: CancellationException) {
                // Rethrowing lets a cancelled fetch end quietly instead of falling into the
                // generic handler and setting the error flag.
                throw cancellation
            } catch (exception: Exception) {
                exception.message?.let {
                    logger.debug(it)
                }
                _ongoingRequest.postValue(false)
                _ongoingLoadMoreRequest.postValue(false)
                _error.postValue(true)
            }
        }
    }

    private fun onLookupSuccess(data: List<Lookup>) {
        // postValue applies later, so _lookups.value here still holds only the earlier pages. That
        // is how a first page is told apart from a later one.
        trackEventForSuccessfulLookup(data)
        _ongoingRequest.postValue(false)
        _ongoingLoadMoreRequest.postValue(false)
        // Appends to the list as it stood before this page, which is the same size the request
        // offset came from.
        val list = ((_lookups.value ?: emptyList()) + data)
        _lookups.postValue(list)
        val reachMaximumLookups = list.size >= MAX_RESULTS
        if (reachMaximumLookups) mEventTracker.trackEvent(Events.of(EventType.CALLERID_FETCH_MORE_MAX).build())
        // Examples: a first page of 10 sets this true, and a page of 7 stops paging. Once 80
        // results are combined, the cap event fires and paging stops even if the page was full.
        mCanLoadMore = data.size == LIMIT && !reachMaximumLookups
        // A search is saved to history automatically only when its combined results are exactly
        // one lookup.
        if (list.size == 1) {
            addToHistory(list[0])
        }
    }

    private fun trackEventForSuccessfulLookup(data: List<Lookup>) {
        when {
            // A nonempty list means this was a loadMore page. On a first page that comes back
            // empty, only the manual-search success event fires.
            _lookups.value?.isNotEmpty() == true ->
                mEventTracker.trackEvent(Events.of(EventType.CALLERID_FETCH_MORE_SUCCESS).build())

            else -> {
                mEventTracker.trackEvent(Events.of(EventType.CALLERID_LOOKUP_MANUAL_SEARCH_SUCCESS).build())
                if (data.size > 1) {
                    mEventTracker.trackEvent(Events.of(EventType.CALLERID_LOOKUP_MANUAL_SEARCH_MULTIPLE_HITS)
                            .addMagnetProperty(MagnetEventProperty.RESULT_TYPE, MagnetEventProperty.RESULT_TYPE_MULTIPLE.propertyName)
                            .build())
                } else if (data.size == 1) {
                    // A single hit adds the directory flag and, when it is nonempty, the
                    // reputation as extra properties.
                    val type = LookupReputationType.from(data[0].reputationType)
                    val event = Events.of(EventType.CALLERID_LOOKUP_MANUAL_SEARCH_SINGLE_HIT)
                            .data(mLookupDomainConverter.toTrackingData(data[0]))
                            .addMagnetProperty(MagnetEventProperty.RESULT_TYPE,
                                    MagnetEventProperty.RESULT_TYPE_SINGLE.propertyName)
                            .addMagnetProperty(MagnetEventProperty.DIRECTORY, type.isDirectory.toString())
                    if (!TextUtils.isEmpty(type.reputation)) {
                        event.addMagnetProperty(MagnetEventProperty.REPUTATION, type.reputation)
                    }
                    mEventTracker.trackEvent(event.build())
                }
            }
        }
    }

    private fun onLookupFailed(errorCode: LookupQueryRepository.ErrorCode) {
        _ongoingRequest.postValue(false)
        _ongoingLoadMoreRequest.postValue(false)

        // Not-found and empty-list codes count as an ordinary no-result outcome and send no status
        // code. The when has no else branch, so each new ErrorCode must be mapped here.
        val excludeEventValues = when (errorCode) {
            LookupQueryRepository.ErrorCode.NOT_FOUND,
            LookupQueryRepository.ErrorCode.EMPTY_LIST -> true
            LookupQueryRepository.ErrorCode.FAIL,
            LookupQueryRepository.ErrorCode.REFRESH_FAILED -> false
        }

        when {
            // A failure after results exist ends paging but keeps the shown results. For example,
            // NOT_FOUND on page three tracks nothing, while FAIL tracks a fetch-more failure with
            // its status code.
            _lookups.value?.isNotEmpty() == true -> {
                mCanLoadMore = false
                if (!excludeEventValues) {
                    mEventTracker.trackEvent(Events.of(EventType.CALLERID_FETCH_MORE_FAIL)
                            .data(Bundle().apply {
                                putString("statusCode", errorCode.code.toString())
                            }).build())
                }
            }
            // On a first-page failure, a no-result outcome and any other error send different
            // events.
            excludeEventValues -> mEventTracker.trackEvent(Events.of(EventType.CALLERID_LOOKUP_MANUAL_SEARCH_FAIL_NOT_FOUND)
                    .addMagnetProperty(MagnetEventProperty.RESULT_TYPE, MagnetEventProperty.RESULT_TYPE_NONE.propertyName)
                    .build())
            else -> mEventTracker.trackEvent(Events.of(EventType.CALLERID_LOOKUP_MANUAL_SEARCH_FAIL)
                    .data(Bundle().apply {
                        putString("statusCode", errorCode.code.toString())
                    }).build())
        }
    }

    /**
     * fetchLookups calls this for every page fetch, including loadMore, so each page records a
     * manual-search event.
     */
    internal fun trackEventByLookupQuery(lookupQuery: LookupQuery) {
        mEventTracker.trackEvent(Events.of(EventType.CALLERID_LOOKUP_MANUAL_SEARCH).build())
        val properties = Bundle()
        // Number queries report the country code parsed from the number; any other text reports
        // DEFAULT_LOOKUP_COUNTRY.
        if (lookupQuery.isPhoneNumber) {
            properties.putString("country_code", mPhoneNumberParser.parseCountryCode(lookupQuery.parsed).toString())
            mEventTracker.trackEvent(Events.of(EventType.CALLERID_LOOKUP_SEARCH_NUMBER).data(properties).build())
        } else {
            properties.putString("country_code", DEFAULT_LOOKUP_COUNTRY)
            mEventTracker.trackEvent(Events.of(EventType.CALLERID_LOOKUP_SEARCH_OTHER).data(properties).build())
        }
    }

    @Throws(LookupRequestException::class)
    internal fun getLookupRequest(lookupQuery: LookupQuery, offset: Int): LookupRequest {
        // Throws before filling any field when the parsed query is null or empty. Otherwise each
        // request asks for LIMIT results starting at offset, with both directory and reputation
        // types.
        return LookupRequest().apply {
            if (lookupQuery.parsed.isNullOrEmpty()) {
                throw LookupRequestException("Must provide a non empty search query")
            }
            lookupText = lookupQuery.parsed
            this.lookupQuery = lookupQuery
            // A null context from the converter leaves lookupContext null instead of failing.
            lookupContext = mLookupDomainConverter.getLookupContextFromType(LookupType.SEARCH)?.value
            limit = LIMIT
            this.offset = offset
            lookupTypes.add(LookupRestType.DIRECTORY.value)
            lookupTypes.add(LookupRestType.REPUTATION.value)
        }
    }

    @Throws(LookupRequestException::class)
    internal fun getLookupQuery(query: String): LookupQuery {
        // Every query uses DEFAULT_LOOKUP_COUNTRY as its lookup country and SEARCH as its type.
        return LookupQuery.Builder(mPhoneNumberParser).apply {
            lookupCountry(DEFAULT_LOOKUP_COUNTRY)
            query(query)
            type(LookupType.SEARCH)
        }.build()
    }

    private fun addToHistory(lookup: Lookup) {
        // Lookups without a nonempty phone number are never stored. The write runs on IO.
        lookup.phoneNumber?.let {
            if (it.isNotEmpty()) {
                viewModelScope.launch(Dispatchers.IO) {
                    logger.info("adding to history, lookup: $lookup")
                    mLookupHistoryRepository.addOrReplaceLookup(lookup)
                }
            }
        }
    }

    fun lookupHistoryByDate(): LiveData<Map<String, List<Lookup>>> = _lookupHistoryByDate

    private fun getLookupHistoryByDate(lookupHistory: List<Lookup>): Map<String, List<Lookup>> {
        // Keys are the day, the full month name and the year in the default locale, so all lookups
        // from one day share a list. Lookups without a date are left out.
        val simpleDateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
        // mutableMapOf keeps insertion order, so the day groups follow the order of the repository
        // list.
        return mutableMapOf<String, MutableList<Lookup>>().also {
            lookupHistory.forEach { lookup ->
                lookup.date?.let { date ->
                    simpleDateFormat.format(date).let { key ->
                        it.getOrPut(key, { mutableListOf() }).add(lookup)
                    }
                }
            }
        }
    }

    /**
     * History actions only track. The search variants for call, SMS and navigation also add the
     * lookup to history, while saving a contact from search does not.
     */
    fun onLookupHistoryMakeCall(lookup: Lookup) {
        mEventTracker.trackEvent(Events.of(EventType.CALLERID_HISTORY_CALL_CONTACT)
                .data(mLookupDomainConverter.toTrackingData(lookup))
                .build())
    }

    fun onLookupSearchMakeCall(lookup: Lookup) {
        mEventTracker.trackEvent(Events.of(EventType.CALLERID_RESULT_CALL_CONTACT)
                .data(mLookupDomainConverter.toTrackingData(lookup))
                .build())
        addToHistory(lookup)
    }

    fun onLookupHistorySendSms(lookup: Lookup) {
        mEventTracker.trackEvent(Events.of(EventType.CALLERID_HISTORY_SMS_CONTACT)
                .data(mLookupDomainConverter.toTrackingData(lookup))
                .build())
    }

    fun onLookupSearchSendSms(lookup: Lookup) {
        mEventTracker.trackEvent(Events.of(EventType.CALLERID_RESULT_SMS_CONTACT)
                .data(mLookupDomainConverter.toTrackingData(lookup))
                .build())
        addToHistory(lookup)

    }

    fun onLookupHistoryNavigation(lookup: Lookup) {
        mEventTracker.trackEvent(Events.of(EventType.CALLERID_HISTORY_NAVIGATE_CONTACT)
                .data(mLookupDomainConverter.toTrackingData(lookup))
                .build())
    }

    fun onLookupSearchNavigation(lookup: Lookup) {
        mEventTracker.trackEvent(Events.of(EventType.CALLERID_RESULT_NAVIGATE_CONTACT)
                .data(mLookupDomainConverter.toTrackingData(lookup))
                .build())
        addToHistory(lookup)

    }

    fun onLookupHistorySaveContact(lookup: Lookup) {
        mEventTracker.trackEvent(Events.of(EventType.CALLERID_HISTORY_SAVE_CONTACT)
                .data(mLookupDomainConverter.toTrackingData(lookup))
                .build())
    }

    fun onLookupSearchSaveContact(lookup: Lookup) {
        mEventTracker.trackEvent(Events.of(EventType.CALLERID_RESULT_SAVE_CONTACT)
                .data(mLookupDomainConverter.toTrackingData(lookup))
                .build())
    }

    fun onSaveContactSuccess(lookup: Lookup) {
        // A saved contact is removed from history the same way as an explicit delete.
        removeLookupFromHistory(lookup)
    }

    fun onDeleteLookup(lookup: Lookup) {
        removeLookupFromHistory(lookup)
    }

    private fun removeLookupFromHistory(lookup: Lookup) {
        viewModelScope.launch(Dispatchers.IO) {
            // The notification is cancelled only when the repository reports that the delete
            // succeeded.
            if (mLookupHistoryRepository.deleteLookup(lookup)) {
                cancelNotification(lookup.getNotificationId())
            } else {
                logger.debug("Failed to delete caller id")
            }
        }
    }

    private fun cancelAllNotifications() {
        mAppNotificationManager.cancelAll()
    }

    private fun cancelNotification(id: Int) {
        mAppNotificationManager.cancel(id)
    }

    enum class LookupState {
        HISTORY, SEARCH
    }

    /**
     * LIMIT is the page size, MAX_RESULTS is the combined count at which paging stops, and
     * MIN_SEARCH_LENGTH is the shortest query that gets searched.
     */
    companion object {
        const val DEFAULT_LOOKUP_COUNTRY = "NO"
        private const val LIMIT = 10
        const val MAX_RESULTS = 80
        const val MIN_SEARCH_LENGTH = 2
    }
}
