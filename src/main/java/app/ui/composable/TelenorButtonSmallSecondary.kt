/*
 * Gives a small button the theme's secondary colours by passing every argument unchanged to
 * TelenorButtonSmall.
 */
package app.ui.composable

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import app.ui.theme.TelenorAppTheme

/**
 * Defaults are read from the current MaterialTheme colour scheme, and borderColor defaults to
 * whatever containerColor ends up being, so the outline matches the fill unless a different colour
 * is passed.
 */
@Composable
fun TelenorButtonSmallSecondary(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    containerColor: Color = MaterialTheme.colorScheme.secondary,
    contentColor: Color = MaterialTheme.colorScheme.onSecondary,
    borderColor: Color = containerColor
) {
    TelenorButtonSmall(
        text = text,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        containerColor = containerColor,
        contentColor = contentColor,
        borderColor = borderColor
    )
}

@Preview
@Composable
fun TelenorButtonSmallSecondaryPreview() {
    TelenorAppTheme {

    }
}
