/*
 * Renders a scrollable list of contacts for backup, where tapping a row either opens the contact
 * or, in selection mode, toggles its selection. BackupContactList builds the lazy column and
 * decides whether each row is selected by checking it against contactsSelected. It then passes
 * that flag and the callbacks to BackupContactListItem, which sends a row tap to either the
 * selection callback or the contact callback and shows a checkbox only while selection mode is on.
 * No selection state is held here: the caller owns contactsSelected and must pass an updated list
 * after each change, or checkmarks and the header count stay as they were.
 */
package app.ui.composable.contactbackup

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.composable.BooleanProvider
import app.ui.composable.clickableNoIndication
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles

import no.telenor.sync.R

import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity

/**
 * The contacts list decides which rows appear, while contactsSelected only sets the checkmarks and
 * the header count. The caller's modifier is also reused on the header box, the header text and
 * the row items' inner elements, so anything it carries applies there too.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BackupContactList(
    listState: LazyListState,
    contacts: List<ContactViewEntity>,
    contactsSelected: List<ContactViewEntity>,
    isSelectedState: Boolean,
    isRestoreState: Boolean,
    onContactClick: (ContactViewEntity) -> Unit,
    onContactSelectChange: (contact: ContactViewEntity, selected: Boolean) -> Unit,
    modifier: Modifier = Modifier,
    colors: Colors = localColors.current,
    dimens: Dimensions = localDimensions.current,
    textStyles: TextStyles = localTextStyles.current,
) {
    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(space = dimens.spacingXs),
    ) {
        // When contacts is empty, neither the header nor any row is emitted, even in selection
        // mode; a single placeholder item appears instead.
        val hasContacts = contacts.isNotEmpty()
        if (hasContacts) {
            if (isSelectedState) {
                // stickyHeader is why the ExperimentalFoundationApi opt-in is needed. The
                // background fill keeps rows from showing through while the header stays pinned at
                // the top during scrolling.
                stickyHeader {
                    Box(
                        modifier = modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colorScheme.background)
                    ) {
                        // The string resource is used as a format pattern and filled with the size
                        // of contactsSelected. If that list holds three entries, the header shows
                        // 3, whether or not all three appear in contacts.
                        Text(
                            modifier = modifier.padding(vertical = dimens.spacingS),
                            text = String.format(
                                stringResource(id = R.string.backup_contact_list_selected_header),
                                contactsSelected.size
                            ),
                            style = textStyles.textS,
                        )
                    }
                }
            }

            // Selection is decided by equality of ContactViewEntity through contains. The check
            // scans contactsSelected once for every row that is composed.
            itemsIndexed(contacts) { index, contact ->
                val selected = contactsSelected.contains(contact)
                BackupContactListItem(
                    contact = contact,
                    selectionMode = isSelectedState,
                    isSelected = selected,
                    isClickDisabled = isRestoreState,
                    onContactClick = onContactClick,
                    onSelectChange = { onContactSelectChange(contact, it) },
                )
                // Dividers go only between rows. With 11 contacts, lastIndex is 10, so rows 0 to 9
                // each get one, giving 10 dividers and none below the last row.
                if (index < contacts.lastIndex) {
                    HorizontalDivider(
                        thickness = 1.dp,
                        color = colors.dividerDark
                    )
                }
            }
        } else {
            item {
                // The placeholder text is a literal rather than a string resource.
                Text(text = "No Contacts")
            }
        }
    }
}

/**
 * A single row with a one-line title and an optional checkbox. The parent supplies the selection
 * state, and the row only reports what was tapped.
 */
