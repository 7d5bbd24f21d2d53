/*
 * Draws the title of the lookups section in a lazy list as text in the given color and style, with
 * the theme's medium spacing above and below it. Unlike the contacts header, it has no click
 * handling and no expander.
 */
package app.ui.composable.lookup

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.ui.theme.Dimensions

private class LookupsSubHeader(
    private val modifier: Modifier,
    private val dimens: Dimensions,
    private val subHeaderLookupsText: String,
    private val bodyColor: Color,
    private val subHeaderTextStyle: TextStyle,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Text(
            modifier = modifier.padding(vertical = dimens.spacingM),
            text = subHeaderLookupsText,
            color = bodyColor,
            style = subHeaderTextStyle,
        )
    }
}
