/*
 * Shows a read-only text field with the chosen option and, below it, a dropdown menu as wide as
 * the field. Presses on the field are watched through its interaction source, and a finished press
 * flips the expanded flag that both the trailing arrow and the menu read. The field's pixel size
 * is stored during layout and turned into dp for the menu width. Picking an item updates the shown
 * text here and passes the menu's Int on to the caller, while dismissing only closes the menu.
 */
package app.ui.composable

import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import app.ui.theme.Colors
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localTextStyles
import app.ui.theme.telenorRoundedCornerShape

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DropdownMenuBoxWithText(
    menuItems: List<String>,
    onSelectedItemChanged: (Int) -> Unit,
    modifier: Modifier = Modifier,
    styles: TextStyles = localTextStyles.current,
    colors: Colors = localColors.current,
    textColor: Color = colors.neutralsBlack,
    containerColor: Color = Color.Transparent,
    trailingIconColor: Color = colors.neutralsBlack,
    borderWidth: Dp = 1.dp,
    borderColor: Color = colors.neutralsBlack,
    shape: Shape = telenorRoundedCornerShape,
    interaction: PressInteraction = PressInteraction.Cancel(
        press = PressInteraction.Press(
            pressPosition = Offset.Zero,
        ),
    ),
) {
    // Shared by the trailing icon, the menu and the press toggle, so all three stay in step.
    var expanded by remember { mutableStateOf(false) }

    // Reading index 0 throws on an empty list, so menuItems needs at least one entry; remember has
    // no key, so a new list does not reset the text.
    var selectedOptionText by remember { mutableStateOf(menuItems[0]) }

    // Handed to the TextField so its press events can be watched below instead of through a click
    // modifier.
    val interactionSource = remember { MutableInteractionSource() }

    // Stays 0 by 0 until the first layout pass reports the field's size, so the menu starts at
    // zero width.
    var size by remember {
        mutableStateOf(IntSize(0, 0))
    }

    // The state holds the latest emitted interaction, starting from the given Cancel, so one
    // Release stays visible until something else is emitted.
    val interactionState = interactionSource.interactions.collectAsState(interaction)

    // A released press toggles the menu; the initial interaction is emitted again to reset the state
    if (interactionState.value is PressInteraction.Release) {
        expanded = !expanded
        // Without this, each later recomposition that still sees the Release would flip the menu
        // again.
        interactionSource.tryEmit(interaction)
    }

    Column {
        TextField(
            value = selectedOptionText,
            onValueChange = { },
            modifier = modifier
                .fillMaxWidth()
                .border(borderWidth, borderColor, shape)
                .onGloballyPositioned { coordinates ->
                    size = coordinates.size
                },
            enabled = true,
            readOnly = true,
            textStyle = styles.textXs,
            trailingIcon = {
                ExposedDropdownMenuDefaults.TrailingIcon(
                    expanded = expanded,
                )
            },
            interactionSource = interactionSource,
            colors = TextFieldDefaults.colors(
                focusedTextColor = textColor,
                unfocusedTextColor = textColor,
                focusedContainerColor = containerColor,
                unfocusedContainerColor = containerColor,
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
                focusedTrailingIconColor = trailingIconColor,
                unfocusedTrailingIconColor = trailingIconColor,
                disabledTrailingIconColor = trailingIconColor,
            ),
        )
        // Pixels become dp with the current density, e.g. 720 px at density 2 gives 360 dp.
        val textFieldWidthDp = with(LocalDensity.current) {
            size.width.toDp()
        }
        // The menu closes only through onDismiss or another press, since choosing an item here
        // does not change expanded.
        DropdownMenuWithText(
            menuItems = menuItems,
            onSelectedItemChanged = { onSelectedItemChanged(it) },
            onMenuItemClicked = { selectedOptionText = it },
            expanded = expanded,
            onDismiss = { expanded = false },
            width = textFieldWidthDp,
        )
    }
}

@Composable
@Preview(showBackground = true)
fun DropdownMenuBoxWithTextPreview() {
    // The theme block is empty, so the preview shows no dropdown.
    TelenorAppTheme {
    }
}
