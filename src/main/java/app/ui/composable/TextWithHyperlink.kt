/*
 * Renders a paragraph where the first occurrence of one phrase is styled as a link that opens a
 * URL when tapped. The annotated string carries a span style and a "URL" string annotation over
 * the same range. The click handler looks up that annotation at the tapped character offset and
 * passes its value to the platform URI handler.
 */
package app.ui.composable

import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import app.R
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles

@Composable
fun TextWithHyperlink(
    text: String,
    mappedTextToLinkPair: Pair<String, String>, //(Text displayed, URL behind text)
    styles: TextStyles = LocalTextStyles.current,
    color: Color = MaterialTheme.colorScheme.primary,
    fontSize: TextUnit = 16.sp,
    fontWeight: FontWeight = FontWeight.Bold,
    textDecoration: TextDecoration = TextDecoration.Underline,
) {
    val annotatedString = buildAnnotatedString {
        val (displayText, url) = mappedTextToLinkPair
        // indexOf returns -1 when the display text is absent; the text is then left plain.
        val startIndex = text.indexOf(displayText)
        // The end is exclusive: for text "Tap here now" and display text "here", start is 4 and
        // end is 8.
        val endIndex = startIndex + displayText.length
        // The full text is appended before the early return, so a missing phrase still shows the
        // text.
        append(text)
        if (startIndex < 0) return@buildAnnotatedString
        addStyle(
            style = SpanStyle(
                color = color,
                fontSize = fontSize,
                fontWeight = fontWeight,
                textDecoration = textDecoration
            ),
            start = startIndex,
            end = endIndex
        )
        // This tag must match the tag queried in the click handler.
        addStringAnnotation(
            tag = "URL",
            annotation = url,
            start = startIndex,
            end = endIndex
        )
    }

    // The handler is read here during composition because the click lambda is not composable.
    val openUriHandler = LocalUriHandler.current
    ClickableText(
        text = annotatedString,
        style = styles.textS,
    ) { offset ->
        val annotation = annotatedString.getStringAnnotations("URL", start = offset, end = offset)
            .firstOrNull()
        // Taps outside the linked range find no annotation, so nothing opens.
        if (annotation != null) {
            openUriHandler.openUri(annotation.item)
        }
    }
}

@Preview(showBackground = true)
@Composable
fun TextWithHyperlinkPreview() {
    TelenorAppTheme {
        TextWithHyperlink(
            text = stringResource(R.string.sendVerificationCodeAgainTips),
            mappedTextToLinkPair = "Google" to "https://google.com"
        )
    }
}
