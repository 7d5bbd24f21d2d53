package app.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Dialog window around [content], which draws its own card, padding and buttons. The window is as
 * wide as the content lets it be, not the platform's default dialog width. Back press and a tap
 * outside call [onDismissRequest]; the caller decides whether the dialog then goes away.
 */
@Composable
fun TelenorDialog(
    onDismissRequest: () -> Unit,
    dismissOnBackPress: Boolean = true,
    dismissOnClickOutside: Boolean = true,
    content: @Composable () -> Unit
) {
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside,
            usePlatformDefaultWidth = false
        ),
        content = content
    )
}
