/*
 * Shows a one-button alert dialog saying a lookup report could not be sent, plus a preview that
 * draws it inside the app theme. The caller must hide the dialog in onConfirm.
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

private const val TAG = "LookupReportFailedDialog"

@Composable
fun LookupReportFailedDialog(
    onConfirm: () -> Unit,
    text: String = stringResource(R.string.send_report_error),
    textStyle: TextStyle = MaterialTheme.typography.body1,
    confirmButtonText: String = stringResource(R.string.alert_dialog_ok)
) {
    // Runs on every composition of this function, so it logs on each recomposition and not just
    // when the dialog first appears.
    Log.i(
        TAG,
        "Recomposing lookup report failed dialog"
    )
    // Dismissing by tapping outside or pressing back calls the same onConfirm as the button.
    AlertDialog(
        onDismissRequest = onConfirm,
        confirmButton = {
            TelenorTextButton(
                text = confirmButtonText,
                onClick = onConfirm
            )
        },
        text = {
            Text(
                text = text,
                style = textStyle
            )
        }
    )
}

@Preview(
    showBackground = true,
    widthDp = 240
)
@Composable
fun LookupReportFailedDialogPreview() {
    TelenorAppTheme {
        // Passes the same string that the text parameter already uses as its default.
        LookupReportFailedDialog(
            onConfirm = {},
            text = stringResource(R.string.send_report_error)
        )
    }
}
