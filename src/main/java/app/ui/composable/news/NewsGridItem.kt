/*
 * Builds one grid card from a NewsModel. A header row pairs the category icon, found through
 * NewsCategory.from, with NewsStatus. Below it come the optional title and summary, each cut off
 * with an ellipsis. Colours default to the Material colour scheme and spacing and text styles to
 * the composition locals.
 */
package app.ui.composable.news

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.entity.NewsModel
import app.ui.composable.clickable
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorRoundedCornerShape
import app.ui.theme.TextStyles

/**
 * Text-only news card for the grid below the image pager: category icon and unread dot, then the
 * title and the summary. It fills the height its row gives it, so cards side by side line up. A
 * null article draws an empty card, and clicks then do nothing.
 */
@Composable
fun NewsGridItem(
    newsArticle: NewsModel?,
    onClick: (NewsModel) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    backgroundColor: Color = MaterialTheme.colorScheme.surfaceVariant,
    textColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
) {
    // Order matters here. clip comes before background so the fill takes the rounded shape.
    // clickable comes before padding so the padded edge also reacts to taps, and padding comes
    // last so only the content is inset.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .clip(TelenorRoundedCornerShape)
            .background(backgroundColor)
            .clickable { newsArticle?.let(onClick) }
            .padding(dimensions.spacingM),
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingXs),
        horizontalAlignment = Alignment.Start,
    ) {
        // With a null article the column has no children, so only the padded rounded background is
        // drawn.
        newsArticle?.let { article ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // An unknown category gives null, and a 24dp spacer takes the icon's place. Under
                // SpaceBetween, a lone status would otherwise move to the start of the row instead
                // of the end.
                NewsCategory.from(article.category)?.let { category ->
                    Image(
                        painter = painterResource(category.iconRes),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                    )
                } ?: Spacer(modifier = Modifier.size(24.dp))
                // displayGraphics = true makes NewsStatus drop the date, so at most the unread dot
                // shows here.
                NewsStatus(model = article, displayGraphics = true)
            }
            // A null title leaves out the text and its spacedBy gap, so the summary moves up under
            // the header row.
            article.title?.let {
                Text(
                    text = it,
                    color = textColor,
                    style = styles.textSBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
            // The summary gets up to three lines. When the content is shorter than the height the
            // row gives, the spare space stays at the bottom, because the arrangement packs from
            // the top.
            article.summary?.let {
                Text(
                    text = it,
                    color = textColor,
                    style = styles.textXs,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 3,
                )
            }
        }
    }
}
