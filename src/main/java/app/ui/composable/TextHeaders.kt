/*
 * Header text composables that pass Material3 Text a bold title style and a header colour taken
 * from the theme locals, plus previews of each.
 */
package app.ui.composable

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import app.ui.theme.Colors
import app.ui.theme.LocalColors
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles

/**
 * The default for color is read from the colors argument, so passing only a different Colors still
 * changes the header colour. With maxLines at Int.MAX_VALUE, the text is not line-limited and Clip
 * has no effect. Truncation starts only when a caller lowers maxLines.
 */
@Composable
fun TextHeaderMedium(
    text: String,
    modifier: Modifier = Modifier,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    color: Color = colors.textHeader,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) =
    Text(
        modifier = modifier,
        text = text,
        color = color,
        style = styles.titleMBold,
        maxLines = maxLines,
        overflow = overflow
    )

/**
 * Same parameters and defaults as the medium header, but styled with titleSBold.
 */
@Composable
fun TextHeaderSmall(
    text: String,
    modifier: Modifier = Modifier,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    color: Color = colors.textHeader,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) =
    Text(
        modifier = modifier,
        text = text,
        color = color,
        style = styles.titleSBold ,
        maxLines = maxLines,
        overflow = overflow
    )

@Composable
@Preview
fun TextHeaderMediumPreview() {
    // Renders the medium header with every optional parameter at its default.
    TelenorAppTheme {
        TextHeaderMedium("Text Header Medium")
    }
}

@Composable
@Preview
fun TextHeaderSmallPreview() {
    // Renders the small header with every optional parameter at its default.
    TelenorAppTheme {
        TextHeaderSmall("Text Header Small")
    }
}
