/*
 * Draws a tappable country card: a flag image on the left, and beside it a title above a row of
 * link-style text with a trailing arrow. Every visual input has a default computed from the given
 * Country and the current MaterialTheme, so callers normally pass only the country and a click
 * handler. Two previews render the card with sample countries inside the app theme.
 */
package app.ui.composable.main

import android.util.Log
import androidx.compose.foundation.Image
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
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.travelinfo.Country
import app.travelinfo.Icon
import app.travelinfo.MobileStoreIcons
import app.ui.composable.clickableNoIndication
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

/**
 * Log tag for the recomposition message written by MainCountryCard.
 */
private const val TAG = "MainCountryCard"

/**
 * Defaults are evaluated in composable scope, so they read resources and theme values at call
 * time. The title default uses country.name!!, which throws NullPointerException for a country
 * without a name unless title is passed explicitly. iconMain loads country.countryFlag as a
 * drawable resource id.
 */
@Composable
fun MainCountryCard(
    country: Country,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconMain: Painter = painterResource(country.countryFlag),
    iconMainSize: Dp = 40.dp,
    iconArrow: Painter = painterResource(R.drawable.ic_menu_arrow_blue),
    title: String = stringResource(R.string.travel_info_country_card_text, country.name!!),
    titleStyle: TextStyle = MaterialTheme.typography.h4,
    text: String = stringResource(R.string.travel_info_country_card_link),
    textStyle: TextStyle = MaterialTheme.typography.caption,
    textColor: Color = MaterialTheme.colors.primary
) {
    // Runs each time this function body re-executes, so the log shows how often the card
    // recomposes.
    Log.i(TAG, "Recomposing main country card")
    // Corner radius used as the Surface shape, which clips and draws the card background with 8dp
    // corners.
    val shape = RoundedCornerShape(8.dp)
    // The click handler goes on the Surface, so a tap anywhere on the card calls onClick.
    Surface(
        modifier = modifier.clickableNoIndication(onClick),
        shape = shape
    ) {
        // Padding and spacing read the same dimension, so the gap between the flag and the text
        // column equals the card's inner padding.
        Row(
            modifier = modifier.padding(dimensionResource(R.dimen.main_card_padding)),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.main_card_padding)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The flag has no content description, and its size comes from iconMainSize (40dp by
            // default).
            Image(
                painter = iconMain,
                modifier = modifier.size(iconMainSize),
                contentDescription = null
            )

            // weight(1f) lets the link text take all width left after the arrow, which pushes the
            // arrow to the row's end edge; long text wraps instead of displacing the arrow.
            Column(
                content = {
                    Text(text = title, style = titleStyle)

                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top,
                        content = {
                            Text(
                                text = text,
                                modifier = modifier.weight(1f),
                                color = textColor,
                                style = textStyle
                            )

                            Image(
                                painter = iconArrow,
                                contentDescription = null
                            )
                        }
                    )
                })
        }
    }
}

/**
 * Design-time preview of the card for a sample Swedish Country with a no-op click handler.
 */
@Preview(name = "MainCountryCard / Sweden Preview", showBackground = true)
@Composable
fun MainCountryCardSwedenPreview() {
    // The theme wrapper supplies the typography (h4, caption) and primary colour that the card's
    // defaults read.
    TelenorAppTheme {
        MainCountryCard(
            country = Country(
                id = "0ffd8aea-854c-3672-b95a-424881f28133",
                flagImg = "a6c5bee7-20a1-3575-9c32-98486869b227.svg",
                name = "SWEDEN",
                twoCodeCountry = "SE",
                threeCodeCountry = "SWE",
                countryDialNumber = "+46",
                icons = listOf(
                    MobileStoreIcons(
                        Icon.AppStore,
                        "https://apps.apple.com/app/id0000000000"
                    ),
                    MobileStoreIcons(
                        Icon.GooglePlay,
                        "https://play.google.com/store/apps/details?id=com.example.app"
                    )
                ),
                countryFlag = R.drawable.se
            ),
            onClick = {},
        )
    }
}

/**
 * Same setup as the Swedish preview; only the name, country codes, dial number and flag drawable
 * differ, while id and flagImg are identical.
 */
@Preview(name = "MainCountryCard / Germany Preview", showBackground = true)
@Composable
fun MainCountryCardGermanyPreview() {
    TelenorAppTheme {
        MainCountryCard(
            country = Country(
                id = "0ffd8aea-854c-3672-b95a-424881f28133",
                flagImg = "a6c5bee7-20a1-3575-9c32-98486869b227.svg",
                name = "GERMANY",
                twoCodeCountry = "DE",
                threeCodeCountry = "DEU",
                countryDialNumber = "+49",
                icons = listOf(
                    MobileStoreIcons(
                        Icon.AppStore,
                        "https://apps.apple.com/app/id0000000000"
                    ),
                    MobileStoreIcons(
                        Icon.GooglePlay,
                        "https://play.google.com/store/apps/details?id=com.example.app"
                    )
                ),
                countryFlag = R.drawable.de
            ),
            onClick = {},
        )
    }
}
