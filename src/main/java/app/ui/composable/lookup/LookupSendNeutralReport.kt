/*
 * Shows a prompt to send a neutral report for a looked-up phone number, and turns the view model's
 * sending outcome into caller callbacks. LookupSendNeutralReport reads the sending flag and status
 * from the view model's LiveData. It passes them, with the formatted number, to a stateless layout
 * and reacts to a finished send in an effect. The layout only forwards button clicks, so the
 * actual sending is left to the caller's click callback.
 */
package app.ui.composable.lookup

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview

import app.entity.LookupReportSendingStatus
import app.model.LookupReportViewModel
import app.ui.composable.TelenorButton
import app.ui.composable.TextHeaderMedium
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles

import no.telenor.sync.R

/**
 * successText and errorText default to string resources resolved during composition; the effect
 * uses the values current when it launched, since it restarts only on a status change.
 */
@Composable
fun LookupSendNeutralReport(
    onSendNeutralReportClick: () -> Unit,
    onSendReportStatus: (status: String) -> Unit,
    onReportSent: () -> Unit,
    lookupReportViewModel: LookupReportViewModel,
    successText: String = stringResource(R.string.lookup_send_report_success),
    errorText: String = stringResource(R.string.lookup_send_report_error)
) {
    // observeAsState yields null until the LiveData holds a value, so both values stay nullable
    // here.
    val isSending by lookupReportViewModel.isSending.observeAsState()
    val status by lookupReportViewModel.lookupReportSendingStatus.observeAsState()

    LookupSendNeutralReportLayout(
        sending = isSending,
        status = status,
        phoneNumber = lookupReportViewModel.phoneNumberPretty,
        onSendNeutralReportClick = onSendNeutralReportClick
    )

    // Keyed on status, so the effect reruns only when the status changes, and a repeated identical
    // status does not fire the callbacks again; null and any other status fall to the no-op
    // branch.
    LaunchedEffect(status) {
        when (status) {
            LookupReportSendingStatus.SEND_SUCCESS -> {
                // In both outcomes the report is cleared first, then onReportSent runs, then the
                // message is passed on; the two branches differ only in which text is sent.
                lookupReportViewModel.clearReport()
                onReportSent()
                onSendReportStatus(successText)
            }
            LookupReportSendingStatus.SEND_FAILED -> {
                lookupReportViewModel.clearReport()
                onReportSent()
                onSendReportStatus(errorText)
            }
            else -> Unit /* No-op */
        }
    }
}

/**
 * Stateless, since everything arrives as parameters with theme values and string resources as
 * defaults, so it can be shown without a view model.
 */
@Composable
fun LookupSendNeutralReportLayout(
    sending: Boolean?,
    status: LookupReportSendingStatus?,
    phoneNumber: String,
    onSendNeutralReportClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    phoneColor: Color = colors.warning500,
    headerText: String = stringResource(R.string.lookup_send_neutral_report_header),
    explanationText: String = stringResource(R.string.lookup_send_neutral_report_explanation),
    style: TextStyle = styles.textXs,
    explanationColor: Color = MaterialTheme.colorScheme.onSurface,
    buttonText: String = stringResource(R.string.lookup_send_report_button),
) {
    Box(contentAlignment = Alignment.TopStart) {
        Column(
            modifier = modifier.padding(dimensions.spacingL),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
            horizontalAlignment = Alignment.Start,
        ) {
            Image(
                painter = painterResource(id = R.drawable.lookup_report),
                contentDescription = null
            )
            TextHeaderMedium(text = headerText)
            Text(text = phoneNumber, color = phoneColor, style = style)
            Text(text = explanationText, color = explanationColor, style = style)

            // Together with the column's spacedBy, the gap above the button is spacingM + spacingL
            // + spacingM; with 8 and 16 that is 32.
            Spacer(modifier = modifier.height(dimensions.spacingL))
            // Clicks are dropped only while sending is exactly true, so a null value before the
            // LiveData emits still lets the click through.
            TelenorButton(
                text = buttonText,
                onClick = { if (sending != true) onSendNeutralReportClick() },
                modifier = modifier.fillMaxWidth()
            )

        }
    }
}

@Preview
@Composable
fun LookupSendNeutralReportLayoutPreview() {
    // The layout's defaults read LocalDimensions, LocalColors, LocalTextStyles and MaterialTheme,
    // so the preview renders inside the app theme.
    TelenorAppTheme {
        // The layout alone, with a sample number: the view model needs the app's repositories.
        LookupSendNeutralReportLayout(
            sending = false,
            status = null,
            phoneNumber = "12345678",
            onSendNeutralReportClick = { }
        )
    }
}
