/*
 * Wraps a Material TextButton whose only content is a Text, taking the default color and style
 * from the current MaterialTheme (primary color, body1 typography); onClick and modifier are
 * passed straight through.
 */
package app.ui.composable

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview

import app.ui.theme.TelenorAppTheme

@Composable
fun TelenorTextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.body1,
    color: Color = MaterialTheme.colors.primary
) {
    return TextButton(
        onClick = onClick,
        modifier = modifier
    ) {
        // Passing color explicitly overrides the content color that TextButton provides to its
        // content.
        Text(text = text, color = color, style = textStyle)
    }
}

@Preview
@Composable
fun TelenorTextButtonPreview() {
    TelenorAppTheme() {
        TelenorTextButton(text = "Continue", onClick = {})
    }
}
