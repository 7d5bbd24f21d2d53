/*
 * Renders a header above a vertical list of radio-style options and tracks which one is chosen.
 * EnrichSelectableGroup owns the selection state and passes the current value and its setter to
 * each EnrichSelectable row. Clicking a row first updates that state and then forwards the label
 * to the caller's onSelected. The previews render the group, and a single row in both states,
 * inside the app theme.
 */
package app.ui.composable.enrich

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles

/**
 * Selectable Group composable that displays a header and a list of selectable options.
 *
 * @param header The header text to be displayed above the list.
 * @param fields The list of options to display.
 * @param onSelected Callback invoked on selection of an option.
 */
@Composable
fun EnrichSelectableGroup(
    header: String,
    fields: List<String>,
    onSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
) {
    // fields must be non-empty, because fields[0] throws otherwise. The first option starts
    // selected without onSelected being called for it. Because remember has no key, the chosen
    // value is kept across recompositions even when fields changes.
    val (selectedOption, onOptionSelected) = remember { mutableStateOf(fields[0]) }

    Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingS)) {
        // Display the title
        Text(
            text = header,
            style = styles.textXsBold,
            color = MaterialTheme.colorScheme.onBackground
        )

        // selectableGroup marks this column as a single radio group for accessibility services.
        // The caller's modifier is applied here, not to the outer column that holds the header.
        Column (verticalArrangement = Arrangement.spacedBy(dimensions.spacingM), modifier = modifier.selectableGroup()){
            fields.forEach { field ->
                EnrichSelectable(field = field,  selectedOption = selectedOption, onOptionSelected = onOptionSelected, onSelected = onSelected)
            }
        }
    }
}

/**
 * Composable for rendering an individual selectable item in a group.
 *
 * @param field The label of the selectable item.
 * @param selectedOption The Currently selected option.
 * @param onOptionSelected Updates state for which option is selected.
 * @param onSelected Callback invoked when the item is selected.
 */
@Composable
fun EnrichSelectable(
    field: String,
    selectedOption: String,
    onOptionSelected: (String) -> Unit,
    onSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    styles: TextStyles = localTextStyles.current,
    textColor: Color = colors.enrichResultText,
    checkedColor: Color = MaterialTheme.colorScheme.primary,
    uncheckedColor: Color = checkedColor,
) {
    // Selection is decided by string equality, so if fields holds the same label twice, both rows
    // show as selected together.
    val selected = field == selectedOption
    // The whole row is the click target, announced with the RadioButton role and drawn without a
    // ripple because indication is null.
    Row(modifier = modifier
        .selectable(
            selected = selected,
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            role = Role.RadioButton,
            onClick = remember(onOptionSelected, field, onSelected) {
                {
                    // Internal state is set before the caller is told. For example, tapping
                    // "Option 2" first marks it checked and then calls onSelected("Option 2").
                    onOptionSelected(field)
                    onSelected(field)
                }
            }
        ),
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingM),
        verticalAlignment = Alignment.CenterVertically)
    {
        // onClick is null, so the button only shows state and taps go to the row's selectable
        // handler. uncheckedColor defaults to checkedColor, so both states share one color unless
        // it is overridden.
        RadioButton(
            selected = selected,
            colors = RadioButtonDefaults.colors(
                selectedColor = checkedColor,
                unselectedColor = uncheckedColor
            ),
            onClick = null
        )
        // weight(1f) lets the label fill the row width left after the button and spacing.
        Text(
            modifier = modifier.weight(1f),
            text = field,
            style = styles.textS,
            color = textColor
        )
    }
}

@Preview
@Composable
fun EnrichSelectableGroupPreview() {
    TelenorAppTheme {
        // This preview starts with "Option 1" selected, taken from fields[0].
        val fields = listOf("Option 1", "Option 2", "Option 3")
        EnrichSelectableGroup(modifier = Modifier, header = "Test group", fields = fields, onSelected = {})
    }
}

@Preview
@Composable
fun EnrichSelectableSelectedPreview() {
    TelenorAppTheme {
        val field = "Option 1"
        val selected = "Option 1"
        val onOptionSelected: (String) -> Unit = {}
        val onSelected: (String) -> Unit = {}

        // field equals selected here, so the row renders checked.
        EnrichSelectable(field = field, selectedOption = selected, onOptionSelected = onOptionSelected, onSelected = onSelected)
    }
}

@Preview
@Composable
fun EnrichSelectableNotSelectedPreview() {
    TelenorAppTheme {
        val field = "Option 1"
        val selected = "Option 2"
        val onOptionSelected: (String) -> Unit = {}
        val onSelected: (String) -> Unit = {}

        // field differs from selected, so the row renders unchecked.
        EnrichSelectable(field = field, selectedOption = selected, onOptionSelected = onOptionSelected, onSelected = onSelected)
    }
}
