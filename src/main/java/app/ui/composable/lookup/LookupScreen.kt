/*
 * Builds the lookup tab: an input area on top and, below it, the caller-ID lookup history, search
 * results mixed with matching local contacts, or a subscribe prompt for users without premium.
 * LookupScreen observes LiveData from its view models, picks which layout to show, and owns two
 * flags that open the report and neutral-report bottom sheets. Report clicks first pass the chosen
 * lookup to LookupReportViewModel.onReport and only then raise a flag, so the sheet's content
 * works on that lookup. Item clicks store the selection and an origin string in
 * SharedLookupViewModel before calling the caller's callback.
 */
package app.ui.composable.lookup

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.callerid.Lookup
import app.model.CheckPremiumViewModel
import app.model.ContactViewModel
import app.model.LookupReportViewModel
import app.model.LookupViewModel
import app.model.SharedLookupViewModel
import app.ui.composable.ListFetchError
import app.ui.composable.ListToTopButton
import app.ui.composable.NoPremiumContainer
import app.ui.composable.TelenorBottomSheet
import app.ui.composable.TelenorCircularProgressIndicator
import app.ui.composable.contact.contactMatches
import app.ui.theme.Dimensions
import app.ui.theme.TextStyles
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import kotlinx.coroutines.launch
import no.telenor.sync.R
import org.slf4j.LoggerFactory
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity

/**
 * Shared by every composable here; the info calls below run on each recomposition, so the log
 * shows the values every time the UI is rebuilt.
 */
private val logger = LoggerFactory.getLogger("LookupScreen")

/**
 * The caller supplies the scroll state and showListToTop, which drives both the list-to-top button
 * and the input area's hasScrolled flag. Defaulted parameters for dimensions, text styles, strings
 * and colour are resolved from composition locals and resources in the caller's composition. The
 * minimum-length message is formatted with LookupViewModel.MIN_SEARCH_LENGTH.
 */
