/*
 * Shows a dialog asking whether to sync. Accept or decline is recorded in the view model under the
 * given tracking value before the matching callback runs. Visibility is kept in remembered state,
 * so once the dialog is hidden it stays hidden while this call site remains in the composition.
 */
package app.ui.composable.promptsync

import android.util.Log

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource

import app.model.PromptSyncViewModel
import app.ui.composable.TelenorAlertDialog

import no.telenor.sync.R

private const val TAG = "PromptSyncScreen"

@Composable
fun PromptSyncScreen(
    trackingContext: Int,
    onAccept: () -> Unit,
    onDecline: () -> Unit,
    promptSyncViewModel: PromptSyncViewModel,
    title: String = stringResource(id = R.string.sync_after_change_alert_title),
    text: String = stringResource(id = R.string.sync_after_change_alert_message),
    confirmButtonText: String = stringResource(R.string.sync_after_change_alert_yes),
    dismissButtonText: String = stringResource(R.string.sync_after_change_alert_later)
) {
    Log.i(TAG, "Recomposing prompt sync screen, trackingContext: $trackingContext")
    // Starts true, so the dialog shows on first composition. Dismissing it outside the buttons
    // only hides it, without tracking or calling onDecline.
    var isDialogShown by remember { mutableStateOf(true) }

    if (isDialogShown) {
        TelenorAlertDialog(
            onDismissRequest = { isDialogShown = false },
            text = text,
            title = title,
            confirmText = confirmButtonText,
            confirmOnClick = {
                promptSyncViewModel.trackPromptAccept(trackingContext)
                onAccept()
            },
            dismissText = dismissButtonText,
            dismissOnClick = {
                promptSyncViewModel.trackPromptDecline(trackingContext)
                isDialogShown = false
                onDecline()
            },
        )
    }
}
