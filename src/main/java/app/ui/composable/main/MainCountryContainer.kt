/*
 * Renders a clickable country card on a themed surface and passes the theme values, the two
 * strings and a shared flag down to MainCountryContainerContent. The theme defaults come from
 * composition locals, and the info text is formatted with the country name, so a null name throws.
 * The content can set the flag, and an effect here calls onCurrencyEngaged when the flag becomes
 * true.
 */
package app.ui.composable.main

import androidx.compose.foundation.clickable
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import app.entity.Country
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.telenorRoundedCornerShape

import no.telenor.sync.R

/** Card showing information about the given country and a link to travel info. */
@Composable
fun MainCountryContainer(
    country: Country,
    onClick: () -> Unit,
    onCurrencyEngaged: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    infoText: String = stringResource(R.string.travel_info_country_card_text, country.name!!),
    linkText: String = stringResource(R.string.travel_info_country_card_link),
) {
    // Remember keeps the flag across recompositions; the content gets the holder itself, not its
    // value, so it can write to it.
    val isCurrencyEngaged = remember { mutableStateOf(false) }

    // Keying on the value restarts the effect each time it changes; a constant key would run it
    // only once.
    LaunchedEffect(isCurrencyEngaged.value) {
        if (isCurrencyEngaged.value) {
            // Fires once per change to true, not on every recomposition while the flag stays true.
            onCurrencyEngaged.invoke()
        }
    }

    // Only the surface gets the clickable modifier; the content receives the caller's modifier
    // without it.
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = telenorRoundedCornerShape,
        color = colors.informationContainer,
        content = {
            MainCountryContainerContent(
                dimensions,
                modifier,
                country,
                colors,
                styles,
                infoText,
                linkText,
                isCurrencyEngaged,
            )
        }
    )
}

@Preview(heightDp = 118, widthDp = 336)
@Composable
fun MainCountryContainerSwedenPreview() {
    TelenorAppTheme {
        // The theme wrapper provides the composition locals that the default parameters read.
        MainCountryContainer(
            country = PreviewContentHelper.countrySE,
            onClick = {},
            onCurrencyEngaged = {},
        )
    }
}