@Composable
fun LookupScreen(
    listState: LazyListState,
    showListToTop: Boolean,
    onSubscribe: () -> Unit,
    onLookupClick: () -> Unit,
    onLookupHistoryItemClick: () -> Unit,
    onLookupSearchItemClick: () -> Unit,
    onSendReportStatus: (String) -> Unit,
    onSaveContactSuccess: (sel: Lookup) -> Unit,
    onContactItemClick: (contactViewEntity: ContactViewEntity) -> Unit,
    onLocalSmsClick: (contact: ContactViewEntity) -> Unit,
    onLocalNavigationClick: (contactData: ContactViewEntity) -> Unit,
    onLocalCallClick: (contact: ContactViewEntity) -> Unit,
    modifier: Modifier = Modifier,
    context: Context = LocalContext.current,
    // Injectables
    checkPremiumViewModel: CheckPremiumViewModel,
    contactViewModel: ContactViewModel,
    lookupReportViewModel: LookupReportViewModel,
    lookupViewModel: LookupViewModel,
    sharedLookupViewModel: SharedLookupViewModel,
    // Injectables with defaults
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
    header: String = stringResource(R.string.lookup_header),
    minLengthErrorText: String = stringResource(R.string.lookup_search_min_length_error, LookupViewModel.MIN_SEARCH_LENGTH),
    textColor: Color = MaterialTheme.colorScheme.onSurface,
) {

    // Tied to this composition, so a scroll launched from the list-to-top button is cancelled if
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Independent flags for the two report sheets. Each is set by a report click and cleared when
    // its sheet is dismissed or its report is sent.
    var showReport by remember { mutableStateOf(false) }
    var showNeutralReport by remember { mutableStateOf(false) }

    // ui states
    val hasPremium by checkPremiumViewModel.hasPremium.observeAsState(false)
    // No initial value, so this is null until the LiveData first emits.
    val lookupState by lookupViewModel.lookupState.observeAsState()
    logger.info("lookupState: $lookupState")

    val searchString by lookupViewModel.searchString.observeAsState("")
    logger.info("searchString: $searchString")

    // Passed to the input content together with the formatted minimum-length text.
    val minLengthError by lookupViewModel.minLengthError.observeAsState(false)

    // page content
    Column(
        modifier = modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // rememberUpdatedState wraps each observed value in a State that always holds its latest
        // value, so LookupScreenContent reads current values through those State objects.
        Surface {
            // lookup input
            LookupScreenContent(
                modifier = modifier,
                dimens = dimensions,
                hasScrolled = showListToTop,
                header = header,
                searchString = rememberUpdatedState(searchString),
                hasPremium = rememberUpdatedState(hasPremium),
                lookupViewModel = lookupViewModel,
                coroutineScope = scope,
                listState = listState,
                onLookupClick = onLookupClick,
                minLengthError = rememberUpdatedState(minLengthError),
                errorColor = textColor,
                textStyles = styles,
                errorText = minLengthErrorText
            )
        }
        // lookup content
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background)
                .padding(vertical = dimensions.spacing2xs),
            contentAlignment = Alignment.TopStart
        ) {
            // hasPremium starts as false until CheckPremiumViewModel emits, so the subscribe
            // prompt is shown first.
            if (hasPremium == true) {
                // Only HISTORY shows the history list. Any other state, including the initial
                // null, shows search results.
                if (lookupState == LookupViewModel.LookupState.HISTORY) {
                    // The origin "history" tells readers of SharedLookupViewModel which list the
                    // selection came from. select and setOrigin run before
                    // onLookupHistoryItemClick, so both are in place when the caller's callback
                    // runs.
                    LookupHistoryLayout(
                        onItemClick = {
                            sharedLookupViewModel.select(it)
                            sharedLookupViewModel.setOrigin("history")
                            onLookupHistoryItemClick()
                        },
                        onReportClick = {
                            lookupReportViewModel.onReport(it)
                            showReport = true
                        },
                        onReportNeutralClick = {
                            lookupReportViewModel.onReport(it)
                            showNeutralReport = true
                        },
                        onSaveContactSuccess = onSaveContactSuccess,
                        listState = listState,
                        lookupViewModel = lookupViewModel
                    )
                } else {
                    // Same wiring as history but with origin "search". Local-contact callbacks and
                    // the current search string are passed through for the mixed results list.
                    LookupSearchLayout(
                        searchString = searchString,
                        onItemClick = {
                            sharedLookupViewModel.select(it)
                            sharedLookupViewModel.setOrigin("search")
                            onLookupSearchItemClick()
                        },
                        onReportClick = {
                            lookupReportViewModel.onReport(it)
                            showReport = true
                        },
                        onReportNeutralClick = {
                            lookupReportViewModel.onReport(it)
                            showNeutralReport = true
                        },
                        onSaveContactSuccess = onSaveContactSuccess,
                        onContactItemClick = onContactItemClick,
                        onLocalSmsClick = onLocalSmsClick,
                        onLocalNavigationClick = onLocalNavigationClick,
                        onLocalCallClick = onLocalCallClick,
                        listState = listState,
                        contactViewModel = contactViewModel,
                        lookupViewModel = lookupViewModel
                    )
                }

                // Drawn after the list inside the same Box, so it sits on top in the bottom-end
                // corner. Its visibility comes from the caller's showListToTop.
                ListToTopButton(
                    modifier = modifier
                        .align(Alignment.BottomEnd),
                    visible = showListToTop,
                    onClick = {
                        scope.launch {
                            // Launched in the remembered scope because the click handler is not a
                            // coroutine.
                            listState.scrollToTop()
                        }
                    }
                )

            } else {
                // Scrollable so the subscribe prompt stays reachable when it is taller than the
                // remaining space.
                Box(
                    modifier = modifier
                        .padding(horizontal = dimensions.spacingPageHorizontal, vertical = dimensions.spacingM)
                        .verticalScroll(rememberScrollState()),
                    contentAlignment = Alignment.TopStart
                ) {
                    NoPremiumContainer(onClick = onSubscribe)
                }
            }
        }
    }

    // Report sheet
    if (showReport) {
        // The sheet hands its own dismiss function to the content. onDismissAndHide calls it and
        // then clears showReport, and it is remembered per onDismiss so the same lambda is reused
        // across recompositions. It is passed to LookupSendReport as onReportSent.
        TelenorBottomSheet(
            onDismissRequest = { showReport = false },
        ) { onDismiss: () -> Unit ->
            val onDismissAndHide = remember(onDismiss) { { onDismiss(); showReport = false } }
            // sendReport gets the Context that LookupScreen received. onSendReportStatus is the
            // caller's String callback, passed straight through.
            LookupSendReport(
                onSendReportClick = {
                    lookupReportViewModel.sendReport(context = context)
                },
                onSendReportStatus = onSendReportStatus,
                onReportSent = onDismissAndHide,
                lookupReportViewModel = lookupReportViewModel
            )
        }
    }

    if (showNeutralReport) {
        // Mirrors the report sheet above, but clears showNeutralReport.
        TelenorBottomSheet(
            onDismissRequest = { showNeutralReport = false },
        ) { onDismiss: () -> Unit ->
            val onDismissAndHide = remember(onDismiss) { { onDismiss(); showNeutralReport = false } }
            // Unlike sendReport, sendNeutralReport is called without a Context.
            LookupSendNeutralReport(
                onSendNeutralReportClick = {
                    lookupReportViewModel.sendNeutralReport()
                },
                onSendReportStatus = onSendReportStatus,
                onReportSent = onDismissAndHide,
                lookupReportViewModel = lookupReportViewModel
            )
        }
    }

}

