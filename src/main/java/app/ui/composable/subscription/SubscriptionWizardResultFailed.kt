package app.ui.composable.subscription

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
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
import app.ui.composable.TelenorButtonTransparent
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

private const val TAG = "SubscriptionWizardResultFailed"

/**
 * Composable shown when purchasing the subscription failed.
 *
 * @param bodyColor The color of the [title] text.
 * @param image The image asset to display between the title and the button.
 * @param title The title text describing the message to show to the user.
 * @param titleStyle The style of the [title] text.
 * @param buttonText The text displayed on the button prompting the user to
 * try to purchase the subscription again.
 * @param onNext The callback to invoke when the user taps the [buttonText].
 */
@Composable
fun SubscriptionWizardResultFailed(
    onNext: () -> Unit,
    modifier: Modifier = Modifier,
    bodyColor: Color = MaterialTheme.colors.onPrimary,
    image: Painter = painterResource(R.drawable.ic_caller_id_thumb_down),
    title: String = stringResource(R.string.caller_id_wizard_purchase_failed_title),
    titleStyle: TextStyle = MaterialTheme.typography.h2,
    buttonText: String = stringResource(R.string.caller_id_try_again_button),
) {
    // This runs on every recomposition, not once per display, so the number of log lines shows how
    // often this screen recomposes.
    Log.i(TAG, "Recomposing subscription wizard result failed")

    // Fills the available space and centers the column, so the content stays in the middle
    // whatever its height.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Spacing is added only between the title, image and button, with no gap above the first
        // or below the last.
        Column(
            modifier = modifier.padding(horizontal = dimensionResource(R.dimen.default_spacing)),
            verticalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.massive_spacing)
            ),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = title,
                color = bodyColor,
                style = titleStyle,
            )
            // A null content description makes accessibility services skip the image as
            // decorative, so the title text alone has to carry the failure message.
            Image(
                painter = image,
                contentDescription = null,
            )
            TelenorButtonTransparent(
                text = buttonText,
                onClick = onNext,
                modifier = modifier.fillMaxWidth(),
            )
        }
    }
}

@Preview
@Composable
fun SubscriptionWizardResultFailedPreview() {
    // The defaults read MaterialTheme, so the preview needs the app theme to show the app's colors
    // and typography.
    TelenorAppTheme {
        SubscriptionWizardResultFailed(
            onNext = { /* Nothing */ },
        )
    }
}
