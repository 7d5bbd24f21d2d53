/*
 * Shows a scrollable list of contact backups. An expandable info card comes first, then a restore
 * progress item, then either one clickable row per backup or an empty message. BackupList reads
 * BackupViewModel.RestoreState and passes real counts to the progress item only while a restore is
 * InProgress. Tapping a row returns the chosen ContactBackup through onBackupClick. The info
 * card's expanded flag lives in BackupList and is passed down through BackupListInfo to
 * InfoContainer, and two previews render a row and the card inside the app theme.
 */
package app.ui.composable.contactbackup

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import app.entity.ContactBackup
import app.model.BackupViewModel
import app.ui.composable.InfoContainer
import app.ui.composable.clickable
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import app.ui.theme.telenorRoundedCornerShape
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import no.telenor.sync.R

@Composable
fun BackupList(
    contactBackups: List<ContactBackup>,
    restoreState: BackupViewModel.RestoreState,
    onBackupClick: (ContactBackup) -> Unit,
    dimensions: Dimensions = localDimensions.current
) {
    // rememberSaveable keeps the card's open or closed choice across recreation such as rotation,
    // and the card starts expanded.
    var expanded by rememberSaveable { mutableStateOf(true) }
    // Keeping the list state in remember means recomposing on each new restore state leaves the
    // scroll position where it was.
    val lazyListState = rememberLazyListState()
    LazyColumn(
        state = lazyListState,
        contentPadding = PaddingValues(
            horizontal = dimensions.spacingPageHorizontal,
            vertical = dimensions.spacingM
        ),
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingSM)
    ) {
        item {
            // The card gets the current value and a setter lambda, so the card itself holds no
            // state and each toggle recomposes this list.
            BackupListInfo(
                expanded,
                { expanded = it }
            )
        }
        item {
            // The progress item is always in the list but is expanded only while InProgress, and
            // for any other state both counts are 0. Each argument repeats the type check because
            // the smart cast to InProgress holds only within its own expression.
            BackupRestoreProgress(
                expanded = restoreState is BackupViewModel.RestoreState.InProgress,
                numberOfContactsToRestore = if (restoreState is BackupViewModel.RestoreState.InProgress) restoreState.numberOfContactsToRestore else 0,
                restoreProgress = if (restoreState is BackupViewModel.RestoreState.InProgress) restoreState.progress else 0
            )
        }
        if (contactBackups.isNotEmpty()) {
            // No key is given, so rows are identified by their position in contactBackups.
            items(contactBackups) { contactBackup ->
                BackupListItem(
                    contactBackup = contactBackup,
                    onBackupClick = onBackupClick
                )
            }
        } else {
            // With no backups, the empty message stands in for the list, below the info card and
            // progress item.
            item {
                BackupListEmptyMessage()
            }
        }
    }
}

@Composable
fun BackupListItem(
    contactBackup: ContactBackup,
    onBackupClick: (ContactBackup) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current
) {
    // The whole surface is the tap target, and it hands back the same ContactBackup instance that
    // the row displays.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onBackupClick(contactBackup) },
        shape = telenorRoundedCornerShape,
    ) {
        Column(
            modifier = modifier
                .padding(dimensions.spacingSM)
        ) {
            Text(
                text = getDisplayableBackupTimestamp(contactBackup.created),
                style = styles.textSBold
            )
            // The contact count is converted to a string and passed as the format argument, so a
            // count of 37L fills the resource text with "37".
            Text(
                text = stringResource(
                    id = R.string.backup_list_item_text,
                    contactBackup.numberOfContacts.toString()
                ),
                style = styles.textS
            )
        }

    }
}

@Composable
fun BackupListInfo(
    expanded: Boolean,
    onExpand: (Boolean) -> Unit,
    colors: Colors = localColors.current,
    @DrawableRes icon: Int = R.drawable.backups_card,
    header: String = stringResource(R.string.backup_list_info_header),
    text: String = stringResource(R.string.backup_list_info_text)
) {
    // BackupListInfo only forwards its arguments. The header, text and icon default to resources
    // and the colours default to the information container pair, so callers can override any of
    // them.
    InfoContainer(
        expanded,
        onExpand,
        icon,
        header,
        text,
        colors.informationContainer,
        colors.onInformationContainer
    )
}

@Composable
@Preview
fun BackupListItemPreview() {
    // The preview fills created with the current local time in this pattern, which is the string
    // getDisplayableBackupTimestamp then receives.
    val formatter = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'")
    val backup = ContactBackup()
    backup.created = LocalDateTime.now().format(formatter)
    backup.numberOfContacts = 37L
    TelenorAppTheme {
        BackupListItem(contactBackup = backup, onBackupClick = {})
    }
}

@Composable
@Preview
fun BackupListInfoPreview() {
    TelenorAppTheme {
        // The card is shown expanded, and onExpand ignores taps, so the preview stays open.
        BackupListInfo(expanded = true, onExpand = {})
    }
}
