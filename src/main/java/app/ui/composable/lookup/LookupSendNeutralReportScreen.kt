/*
 * Shows a formatted phone number with an explanatory text, plus cancel and report buttons along
 * the bottom, and pops up a success or failure dialog once a report has been sent. The sending
 * flag and the send status are LiveData on the view model, observed as Compose state so that any
 * change recomposes the screen. Clicks and dialog dismissal only go out through the callbacks, so
 * sending and resetting the status are left to the caller and the view model.
 */
package app.ui.composable.lookup

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import app.entity.LookupReportSendingStatus
import app.model.LookupNeutralReportViewModel
import no.telenor.sync.R

/**
 * Tag for the log lines written on each recomposition and status change.
 */
private const val TAG = "LookupSendNeutralReportScreen"

/**
 * Styling and text defaults are read from the theme and string resources at composition time, so
 * callers override only what differs.
 */
@Composable
fun LookupSendNeutralReportScreen(
    onSendNeutralReportClick: () -> Unit,
    onCancelClicked: () -> Unit,
    onDismissDialog: () -> Unit,
    lookupNeutralReportViewModel: LookupNeutralReportViewModel,
    modifier: Modifier = Modifier,
    phoneNumberTextStyle: TextStyle = MaterialTheme.typography.h1,
    phoneNumberTextColor: Color = MaterialTheme.colors.onPrimary,
    infoText: String = stringResource(R.string.send_neutral_report_explanation),
    infoTextStyle: TextStyle = MaterialTheme.typography.h3.copy(fontWeight = FontWeight.Normal),
    infoTextColor: Color = MaterialTheme.colors.onPrimary,
    infoTextVerticalOffsetPercentage: Float = 0.25f,
    cancelButtonText: String = stringResource(R.string.alert_dialog_cancel),
    reportButtonText: String = stringResource(R.string.send_report_report_button)
) {
    Log.i(TAG, "Recomposing lookup send neutral report screen")
    // Reading these delegated values subscribes this composable, so each new LiveData value
    // recomposes the screen.
    val isSending by lookupNeutralReportViewModel.isSending.observeAsState()
    val status by lookupNeutralReportViewModel.lookupReportSendingStatus.observeAsState()
    Log.i(TAG, "lookupSendReportStatus: $status")

    BoxWithConstraints {
        // The column is pushed down by a fraction of the available height: with a maxHeight of
        // 800dp and the default 0.25, it starts 200dp from the top.
        Column(
            modifier = modifier
                .offset(
                    y = (maxHeight) * infoTextVerticalOffsetPercentage
                )
                .padding(
                    horizontal = dimensionResource(R.dimen.large_spacing)
                ),
            verticalArrangement = Arrangement.spacedBy(
                dimensionResource(R.dimen.huge_spacing)
            ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = lookupNeutralReportViewModel.phoneNumberPretty,
                color = phoneNumberTextColor,
                style = phoneNumberTextStyle
            )
            Text(
                text = infoText,
                color = infoTextColor,
                textAlign = TextAlign.Center,
                style = infoTextStyle
            )
        }
        // Aligned to the bottom start of the surrounding box, so the buttons stay at the bottom
        // however tall the text column is.
        Box(modifier = modifier.align(Alignment.BottomStart)) {
            // The sending flag is passed along so the row can reflect a send in progress.
            ReportButtonRow(
                cancelButtonText,
                reportButtonText,
                onCancelClicked,
                onSendNeutralReportClick,
                isSending!!
            )
        }
    }

    // A dialog stays shown for as long as the status keeps that value; any other status, including
    // null, shows nothing.
    when (status) {
        LookupReportSendingStatus.SEND_SUCCESS -> LookupReportSuccessDialog(onDismissDialog)
        LookupReportSendingStatus.SEND_FAILED -> LookupReportFailedDialog(onDismissDialog)
        else -> {}
    }
}
