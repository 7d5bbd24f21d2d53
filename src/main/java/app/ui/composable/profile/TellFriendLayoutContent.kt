/*
 * Renders the tell-a-friend profile screen as a header image titled with the given header, above a
 * padded block holding the message text and a link. Every text, color, spacing and style value
 * comes in as a parameter, and the composable holds no state of its own.
 */
package app.ui.composable.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import app.ui.composable.OpenWebPage
import app.ui.composable.TextLink
import app.ui.composable.TopScreenImage
import app.ui.theme.Dimensions
import app.ui.theme.TextStyles

import no.telenor.sync.R

@Composable
internal fun TellFriendLayoutContent(
    header: String,
    dimens: Dimensions,
    modifier: Modifier,
    textStyles: TextStyles,
    text: String,
    textColor: Color,
    tellFriendLink: String,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Sits outside the padded column, so the page padding never insets the image.
        TopScreenImage(
            imageRes = R.drawable.tell_friend_background,
            title = header,
        )

        // The caller's modifier gets page-side horizontal padding and spacingL vertical padding
        // here, and spacedBy leaves exactly one spacingL gap between the message and the link.
        Column(
            modifier = modifier.padding(
                horizontal = dimens.spacingPageHorizontal,
                vertical = dimens.spacingL,
            ),
            verticalArrangement = Arrangement.spacedBy(dimens.spacingL),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = text,
                color = textColor,
                style = textStyles.textXs,
            )
            // The link text is the URL itself; a tap opens it.
            TextLink(
                text = tellFriendLink,
                link = tellFriendLink,
                onAction = {},
                content = { link -> OpenWebPage(link) },
            )
        }
    }
}
