/*
 * Shows the contacts stored in one backup as a searchable list with a letter index, selection and
 * restore controls. BackupContactListScreen keeps the search query and observes the backup's
 * contact list and error flag from BackupViewModel. BackupContactListScreenLayout chooses between
 * an error view, the list and a progress indicator, filters and sorts the contacts, and turns user
 * actions into view-model calls or scrolls of one shared LazyListState. BackupContactListContent
 * keeps a letter-to-index map and a short-lived highlighted letter, and
 * BackupContactListActionButtons derives button labels and enabled states from the contact and
 * restore states.
 */
package app.ui.composable.contactbackup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import app.entity.ContactBackup
import app.model.BackupViewModel
import app.model.BackupViewModel.ContactState
import app.model.BackupViewModel.RestoreState
import app.ui.composable.BackupContactStateProvider
import app.ui.composable.ListFetchError
import app.ui.composable.ListToTopButton
import app.ui.composable.TelenorButtonSmall
import app.ui.composable.TelenorButtonSmallSecondary
import app.ui.composable.TelenorCircularProgressIndicator
import app.ui.composable.contact.ContactLetterHighlight
import app.ui.composable.contact.ContactLetterList
import app.ui.composable.contact.ContactListSearchFilter
import app.ui.composable.contact.contactComparator
import app.ui.composable.contact.contactMatches
import app.ui.composable.contact.firstVisibleContactLetter
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.TelenorAppTheme
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity
import no.telenor.sync.R

/**
 * Entry point for one backup. It reads the backup id with non-null assertions, so callers must
 * pass a backup that has an id. It also owns the query state and hands everything else to
 * BackupContactListScreenLayout.
 */
@Composable
fun BackupContactListScreen(
    showListToTop: Boolean,
    backup: ContactBackup?,
    onContactClick: (ContactViewEntity) -> Unit,
    onRestoreContacts: (List<ContactViewEntity>) -> Unit,
    contactState: ContactState,
    backupViewModel: BackupViewModel
) {
    // rememberSaveable keeps the typed query across configuration changes and process recreation,
    // not just across recompositions.
    var query by rememberSaveable { mutableStateOf("") }
    // observeAsState without an initial value yields null until the LiveData emits, and the layout
    // shows that null as a loading indicator.
    val contactsClean by backupViewModel.contactList(backup!!.id!!).observeAsState()
    val fetchError by backupViewModel.error().observeAsState()

    // Keyed on Unit, so the effect is set up once and its onDispose runs only when this screen
    // leaves the composition.
    DisposableEffect(Unit) {
        onDispose {
            // Reset error
            if (fetchError == true) {
                // Clears the error flag for this backup id only if the observed flag was true at
                // that point. A false or null flag leaves the view model untouched.
                backupViewModel.resetContactListError(backup.id!!)
            }
        }
    }

    // Closing the search clears the query, and tapping the error view asks the view model to reset
    // the list error for this backup.
    BackupContactListScreenLayout(
        showListToTop = showListToTop,
        contacts = contactsClean,
        hasFetchError = fetchError,
        query = query,
        onQueryChange = { query = it },
        onContactClick = onContactClick,
        onRestoreContacts = onRestoreContacts,
        onCloseClick = { query = "" },
        onListFetchErrorClick = { backupViewModel.resetContactListError(backup.id!!) },
        contactState = contactState,
        backupViewModel = backupViewModel
    )

}

/**
 * Stateless layout that receives the query and its change callback from the caller. It reads
 * restore state and the current selection from the view model only while a contact list is
 * present.
 */
