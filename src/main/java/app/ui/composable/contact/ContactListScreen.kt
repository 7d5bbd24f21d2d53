/*
 * Builds the contacts tab from LiveData of a ContactViewModel and a SyncViewModel, observed as
 * Compose state, plus two pieces of local state: a load counter that keys the remembered contact
 * list, and a flag that shows the actions sheet. Data flows down into ContactListTopContent,
 * ContactListSyncStatus and the contact rows, and taps flow back up through the callbacks the
 * caller passes in. ContactListMoreButton only raises the flag, and the sheet wraps each action so
 * that it closes first. On a successful sync, refreshContacts runs before the counter is bumped,
 * so the remembered contacts() call runs again after it.
 */
package app.ui.composable.contact

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import app.model.ContactViewModel
import app.model.SyncViewModel
import app.ui.composable.TelenorBottomSheet
import app.ui.composable.clickable
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TextStyles
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import kotlinx.coroutines.launch
import no.telenor.sync.R
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity

/**
 * The contacts tab: the sync action cards on top, the last sync time and the number of contacts
 * stored on the server, then the server's contacts by name. A finished sync loads the list and the
 * count again. The more button beside the sync status opens the contact actions (ContactListMore).
 */
@Composable
@OptIn(ExperimentalPermissionsApi::class)
fun ContactListScreen(
    listState: LazyListState,
    syncPermissionsState: MultiplePermissionsState,
    mergeNeeded: Boolean,
    onSyncClick: () -> Unit,
    onMergeClick: () -> Unit,
    onScanBusinessCard: () -> Unit,
    onShowBackups: () -> Unit,
    onSyncComplete: (Boolean) -> Unit,
    onContactClick: (ContactViewEntity) -> Unit,
    contactViewModel: ContactViewModel,
    syncViewModel: SyncViewModel,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
) {
    // Each finished sync gives the list a new LiveData (refreshContacts), so it is observed anew.
    var loads by remember { mutableIntStateOf(0) }
    // Keyed on loads, contacts() runs once for each value of the counter rather than on every
    // recomposition, so the observed LiveData changes only when the counter does.
    val contacts by remember(loads) { contactViewModel.contacts() }.observeAsState()
    // Null until the LiveData first emits; the same count feeds both the top content and the sync
    // status row.
    val contactCount by contactViewModel.numberOfContacts.observeAsState()
    val summary by syncViewModel.syncResult().observeAsState()
    val status by syncViewModel.syncStatus().observeAsState()
    // Starts as false, so the top content gets a Boolean before the first emission, while the
    // other observed values stay null until then.
    val hasContactChanges by syncViewModel.hasContactChanges().observeAsState(false)
    val lastSuccessfulSync by syncViewModel.lastSuccessfulSyncTimestamp().observeAsState()
    // Drives the actions sheet: the more button sets it to true, and the sheet's dismiss request
    // sets it back to false.
    var showMore by remember { mutableStateOf(false) }
    // Scope tied to this composition, used to run the suspending scroll from the sheet's status
    // action.
    val scope = rememberCoroutineScope()

    // Index 1 in the status action below is the sync status row, the second item of the LazyColumn
    // after the top content.
    if (showMore) {
        // Here showMore is cleared only by onDismissRequest; the actions call closeSheet, which
        // TelenorBottomSheet supplies.
        TelenorBottomSheet(onDismissRequest = { showMore = false }) { closeSheet ->
            // Each action closes the menu first.
            ContactListMore(
                onStartSync = { closeSheet(); onSyncClick() },
                onScanBusinessCard = { closeSheet(); onScanBusinessCard() },
                onShowContactSyncStatus = { closeSheet(); scope.launch { listState.animateScrollToItem(1) } },
                onMergeContacts = { closeSheet(); onMergeClick() },
                onShowBackups = { closeSheet(); onShowBackups() },
            )
        }
    }

    // Items in order: index 0 is the top content, index 1 the status row, then an optional
    // empty-list message, then one row per contact; the scroll in the sheet depends on this order.
    LazyColumn(
        state = listState,
        modifier = modifier.padding(horizontal = dimensions.spacingPageHorizontal),
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
    ) {
        item {
            // mergeNeeded is passed as a lambda, so ContactListTopContent reads the value when it
            // calls it.
            ContactListTopContent(
                syncPermissionsState = syncPermissionsState,
                summary = summary,
                hasContactChanges = hasContactChanges,
                mergeNeeded = { mergeNeeded },
                status = status,
                syncCount = contactCount,
                onActionCardMergeClick = onMergeClick,
                onActionCardSyncClick = onSyncClick,
                onSyncPermissionsClick = onSyncClick,
                onSyncComplete = { isSuccess ->
                    if (isSuccess) {
                        // Runs before loads++, so contacts() is called again only after
                        // refreshContacts has run.
                        contactViewModel.refreshContacts()
                        // A failed sync leaves loads unchanged, so the list keeps observing the
                        // same LiveData; onSyncComplete is told the result either way.
                        loads++
                    }
                    onSyncComplete(isSuccess)
                },
                syncViewModel = syncViewModel,
            )
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the status text the row's leftover width, so the button keeps
                // its natural size at the end.
                Box(Modifier.weight(1f)) {
                    ContactListSyncStatus(lastSuccessfulSync = lastSuccessfulSync, contactCount = contactCount)
                }
                // Only opens the sheet; the actions themselves are in ContactListMore.
                ContactListMoreButton(onClick = { showMore = true })
            }
        }
        // Only a loaded empty list shows the message; the null value before the first emission
        // shows neither the message nor any rows.
        if (contacts?.isEmpty() == true) {
            item { ContactListEmptyMessage() }
        }
        // orEmpty turns the not-yet-loaded null into no rows; rows have no keys, so they are
        // tracked by position in the emitted order.
        items(contacts.orEmpty()) { contact ->
            Text(
                text = contact.contactTitle,
                style = styles.textM,
                modifier = Modifier.clickable { onContactClick(contact) },
            )
        }
    }
}

/** The three-dot button that opens the contact actions; it reads as the menu's header. */
@Composable
fun ContactListMoreButton(onClick: () -> Unit) = IconButton(onClick = onClick) {
    // The icon's accessibility label reuses the menu header string.
    Icon(painter = painterResource(id = R.drawable.three_dots), contentDescription = stringResource(R.string.contact_list_more_header))
}
