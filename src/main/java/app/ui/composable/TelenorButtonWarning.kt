/*
 * Draws a warning-coloured button by forwarding its arguments to TelenorButton, with the default
 * colours taken from the app's own palette rather than MaterialTheme.
 */
package app.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import app.ui.theme.Colors
import app.ui.theme.LocalColors
import app.ui.theme.TelenorAppTheme

/**
 * colors is declared before the colour parameters because their defaults read from it, so passing
 * another palette changes the warning500 and primaryDark lookups without naming each colour.
 */
@Composable
fun TelenorButtonWarning(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: Colors = LocalColors.current,
    enabled: Boolean = true,
    containerColor: Color = colors.warning500,
    contentColor: Color = colors.primaryDark,
    borderColor: Color = containerColor
) {
    TelenorButton(
        text = text,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        containerColor = containerColor,
        contentColor = contentColor,
        borderStroke = borderColor
    )
}

@Preview
@Composable
fun TelenorButtonWarningPreview() {
    TelenorAppTheme {

    }
}
