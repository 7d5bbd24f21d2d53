/*
 * Shows a one-row header whose title and button appear independently of each other. The title is
 * read from a string resource inside the function, while the button text is a parameter.
 */
package app.ui.composable.news

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.ui.composable.TelenorTextButton
import app.ui.composable.TextHeaderMedium
import app.ui.theme.Dimensions
import app.ui.theme.localDimensions

import no.telenor.sync.R

/**
 * The top of the news list: the title when [showHeader] is set, and the button that marks every
 * article as read while some are unread.
 */
@Composable
fun NewsListHeader(
    showHeader: Boolean,
    allRead: Boolean,
    onMarkAllAsReadClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    readAllText: String = stringResource(R.string.news_list_read_all),
) {
    // spacedBy with Alignment.End packs the children to the right, so with the title hidden the
    // button still sits at the end.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingM, Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (showHeader) {
            // weight(1f) gives the title all the width the button leaves, which pushes the button
            // to the right edge.
            TextHeaderMedium(stringResource(R.string.news_screen_title), modifier = Modifier.weight(1f))
        }
        // The click is passed straight to the caller; marking the articles read happens there.
        if (!allRead) {
            TelenorTextButton(text = readAllText, onClick = onMarkAllAsReadClick)
        }
    }
}