@Composable
fun BackupContactListItem(
    contact: ContactViewEntity,
    selectionMode: Boolean,
    isSelected: Boolean,
    isClickDisabled: Boolean,
    onContactClick: (contact: ContactViewEntity) -> Unit,
    onSelectChange: (selected: Boolean) -> Unit,
    modifier: Modifier = Modifier,
    dimens: Dimensions = localDimensions.current,
    textStyles: TextStyles = localTextStyles.current,
    titleColor: Color = MaterialTheme.colorScheme.onBackground
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = dimens.spacingL)
            .clickableNoIndication {
                // While disabled, a row tap is swallowed with no callback. The checkbox's own
                // onCheckedChange is not guarded by this flag.
                if (isClickDisabled) return@clickableNoIndication
                if (selectionMode) {
                    // The row reports the inverse of the isSelected it was given and does not flip
                    // anything itself. A second tap before the caller recomposes reports the same
                    // value again.
                    onSelectChange.invoke(!isSelected)
                } else {
                    onContactClick.invoke(contact)
                }
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // When selectionMode changes, the checkbox and its spacer animate in or out together, and
        // the title shifts to make room.
        AnimatedVisibility(visible = selectionMode) {
            Row(
                verticalAlignment = Alignment.Top,
            ) {
                // The unchecked border uses the primary color so an empty box stays visible
                // against the background.
                Checkbox(
                    checked = isSelected,
                    onCheckedChange = onSelectChange,
                    modifier = modifier.size(24.dp),
                    colors = CheckboxDefaults.colors(
                        uncheckedColor = MaterialTheme.colorScheme.primary,
                    )
                )
                Spacer(modifier = modifier.width(dimens.spacingM))
            }
        }
        // Long titles are cut to one line and end in an ellipsis.
        Text(
            text = contact.contactTitle,
            color = titleColor,
            lineHeight = 24.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = textStyles.textS
        )
    }
}

@Preview
@Composable
fun BackupContactListSwitchContactsStatePreview(
    @PreviewParameter(BooleanProvider::class) switchValue: Boolean
) {
    // The range 0..10 is inclusive, so this preview shows 11 contacts with nothing selected. In
    // selection mode the header therefore shows a count of zero.
    val contacts = mutableListOf<ContactViewEntity>()
    for (i in 0..10) {
        contacts.add(ContactViewEntity.Builder().apply {
            setDisplayName("Test Testsson $i")
        }.build())
    }
    // BooleanProvider drives switchValue, so the list is previewed with selection mode both on and
    // off.
    TelenorAppTheme {
        BackupContactList(
            listState = rememberLazyListState(), // State of the list
            contacts = contacts, // List of contacts
            contactsSelected = listOf(), // Pass an empty list as contactsSelected
            isSelectedState = switchValue, // Toggle between selection mode ON and OFF
            isRestoreState = false,
            onContactClick = {}, // Function to handle contact clicks
            onContactSelectChange = { _, _ -> }, // Function to handle contact selection changes
        )
    }
}

@Preview
@Composable
fun BackupContactListItemSwitchContactsStateIsSelectedPreview(
    @PreviewParameter(BooleanProvider::class) switchValue: Boolean
) {
    // This preview and the next one differ only in isSelected, so together they cover a checked
    // and an unchecked box in each mode.
    val contact = ContactViewEntity.Builder().apply {
        setDisplayName("Test Testsson")
    }.build()

    TelenorAppTheme {
        BackupContactListItem(
            contact = contact, // Contact item
            selectionMode = switchValue, // Toggle between selection mode ON and OFF
            isSelected = true, // Assume the item is selected
            isClickDisabled = false,
            onContactClick = {}, // Function to handle clicks on the contact
            onSelectChange = {}, // Function to handle changes in selection
        )
    }
}

@Preview
@Composable
fun BackupContactListItemSwitchContactsStateIsNotSelectedPreview(
    @PreviewParameter(BooleanProvider::class) switchValue: Boolean
) {
    // Same setup as the previous preview, but with isSelected false, to show the empty checkbox in
    // its primary-colored border.
    val contact = ContactViewEntity.Builder().apply {
        setDisplayName("Test Testsson")
    }.build()

    TelenorAppTheme {
        BackupContactListItem(
            contact = contact, // Contact item
            selectionMode = switchValue, // Toggle between selection mode ON and OFF
            isSelected = false, // Assume the item is not selected
            isClickDisabled = false,
            onContactClick = {}, // Function to handle clicks on the contact
            onSelectChange = {}, // Function to handle changes in selection
        )
    }
}
