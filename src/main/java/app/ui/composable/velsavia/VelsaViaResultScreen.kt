/*
 * Shows a contact card for the edit details held by the shared view model, and draws nothing until
 * that LiveData holds a non-null value. The card lists whichever of name, phone, email and address
 * are not blank. A round image overlaps the card's top edge and shows the initials built by
 * getAcronym. The save button calls onSaveClick and then starts the save-contact activity through
 * a result launcher. onSaveContactSuccess runs only when that activity returns RESULT_OK.
 */
package app.ui.composable.velsavia

import android.app.Activity
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.SharedVelsaViaViewModel
import app.velsavia.VelsaViaEditDetails
import app.ui.composable.TelenorButton
import app.ui.composable.getSaveContactIntent
import no.telenor.sync.R

private const val TAG = "VelsaViaResultScreen"

/**
 * imageSize sets both the image size and the overlap geometry, because half of it pads the Surface
 * and half pads the Column. textAcronymFontSize only sizes the initials drawn over the image.
 */
@Composable
fun VelsaViaResultScreen(
    onSaveClick: () -> Unit,
    onSaveContactSuccess: () -> Unit,
    sharedVelsaViaViewModel: SharedVelsaViaViewModel,
    modifier: Modifier = Modifier,
    imageRes: Painter = painterResource(R.drawable.velsavia_photo_placeholder),
    imageSize: Dp = 140.dp,
    textAcronymFontSize: TextUnit = 56.sp,
) {
    // This runs on every recomposition, so each LiveData emission that changes editResult logs
    // again.
    Log.i(TAG, "Recomposing scan it result screen")

    // observeAsState yields null until the LiveData emits. Reading it through the delegate
    // subscribes this composable, so each new value recomposes the screen.
    val editResult: VelsaViaEditDetails? by sharedVelsaViaViewModel.getVelsaViaEditDetails().observeAsState()

    Log.i(TAG, "editResult: $editResult")
    // The launcher is registered during composition and remembered across recompositions, so the
    // callback survives redraws. Any result code other than RESULT_OK, such as a cancel, is
    // ignored.
    val saveContactForResult = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            onSaveContactSuccess()
        }
    }
    // While editResult is null the whole screen is empty.
    editResult?.let {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = modifier.padding(horizontal = dimensionResource(R.dimen.smaller_spacing)),
                contentAlignment = Alignment.TopStart,
            ) {
                // The top padding of imageSize / 2 starts the card at the image's vertical centre.
                // With the default 140.dp this is 70.dp, so the upper half of the image sits above
                // the card.
                Surface(
                    modifier = modifier.padding(top = imageSize / 2),
                    shape = RoundedCornerShape(8.dp),
                ) {
                    // The Column adds another imageSize / 2 (70.dp by default) plus small_spacing
                    // on top. This keeps the first text below the lower half of the image that
                    // overlaps the card.
                    Column(
                        modifier = modifier
                            .padding(
                                start = dimensionResource(R.dimen.default_spacing),
                                top = imageSize / 2,
                                end = dimensionResource(R.dimen.default_spacing),
                                bottom = dimensionResource(R.dimen.default_spacing),
                            )
                            .padding(top = dimensionResource(R.dimen.small_spacing)),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // A field is shown only if it is non-null and not empty after trimming, so
                        // a name of "  " is hidden. When shown, the untrimmed string is displayed.
                        it.name?.takeIf { name -> name.trim().isNotEmpty() }?.let { name ->
                            Text(
                                text = name,
                                style = MaterialTheme.typography.h3.copy(fontWeight = FontWeight.Bold),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                        it.phone?.takeIf { phone -> phone.trim().isNotEmpty() }?.let { phone ->
                            Text(
                                text = phone,
                                modifier = modifier.padding(top = dimensionResource(R.dimen.smallest_spacing)),
                                style = MaterialTheme.typography.h3,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                        it.email?.takeIf { email -> email.trim().isNotEmpty() }?.let { email ->
                            Text(
                                text = email,
                                modifier = modifier.padding(top = dimensionResource(R.dimen.smaller_spacing)),
                                style = MaterialTheme.typography.subtitle1,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                        // The address is the only field allowed two lines before ellipsis, and it
                        // uses the secondary colour.
                        it.address?.takeIf { address -> address.trim().isNotEmpty() }?.let { address ->
                            Text(
                                text = address,
                                modifier = modifier.padding(top = dimensionResource(R.dimen.smallest_spacing)),
                                color = MaterialTheme.colors.secondary,
                                style = MaterialTheme.typography.subtitle1,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 2,
                            )
                        }
                        // onSaveClick fires before the launch. getSaveContactIntent receives the
                        // raw fields, including null or blank ones that the card hid.
                        TelenorButton(
                            text = stringResource(R.string.velsavia_save_contact),
                            onClick = {
                                onSaveClick()
                                saveContactForResult.launch(
                                    getSaveContactIntent(
                                        it.name,
                                        it.phone,
                                        it.email,
                                        it.address,
                                    ),
                                )
                            },
                            modifier = modifier
                                .fillMaxWidth()
                                .padding(top = dimensionResource(R.dimen.large_spacing)),
                        )
                    }
                }
                // This Box is declared after the Surface, so it draws on top of it, centred
                // horizontally at the top of the padded Box. The initials Text is centred over the
                // image.
                Box(
                    modifier = modifier.align(Alignment.TopCenter),
                    contentAlignment = Alignment.Center,
                ) {
                    Image(
                        painter = imageRes,
                        contentDescription = null,
                        modifier = modifier.size(imageSize),
                    )
                    // A null or blank name gives an empty string, so only the image shows.
                    Text(
                        text = getAcronym(it.name),
                        color = MaterialTheme.colors.onPrimary,
                        style = MaterialTheme.typography.h4.copy(fontSize = textAcronymFontSize),
                    )
                }
            }
        }
    }
}

// Initials of the first and last space-separated words of the name.
private fun getAcronym(name: String?): String {
    // Trimming first means the first and last pieces are never empty. Double inner spaces only add
    // empty middle pieces, which are never read. A name of "" splits to [""], which dropLastWhile
    // turns into an empty array.
    val nonEmpty = name?.trim()?.split(Regex(" "))?.dropLastWhile { it.isEmpty() }?.toTypedArray()
    // For example, "Ada  Lovelace" splits to ["Ada", "", "Lovelace"] and gives "AL". "Ada" gives
    // "A", and null gives "".
    return when (nonEmpty?.size) {
        0, null -> ""
        1 -> "${nonEmpty.first().first()}"
        else -> "${nonEmpty.first().first()}${nonEmpty.last().first()}"
    }
}
