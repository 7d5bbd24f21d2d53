/*
 * Shows a screen where the user can pass on a link from a remote config view model, either by
 * sharing it through another app or by copying it to the clipboard. TellFriendScreen collects the
 * link as Compose state and hands it to TellFriendScreenLayout. The layout does all the drawing
 * and handles the user's actions, so it can be previewed with a fixed link and no view model. Each
 * button does its own work first and then reports to the caller through a callback.
 */
package app.ui.composable.profile

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.tooling.preview.Preview
import app.model.RemoteConfigViewModel
import app.ui.composable.ScrollableWithHint
import app.ui.composable.TelenorButton
import app.ui.composable.TelenorButtonSecondary
import app.ui.composable.getShareIntent
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import no.telenor.sync.R

@Composable
fun TellFriendScreen(
        onShareClick: () -> Unit,
        onCopyClick: (String) -> Unit,
        remoteConfigViewModel: RemoteConfigViewModel
) {
    // collectAsState with no initial value starts from the state flow's current value, so the
    // first frame already has a link. Each later emission recomposes the layout with the new link.
    val tellFriendLink by remoteConfigViewModel.tellFriendLink.collectAsState()

    TellFriendScreenLayout(
            tellFriendLink = tellFriendLink,
            onShareClick = onShareClick,
            onCopyClick = onCopyClick
    )
}

/**
 * Stateless layout. The texts, colours, styles, dimensions and clipboard default to resources, the
 * theme or composition locals, so previews and callers can override any of them.
 */
@Composable
fun TellFriendScreenLayout(
        tellFriendLink: String,
        onShareClick: () -> Unit,
        onCopyClick: (String) -> Unit,
        modifier: Modifier = Modifier,
        dimensions: Dimensions = LocalDimensions.current,
        styles: TextStyles = LocalTextStyles.current,
        backgroundColor: Color = MaterialTheme.colorScheme.background,
        header: String = stringResource(id = R.string.tell_friend_header),
        text: String = stringResource(id = R.string.tell_friend_text),
        shareText: String = stringResource(id = R.string.tell_friend_share),
        shareTextColor: Color = MaterialTheme.colorScheme.onBackground,
        linkCopiedText: String = stringResource(id = R.string.tell_friend_link_copied),
        shareUsingText: String = stringResource(id = R.string.tell_friend_share_using),
        buttonText: String = stringResource(id = R.string.tell_friend_button),
        copyButtonText: String = stringResource(id = R.string.tell_friend_copy_button),
        clipboardManager: ClipboardManager = LocalClipboardManager.current
) {
    // The result of the share chooser is not used
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    Box(modifier = modifier
            .fillMaxSize()
            .background(color = backgroundColor)
    ) {
        Column {
            // weight(1f) gives the scrolling content all the height that the button column leaves
            // over. This keeps the buttons pinned at the bottom however long the text is.
            Column(modifier = modifier.weight(1f)) {
                ScrollableWithHint {
                    TellFriendLayoutContent(
                            header,
                            dimensions,
                            modifier,
                            styles,
                            text,
                            shareTextColor,
                            tellFriendLink
                    )
                }
            }

            Column(
                    modifier = modifier.padding(
                            horizontal = dimensions.spacingPageHorizontal,
                            vertical = dimensions.spacingL
                    ),
                    verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
                    horizontalAlignment = Alignment.Start,
            ) {
                // The shared message is shareText, a blank line, then the link: text S and link L
                // give "S\n\nL". onShareClick runs straight after the launch, without waiting for
                // the chooser to close.
                TelenorButton(
                        text = buttonText,
                        onClick = {
                            launcher.launch(
                                    getShareIntent(
                                            "$shareText\n\n$tellFriendLink".trimIndent(),
                                            shareUsingText
                                    )
                            )
                            onShareClick()
                        },
                        modifier = modifier.fillMaxWidth(),
                )

                // Copies only the bare link, not the share text. It then passes the link-copied
                // message to onCopyClick, so the caller decides how to show it.
                TelenorButtonSecondary(
                        text = copyButtonText,
                        onClick = {
                            clipboardManager.setText(
                                    AnnotatedString(
                                            tellFriendLink
                                    )
                            )
                            onCopyClick(linkCopiedText)
                        },
                        modifier = modifier.fillMaxWidth(),
                )
            }
        }
    }

}

/**
 * Two previews render the same layout in English and Norwegian at a 360 by 720 dp size, so both
 * translations of the string resources can be checked.
 */
@Preview(
        name = "English", locale = "en-rUS",
        widthDp = 360, heightDp = 720, showBackground = true
)
@Preview(name = "Norwegian", locale = "no-rNO", widthDp = 360,
        heightDp = 720, showBackground = true)
@Composable
fun TellFriendScreenPreview() {
    TelenorAppTheme {
        // Only the link and the callbacks are given here. Every other parameter takes its default
        // from the surrounding theme and resources.
        TellFriendScreenLayout(
                tellFriendLink = "https://share.example/tell-friend",
                onShareClick = {},
                onCopyClick = {},
        )
    }
}
