/*
 * Shows a centred card for the reservation screen: an image beside a column of header, sub header
 * and body text, ending in a tappable link row. ReservationScreen collects the reservation url
 * from RemoteConfigViewModel as Compose state and hands it to ReservationLink. A click on the link
 * first stores that url in local state and then calls the caller's onClick with the url read at
 * click time. The stored url causes one more composition of ReservationLink, where the composable
 * withAction slot runs once with it before the state is cleared.
 */
package app.ui.composable.reservation

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.model.RemoteConfigViewModel
import app.ui.composable.clickableNoIndication
import no.telenor.sync.R

private const val TAG = "ReservationScreen"

/**
 * A composable display a stylised card for the reservation info screen.
 *
 * @param onClick Callback for the click event on the reservation button
 * @param remoteConfigViewModel To read the reservation url
 * @param modifier Optional modifier for the root layout
 * @param reservationTextHeader The header text
 * @param reservationTextHeaderStyle The style for the header
 * @param reservationTextFirstPart A sub header text
 * @param reservationTextSecondPart Main text for the card
 * @param reservationTextStyle The base style for the texts
 * @param reservationTextColor The base color for the texts
 * @param reservationImage The image to display
 */
@Composable
fun ReservationScreen(
    onClick: (String) -> Unit,
    remoteConfigViewModel: RemoteConfigViewModel,
    modifier: Modifier = Modifier,
    reservationTextHeader: String = stringResource(R.string.reservation_header),
    reservationTextHeaderStyle: TextStyle = MaterialTheme.typography.h3.copy(
        fontWeight = FontWeight.Bold,
    ),
    reservationTextFirstPart: String = stringResource(R.string.reservation_sub_header),
    reservationTextSecondPart: String = stringResource(R.string.reservation_text),
    reservationTextStyle: TextStyle = MaterialTheme.typography.body1,
    reservationTextColor: Color = MaterialTheme.colors.secondaryVariant,
    reservationImage: Painter = painterResource(id = R.drawable.ic_menu_reservation_blue)
) {
    // Runs on every composition of this function, so the log shows how often the screen
    // recomposes, for example after the collected url changes.
    Log.i(TAG, "Recomposing reservation screen")

    // A new value from the flow recomposes this function, so the link always receives the current
    // url.
    val reservationUrl = remoteConfigViewModel.reservationUrl.collectAsState()

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Card(
            modifier = modifier.padding(horizontal = dimensionResource(R.dimen.default_spacing)),
            shape = RoundedCornerShape(8.dp),
        ) {
            Row(
                modifier = modifier.padding(all = dimensionResource(R.dimen.large_spacing)),
                verticalAlignment = Alignment.Top,
            ) {
                Image(painter = reservationImage, contentDescription = null)
                // Weight 1 gives the text column all the width the image leaves in the row, so
                // long text wraps instead of widening the card.
                Column(
                    modifier = modifier
                        .weight(weight = 1f)
                        .padding(horizontal = dimensionResource(R.dimen.default_spacing)),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.default_spacing)),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = reservationTextHeader,
                        style = reservationTextHeaderStyle,
                    )
                    Text(
                        text = reservationTextFirstPart,
                        style = reservationTextStyle,
                        color = reservationTextColor,
                    )
                    Text(
                        text = reservationTextSecondPart,
                        style = reservationTextStyle,
                        color = reservationTextColor,
                    )
                    // withAction is an empty composable here, so a click reaches the caller only
                    // through onAction.
                    ReservationLink(
                        url = reservationUrl.value,
                        onAction = remember(onClick, reservationUrl) {
                            {
                                // The url is read from the State when the click happens, not when
                                // the lambda was built, so the callback gets the latest url.
                                onClick(reservationUrl.value)
                            }
                        },
                        withAction = {},
                    )
                }
            }
        }
    }
}

/**
 * Draws the link text and arrow as one clickable row. If url is null, a click still calls onAction
 * but leaves nothing pending for withAction.
 */
@Composable
private fun ReservationLink(
    url: String?,
    onAction: () -> Unit,
    withAction: @Composable (String) -> Unit,
    modifier: Modifier = Modifier,
    linkText: String = stringResource(R.string.reservation_button),
    textStyle: TextStyle = MaterialTheme.typography.h5,
    textColor: Color = MaterialTheme.colors.primary,
    image: Painter = painterResource(id = R.drawable.ic_menu_arrow_blue)
) {
    // Holds the url from the last click until the next composition uses it. Null means no action
    // is pending. remember keeps the value across recompositions of this call.
    val actionValue = remember {
        mutableStateOf<String?>(null)
    }

    // Run the composable action once for the url set by the last click
    actionValue.value?.also {
        // The check and the reset to null happen in the same composition pass, so one click gives
        // one withAction call. Later compositions see null and skip it.
        withAction(it)
    }
    // Clear the action value
    actionValue.value = null

    // Keyed on url and onAction, so a new url or callback builds a fresh lambda instead of reusing
    // one that captured an earlier url.
    val onClick: () -> Unit = remember(url, onAction) {
        {
            // Writing the state before calling onAction schedules the recomposition in which
            // withAction receives this url.
            actionValue.value = url
            onAction()
        }
    }

    Row(
        modifier = modifier.clickableNoIndication(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 lets the text take the free width and pushes the arrow image to the end of the
        // row.
        Text(
            text = linkText,
            modifier = modifier.weight(weight = 1f),
            style = textStyle,
            color = textColor,
        )
        Image(painter = image, contentDescription = null)
    }
}
