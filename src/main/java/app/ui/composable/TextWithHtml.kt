/*
 * Parses an HTML string into an AnnotatedString and shows it with a theme text style and color.
 * The preview feeds it a sample with italic, underline, bold and line-break tags.
 */
package app.ui.composable

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.tooling.preview.Preview

import app.ui.theme.TelenorAppTheme
import app.ui.theme.localTextStyles

/**
 * [Text] composable which renders the text as HTML.
 */
@Composable
fun TextWithHtml(
    text: String,
    style: TextStyle = localTextStyles.current.textS,
    color: Color = MaterialTheme.colorScheme.onBackground
) {
    // The result is not remembered, so the string is parsed again on each recomposition of this
    // composable.
    val stringWithHtml = AnnotatedString.fromHtml(text)

    Text(
        text = stringWithHtml,
        color = color,
        style = style
    )
}

@Preview(showBackground = true)
@Composable
fun TextWithHtmlPreview() {
    TelenorAppTheme { TextWithHtml(text = testText) }
}

/**
 * The sample mixes br tags with a raw pair of newlines, showing how each kind of break is
 * rendered.
 */
private val testText = "Our <i>website</i> <u>mywebsite.com</u> is <br>" +
    "a great <u>place</u> to <b>organize, edit and backup</b> all of <br>" +
    "your <b>synced</b>\n\n contacts.<br>" +
    "Moreover, this <b>site</b> is <u>linking</u> to some of the bestest of the best <i>football teams</i> in the the <u>whole wide world!</u>"
