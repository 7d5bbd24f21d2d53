package app.ui.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import app.ui.theme.Dimensions
import app.ui.theme.TextStyles

/**
 * The inside of a contact property card on the save-contact screen: the header above the value.
 */
@Composable
fun SaveContactDetailsSinglePropertyContent(
    modifier: Modifier,
    dimensions: Dimensions,
    styles: TextStyles,
    header: String,
    headerColor: Color,
    value: String,
    valueColor: Color,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(dimensions.spacingL),
        verticalArrangement = Arrangement.spacedBy(dimensions.spacingS),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(text = header, color = headerColor, style = styles.textXsBold)
        Text(text = value, color = valueColor, style = styles.textS, overflow = TextOverflow.Ellipsis, maxLines = 2)
    }
}
