/*
 * Builds the form for reporting a looked-up phone number: an explanation, the number as formatted
 * by the view model, a category dropdown, a three-line comment field and a cancel/report button
 * row. Category names, selected index, sending flag and sending status come from the view model's
 * LiveData through observeAsState, so any change to them runs this function again. The comment is
 * kept in local remembered state and copied to the view model on each accepted edit. The report
 * click only calls onSendReportClick, so the caller must start the sending. A success or failure
 * status then shows a dialog whose confirm clears the report and leaves through onCancelClick.
 */
package app.ui.composable.lookup

import android.util.Log
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.entity.LookupReportSendingStatus
import app.model.LookupReportViewModel
import app.ui.composable.DropdownMenuBoxWithText
import no.telenor.sync.R

/**
 * Most defaults read the theme or string resources, so they are resolved during composition. The
 * default commentTextFieldColors is built from bodyPrimaryColor and bodySecondaryColor, so passing
 * other colours also recolours the comment field unless colors are passed too.
 */
@Composable
fun LookupSendReportScreen(
    onSendReportClick: () -> Unit,
    onCancelClick: () -> Unit,
    lookupReportViewModel: LookupReportViewModel,
    modifier: Modifier = Modifier,
    bodyPrimaryColor: Color = MaterialTheme.colors.onPrimary,
    bodySecondaryColor: Color = Color(100,155, 197),
    infoText: String = stringResource(id = R.string.send_report_explanation),
    infoTextStyle: TextStyle = MaterialTheme.typography.h3.copy(fontWeight = FontWeight.Normal),
    headerStyle: TextStyle = MaterialTheme.typography.caption.copy(fontWeight = FontWeight.Light),
    roundedShape: Shape = RoundedCornerShape(8.dp),
    borderWidth: Dp = 1.dp,
    phoneNumberHeader: String = stringResource(id = R.string.send_report_phonenumber_header),
    phoneNumberTextStyle: TextStyle = MaterialTheme.typography.h3.copy(fontWeight = FontWeight.Normal),
    categoryHeader: String = stringResource(id = R.string.send_report_category_header),
    commentHeader: String = stringResource(id = R.string.send_report_comment_header),
    commentHintText: String = stringResource(id = R.string.send_report_comment_optional),
    commentHintTextStyle: TextStyle= MaterialTheme.typography.body2,
    commentTextFieldTextStyle: TextStyle = MaterialTheme.typography.body1,
    commentTextFieldColors: TextFieldColors = TextFieldDefaults.textFieldColors(
        textColor = bodyPrimaryColor,
        backgroundColor = Color.Transparent,
        cursorColor = bodySecondaryColor,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        disabledIndicatorColor = Color.Transparent,
    ),
    cancelButtonText: String = stringResource(id = R.string.alert_dialog_cancel),
    reportButtonText: String = stringResource(id = R.string.send_report_report_button)
) {
    // This runs on every recomposition, so it logs each time any observed value changes.
    Log.i(TAG,"Recomposing lookup send report screen")
    // The text survives recomposition but starts empty whenever the screen enters composition; the
    // view model's comment is not read back into it.
    var textFieldValue by remember {
        mutableStateOf("")
    }
    // observeAsState yields null until the LiveData has a value, and the dropdown below is skipped
    // while it is null.
    val categoryNames by lookupReportViewModel.categoryNames().observeAsState()
    val categoryIndex by lookupReportViewModel.categoryIndex.observeAsState()
    val isSending by lookupReportViewModel.isSending.observeAsState()
    // Only SEND_SUCCESS and SEND_FAILED are acted on at the end; any other value shows no dialog.
    val lookupSendReportState by lookupReportViewModel.lookupReportSendingStatus.observeAsState()
    Log.i(TAG, "lookupSendReportStatus: ${lookupSendReportState}")

    // The outer column fills the screen so the weighted spacer further down can push the buttons
    // to the bottom.
    Column(modifier = modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Column(
            modifier = modifier.padding(
                horizontal = dimensionResource(id = R.dimen.large_spacing),
                vertical = 0.dp
            )
        ) {
            // Equal spacing above and below the explanation separates it from the fields.
            Spacer(modifier = modifier.height(dimensionResource(id = R.dimen.huge_spacing)))
            Text(
                infoText,
                color = bodyPrimaryColor,
                textAlign = TextAlign.Center,
                style = infoTextStyle
            )
            Spacer(modifier = modifier.height(dimensionResource(id = R.dimen.huge_spacing)))
        }
        // Each field group is separated by the large spacing, and each header from its content by
        // the smaller spacing.
        Column(
            modifier = modifier.padding(
                horizontal = dimensionResource(id = R.dimen.large_spacing),
                vertical = 0.dp
            ),
            verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.large_spacing)),
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.smaller_spacing)),
                horizontalAlignment = Alignment.Start
            ) {
                Text(phoneNumberHeader , color = bodyPrimaryColor, style = headerStyle)
                // phoneNumberPretty is read as a plain property, not observed like the values
                // above.
                Text(lookupReportViewModel.phoneNumberPretty, color = bodyPrimaryColor, style = phoneNumberTextStyle)
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.smaller_spacing)),
                horizontalAlignment = Alignment.Start
            ) {
                Text(categoryHeader , color = bodyPrimaryColor, style = headerStyle)
                // The chosen index goes to setCategoryIndex. The report button's enabled state
                // follows categoryIndex as observed above.
                categoryNames?.let { names ->
                    DropdownMenuBoxWithText(
                        menuItems = names,
                        onSelectedItemChanged = { index ->
                            lookupReportViewModel.setCategoryIndex(index)
                        },
                        borderWidth = borderWidth,
                        borderColor = bodySecondaryColor,
                        textColor = bodyPrimaryColor,
                        shape = roundedShape
                    )
                }
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.smaller_spacing)),
                horizontalAlignment = Alignment.Start
            ) {
                Text(commentHeader , color = bodyPrimaryColor, style = headerStyle)
                // The field is clipped and bordered with the same shape so the border follows the
                // rounded corners.
                TextField(
                    modifier = modifier
                        .fillMaxWidth()
                        .clip(shape = roundedShape)
                        .border(borderWidth, bodySecondaryColor, roundedShape),
                    value = textFieldValue,
                    onValueChange = { newText: String ->
                        val acceptedText = if (newText.length <= MAX_LENGTH) {
                            newText
                        } else {
                            null
                        }
                        if (acceptedText != null) {
                            // Local state and the view model are set together, so the view model
                            // always holds the text the field shows.
                            textFieldValue = acceptedText
                            //Store in viewmodel
                            lookupReportViewModel.comment = textFieldValue
                        }
                    },
                    singleLine = false,
                    minLines = 3,
                    maxLines = 3,
                    textStyle = commentTextFieldTextStyle,
                    placeholder = {
                        Text(
                            text = commentHintText,
                            color = bodySecondaryColor,
                            style = commentHintTextStyle
                        )
                    },
                    colors = commentTextFieldColors
                )
            }
        }
        // The weight takes all leftover height, which places the button row at the bottom of the
        // screen.
        Spacer(modifier = modifier.weight(1f))
        // The row shows progress while the view model reports sending.
        ReportButtonRow(
            cancelButtonText = cancelButtonText,
            reportButtonText = reportButtonText,
            onCancelClick = {
                onCancelClick.invoke()
            },
            onReportClick = {
                onSendReportClick.invoke()
            },
            inProgress = isSending!!,
            enabled = categoryIndex!! > 0
        )
    }
    // The dialogs are drawn after the column, on top of the form. Each confirm handler calls
    // clearReport before onCancelClick.
    if (lookupSendReportState == LookupReportSendingStatus.SEND_SUCCESS) {
        LookupReportSuccessDialog(
            onConfirm = {
                lookupReportViewModel.clearReport()
                onCancelClick.invoke()
            }
        )
    } else if (lookupSendReportState == LookupReportSendingStatus.SEND_FAILED) {
        LookupReportFailedDialog(
            onConfirm = {
                lookupReportViewModel.clearReport()
                onCancelClick.invoke()
            }
        )
    }
}

/**
 * Upper bound on the comment's String.length used by the text field's edit check.
 */
private const val MAX_LENGTH = 200
/**
 * Log tag for the recomposition and status messages above.
 */
private const val TAG = "LookupSendReportScreen"