@Composable
fun BackupContactListScreenLayout(
    showListToTop: Boolean,
    contacts: List<ContactViewEntity>?,
    hasFetchError: Boolean?,
    query: String,
    onQueryChange: (String) -> Unit,
    onContactClick: (ContactViewEntity) -> Unit,
    onRestoreContacts: (List<ContactViewEntity>) -> Unit,
    onCloseClick: () -> Unit,
    onListFetchErrorClick: () -> Unit,
    contactState: ContactState,
    backupViewModel: BackupViewModel,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current
) {
    // The coroutine scope is tied to this composition, so scroll jobs launched from callbacks are
    // cancelled when the layout leaves the screen.
    val coroutineScope = rememberCoroutineScope()
    // The search field, the letter index and the to-top button all scroll this one list state, so
    // they always act on the same list.
    val listState = rememberLazyListState()
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                color = MaterialTheme.colorScheme.background
            )
    ) {
        Column(
            modifier = modifier.fillMaxSize()
        ) {
            Box(
                modifier = modifier.padding(vertical = dimensions.spacingS)
            ) {
                // The search field is composed only in the IDLE contact state. In any other state
                // it is absent and the query cannot be changed.
                if (contactState == ContactState.IDLE) {
                    // On each keystroke the list jumps to item 0 before the query is updated, so
                    // the newly filtered results are shown from their start.
                    ContactListSearchFilter(
                        query = query,
                        onValueChange = {
                            coroutineScope.launch { listState.scrollToItem(0) }
                            onQueryChange(it)
                        },
                        onClear = onCloseClick,
                        modifier = modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = dimensions.spacingPageHorizontal,
                                vertical = dimensions.spacingS
                            )
                    )
                }
            }

            Box(modifier = modifier.fillMaxSize()) {
                // Priority chain: a true error flag shows ListFetchError. A false or null flag
                // falls through to the list if contacts is non-null, and to the progress indicator
                // if contacts is null. ListFetchError returns a non-null Unit, so the elvis
                // branches after it are skipped.
                hasFetchError?.takeIf { it }?.let {
                    ListFetchError(
                        onClick = onListFetchErrorClick,
                        modifier = modifier.align(
                            Alignment.Center
                        )
                    )
                } ?: contacts?.let { notNullContacts ->
                    val restoreState by backupViewModel.restoreState.observeAsState(RestoreState.Idle)
                    // Defaults to an empty list until the view model emits, so the selection count
                    // starts at zero.
                    val contactsSelected by backupViewModel.contactsSelected.observeAsState(emptyList())

                    // The list is filtered by the query and then sorted on every recomposition,
                    // never cached. With an empty result, the letter index and the list are simply
                    // empty.
                    val filteredContacts =
                        notNullContacts.filter { contactMatches(it, query) }.sortedWith(
                            contactComparator
                        )
                    BackupContactListContent(
                        contactsListState = listState,
                        showListToTop = showListToTop,
                        contacts = filteredContacts,
                        contactsSelected = contactsSelected,
                        contactState = contactState,
                        restoreState = restoreState,
                        onContactClick = onContactClick,
                        onRestoreContacts = {
                            when (contactState) {
                                // In IDLE the restore callback gets every contact of the backup,
                                // unfiltered, whatever the search query is. In other states it
                                // gets only the current selection.
                                ContactState.IDLE -> onRestoreContacts(notNullContacts)
                                else -> onRestoreContacts(contactsSelected)
                            }
                        },
                        onContactsSelectAll = {
                            backupViewModel.onContactsSelectAll(
                                notNullContacts
                            )
                        },
                        onContactsDeselectAll = { backupViewModel.onContactsDeselectAll() },
                        onContactSelectChange = { selectedContact, isSelected ->
                            backupViewModel.onContactSelectChange(
                                contactsSelected = contactsSelected,
                                contact = selectedContact,
                                isSelected = isSelected
                            )
                        },
                        onLetterChange = { index, animate ->
                            coroutineScope.launch {
                                // The letter index decides the mode: animated scrolling when a
                                // letter is tapped, instant jumps while the selection is being
                                // dragged.
                                if (animate) {
                                    listState.animateScrollToItem(index)
                                } else {
                                    listState.scrollToItem(index)
                                }
                            }
                        },
                        onListToTopClick = { coroutineScope.launch { listState.scrollToItem(0) } }
                    )
                } ?: TelenorCircularProgressIndicator(modifier = modifier.align(Alignment.Center))
            }
        }
    }
}

/**
 * Renders the restore progress, the contact list, the letter index with its highlight, the to-top
 * button and the action buttons. All scrolling goes back through onLetterChange and
 * onListToTopClick to the caller's list state.
 */
