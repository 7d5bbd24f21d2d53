/*
 * Shows a one-button thank-you dialog after a lookup report is sent; texts default to string
 * resources, styles to Material typography, and the caller's callback closes it.
 */
package app.ui.composable.lookup

import android.util.Log
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import app.ui.composable.TelenorTextButton
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

private const val TAG = "LookupReportSuccessDialog"

@Composable
fun LookupReportSuccessDialog(
    onConfirm: () -> Unit,
    title: String = stringResource(R.string.send_report_thank_you_header),
    titleStyle: TextStyle = MaterialTheme.typography.h4,
    text: String = stringResource(R.string.send_report_thank_you),
    textStyle: TextStyle = MaterialTheme.typography.body1,
    confirmButtonText: String = stringResource(R.string.alert_dialog_ok)
) {
    // Runs on every recomposition, so this log line can repeat while the dialog stays open.
    Log.i(TAG, "Recomposing lookup report success dialog")
    // Back press or an outside tap also calls onConfirm, giving the caller one path to hide the
    // dialog.
    AlertDialog(
        onDismissRequest = onConfirm,
        confirmButton = {
            TelenorTextButton(text = confirmButtonText, onClick = onConfirm)
        },
        title = {
            Text(text = title, style = titleStyle)
        },
        text = {
            Text(text = text, style = textStyle)
        }
    )
}

@Preview
@Composable
fun LookupReportSuccessDialogPreview() {
    TelenorAppTheme {
        // Only onConfirm is given, so the preview shows the resource defaults.
        LookupReportSuccessDialog(onConfirm = {})
    }
}
