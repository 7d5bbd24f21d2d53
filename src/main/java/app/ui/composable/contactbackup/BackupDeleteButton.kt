/*
 * Deletes a backup after the user confirms it: tapping the icon sets a flag that shows a
 * confirmation sheet, and the sheet's button launches the suspending deleteBackup in this
 * composition's coroutine scope.
 */
package app.ui.composable.contactbackup

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import app.model.BackupViewModel
import app.ui.composable.TelenorBottomSheet

import kotlinx.coroutines.launch

import no.telenor.sync.R

/**
 * The trash can above a backup's contacts: it asks in BackupDeleteBottomSheet, and a backup that
 * the backend deleted is reported through onDeleted.
 */
@Composable
fun BackupDeleteButton(
    backupId: String,
    onDeleted: () -> Unit,
    backupViewModel: BackupViewModel,
    modifier: Modifier = Modifier,
) {
    var ask by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    IconButton(onClick = { ask = true }, modifier = modifier) {
        Icon(painter = painterResource(id = R.drawable.trashcan), contentDescription = stringResource(R.string.backup_delete_button_text))
    }
    if (ask) {
        TelenorBottomSheet(onDismissRequest = { ask = false }) { closeSheet ->
            BackupDeleteBottomSheet(onClick = {
                scope.launch {
                    // onDeleted runs only when deleteBackup returns true; a false result only
                    // closes the sheet.
                    if (backupViewModel.deleteBackup(backupId)) onDeleted()
                    // Runs after the delete call returns, whatever the result, so the sheet stays
                    // open while the call is pending.
                    closeSheet()
                }
            })
        }
    }
}
