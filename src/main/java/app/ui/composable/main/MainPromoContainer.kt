/*
 * Draws a promo panel of three tappable items on a filled surface. The first two items open web
 * pages whose links come from a remote-config view model, and the third passes its tap to the
 * caller. MainPromoContainer reads both links as Compose state and hands the current strings to
 * the layout, so a new link value recomposes the layout and later taps use it. Inside the layout,
 * one activity-result launcher serves both web items. Each item shows an icon, a header, body text
 * and a link row.
 */
package app.ui.composable.main

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import app.model.RemoteConfigViewModel
import app.ui.composable.TextLink
import app.ui.composable.clickable
import app.ui.composable.getOpenWebPageIntent
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles

import no.telenor.sync.R

@Composable
fun MainPromoContainer(
    onSeHvemPromoClick: () -> Unit,
    remoteConfigViewModel: RemoteConfigViewModel,
) {
    // collectAsState with no initial value works only on a StateFlow, so the first composition
    // already has a current link string; each new emission recomposes this function.
    val mittTelenorLink by remoteConfigViewModel.mittTelenorLink.collectAsState()
    val minSkyLink by remoteConfigViewModel.minSkyLink.collectAsState()

    MainPromoContainerLayout(
        mittTelenorLink = mittTelenorLink,
        minSkyLink = minSkyLink,
        onSeHvemPromoClick = onSeHvemPromoClick
    )
}

@Composable
fun MainPromoContainerLayout(
    mittTelenorLink: String,
    minSkyLink: String,
    onSeHvemPromoClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimens: Dimensions = LocalDimensions.current,
    textStyles: TextStyles = LocalTextStyles.current,
    header: String = stringResource(R.string.main_promo_header),
    textColor: Color = MaterialTheme.colorScheme.onBackground,
    mittTelenorHeader: String = "Mitt Telenor",
    mittTelenorText: String = stringResource(R.string.main_promo_mitt_telenor_text),
    minSkyHeader: String = "Min Sky",
    minSkyText: String = stringResource(R.string.main_promo_min_sky_text),
    seHvemHeader: String = stringResource(R.string.se_hvem_promo_title),
    seHvemText: String = stringResource(R.string.main_promo_se_hvem_text)
) {
    // The launcher is remembered across recompositions and its result callback is empty, so
    // whatever the opened activity returns is ignored. It has to be created here during
    // composition, not inside a click handler.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    Surface(modifier= modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surfaceVariant) {
        // The header and the three items are stacked with spacing2xl between each pair, inside
        // spacingL padding on every side.
        Column(modifier = modifier.padding(dimens.spacingL), verticalArrangement = Arrangement.spacedBy(dimens.spacing2xl), horizontalAlignment = Alignment.Start) {
            Text(text = header, color = textColor, style = textStyles.textXs)
            MainPromoItem(
                R.drawable.mitt_telenor,
                header = mittTelenorHeader,
                text = mittTelenorText,
                textColor = textColor,
            ) {
                // The link used here is the one captured when this composition ran, so a tap opens
                // the most recent link that has recomposed this layout.
                launcher.launch(getOpenWebPageIntent(mittTelenorLink))
            }
            MainPromoItem(
                R.drawable.promo_cloud,
                header = minSkyHeader,
                text = minSkyText,
                textColor = textColor,
            ) {
                launcher.launch(getOpenWebPageIntent(minSkyLink))
            }
            MainPromoItem(
                R.drawable.se_hvem,
                header = seHvemHeader,
                text = seHvemText,
                textColor = textColor,
                onClick = onSeHvemPromoClick
            )
        }
    }
}

/**
 * Lays out one promo as an icon beside a text column. The whole row is clickable, and the link row
 * passes the same onClick to TextLink, so both the row and the link lead to the same action.
 */
@Composable
fun MainPromoItem(
    @DrawableRes iconRes: Int,
    header: String,
    text: String,
    textColor: Color,
    modifier: Modifier = Modifier,
    dimens: Dimensions = LocalDimensions.current,
    textStyles: TextStyles = LocalTextStyles.current,
    linkText: String = stringResource(R.string.main_promo_link_text),
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier.clickable { onClick() },
        horizontalArrangement = Arrangement.spacedBy(dimens.spacingM),
        verticalAlignment = Alignment.Top
    ) {
        // The icon is a fixed 40dp and is marked decorative with a null content description; the
        // header text gives the item its meaning.
        Image(painterResource(iconRes), contentDescription = null, modifier = modifier.size(40.dp))
        Column(verticalArrangement = Arrangement.spacedBy(dimens.spacingS), horizontalAlignment = Alignment.Start) {
            Text(text = header, color = textColor, style = textStyles.textSBold)
            Text(text = text, color = textColor, style = textStyles.textXs)
            Row(horizontalArrangement = Arrangement.spacedBy(dimens.spacingXs), verticalAlignment = Alignment.CenterVertically) {
                // The link label defaults to a shared string resource, so every item shows the
                // same link wording unless a caller overrides linkText.
                TextLink(linkText, "", onClick)
                Image(painter = painterResource(R.drawable.arrow_right), contentDescription = null)
            }
        }
    }
}

@Preview
@Composable
fun MainPromosPreview() {
    // Wrapping the layout in the app theme gives the preview the theme's colors, and the
    // LocalDimensions and LocalTextStyles values the layout's defaults read.
    TelenorAppTheme {
        // The links are empty and the tap is a no-op, so the preview only shows the layout and
        // never launches anything.
        MainPromoContainerLayout(
            mittTelenorLink = "",
            minSkyLink = "",
            onSeHvemPromoClick = {}
        )
    }
}
