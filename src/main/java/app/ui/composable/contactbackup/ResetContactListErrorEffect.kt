/*
 * Clears a contact backup's contact list error through the view model when a Compose disposable
 * effect is disposed, reading the error flag from State only at that moment.
 */
package app.ui.composable.contactbackup

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

import app.entity.ContactBackup
import app.model.BackupViewModel

class ResetContactListErrorEffect(
    private val errorState: State<Boolean?>,
    private val backupViewModel: BackupViewModel,
    private val contactBackup: ContactBackup
) : DisposableEffectResult {
    override fun dispose() {
        // Clear the contact list error only when one is currently set
        errorState
            .value
            ?.takeIf { it }
            ?.let {
                // A null id throws here.
                backupViewModel.resetContactListError(contactBackup.id!!)
            }
    }
}
