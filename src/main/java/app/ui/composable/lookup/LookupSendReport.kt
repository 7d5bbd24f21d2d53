/*
 * Renders the form for reporting a looked-up phone number and wires it to LookupReportViewModel.
 * LookupSendReport observes the view model's category names, selected category index, sending flag
 * and sending status. It passes them to the stateless LookupSendReportLayout and writes category
 * and comment edits back into the view model. The send click is forwarded to the caller unchanged.
 * When the observed status becomes success or failure, the report is cleared and the caller is
 * notified with a message. The layout keeps the comment text in local state, capped at MAX_LENGTH
 * characters.
 */
package app.ui.composable.lookup

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.entity.LookupReportSendingStatus
import app.model.LookupReportViewModel
import app.ui.composable.DropdownMenuBoxWithText
import app.ui.composable.TelenorButton
import app.ui.composable.TextHeaderMedium
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import app.ui.theme.telenorRoundedCornerShape

import no.telenor.sync.R

/**
 * Upper bound on comment length in characters. An edit that would exceed it is rejected whole, not
 * truncated: pasting 250 characters into an empty field leaves the field empty.
 */
private const val MAX_LENGTH = 200

/**
 * The default success and error texts are resolved from string resources during composition, so
 * callers can override them.
 */
@Composable
fun LookupSendReport(
    onSendReportClick: () -> Unit,
    onSendReportStatus: (message: String) -> Unit,
    onReportSent: () -> Unit,
    lookupReportViewModel: LookupReportViewModel,
    sendReportSuccessText: String = stringResource(R.string.lookup_send_report_success),
    sendReportErrorText: String = stringResource(R.string.lookup_send_report_error)
) {
    // Each observed value is null until its LiveData has emitted, which is why the layout takes
    // nullable list, index, flag and status parameters.
    val categories by lookupReportViewModel.categoryNames().observeAsState()
    val categoryIndex by lookupReportViewModel.categoryIndex.observeAsState()
    val isSending by lookupReportViewModel.isSending.observeAsState()
    val sendStatus by lookupReportViewModel.lookupReportSendingStatus.observeAsState()

    // The selected dropdown position and every accepted comment edit go straight into the view
    // model. The send button only invokes onSendReportClick, so starting the send is left to the
    // caller.
    LookupSendReportLayout(
        list = categories,
        categoryIndex = categoryIndex,
        isSending = isSending,
        status = sendStatus,
        phoneNumber = lookupReportViewModel.phoneNumberPretty,
        onSendReportClick = onSendReportClick,
        onCategoryChange = { category -> lookupReportViewModel.setCategoryIndex(category) },
        onCommentChange = { commentText -> lookupReportViewModel.comment = commentText }
    )
    // when status is changed to another state in LookupReportViewModel, this launchedEffect will fire,
    // calling event callbacks based on the new status
    LaunchedEffect(sendStatus) {
        // The effect is keyed on sendStatus, so it reruns only when the value differs from the
        // previous one. Any other status, including null, does nothing.
        when (sendStatus) {
            // Both outcomes run the same steps in the same order: clear the report, call
            // onReportSent, then pass a message to onSendReportStatus. Only the message text
            // differs between the branches.
            LookupReportSendingStatus.SEND_SUCCESS -> {
                lookupReportViewModel.clearReport()
                onReportSent()
                onSendReportStatus(sendReportSuccessText)
            }

            LookupReportSendingStatus.SEND_FAILED -> {
                lookupReportViewModel.clearReport()
                onReportSent()
                onSendReportStatus(sendReportErrorText)
            }
            else -> {}
        }
    }
}

/**
 * Draws the form entirely from its parameters, except for the comment text it holds itself.
 * Styling, texts and text field colours default to the theme's composition locals and string
 * resources, and the text field container and indicator colours default to transparent.
 */
