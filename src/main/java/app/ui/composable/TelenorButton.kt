/*
 * Draws the app's standard pill-shaped action button on top of a Material 3 Button, along with
 * three design-time previews. Every colour, elevation, border and padding value can be overridden,
 * and each default comes from the theme locals or from an earlier parameter. The default content
 * is a single-line label, optionally followed by an arrow icon.
 */
package app.ui.composable

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import no.telenor.sync.R

/**
 * Kotlin evaluates default arguments in order, so later defaults can read earlier ones. By
 * default, disabledBorderColor follows disabledContainerColor, which follows colors.disabled, and
 * borderStroke follows containerColor. Overriding only containerColor therefore recolours the
 * border too, unless borderStroke is also passed.
 */
@Composable
fun TelenorButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    textStyles: TextStyles = LocalTextStyles.current,
    enabled: Boolean = true,
    withImage: Boolean = false,
    shape: Shape = RoundedCornerShape(50.dp),
    containerColor: Color = MaterialTheme.colorScheme.primary,
    contentColor: Color = MaterialTheme.colorScheme.onPrimary,
    disabledContainerColor: Color = colors.disabled,
    disabledContentColor: Color = colors.onDisabled,
    disabledBorderColor: Color = disabledContainerColor,
    defaultElevation: Dp = 0.dp,
    pressedElevation: Dp = dimensions.spacingS,
    borderWidth: Dp = 1.dp,
    borderStroke: Color = containerColor,
    contentPadding: PaddingValues = PaddingValues(dimensions.spacingL, dimensions.spacingSM),
    content: @Composable () -> Unit = {
        Row(
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingSM),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Keeps the label to one line, so long text is cut with an ellipsis instead of
            // wrapping and making the button taller.
            Text(
                text = text,
                style = textStyles.textLBold,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
            // The arrow is decorative, so its null contentDescription means accessibility services
            // skip it.
            if (withImage) {
                Image(
                    painter = painterResource(R.drawable.button_action_arrow),
                    contentDescription = null
                )
            }
        }
    }
)
{
    // Enabled and disabled colours pass straight into ButtonDefaults, and Button picks between
    // them based on the enabled flag.
    Button(
        modifier = modifier,
        onClick = onClick,
        enabled = enabled,
        shape = shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = disabledContainerColor,
            disabledContentColor = disabledContentColor
        ),
        elevation = ButtonDefaults.buttonElevation(
            defaultElevation = defaultElevation,
            pressedElevation = pressedElevation
        ),
        border = BorderStroke(
            width = borderWidth,
            color = when (enabled) {
                // With default arguments, the border always matches the current fill, so it stays
                // invisible. For example, when enabled is false, the border uses
                // disabledBorderColor, which equals disabledContainerColor.
                true -> borderStroke
                else -> disabledBorderColor
            }
        ),
        contentPadding = contentPadding
    ) {
        // Any caller-supplied content replaces the whole default row, so text, withImage and
        // textStyles then have no visible effect.
        content()
    }
}

@Preview
@Composable
fun TelenorButtonPreview() {
    // The theme wrapper provides the LocalDimensions, LocalColors and LocalTextStyles values that
    // the button's defaults read.
    TelenorAppTheme {
        TelenorButton(
            modifier = Modifier.padding(LocalDimensions.current.spacingM),
            text = "Button",
            onClick = { }
        )
    }
}

@Preview
@Composable
fun TelenorButtonWithImagePreview() {
    TelenorAppTheme {
        // Shows the default row with the trailing arrow icon.
        TelenorButton(
            modifier = Modifier.padding(LocalDimensions.current.spacingM),
            text = "Button",
            onClick = { },
            withImage = true
        )
    }
}

@Preview
@Composable
fun TelenorButtonDisabledPreview() {
    TelenorAppTheme {
        // Shows the disabled colours and the matching disabled border.
        TelenorButton(
            modifier = Modifier.padding(LocalDimensions.current.spacingM),
            text = "Disabled button",
            onClick = { },
            enabled = false
        )
    }
}
