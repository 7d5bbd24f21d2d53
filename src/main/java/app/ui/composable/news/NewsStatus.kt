package app.ui.composable.news

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

import app.entity.NewsModel
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TextStyles

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Status corner of a news card: the article's creation date, unless the card shows graphics, and
 * the unread dot while the article has not been read. A missing or unparseable date is left out.
 */
@Composable
fun NewsStatus(
    model: NewsModel,
    displayGraphics: Boolean,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    textColor: Color = colors.information50,
) {
    val date = if (displayGraphics) null else formatNewsDate(model.created)

    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingXs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        date?.let { Text(text = it, color = textColor, style = styles.text2xs) }
        if (!model.isRead) {
            NewsNotRead()
        }
    }
}

/**
 * Formats an ISO-8601 local date-time, such as "2024-02-15T13:42:28.797679", as a medium date in
 * the default locale. Gives null for null or unparseable input.
 */
internal fun formatNewsDate(created: String?): String? =
    created?.let {
        runCatching {
            LocalDateTime.parse(it).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM))
        }.getOrNull()
    }
