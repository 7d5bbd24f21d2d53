/*
 * Draws a themed dropdown of text items on top of Material 3's DropdownMenu, plus a sample call
 * inside the app theme. The caller owns the open state through expanded and must clear it in
 * onDismiss. A tap on an item calls onDismiss first, then reports the item's index, then its text.
 */
package app.ui.composable

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.Colors
import app.ui.theme.LocalColors
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.telenorRoundedCornerShape

/**
 * Colors and text styles default from composition locals, so dividerColor and textStyle follow the
 * theme in scope. A width of Dp.Unspecified leaves sizing to the items.
 */
@Composable
fun DropdownMenuWithText(
    menuItems: List<String>,
    onSelectedItemChanged: (Int) -> Unit,
    onMenuItemClicked: (String) -> Unit,
    expanded: Boolean,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    containerColor: Color = MaterialTheme.colorScheme.background,
    dividerColor: Color = colors.dividerMedium,
    textStyle: TextStyle = styles.textXs,
    width: Dp = Dp.Unspecified,
) {
    // The 1 dp border takes dividerColor. Outside taps only call onDismiss, so the menu closes
    // only when the caller sets expanded to false.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { onDismiss() },
        modifier = modifier.width(width),
        shape = telenorRoundedCornerShape,
        containerColor = containerColor,
        border = BorderStroke(1.dp, dividerColor),
    ) {
        // The index is the item's position in menuItems, so duplicate strings differ by index but
        // send the same text.
        menuItems.forEachIndexed { index: Int, menuItem: String ->
            DropdownMenuItem(
                text = {
                    Text(
                        style = textStyle,
                        text = menuItem,
                    )
                },
                onClick = {
                    onDismiss()
                    onSelectedItemChanged(index)
                    onMenuItemClicked(menuItem)
                },
                colors = MenuDefaults.itemColors(textColor = MaterialTheme.colorScheme.onBackground)
            )
        }
    }
}

@Composable
fun DropdownMenuWithTextPreview() {
    // The theme supplies the locals read by the defaults. Since expanded is false, no menu
    // appears.
    TelenorAppTheme {
        DropdownMenuWithText(
            menuItems = listOf("Item 1", "Item 2", "Item 3", "Item 4"),
            onSelectedItemChanged = { },
            onDismiss = { },
            onMenuItemClicked = { },
            expanded = false,
            width = 120.dp
        )
    }
}
