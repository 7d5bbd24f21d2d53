/*
 * Draws the promo card entirely from its parameters. Dimensions, colours and text styles default
 * to the theme's composition locals, and the title and link text default to string resources, so
 * previews and tests can pass their own. The icon sits on the left, and the title sits above a
 * link line that ends in an arrow.
 */
package app.ui.composable.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.ui.composable.clickable
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TextStyles
import app.ui.theme.telenorRoundedCornerShape

import no.telenor.sync.R

/**
 * Card on the main screen that invites the user to the travel info, shown in place of the country
 * card while no location-based country is offered. The whole card is one click target.
 */
@Composable
fun MainCountryPromoContainer(
    onCountryPromoCardClicked: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    textColor: Color = colors.onInformationContainer,
    iconSize: Dp = 40.dp,
    title: String = stringResource(R.string.travel_info_promo_card_text),
    linkText: String = stringResource(R.string.travel_info_promo_card_link),
) {
    // The click handler goes on the Surface itself, so the padded row inside and the whole rounded
    // area respond to the same callback.
    Surface(
        modifier = modifier.clickable(onCountryPromoCardClicked),
        shape = telenorRoundedCornerShape,
        color = colors.informationContainer,
    ) {
        // spacingM serves twice, as the inset from the card edge and as the gap between the icon
        // and the text column. Vertical centring keeps the icon level with the middle of the two
        // text lines.
        Row(
            modifier = Modifier.padding(dimensions.spacingM),
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingM),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Decorative: the title next to it carries the meaning.
            Image(
                painter = painterResource(R.drawable.travel_info_promo_card_icon),
                contentDescription = null,
                modifier = Modifier.size(iconSize),
            )
            // Title and link line are spaced by spacingXs, which is tighter than the card's own
            // padding.
            Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingXs)) {
                // textColor defaults to onInformationContainer, the content colour that pairs with
                // the informationContainer background above.
                Text(text = title, color = textColor, style = styles.textSBold)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(dimensions.spacingXs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(text = linkText, color = textColor, style = styles.textXs)
                    // Like the icon, the arrow has no content description and no tint, so it keeps
                    // the drawable's own colours rather than textColor.
                    Image(painter = painterResource(R.drawable.arrow_right), contentDescription = null)
                }
            }
        }
    }
}