@Composable
private fun BackupContactListContent(
    contactsListState: LazyListState,
    showListToTop: Boolean,
    contacts: List<ContactViewEntity>,
    contactsSelected: List<ContactViewEntity>,
    contactState: ContactState,
    restoreState: RestoreState,
    onContactClick: (ContactViewEntity) -> Unit,
    onRestoreContacts: () -> Unit,
    onContactsSelectAll: () -> Unit,
    onContactsDeselectAll: () -> Unit,
    onContactSelectChange: (ContactViewEntity, Boolean) -> Unit,
    onLetterChange: (Int, Boolean) -> Unit,
    onListToTopClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current
) {
    // An empty string means no highlight. Any non-empty value is shown as an overlay and also
    // starts the reset timer.
    var highlightLetter by remember { mutableStateOf("") }
    // Maps each first letter to the index of the first contact that carries it. The whole map is
    // replaced rather than mutated, so assigning it triggers recomposition.
    var contactLetters by remember { mutableStateOf<Map<String, Int>>(mutableMapOf()) }

    val letterListState = rememberLazyListState()

    // Reset highlight letter after 400ms
    LaunchedEffect(highlightLetter) {
        // The effect restarts whenever the letter changes, which cancels the pending delay. The
        // overlay therefore disappears 400 ms after the last change. Setting the letter back to
        // empty relaunches the effect, but this guard makes that run do nothing.
        if (highlightLetter.isNotEmpty()) {
            delay(400)
            highlightLetter = ""
        }
    }

    // Manage map of first letter of contacts and their index in the list
    LaunchedEffect(contacts) {
        // putIfAbsent keeps only the first index per letter, and the map keeps insertion order, so
        // its keys follow list order. Example: entries 0 and 1 share letter X and entry 2 has Y,
        // giving {X: 0, Y: 2}.
        contactLetters = mutableMapOf<String, Int>().apply {
            contacts.forEachIndexed { index, contactViewEntity ->
                putIfAbsent(contactViewEntity.firstVisibleContactLetter, index)
            }
        }
    }
    // derivedStateOf makes readers recompose only when the first visible index actually changes,
    // not on every scroll offset change.
    val firstVisibleContactIndex = remember { derivedStateOf { contactsListState.firstVisibleItemIndex } }


    Box(
        modifier = modifier.background(
            color = MaterialTheme.colorScheme.background,
        )
    ) {
        Column {
            Box(
                modifier = modifier.weight(1f)
            ) {

                Row(horizontalArrangement = Arrangement.spacedBy(dimensions.spacingM)) {
                    Column(
                        modifier = modifier
                            .padding(
                                start = dimensions.spacingPageHorizontal,
                                top = dimensions.spacing2xs,
                                bottom = dimensions.spacing2xs,
                            )
                            .weight(1f)
                    ) {
                        // Selection checkboxes appear only in the SELECT contact state.
                        val selectable = contactState == ContactState.SELECT
                        // While a restore is in progress the progress header expands and the list
                        // is told it is restoring. Outside that state, both progress values passed
                        // on are 0.
                        val restoreInProgress = restoreState is RestoreState.InProgress
                        BackupRestoreProgress(
                            expanded = restoreInProgress,
                            numberOfContactsToRestore = if (restoreState is RestoreState.InProgress) restoreState.numberOfContactsToRestore else 0,
                            restoreProgress = if (restoreState is RestoreState.InProgress) restoreState.progress else 0
                        )

                        // The list uses the shared list state, so letter jumps and the to-top
                        // button move this list.
                        BackupContactList(
                            listState = contactsListState,
                            contacts = contacts,
                            contactsSelected = contactsSelected,
                            isSelectedState = selectable,
                            isRestoreState = restoreInProgress,
                            onContactClick = onContactClick,
                            onContactSelectChange = onContactSelectChange
                        )
                    }

                    // Contact List Letter
                    ContactLetterList(
                        sectionListState = letterListState,
                        letters = contactLetters.keys.toList(),
                        selectedLetter = contacts.getOrNull(firstVisibleContactIndex.value).firstVisibleContactLetter,
                        onLetterChange = { letter, isSelectChanging ->
                            // Scroll to and highlight contact letter if selected
                            highlightLetter = letter
                            contactLetters[letter]?.let { index ->
                                onLetterChange(
                                    index + 1,
                                    !isSelectChanging
                                )
                            }
                        }
                    )
                }

                // Highlighted letter is shown after a letter change in the letter list
                if (highlightLetter.isNotEmpty()) {
                    // Drawn above the list at the end edge and removed when the timer in the
                    // effect above clears the letter.
                    ContactLetterHighlight(
                        text = highlightLetter,
                        modifier = modifier
                            .align(Alignment.CenterEnd)
                            .padding(end = dimensions.spacingL)
                    )
                }

                // Button to move list to top
                ListToTopButton(
                    visible = showListToTop,
                    modifier = modifier
                        .align(Alignment.BottomEnd),
                    onClick = onListToTopClick
                )
            }

            // Compares only the sizes of the shown, filtered list and of the selection. Example:
            // 11 shown and 11 selected gives true, and an empty list with an empty selection also
            // gives true.
            val areAllContactsSelected = contacts.size == contactsSelected.size
            val areContactsSelected = contactsSelected.isNotEmpty()

            // Shown below the weighted list area, so it stays visible however long the list is.
            BackupContactListActionButtons(
                areAllContactsSelected = areAllContactsSelected,
                areContactsSelected = areContactsSelected,
                contactState = contactState,
                restoreState = restoreState,
                onContactsSelectAll = onContactsSelectAll,
                onContactsDeselectAll = onContactsDeselectAll,
                onRestoreContacts = onRestoreContacts
            )
        }
    }


}

