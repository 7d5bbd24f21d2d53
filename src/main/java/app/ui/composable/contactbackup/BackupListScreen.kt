/*
 * Shows a user's contact backups, or an error view or a loading spinner in their place.
 * BackupListScreen observes the backup list, restore state and error flag from BackupViewModel as
 * Compose state. It passes them to the stateless BackupListScreenLayout, which the previews also
 * call with sample data. The error flag is cleared when the error view is clicked, or when the
 * screen leaves composition while the flag is set.
 */
package app.ui.composable.contactbackup

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import app.entity.ContactBackup
import app.model.BackupViewModel
import app.model.BackupViewModel.RestoreState
import app.ui.composable.ListFetchError
import app.ui.composable.TelenorCircularProgressIndicator
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.localDimensions

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

@Composable
fun BackupListScreen(onBackupClick: (ContactBackup) -> Unit, backupViewModel: BackupViewModel) {

    val listResult: List<ContactBackup>? by backupViewModel.backupList().observeAsState()
    // Starting from Idle lets the list render before the restore LiveData has emitted anything.
    val restoreState: BackupViewModel.RestoreState by backupViewModel.restoreState.observeAsState(
        BackupViewModel.RestoreState.Idle
    )
    val error: Boolean? by backupViewModel.error().observeAsState()

    // The Unit key sets this effect up once per entry into composition, so the cleanup runs only
    // when the screen is removed.
    DisposableEffect(Unit) {
        onDispose {
            // Reading error here goes through the State delegate, so it sees the flag's value at
            // disposal time, not at first composition.
            if (error == true) {
                backupViewModel.resetBackupListError()
            }
        }
    }

    BackupListScreenLayout(
        list = listResult,
        error = error,
        restoreState = restoreState,
        onBackupClick = onBackupClick,
        onErrorClick = backupViewModel::resetBackupListError
    )
}

@Composable
fun BackupListScreenLayout(
    list: List<ContactBackup>?,
    error: Boolean?,
    restoreState: RestoreState,
    onBackupClick: (ContactBackup) -> Unit,
    onErrorClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {
        // Order matters here: a true error hides even a loaded list, and a null list with a null
        // or false error shows the spinner.
        when {
            error == true -> ListFetchError(
                onClick = onErrorClick,
                modifier = modifier.align(Alignment.Center)
            )
            list != null -> {
                Box(
                    modifier = modifier.padding(vertical = dimensions.spacing2xs),
                    contentAlignment = Alignment.TopStart
                ) {
                    BackupList(
                        contactBackups = list,
                        restoreState = restoreState,
                        onBackupClick = onBackupClick
                    )
                }
            }
            else -> TelenorCircularProgressIndicator(modifier.align(Alignment.Center))
        }
    }
}

@Composable
fun BackupListScreenLayoutRestoreStateIdlePreview() {
    TelenorAppTheme {
        BackupListScreenLayout(
            list = getContactBackupList(),
            error = null,
            restoreState = RestoreState.Idle,
            onBackupClick = {},
            onErrorClick = {}
        )
    }
}

@Composable
fun BackupListScreenLayoutRestoreStateInProgressPreview() {
    TelenorAppTheme {
        BackupListScreenLayout(
            list = getContactBackupList(),
            error = null,
            restoreState = RestoreState.InProgress(numberOfContactsToRestore = 37, progress = 2),
            onBackupClick = {},
            onErrorClick = {}
        )
    }
}

// Sample backups for the previews, one per month going back
internal fun getContactBackupList(): List<ContactBackup> {
    // The T and Z are quoted literals, so the local time is printed with a Z suffix and is not
    // converted to UTC.
    val formatter = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'")
    // Builds ten backups; index 0 is dated now and index 9 nine months ago, each with 37 contacts.
    return MutableList<ContactBackup>(10) { index ->
        ContactBackup().also {
            it.id = index.toString()
            it.created = LocalDateTime.now().minusMonths(index.toLong()).format(formatter)
            it.numberOfContacts = 37
        }
    }
}
