/*
 * Wraps a Material3 TextField into a single-line, bordered, theme-colored input that caps text
 * length and reports taps. One remembered MutableInteractionSource is passed to the TextField and
 * also collected in a LaunchedEffect, so press releases inside the field call onTextFieldClick.
 * Edits go through a length filter before reaching the caller's onValueChange. Two previews render
 * the field with and without a value under the app theme.
 */
package app.ui.composable

import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import app.ui.theme.Colors
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localTextStyles
import app.ui.theme.telenorRoundedCornerShape

/**
 * Inclusive upper bound on accepted text length: a 30-character string is forwarded, a
 * 31-character one is dropped.
 */
private const val MAX_LENGTH = 30

/**
 * The color parameters default from colors, which defaults from the theme local, so passing
 * another colors object changes every color not given explicitly. The caller owns the text: the
 * field shows value and changes only when the caller feeds back a new value. Disabling sets
 * readOnly rather than TextField's enabled, so the enabled colors stay.
 */
@Composable
fun TelenorTextField(
    value: String,
    hint: String,
    modifier: Modifier = Modifier,
    colors: Colors = localColors.current,
    styles: TextStyles = localTextStyles.current,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    enabled: Boolean = true,
    onTextFieldClick: () -> Unit = {},
    onValueChange: (String) -> Unit = {},
    shape: Shape = telenorRoundedCornerShape,
    textColor: Color = colors.neutralsBlack,
    containerColor: Color = colors.neutralsWhite,
    iconColor: Color = colors.neutralsBlack,
    trailingIconColor: Color = colors.neutralsBlack,
    hintColor: Color = colors.neutrals600,
    textStyle: TextStyle = styles.textS,
) {

    // Remembered so the same source survives recomposition; a new instance would detach the
    // collector below from the TextField.
    val interactionSource = remember { MutableInteractionSource() }
    // Keyed on the remembered source, so collection starts once and is cancelled when the field
    // leaves composition.
    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect { interaction ->
            if (interaction is PressInteraction.Release) {
                onTextFieldClick()
            }
        }
    }
    // The border is chained after the caller's modifier, so padding the caller sets lies outside
    // the border.
    val borderModifier = modifier.border(
        1.dp,
        Color.LightGray,
        shape,
    )
    // Indicator lines are transparent in all three states, leaving the gray border as the only
    // outline.
    val textFieldColors = TextFieldDefaults.colors(
        focusedTextColor = textColor,
        unfocusedTextColor = textColor,
        focusedContainerColor = containerColor,
        unfocusedContainerColor = containerColor,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        disabledIndicatorColor = Color.Transparent,
        focusedLeadingIconColor = iconColor,
        unfocusedLeadingIconColor = iconColor,
        focusedTrailingIconColor = trailingIconColor,
        unfocusedTrailingIconColor = trailingIconColor,
    )

    TextField(
        value = value,
        onValueChange = {
            // Input longer than MAX_LENGTH is ignored
            if(it.length <= MAX_LENGTH) onValueChange(it)
        },
        modifier = borderModifier,
        readOnly = !enabled,
        textStyle = textStyle,
        placeholder = {
            Text(
                text = hint,
                color = hintColor,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = textStyle
            )
        },
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        interactionSource = interactionSource,
        shape = shape,
        colors = textFieldColors,
    )

}

@Composable
@Preview
fun TelenorTextFieldNotEmptyPreview() {
    // The theme supplies the localColors and localTextStyles that the field's defaults read.
    TelenorAppTheme {
        TelenorTextField(
            value = "+4712345678",
            hint = "Carrier Phone",
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

@Composable
@Preview
fun TelenorTextFieldEmptyPreview() {
    TelenorAppTheme {
        TelenorTextField(
            value = "",
            hint = "Carrier Phone",
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
