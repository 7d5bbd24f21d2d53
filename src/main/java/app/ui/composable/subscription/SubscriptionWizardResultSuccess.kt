/*
 * Shows the success screen of a subscription wizard: a scrollable block with a title, an image and
 * body text, above a full-width button that calls onNext. Every text, image, color and style has a
 * default taken from resources and the Material theme, so a caller only has to pass onNext. The
 * preview below renders the screen inside the app theme.
 */
package app.ui.composable.subscription

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import no.telenor.sync.R
import app.ui.composable.TelenorButton
import app.ui.theme.TelenorAppTheme

/**
 * The defaults are read in composable context, so theme values and resources resolve at each call;
 * the image gets no content description, so screen readers skip it.
 */
@Composable
fun SubscriptionWizardResultSuccess(
    onNext: () -> Unit,
    modifier: Modifier = Modifier,
    bodyColor: Color = MaterialTheme.colors.onPrimary,
    image: Painter = painterResource(R.drawable.ic_sehvem_activation_success),
    title: String = stringResource(R.string.caller_id_wizard_purchase_success_title),
    titleStyle: TextStyle = MaterialTheme.typography.h3.copy(fontSize = 32.sp),
    text: String = stringResource(R.string.caller_id_wizard_purchase_success_text),
    textStyle: TextStyle = MaterialTheme.typography.h3,
    buttonText: String = stringResource(R.string.caller_id_purchase_success_button)
) {
    // Writes an info log entry every time this function recomposes.
    Log.i(TAG, "Recomposing subscription wizard result success")
    Column {
        // Uses large_spacing both as padding and as the gap between the content block and the
        // button.
        Column(modifier = modifier.padding(dimensionResource(R.dimen.large_spacing)), verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.large_spacing)), horizontalAlignment = Alignment.Start) {
            // With a bounded parent height, weight(1f) gives this column the height left over
            // after the button, and verticalScroll lets longer text scroll here instead of pushing
            // the button off screen.
            Column(modifier = modifier.weight(1f).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.huge_spacing)), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = title,
                    style = titleStyle,
                    color = bodyColor,
                    textAlign = TextAlign.Center
                )
                Image(
                    painter = image,
                    contentDescription = null
                )
                Text(
                    text = text,
                    style = textStyle,
                    color = bodyColor,
                    textAlign = TextAlign.Center
                )
            }
            // The screen keeps no state of its own, so a click only forwards to onNext.
            TelenorButton(
                text = buttonText,
                modifier = modifier.fillMaxWidth(),
                shape = RoundedCornerShape(3.dp),
                borderWidth = 1.dp,
                onClick = onNext
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun SubscriptionWizardResultSuccessPreview() {
    TelenorAppTheme {
        // Passes only onNext, so the preview shows every default resource and style.
        SubscriptionWizardResultSuccess(onNext = {})
    }
}
/**
 * Log tag used by the recomposition message above.
 */
private const val TAG = "SubscriptionWizardResultSuccess"