/**
 * Two equal-width buttons whose labels and enabled states depend only on the given flags and
 * states. Both are disabled whenever a restore is not Idle.
 */
@Composable
fun BackupContactListActionButtons(
    areAllContactsSelected: Boolean,
    areContactsSelected: Boolean,
    contactState: ContactState,
    restoreState: RestoreState,
    onContactsSelectAll: () -> Unit,
    onContactsDeselectAll: () -> Unit,
    onRestoreContacts: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colorScheme.surface)
    ) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dimensions.spacingPageHorizontal,
                    vertical = dimensions.spacingM
                ),
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingS),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // In IDLE the left button shows the select-multiple label. Otherwise it toggles
            // between the unselect-all and select-all labels depending on whether everything is
            // selected.
            val selectAllButtonTextId: Int = when (contactState) {
                ContactState.IDLE -> R.string.backup_contact_list_button_select_multiple
                else -> if (areAllContactsSelected) R.string.backup_contact_list_button_unselect_all else R.string.backup_contact_list_button_select_all
            }

            TelenorButtonSmallSecondary(
                text = stringResource(selectAllButtonTextId),
                onClick = {
                    when (contactState) {
                        // In IDLE a click only clears the selection. Otherwise it deselects
                        // everything when all contacts are selected, and selects everything when
                        // they are not.
                        ContactState.IDLE -> onContactsDeselectAll()
                        else -> if (areAllContactsSelected) onContactsDeselectAll() else onContactsSelectAll()
                    }
                },
                modifier = modifier.weight(1f / 2),
                enabled = restoreState is RestoreState.Idle,
            )



            // The label says restore all in IDLE and restore selected in other states, matching
            // what the restore callback passes on.
            val restoreButtonTextId: Int = when (contactState) {
                ContactState.IDLE -> R.string.backup_contact_list_button_restore_all
                else -> R.string.backup_contact_list_button_restore_selected
            }
            // Enabled only when no restore is running and either the state is IDLE or at least one
            // contact is selected. Example: SELECT with nothing selected stays disabled.
            TelenorButtonSmall(
                text = stringResource(restoreButtonTextId),
                onClick = onRestoreContacts,
                modifier = modifier.weight(1f / 2),
                enabled = restoreState is RestoreState.Idle && (contactState == ContactState.IDLE || areContactsSelected)
            )


        }
    }
}

/**
 * Preview of the content in IDLE with every contact selected and a restore in progress, so the
 * progress header is expanded.
 */
