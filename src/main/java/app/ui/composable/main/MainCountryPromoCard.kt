/*
 * Draws a tappable promo card with a main icon on the left, and a title above a link-style line of
 * text that ends in an arrow icon. Every visual input has a default taken from app resources or
 * the current Material theme, so callers only have to pass the click handler. A preview renders
 * the card with all defaults inside the app theme.
 */
package app.ui.composable.main

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

private const val TAG = "MainCountryPromoCard"

/**
 * Defaults are resolved when the card is composed, so resource and theme lookups reflect the
 * current configuration and theme, and any one of them can be overridden by the caller.
 */
@Composable
fun MainCountryPromoCard(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconMain: Painter = painterResource(id = R.drawable.travel_info_promo_card_icon),
    iconMainSize: Dp = 40.dp,
    iconArrow: Painter = painterResource(id = R.drawable.ic_menu_arrow_blue),
    title: String = stringResource(id = R.string.travel_info_promo_card_text),
    titleStyle: TextStyle = MaterialTheme.typography.h4,
    text: String = stringResource(id = R.string.travel_info_promo_card_link),
    textStyle: TextStyle = MaterialTheme.typography.caption,
    textColor: Color = MaterialTheme.colors.primary
) {
    // Runs each time this body executes, so the info log fires once per recomposition, not once
    // per card.
    Log.i(TAG, "Recomposing main country promo card")
    // The click handler sits on the Surface, so the whole rounded area (8dp corners) reacts to
    // taps.
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(8.dp)
    ) {
        // The same dimension is used for the inner padding and the gap between the icon and the
        // text column, keeping both spacings equal.
        Row(
            modifier = modifier.padding(dimensionResource(id = R.dimen.main_card_padding)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(
                dimensionResource(id = R.dimen.main_card_padding)
            )
        ) {
            Image(painter = iconMain, contentDescription = null, modifier = modifier.size(iconMainSize))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = title, style = titleStyle)
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The weight of 1 lets the text fill whatever width is left in this row, which
                    // pushes the arrow to the far end.
                    Text(
                        text = text,
                        modifier = modifier.weight(1f),
                        color = textColor,
                        style = textStyle
                    )
                    // Both images pass a null content description, so accessibility services skip
                    // them.
                    Image(painter = iconArrow, contentDescription = null)
                }
            }
        }
    }
}

/**
 * Only the required click lambda is given, as a no-op, so the preview shows every default.
 */
@Preview(showBackground = true)
@Composable
fun MainCountryPromoCardPreview() {
    TelenorAppTheme {
        MainCountryPromoCard(
            {}
        )
    }
}
