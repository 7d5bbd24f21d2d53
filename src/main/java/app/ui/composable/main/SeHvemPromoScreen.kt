package app.ui.composable.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import app.ui.composable.TopScreenImage
import app.ui.composable.subscription.SubscriptionWizardBulletListItem
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TextStyles

import no.telenor.sync.R

/**
 * Promotion page for the caller ID service, opened from the main screen's promo list. It only
 * informs: a top image with the service name, the pitch and the list of features. The screen
 * draws from the top edge (the route aligns to the page top), so the route's back button floats
 * over the image.
 *
 * Every composable lambda here captures a value, so the compose compiler generates no
 * `ComposableSingletons$SeHvemPromoScreenKt` for this file; that name belongs to the preview
 * lambda in ComposableSingletonsSeHvemPromoScreenKt.kt.
 */
@Composable
fun SeHvemPromoScreen(
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    textColor: Color = MaterialTheme.colorScheme.onBackground,
    title: String = stringResource(R.string.se_hvem_promo_title),
    text: String = stringResource(R.string.main_promo_se_hvem_text),
    features: List<String> = listOf(
        stringResource(R.string.subscription_wizard_pre_activate_premium_purchase_feature_1),
        stringResource(R.string.subscription_wizard_pre_activate_premium_purchase_feature_2),
        stringResource(R.string.subscription_wizard_pre_activate_premium_purchase_feature_4),
    ),
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(backgroundColor)
            .verticalScroll(rememberScrollState())
    ) {
        TopScreenImage(imageRes = R.drawable.img_top_screen_1, title = title)

        Column(
            modifier = Modifier.padding(
                horizontal = dimensions.spacingPageHorizontal,
                vertical = dimensions.spacingL
            ),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingL)
        ) {
            Text(text = text, color = textColor, style = styles.textM)

            Column(
                modifier = Modifier.padding(start = dimensions.spacingM),
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingXsS)
            ) {
                features.forEach { feature ->
                    SubscriptionWizardBulletListItem(feature = feature, color = textColor)
                }
            }
        }
    }
}
