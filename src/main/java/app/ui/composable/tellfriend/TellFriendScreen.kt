/*
 * Shows a "tell a friend" card with a message and a link, plus two buttons that either share the
 * text through a system share sheet or copy the link to the clipboard. Texts, styles and the
 * clipboard are parameters that default to string resources, theme typography and the
 * composition-local clipboard, so callers and previews can swap them. Both buttons report back
 * through callbacks, and showing any confirmation is left to the caller.
 */
package app.ui.composable.tellfriend

import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.ui.composable.TelenorButton
import app.ui.composable.TelenorButtonTransparent
import app.ui.composable.TriangleDown
import app.ui.composable.getShareIntent
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

/**
 * Log tag, used only by the recomposition log below.
 */
private const val TAG = "TellFriendScreen"

@Composable
fun TellFriendScreen(
    onShareClick: () -> Unit,
    onCopyClick: (String) -> Unit,
    modifier: Modifier = Modifier,
    tellFriendText: String = stringResource(R.string.tell_friend_text),
    tellFriendTextStyle: TextStyle = MaterialTheme.typography.h3,
    tellFriendLink: String = stringResource(R.string.tell_friend_link),
    tellFriendLinkStyle: TextStyle = MaterialTheme.typography.h5,
    tellFriendLinkCopied: String = stringResource(R.string.tell_friend_link_copied),
    shareIntentTitle: String = stringResource(R.string.share_using),
    tellFriendButtonText: String = stringResource(R.string.tip_friend_button),
    copyLinkButtonText: String = stringResource(R.string.tip_friend_copy_button),
    clipboardManager: ClipboardManager = LocalClipboardManager.current,
) {
    // Runs on every recomposition, not once per visit, so it logs again whenever inputs or the
    // theme change.
    Log.i(TAG, "Recomposing tip a friend screen")
    // The launcher is remembered across recompositions and its result callback is empty, so
    // whatever the share activity returns is ignored.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { }

    // Fills the available space with large padding and centres the content block both ways.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(dimensionResource(id = R.dimen.large_spacing)),
        contentAlignment = Alignment.Center,
    ) {
        // Stacks the bubble, the share button and the copy button with default spacing between
        // them.
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.default_spacing)),
            horizontalAlignment = Alignment.Start
        ) {
            // Has no spacing, so the tail drawn below sits directly against the card's bottom
            // edge.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Card(
                    shape = RoundedCornerShape(8.dp),
                ) {
                    Box(
                        modifier = Modifier.padding(dimensionResource(id = R.dimen.huge_spacing)),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // Centres the message and the link horizontally inside the card's padded
                        // box.
                        Column(
                            verticalArrangement = Arrangement.spacedBy(
                                dimensionResource(
                                    id = R.dimen.default_spacing
                                )
                            ),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Text(
                                text = tellFriendText,
                                textAlign = TextAlign.Center,
                                style = tellFriendTextStyle
                            )
                            Text(
                                text = tellFriendLink,
                                style = tellFriendLinkStyle
                            )
                        }
                    }
                }
                // Speech-bubble tail under the card, at its end side
                TriangleDown(
                    width = 30.dp,
                    height = 15.dp,
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(end = dimensionResource(id = R.dimen.huge_spacing)),
                    color = MaterialTheme.colors.surface,
                )
            }
            // The shared text is the message, a blank line, then the link. trimIndent only strips
            // shared leading whitespace and blank first or last lines, so "Hi" plus a link gives
            // "Hi\n\n" followed by the link. onShareClick runs right after launch, before the
            // share activity finishes.
            TelenorButton(
                text = tellFriendButtonText,
                onClick = {
                    launcher.launch(
                        getShareIntent(
                            shareText = "$tellFriendText\n\n$tellFriendLink".trimIndent(),
                            shareIntentTitle = shareIntentTitle
                        )
                    )
                    onShareClick()
                },
                modifier = Modifier
                    .fillMaxWidth(),
            )
            // Copies only the link, not the message. The callback receives the localized "copied"
            // string, not the link itself.
            TelenorButtonTransparent(
                text = copyLinkButtonText,
                onClick = {
                    clipboardManager.setText(AnnotatedString(tellFriendLink))
                    onCopyClick(tellFriendLinkCopied)
                },
                modifier = Modifier
                    .fillMaxWidth(),
            )
        }
    }
}

/**
 * The preview uses every default from resources and the theme, with no-op callbacks, inside the
 * app theme.
 */
@Preview
@Composable
fun TellFriendScreenPreview() {
    TelenorAppTheme {
        TellFriendScreen(
            onShareClick = {},
            onCopyClick = {},
        )
    }
}
