/*
 * Renders a header above a list of checkbox rows, one per enrich property, and each row shows the
 * property's text and its active state. The group turns each property into an EnrichSwitchable and
 * wraps its callback, so the caller gets the property's raw value together with the requested new
 * state. Neither composable keeps selection state of its own. A tap only reports !checked, and the
 * box changes once the caller passes an updated isActive or checked back in. Previews render
 * sample rows inside the app theme.
 */
package app.ui.composable.enrich

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.model.EnrichViewModel
import app.ui.composable.clickable
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles

/**
 * Spacing and text style default to the theme's composition locals, so callers normally pass only
 * header, properties and the callback.
 */
@Composable
fun EnrichSwitchableGroup(
    header: String,
    properties: List<EnrichViewModel.EnrichProperty>,
    onSwitchChanged: (String, Boolean) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingS),
    ) {
        Text(
            text = header,
            style = styles.textXsBold,
            color = MaterialTheme.colorScheme.onBackground,
        )
        Column(
            verticalArrangement = Arrangement.Top,
        ) {
            // Rows follow list order. The callback key is property.value as given, not the
            // comma-joined display text, so two properties with equal values report the same key.
            // The caller's modifier is applied to every row, not to the outer column.
            properties.forEach { property ->
                EnrichSwitchable(
                    text = property.value,
                    checked = property.isActive,
                    onSwitchChanged = { onSwitchChanged(property.value, it) },
                    modifier = modifier,
                )
            }
        }
    }
}

@Composable
fun EnrichSwitchable(
    text: String,
    checked: Boolean,
    onSwitchChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    textColor: Color = colors.enrichResultText,
    uncheckedColor: Color = Color.Black,
    checkedColor: Color = MaterialTheme.colorScheme.primary,
    checkmarkColor: Color = colors.enrichCheckmark,
    durationMillis: Int = 200,
    animationSpec: FiniteAnimationSpec<Color> = tween(
        durationMillis = durationMillis,
        delayMillis = durationMillis * 2,
        easing = LinearEasing,
    ),
    checkboxSize: Dp = 40.dp,
) {
    // Default spec waits 400 ms (twice durationMillis) and then fades linearly over 200 ms, so the
    // color settles 600 ms after checked flips. This animated color is the checkbox's checked
    // color; the unchecked border uses uncheckedColor.
    val backgroundColor by animateColorAsState(
        targetValue = if (checked) checkedColor else uncheckedColor,
        animationSpec = animationSpec,
        label = "switchBackgroundColor",
    )

    // Tapping anywhere on the row, label included, sends the inverse of checked. The checkbox
    // passes the same value to onCheckedChange, so both paths report the same new state.
    Row(
        modifier = modifier.clickable { onSwitchChanged(!checked) },
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingXs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Checkbox(
            modifier = Modifier.size(checkboxSize),
            checked = checked,
            onCheckedChange = onSwitchChanged,
            colors = CheckboxDefaults.colors(
                checkedColor = backgroundColor,
                uncheckedColor = uncheckedColor,
                checkmarkColor = checkmarkColor,
            ),
        )

        // weight(1f) gives the label all the width left after the checkbox and spacing, so long
        // text wraps instead of pushing the box aside. formatPropertyForDisplay replaces each
        // newline with a comma and a space: "Oslo\nNorway" shows as "Oslo, Norway", and "a\n\nb"
        // shows as "a, , b".
        Text(
            modifier = Modifier.weight(1f),
            text = text.formatPropertyForDisplay(),
            color = textColor,
            style = styles.textS,
        )
    }
}

// Utils

private fun String.formatPropertyForDisplay() =
    this.replace("([\n])".toRegex(), ", ")

// Previews

@Preview
@Composable
fun EnrichSwitchableGroupPreview() {
    TelenorAppTheme {
        Column(
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // Both preview groups use the same three sample properties with only the first one
            // active, so each shows a checked row above two unchecked ones.
            EnrichSwitchableGroup(
                header = "Useful",
                properties = (1..3).map { i ->
                    EnrichViewModel.EnrichProperty(
                        value = "Source description $i",
                        lookup = null,
                        isActive = i == 1,
                    )
                },
                onSwitchChanged = { _, _ -> },
            )

            EnrichSwitchableGroup(
                header = "Other",
                properties = (1..3).map { i ->
                    EnrichViewModel.EnrichProperty(
                        value = "Source description $i",
                        lookup = null,
                        isActive = i == 1,
                    )
                },
                onSwitchChanged = { _, _ -> },
            )
        }
    }
}

/**
 * Shows a single row in its checked state. Since checked never changes here, the color animation
 * starts already at checkedColor.
 */
@Preview
@Composable
fun EnrichSwitchableSelectedPreview() {
    TelenorAppTheme {
        EnrichSwitchable(
            modifier = Modifier,
            text = "Example text 1",
            checked = true,
            onSwitchChanged = {},
        )
    }
}

/**
 * Counterpart preview with checked set to false, so the box draws in uncheckedColor.
 */
@Preview
@Composable
fun EnrichSwitchableNotSelectedPreview() {
    TelenorAppTheme {
        EnrichSwitchable(
            modifier = Modifier,
            text = "Example text 1",
            checked = false,
            onSwitchChanged = {},
        )
    }
}
