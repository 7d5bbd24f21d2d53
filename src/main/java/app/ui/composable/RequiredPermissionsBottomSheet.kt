package app.ui.composable

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import no.telenor.sync.R

/**
 * A composable function that displays a bottom sheet for permission requests.
 *
 * This composable presents a bottom sheet containing a title, message, and a confirm button.
 * When the confirm button is clicked, it will dismiss itself and trigger the [onDismissRequest]
 * callback, and launches an intent to open the settings screen.
 *
 * @param onDismissRequest Callback to be called when the bottom sheet is dismissed.
 * @param title The title text to be displayed in the bottom sheet. Defaults to the string resource
 * "permissions_declined_dialog_title".
 * @param message The message text to be displayed in the bottom sheet. Defaults to the string resource
 * "permissions_declined_dialog_message".
 * @param context The [Context] used to get the settings intent. Defaults to the current context.
 * @see RequiredPermissionsBottomSheetLayout
 * @see TelenorBottomSheet
 * @see getSettingsIntent
 */
@Composable
fun RequiredPermissionsBottomSheet(
    onDismissRequest: () -> Unit,
    title: String = stringResource(id = R.string.permissions_declined_dialog_title),
    message: String = stringResource(id = R.string.permissions_declined_dialog_message),
    context: Context = LocalContext.current,
) {
    // Registered during composition because the launcher cannot be created inside the click
    // callback. The result callback is empty, so nothing happens when the user returns from
    // settings.
    val launchSettingsForResult =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    // On confirm, the sheet is dismissed and onDismissRequest is called before settings opens, so
    // the caller sees the sheet as closed even if the settings screen fails to launch.
    TelenorBottomSheet(
        onDismissRequest = onDismissRequest,
    ) { dismiss ->
        RequiredPermissionsBottomSheetLayout(
            header = title,
            text = message,
            onConfirmClick = {
                dismiss()
                onDismissRequest()
                launchSettingsForResult.launch(getSettingsIntent(context))
            },
        )
    }
}

/**
 * A composable function that displays the layout for a bottom sheet asking the user for permissions.
 *
 * @param header The header text to be displayed.
 * @param text The main text to be displayed.
 * @param onConfirmClick The callback to be called when the confirm button is clicked.
 * @param modifier [Modifier] instance for styling and layout customization.
 * @param dimensions [Dimensions] object providing spacing values for the layout.
 * @param colors [Colors] object providing color values for the layout.
 * @param styles [TextStyles] object providing text style values for the layout.
 * @param color [Color] for the main text.
 * @param confirmText Text to be displayed on the confirm button.
 */
@Composable
fun RequiredPermissionsBottomSheetLayout(
    header: String,
    text: String,
    onConfirmClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    color: Color = colors.onModalBottomSheet,
    confirmText: String = stringResource(R.string.permissions_declined_dialog_confirm),
) {
    // Applies spacingL between the header, the message and the button, but not around them.
    Column(
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingL),
        horizontalAlignment = Alignment.Start,
    ) {
        TextHeaderMedium(text = header)
        // The text colour defaults to the theme's onModalBottomSheet colour, so the message
        // matches the sheet background unless a caller overrides it.
        Text(text = text, color = color, style = styles.textXs)
        // The caller's modifier is applied to the button, not to the Column, and fillMaxWidth is
        // added after it.
        TelenorButton(
            modifier = modifier.fillMaxWidth(),
            text = confirmText,
            onClick = onConfirmClick,
        )
    }
}

@Composable
@ThemePreview
fun RequiredPermissionsBottomSheetPreview() {
    TelenorAppTheme {}
}
