/*
 * Draws a compact, pill-shaped Material 3 button whose colors, padding and text style default to
 * the app's theme locals, plus previews of its enabled and disabled states. Several defaults read
 * earlier parameters, so overriding containerColor also recolors the border, and overriding
 * disabledContainerColor also recolors the disabled border, unless those border colors are passed
 * too. The default content is one line of text that ends in an ellipsis instead of wrapping.
 */
package app.ui.composable

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles

/**
 * Kotlin evaluates default arguments in declaration order, so dimensions, colors, textStyles and
 * containerColor must stay above the parameters whose defaults read them.
 */
@Composable
fun TelenorButtonSmall(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    textStyles: TextStyles = localTextStyles.current,
    enabled: Boolean = true,
    shape: Shape = RoundedCornerShape(50.dp),
    containerColor: Color = MaterialTheme.colorScheme.primary,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary,
    disabledContainerColor: Color = colors.disabled,
    disabledContentColor: Color = colors.onDisabled,
    disabledBorderColor: Color = disabledContainerColor,
    borderWidth: Dp = 1.dp,
    borderColor: Color = containerColor,
    contentPadding: PaddingValues = PaddingValues(
        horizontal = dimensions.spacingM,
        vertical = dimensions.spacingXsS
    ),
    content: @Composable () -> Unit = {
        Text(
            text = text,
            style = textStyles.textXsBold,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
    },
) {
    // The border color is chosen here because the color set passed to Button has no border entry;
    // with defaults, a disabled button gets colors.disabled for both its fill and its border.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = disabledContainerColor,
            disabledContentColor = disabledContentColor,
        ),
        border = BorderStroke(width = borderWidth, color = if (enabled) borderColor else disabledBorderColor),
        contentPadding = contentPadding,
    ) {
        content()
    }
}

@Preview(showBackground = true)
@Composable
fun TelenorButtonSmallPreview() {
    // The defaults read the theme locals and MaterialTheme's color scheme, so the preview wraps
    // the button in the app theme to show those values.
    TelenorAppTheme {
        TelenorButtonSmall(
            text = "Hej",
            onClick = { },
        )
    }
}

@Preview(showBackground = true)
@Composable
fun TelenorButtonSmallDisabledPreview() {
    TelenorAppTheme {
        // With enabled false, the button shows the disabled fill, content color and border.
        TelenorButtonSmall(
            text = "Hej",
            onClick = { },
            enabled = false,
        )
    }
}