/**
 * Shows lookup history grouped by date, or an empty message. Call, SMS, navigation, delete and
 * save-contact actions go straight to LookupViewModel, while item and report clicks are passed up
 * to LookupScreen.
 */
@Composable
fun LookupHistoryLayout(
    onItemClick: (lookup: Lookup) -> Unit,
    onReportClick: (lookup: Lookup) -> Unit,
    onReportNeutralClick: (lookup: Lookup) -> Unit,
    onSaveContactSuccess: (lookup: Lookup) -> Unit,
    listState: LazyListState,
    modifier: Modifier = Modifier,
    lookupViewModel: LookupViewModel
) {
    // lookupHistoryByDate() is invoked on every recomposition of this layout. observeAsState has
    // no initial value, so historyByDate is null until the first emission.
    val historyByDate by lookupViewModel.lookupHistoryByDate().observeAsState()
    // While the value is null, nothing is drawn here: no spinner and no empty message.
    historyByDate?.let {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // A collection that has been emitted but is empty shows the message centred in the
            // box.
            if (it.isEmpty()) {
                LookupHistoryListEmptyMessage(
                    modifier = modifier
                        .align(Alignment.Center)
                )
            } else {
                LookupHistoryList(
                    lookupHistoryByDate = it,
                    onItemClick = onItemClick,
                    onCallClick = {
                        lookupViewModel.onLookupHistoryMakeCall(lookup = it)
                    },
                    onSmsClick = {
                        lookupViewModel.onLookupHistorySendSms(lookup = it)
                    },
                    onNavigationClick = {
                        lookupViewModel.onLookupHistoryNavigation(lookup = it)
                    },
                    onReportClick = onReportClick,
                    onReportNeutralClick = onReportNeutralClick,
                    onDeleteClick = {
                        lookupViewModel.onDeleteLookup(it)
                    },
                    onSaveContact = {
                        lookupViewModel.onLookupHistorySaveContact(it)
                    },
                    onSaveContactSuccess = onSaveContactSuccess,
                    listState = listState,
                    lookupViewModel = lookupViewModel
                )
            }
        }
    }
}

/**
 * Lists remote lookup results together with local contacts that match searchString, and chooses
 * between an error view, a spinner, a no-result message and the list. It uses the same listState
 * as the history layout, so the list-to-top button scrolls whichever list is shown.
 */
