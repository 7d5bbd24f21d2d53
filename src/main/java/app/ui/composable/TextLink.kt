/*
 * Renders one line of clickable text. On a tap it stores the link in remembered state and then
 * calls onAction. The state change recomposes the composable, which passes the link once to the
 * content lambda and then clears it, so content appears only in the composition right after a
 * click.
 */
package app.ui.composable

import androidx.compose.foundation.clickable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview

import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localTextStyles

/*
 * Implement text link by separate content composable for the message
 * and composable for clickable text
 */
@Composable
fun TextLink(
    text: String,
    link: String,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable (String) -> Unit = { /* empty for default */ },
    styles: TextStyles = localTextStyles.current,
    style: TextStyle = styles.textXs,
    color: Color = MaterialTheme.colorScheme.primary,
    decoration: TextDecoration = TextDecoration.None
) {
    // Holds the link from the latest click. Null means nothing is pending, so the first
    // composition draws only the text.
    var actionValue by remember { mutableStateOf<String?>(null) }
    actionValue?.let {
        content(it)
    }
    // Suppress further use of the action value on recomposition.
    actionValue = null

    // Keyed on link and onAction, so the click lambda is rebuilt when either one changes and is
    // reused across other recompositions.
    val onClick: () -> Unit = remember(link, onAction) {
        {
            // Writing the state before calling onAction schedules the recomposition that shows
            // content(link).
            actionValue = link
            onAction()
        }
    }

    // Text is limited to one line with an ellipsis, so long labels are cut off instead of
    // wrapping.
    Text(
        text,
        modifier = modifier.clickable(onClick = onClick),
        color = color,
        textDecoration = decoration,
        style = style,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1
    )
}

@Preview(showBackground = true)
@Composable
fun TextLinkPreview() {
    TelenorAppTheme {
        TextLink(
            "Samtykke kontakt-oppdatering", "contact-update", onAction = {}, content = {
                Text(text = it)
            }
        )
    }
}
