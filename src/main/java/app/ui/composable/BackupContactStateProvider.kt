/*
 * Feeds every ContactState enum entry, in declaration order, to a preview, giving one rendering
 * per state.
 */
package app.ui.composable

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import app.model.BackupViewModel

class BackupContactStateProvider : PreviewParameterProvider<BackupViewModel.ContactState> {
    override val values = BackupViewModel.ContactState.entries.asSequence()
}