@Composable
fun LookupSendReportLayout(
    list: List<String>?,
    categoryIndex: Int?,
    isSending: Boolean?,
    status: LookupReportSendingStatus?,
    phoneNumber: String,
    onSendReportClick: () -> Unit,
    onCategoryChange: (Int) -> Unit,
    onCommentChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    styles: TextStyles = localTextStyles.current,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    headerStyle: TextStyle = styles.textXsBold,
    phoneColor: Color = colors.warning500,
    headerText: String = stringResource(R.string.lookup_send_report_header),
    explanationText: String = stringResource(R.string.lookup_send_report_explanation),
    textStyle: TextStyle = styles.textXs,
    shape: Shape = telenorRoundedCornerShape,
    borderWidth: Dp = 1.dp,
    categoryHeaderText: String = stringResource(R.string.lookup_send_report_category_header),
    commentHeaderText: String = stringResource(R.string.lookup_send_report_comment_header),
    commentHintText: String = stringResource(R.string.lookup_send_report_comment_optional),
    commentTextStyle: TextStyle = styles.textS,
    textFieldColors: TextFieldColors = TextFieldDefaults.colors(
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent,
        focusedIndicatorColor = Color.Transparent,
        unfocusedIndicatorColor = Color.Transparent,
        disabledIndicatorColor = Color.Transparent
    ),
    buttonText: String = stringResource(R.string.lookup_send_report_button)
) {
    // Holds the text shown in the comment field. The view model only receives copies through
    // onCommentChange and is never read back here.
    var value by remember { mutableStateOf("") }
    Box {
        Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingM)) {
            Image(
                painter = painterResource(R.drawable.lookup_report),
                contentDescription = null
            )
            TextHeaderMedium(text = headerText)
            Text(text = phoneNumber, color = phoneColor, style = textStyle)
            Text(text = explanationText, color = contentColor, style = textStyle)
            Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingS)) {
                Text(text = categoryHeaderText, color = contentColor, style = headerStyle)
                // While the category list is null, only the category header is shown and no
                // dropdown is composed.
                list?.let {
                    // The dropdown reports the chosen item's position, and onCategoryChange passes
                    // that position on as the category index.
                    DropdownMenuBoxWithText(
                        menuItems = it,
                        onSelectedItemChanged = onCategoryChange,
                        textColor = contentColor,
                        borderColor = contentColor,
                        trailingIconColor = contentColor,
                        shape = shape,
                        borderWidth = borderWidth
                    )
                }
            }
            HorizontalDivider(thickness = 1.dp, color = colors.dividerMedium)
            Column(verticalArrangement = Arrangement.spacedBy(dimensions.spacingS)) {
                Text(text = commentHeaderText, color = contentColor, style = headerStyle)
                TextField(
                    value = value,
                    onValueChange = { inputText ->

                        if (inputText.length <= MAX_LENGTH) {
                            value = inputText
                            onCommentChange(inputText)
                        }
                    },
                    modifier = modifier
                        .fillMaxWidth()
                        .clip(shape)
                        .border(borderWidth, contentColor, shape),
                    textStyle = commentTextStyle,
                    placeholder = {
                        Text(text = commentHintText, color = contentColor, style = commentTextStyle)
                    },
                    singleLine = false,
                    maxLines = 3,
                    minLines = 3,
                    colors = textFieldColors
                )
            }
            // This height is added on top of the spacingM gap that the surrounding column already
            // puts between its children.
            Spacer(modifier = modifier.height(dimensions.spacingL))
            // Sending is allowed only when isSending is not true and categoryIndex is above 0. A
            // null index counts as 0 and a null flag counts as not sending, so index 0 disables
            // the button. The click lambda repeats the same test, so onSendReportClick is not
            // called while those conditions fail.
            TelenorButton(
                buttonText,
                { if (isSending != true && (categoryIndex ?: 0) > 0) onSendReportClick() },
                modifier = modifier.fillMaxWidth(),
                enabled = isSending != true && (categoryIndex ?: 0) > 0,
            )
        }
    }
}

/**
 * Previews the layout with three categories and categoryIndex 0, so the send button renders
 * disabled and no dropdown selection is sent anywhere.
 */
@Preview
@Composable
fun LookupSendReportLayoutPreview() {
    TelenorAppTheme {
        LookupSendReportLayout(
            list = listOf("Category 1", "Category 2", "Category 3"),
            categoryIndex = 0,
            isSending = false,
            status = null,
            phoneNumber = "+00 000 00 000",
            onSendReportClick = {},
            onCategoryChange = {},
            onCommentChange = {}
        )
    }
}
