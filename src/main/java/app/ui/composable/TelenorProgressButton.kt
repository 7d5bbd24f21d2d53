/*
 * Wraps a shared button composable so that, while inProgress is true, its label is replaced by a
 * circular progress indicator and taps are dropped; otherwise it shows the text in textStyle and
 * forwards taps to onClick. The click wrapper is remembered with inProgress and onClick as keys,
 * so a new lambda is made only when either of them changes. The given height is appended to the
 * caller's modifier.
 */
package app.ui.composable

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.ui.theme.TelenorAppTheme

import no.telenor.sync.R

/*
 * TelenorProgressButton
 *
 * This composable makes its put-together button with TelenorButton and it has the
 * progress indication whenever progress is started.
 */
@Composable
fun TelenorProgressButton(
    text: String,
    inProgress: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(8.dp),
    backgroundColor: Color = MaterialTheme.colors.primary,
    height: Dp = dimensionResource(id = R.dimen.button_height),
    textStyle: TextStyle = MaterialTheme.typography.button,
    progressIndicatorSize: Dp = 25.dp
) {
    // enabled is passed through as given and is not forced to false during progress, so the
    // remembered guard is what ignores taps: with inProgress = true a tap is a no-op, and with
    // false it calls onClick.
    return TelenorButton(
        text = text,
        onClick = remember(inProgress, onClick) { { if (!inProgress) onClick() } },
        modifier = modifier.height(height),
        enabled = enabled,
        shape = shape,
        containerColor = backgroundColor,
        content = {
            if (inProgress) {
                TelenorCircularProgressIndicator(size = progressIndicatorSize)
            } else {
                Text(text = text, style = textStyle)
            }
        }
    )
}

@Preview
@Composable
fun TelenorProgressButtonPreview() {
    TelenorAppTheme {
        // Previews only the idle state; the third positional argument is onClick.
        TelenorProgressButton(text = "Continue", inProgress = false, {})
    }
}
