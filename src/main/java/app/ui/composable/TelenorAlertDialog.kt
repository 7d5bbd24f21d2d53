package app.ui.composable

import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/**
 * Alert dialog with a title, a message and two text buttons. The buttons only call their own
 * callbacks; back press and a tap outside call [onDismissRequest]. Whether the dialog then goes
 * away is up to the caller.
 */
@Composable
fun TelenorAlertDialog(
    onDismissRequest: () -> Unit,
    text: String,
    title: String,
    confirmText: String,
    confirmOnClick: () -> Unit,
    dismissText: String,
    dismissOnClick: () -> Unit,
    modifier: Modifier = Modifier,
    titleStyle: TextStyle = MaterialTheme.typography.h6,
    textStyle: TextStyle = MaterialTheme.typography.body1,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = { TelenorTextButton(text = confirmText, onClick = confirmOnClick) },
        modifier = modifier,
        dismissButton = { TelenorTextButton(text = dismissText, onClick = dismissOnClick) },
        title = { Text(text = title, style = titleStyle) },
        text = { Text(text = text, style = textStyle) },
    )
}