@Composable
fun LookupSearchLayout(
    // function parameters
    searchString: String,
    onItemClick: (lookup: Lookup) -> Unit,
    onReportClick: (lookup: Lookup) -> Unit,
    onReportNeutralClick: (lookup: Lookup) -> Unit,
    onSaveContactSuccess: (lookup: Lookup) -> Unit,
    onContactItemClick: (contact: ContactViewEntity) -> Unit,
    onLocalSmsClick: (contact: ContactViewEntity) -> Unit,
    onLocalNavigationClick: (contactData: ContactViewEntity) -> Unit,
    onLocalCallClick: (contact: ContactViewEntity) -> Unit,
    listState: LazyListState,
    modifier: Modifier = Modifier,
    // injectables
    contactViewModel: ContactViewModel,
    lookupViewModel: LookupViewModel,
) {

    // Logged on every recomposition, which happens when searchString or any value observed below
    // changes.
    logger.info("Recomposing lookup search layout, searchString: $searchString")

    // Defaults to an empty list. Whether the spinner or the results appear therefore depends on
    // ongoingRequest and contactData, not on lookups having arrived.
    val searchResults by lookupViewModel.lookups.observeAsState(emptyList())
    logger.info("lookups: $searchResults")
    // No initial value, so contactData stays null until contacts emit, and the branch below shows
    // a spinner in the meantime.
    val contactData by contactViewModel.contacts().observeAsState()
    logger.info("contacts: $contactData")
    // Both loading flags default to false, so nothing counts as loading before the view model
    // reports it.
    val ongoingRequest by lookupViewModel.ongoingRequest.observeAsState(false)
    logger.info("ongoingRequest: $ongoingRequest")
    val ongoingLoadMoreRequest by lookupViewModel.ongoingLoadMoreRequest.observeAsState(false)
    logger.info("ongoingLoadMoreRequest: $ongoingLoadMoreRequest")
    // Starts false, so the error view appears only after the view model sets it.
    val error by lookupViewModel.error.observeAsState(initial = false)
    logger.info("error: $error")

    // Keyed on Unit, so onDispose runs once, when the layout leaves composition. Because error is
    // a delegated property, the check reads its current value at that moment. An error still
    // pending when the user leaves the search results is then cleared in the view model.
    DisposableEffect(Unit) {
        onDispose {
            if (error) lookupViewModel.clearError()
        }
    }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Branch order matters. An error wins over everything. The list is shown only when no
        // request is running and contacts have loaded. Any other case shows a centred spinner. For
        // example, ongoingRequest true with contacts already loaded still shows the spinner.
        if (error) {
            ListFetchError(
                modifier = modifier.align(Alignment.Center),
                onClick = {
                    lookupViewModel.clearError()
                }
            )
        } else if (!ongoingRequest && contactData != null) {

            // The !! is needed because a delegated property cannot be smart-cast, and the else-if
            // condition has just checked that contactData is not null. A contact is kept when
            // contactMatches accepts it for the current searchString.
            val filteredContactData = contactData!!.filter {
                contactMatches(it, searchString)
            }
            logger.info("filteredContacts: $filteredContactData")

            // No-result is shown only when both sources are empty. For example, zero lookups with
            // one matching contact still shows the list.
            if (searchResults.isEmpty() && filteredContactData.isEmpty()) {
                LookupNoResult(
                    modifier = modifier.align(Alignment.Center),
                )
            } else {
                // Report clicks are wrapped and passed up to LookupScreen. onDeleteClick does
                // nothing here, unlike in the history list. fetchMoreItems calls loadMore with the
                // same searchString that the list was built from.
                LookupSearchList(
                    contacts = filteredContactData,
                    onContactItemClick = onContactItemClick,
                    lookups = searchResults,
                    onCallClick = {
                        lookupViewModel.onLookupSearchMakeCall(lookup = it)
                    },
                    onSmsClick = {
                        lookupViewModel.onLookupSearchSendSms(lookup = it)
                    },
                    onNavigationClick = {
                        lookupViewModel.onLookupSearchNavigation(lookup = it)
                    },
                    onLocalCallClick = onLocalCallClick,
                    onLocalSmsClick = onLocalSmsClick,
                    onLocalNavigationClick = onLocalNavigationClick,
                    onReportClick = {
                        onReportClick(it)
                    },
                    onReportNeutralClick = {
                        onReportNeutralClick(it)
                    },
                    onDeleteClick = {},
                    onSaveContact = {
                        lookupViewModel.onLookupSearchSaveContact(it)
                    },
                    onSaveContactSuccess = onSaveContactSuccess,
                    onItemClick = onItemClick,
                    fetchMoreItems = {
                        lookupViewModel.loadMore(searchString)
                    },
                    listState = listState,
                    lookupViewModel = lookupViewModel
                )

                // Drawn over the list at the bottom centre while a load-more request runs. The
                // list stays visible, unlike with the full spinner used for ongoingRequest.
                if (ongoingLoadMoreRequest) {
                    TelenorCircularProgressIndicator(
                        modifier = modifier.align(Alignment.BottomCenter)
                    )
                }
            }
        } else {
            // Covers both a running search request and contacts that have not loaded yet.
            TelenorCircularProgressIndicator(
                modifier = modifier.align(Alignment.Center)
            )
        }
    }
}
