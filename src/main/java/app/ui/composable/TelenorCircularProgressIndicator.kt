/*
 * Shows an indeterminate circular spinner that defaults to 40 dp across with a 2 dp stroke in the
 * theme's onBackground colour.
 */
package app.ui.composable

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.progressSemantics
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.TelenorAppTheme

@Composable
fun TelenorCircularProgressIndicator(
    modifier: Modifier = Modifier,
    size: Dp = 40.dp,
    strokeWidth: Dp = 2.dp,
    color: Color = MaterialTheme.colorScheme.onBackground
) {
    // The caller's modifier comes first, then indeterminate progress semantics for accessibility
    // services, then the fixed size, so a size the caller already set constrains this one.
    CircularProgressIndicator(
        modifier = modifier
            .progressSemantics()
            .size(size),
        color = color,
        strokeWidth = strokeWidth
    )
}


@Preview
@Composable
fun TelenorCircularProgressIndicatorPreview() {
    TelenorAppTheme {
    }
}