@Preview
@Composable
fun BackupContactListContentSelectStateIdleRestoreStateRestorePreview() {
    val contacts: MutableList<ContactViewEntity> = mutableListOf()
    // The range 0..10 is inclusive, so 11 sample contacts are built.
    for (i in 0..10) {
        val builder = ContactViewEntity.Builder()
        builder.setDisplayName("Test Testsson $i")
        // build() returns a nullable value, which is asserted non-null here.
        contacts.add(builder.build()!!)
    }
    TelenorAppTheme {
        val listState = rememberLazyListState()
        BackupContactListContent(
            contactsListState = listState,
            showListToTop = true,
            contacts = contacts,
            contactsSelected = contacts,
            contactState = ContactState.IDLE,
            restoreState = RestoreState.InProgress(
                numberOfContactsToRestore = 317,
                progress = 27
            ),
            onContactClick = { },
            onRestoreContacts = { },
            onContactsSelectAll = { },
            onContactsDeselectAll = { },
            onContactSelectChange = { _, _ -> },
            onLetterChange = { _, _ -> },
            onListToTopClick = { }
        )
    }
}

/**
 * Same sample data as the previous preview, but in the SELECT state, so the checkboxes are also
 * shown.
 */
@Preview
@Composable
fun BackupContactListContentSelectStateSelectRestoreStateRestorePreview() {
    val contacts: MutableList<ContactViewEntity> = mutableListOf()
    for (i in 0..10) {
        val builder = ContactViewEntity.Builder()
        builder.setDisplayName("Test Testsson $i")
        contacts.add(builder.build()!!)
    }
    TelenorAppTheme {
        val listState = rememberLazyListState()
        BackupContactListContent(
            contactsListState = listState,
            showListToTop = true,
            contacts = contacts,
            contactsSelected = contacts,
            contactState = ContactState.SELECT,
            restoreState = RestoreState.InProgress(
                numberOfContactsToRestore = 428,
                progress = 36
            ),
            onContactClick = { },
            onRestoreContacts = { },
            onContactsSelectAll = { },
            onContactsDeselectAll = { },
            onContactSelectChange = { _, _ -> },
            onLetterChange = { _, _ -> },
            onListToTopClick = { }
        )
    }
}

/**
 * The parameter provider renders this preview once per contact state it supplies, with nothing
 * selected and no restore running.
 */
@Preview
@Composable
fun BackupContactListActionButtonsSwitchContactStateRestoreStateIdleNoContactsSelectedPreview(
    @PreviewParameter(BackupContactStateProvider::class)
    value: ContactState
) {
    TelenorAppTheme {
        BackupContactListActionButtons(
            areAllContactsSelected = false,
            areContactsSelected = false,
            contactState = value,
            restoreState = RestoreState.Idle,
            onContactsSelectAll = { },
            onContactsDeselectAll = { },
            onRestoreContacts = { }
        )
    }
}

/**
 * Both buttons are rendered disabled, because the restore state is not Idle.
 */
@Preview
@Composable
fun BackupContactListActionButtonsSwitchContactStateRestoreStateInProgressPreview() {
    TelenorAppTheme {
        BackupContactListActionButtons(
            areAllContactsSelected = false,
            areContactsSelected = false,
            contactState = ContactState.IDLE,
            restoreState = RestoreState.InProgress(1, 1),
            onContactsSelectAll = { },
            onContactsDeselectAll = { },
            onRestoreContacts = { }
        )
    }
}

/**
 * With some contacts selected, the restore-selected button is enabled in SELECT as well as in
 * IDLE.
 */
@Preview
@Composable
fun BackupContactListActionButtonsSwitchContactStateRestoreStateIdleSomeContactsSelectedPreview(
    @PreviewParameter(BackupContactStateProvider::class)
    value: ContactState
) {
    TelenorAppTheme {
        BackupContactListActionButtons(
            areAllContactsSelected = false,
            areContactsSelected = true,
            contactState = value,
            restoreState = RestoreState.Idle,
            onContactsSelectAll = { },
            onContactsDeselectAll = { },
            onRestoreContacts = { }
        )
    }
}

/**
 * With every contact selected, the left button shows the unselect-all label in non-IDLE states.
 */
@Preview
@Composable
fun BackupContactListActionButtonsSwitchContactStateRestoreStateIdleAllContactsSelectedPreview(
    @PreviewParameter(BackupContactStateProvider::class)
    value: ContactState
) {
    TelenorAppTheme {
        BackupContactListActionButtons(
            areAllContactsSelected = true,
            areContactsSelected = true,
            contactState = value,
            restoreState = RestoreState.Idle,
            onContactsSelectAll = { },
            onContactsDeselectAll = { },
            onRestoreContacts = { }
        )
    }
}
