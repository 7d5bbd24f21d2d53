/*
 * Builds a single Compose screen for the end of a subscription wizard. It shows a card with a
 * fixed title, a body text picked by the caller, an optional picture and a full-width button that
 * calls back when tapped. A decorative image is layered over the top of the card. Callers choose
 * the button label, body text and picture through resource ids, and the preview draws the screen
 * with its defaults.
 */
package app.ui.composable.subscription

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.TelenorAppTheme
import no.telenor.sync.R

/**
 * Log tag used for the recomposition message below.
 */
private const val TAG = "SubscriptionWizardResultInstructions"

/**
 * The resource ids must point to a real string or drawable, or resource lookup fails when the
 * screen is drawn. When imageResId is null, no picture is shown in the card.
 */
@Composable
fun SubscriptionWizardResultInstructions(
    onNext: () -> Unit = {},
    modifier: Modifier = Modifier,
    buttonText:Int = R.string.caller_id_wizard_activate,
    imageResId:Int? = null,
    textResId: Int = R.string.purchase_wizard_complete_text_1
) {
    // Runs on every recomposition, not only on first display, so it can log many times while the
    // screen is shown.
    Log.i(TAG, "Recomposing subscription wizard result instructions")


    // The outer box fills the screen so that the inner content can be centred within it.
    Box(
        modifier = modifier.fillMaxSize()
    ) {
        // Scrolls the card vertically, so tall text or a large picture stays reachable on short
        // screens instead of being cut off.
        Box(
            modifier = modifier
                .align(Alignment.Center)
                .verticalScroll(rememberScrollState())
        ) {
            Column(
                modifier = modifier.padding(
                    start = dimensionResource(R.dimen.default_spacing),
                    top = 59.dp,
                    end = dimensionResource(R.dimen.default_spacing)
                ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only the top corners are rounded. The button below rounds only its bottom
                // corners, so the two read as one card with 8.dp corners.
                Surface(
                    shape = RoundedCornerShape(
                        topStart = 8.dp,
                        topEnd = 8.dp
                    )
                ) {
                    // The 80.dp top padding, added to the outer 59.dp, pushes the title well below
                    // the card's top edge, where the overlaid image is drawn.
                    Column(
                        modifier = modifier.padding(
                            start = dimensionResource(R.dimen.huge_spacing),
                            top = 80.dp,
                            end = dimensionResource(R.dimen.huge_spacing),
                            bottom = dimensionResource(R.dimen.default_spacing)
                        ),
                        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.small_spacing)),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            stringResource(R.string.caller_id_wizard_see_who_is_calling),
                            style = MaterialTheme.typography.h4.copy(fontSize = 28.sp)
                        )
                        Text(
                            stringResource(textResId),
                            style = MaterialTheme.typography.subtitle1
                        )

                        // This branch is skipped when imageResId is null, so the card then ends
                        // after the body text.
                        imageResId?.let {
                            Image(
                                painter = painterResource(it),
                                contentDescription = null
                            )
                        }

                    }
                }
                // The box fixes the button height to the shared button_height dimension, and the
                // button then fills that box.
                Box(
                    modifier = modifier
                        .fillMaxWidth()
                        .height(dimensionResource(R.dimen.button_height))
                ) {
                    // The button lays out its content in a row, which is why the label below can
                    // take a weight.
                    Button(
                        onClick = onNext,
                        modifier = modifier.fillMaxSize(),
                        shape = RoundedCornerShape(
                            bottomStart = 8.dp,
                            bottomEnd = 8.dp
                        ),
                        colors = ButtonDefaults.buttonColors(
                            backgroundColor = MaterialTheme.colors.primary,
                            contentColor = MaterialTheme.colors.onPrimary
                        )
                    ) {
                        // A weight of 1f makes the label take all free width, which pushes the
                        // arrow to the button's right end.
                        Text(
                            text = stringResource(buttonText),
                            modifier = modifier
                                .padding(start = dimensionResource(id = R.dimen.huge_spacing))
                                .weight(1f),
                            style = MaterialTheme.typography.caption
                        )

                        Image(
                            painter = painterResource(R.drawable.ic_menu_arrow),
                            contentDescription = null,
                            modifier = modifier.padding(end = 20.dp)
                        )
                    }
                }
            }
            // This image is declared after the Column in the same Box, so it is drawn on top of
            // the card near its top-left corner. It is 200.dp wide and has no content description,
            // so it stays decorative.
            Image(
                painter = painterResource(R.drawable.callerid_cancel_img_2),
                contentDescription = null,
                modifier = modifier
                    .padding(
                        start = dimensionResource(R.dimen.default_spacing),
                        top = dimensionResource(R.dimen.small_spacing)
                    )
                    .width(200.dp)
            )
        }
    }
}

@Preview
@Composable
fun SubscriptionWizardResultInstructionsPreview(){
    // The app theme wraps the preview so that MaterialTheme colours and typography resolve as they
    // do in the app. The screen is otherwise drawn with its default label and text and no picture.
    TelenorAppTheme {
        SubscriptionWizardResultInstructions(
            onNext = { }
        )
    }
}
