/*
 * Renders the screen shown when a subscription activation fails: a title, an error illustration
 * and explanatory text in a scrollable area, with a full-width button below it that calls onNext.
 * The outer Column stacks the scrollable content above the button, so the button stays outside the
 * scrolling region.
 */
package app.ui.composable.subscription

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import app.ui.composable.TelenorButton
import app.ui.composable.TextHeaderMedium
import app.ui.theme.Dimensions
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import no.telenor.sync.R

/**
 * Defaults are read from composition locals, the theme and string resources during composition, so
 * a caller changes any text, colour or spacing only by passing it explicitly.
 */
@Composable
fun SubscriptionInfoActivateFailed(
    scrollState: ScrollState,
    onNext: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    title: String = stringResource(id = R.string.subscription_wizard_activate_failed_title),
    text: String = stringResource(id = R.string.subscription_wizard_activate_failed_text),
    color: Color = MaterialTheme.colorScheme.onSurface,
    buttonText: String = stringResource(id = R.string.subscription_wizard_activate_failed_button_text),
) {
    Column(
    ) {
        // weight(1f) gives this column whatever height the button leaves, which bounds the scroll
        // area; padding comes before verticalScroll so the bottom gap sits outside the scrolled
        // content.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(bottom = dimensions.spacingM)
                .verticalScroll(scrollState)
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacing2xl),
            horizontalAlignment = Alignment.Start,

            ) {
            TextHeaderMedium(
                text = title,
                modifier = modifier.padding(top = dimensions.spacingM)
            )

            Image(
                painter = painterResource(id = R.drawable.subscription_error),
                contentDescription = null,
                modifier = modifier.align(Alignment.CenterHorizontally)
            )

            Text(
                text = text,
                color = color,
                style = styles.textXs,
            )
        }
        TelenorButton(
            text = buttonText,
            onClick = onNext,
            modifier = modifier.fillMaxWidth()
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun SubscriptionInfoActivateFailedPreview() {
    // The theme wrapper supplies the dimension and text-style locals that the default parameters
    // read.
    TelenorAppTheme {
        SubscriptionInfoActivateFailed(
            scrollState = rememberScrollState(),
            onNext = {},
        )
    }
}
