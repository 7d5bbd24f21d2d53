/*
 * Renders a contact detail screen in Compose and lets the user hand the contact to another
 * activity for saving. SaveContactDetailsLayout stacks a photo placeholder, the name, an optional
 * info line and up to three tappable property rows in a scrollable column, with a floating save
 * button overlaid in the bottom-end corner. A row click stores that row's value in local state and
 * calls the caller's callback, and the row's action content is then composed on the next pass. The
 * save button reports the tap through onSaveContact, launches the intent from getSaveContactIntent
 * for a result, and calls onSaveContactSuccess only when the launched activity returns RESULT_OK.
 */
package app.ui.composable

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Message
import androidx.compose.material.icons.automirrored.rounded.OpenInNew
import androidx.compose.material.icons.rounded.Mail
import androidx.compose.material.icons.rounded.OpenInNew
import androidx.compose.material.icons.rounded.PersonAdd
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.telenorRoundedCornerShape
import no.telenor.sync.R

/**
 * Takes two ContactDetails: displayContactDetails feeds everything drawn on screen, while
 * saveContactDetails goes only to the save button, so the saved data can differ from what is
 * shown. Theme values default to the composition locals and can be overridden; warning can default
 * to colors.warning500 because a default argument may refer to an earlier parameter.
 */
@Composable
fun SaveContactDetailsLayout(
    displayContactDetails: ContactDetails,
    saveContactDetails: ContactDetails,
    onNavigateClick: () -> Unit,
    onCallSMSClick: () -> Unit,
    onEmailClick: () -> Unit,
    onSaveContact: () -> Unit,
    onSaveContactSuccess: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    background: Color = MaterialTheme.colorScheme.background,
    warning: Color = colors.warning500,
) {
    // Remembered so the scroll offset survives recomposition; it drives the verticalScroll on the
    // content column below.
    val scrollState = rememberScrollState()

    // The Box layers the scrolling content and the save button; the button is declared after the
    // column, so it is drawn on top of it.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(background)
    ) {
        // Only this column scrolls; the save button sits outside it in the Box and stays fixed in
        // its corner while the content moves.
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(horizontal = dimensions.spacingPageHorizontal)
                .verticalScroll(scrollState)
        ) {
            // The placeholder receives the raw name, which may be null, whereas the header below
            // goes through getName.
            PhotoPlaceholder(
                placeholderImageName = displayContactDetails.name,
                modifier = modifier.align(Alignment.CenterHorizontally)
            )

            Spacer(modifier = modifier.height(dimensions.spacingL))

            // getName turns a null name into an empty header; at most two lines show, and longer
            // names are ellipsized.
            TextHeaderMedium(
                text = getName(displayContactDetails),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )

            // The info line and its spacer appear whenever info is non-null, even for an empty
            // string, unlike the property rows below, which also skip empty values.
            displayContactDetails.info?.let { info ->
                Spacer(modifier = modifier.height(dimensions.spacingXs))
                Text(
                    text = info,
                    color = warning,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = styles.textS
                )
            }

            Spacer(modifier = modifier.height(dimensions.spacingL))

            // Rows are spaced by spacingM; a row omitted for a null or empty value leaves no gap,
            // since spacedBy only spaces the children actually emitted.
            Column(
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
                horizontalAlignment = Alignment.Start,
            ) {
                // The address row shows only for a non-empty address, and tapping it calls
                // onNavigateClick.
                displayContactDetails.address?.takeIf { it.isNotEmpty() }?.let { address ->
                    SaveContactDetailsSinglePropertyWithAction(
                        header = stringResource(R.string.contact_label_postal),
                        value = address,
                        withAction = {
                            Icon(icon = Icons.Rounded.OpenInNew)
                        },
                        onAction = onNavigateClick
                    )
                }

                // Like the address row, the phone row is skipped for null or "", and its tap goes
                // to onCallSMSClick.
                displayContactDetails.number?.takeIf { it.isNotEmpty() }?.let { number ->
                    SaveContactDetailsSinglePropertyWithAction(
                        header = stringResource(R.string.contact_label_phone),
                        value = number,
                        withAction = {
                            Icon(icon = Icons.AutoMirrored.Rounded.Message)
                        },
                        onAction = onCallSMSClick
                    )
                }

                // The email row follows the same rule, and its tap goes to onEmailClick.
                displayContactDetails.email?.takeIf { it.isNotEmpty() }?.let { email ->
                    SaveContactDetailsSinglePropertyWithAction(
                        header = stringResource(R.string.contact_label_email),
                        value = email,
                        withAction = {
                            Icon(icon = Icons.AutoMirrored.Rounded.OpenInNew)
                        },
                        onAction = onEmailClick
                    )
                }
            }
        }
        // The button gets saveContactDetails, not the displayed details, and is pinned bottom-end
        // with a spacingML inset from both edges.
        SaveContactDetailsButton(
            contactDetails = saveContactDetails,
            onSaveContact = onSaveContact,
            onSaveContactSuccess = onSaveContactSuccess,
            modifier = modifier
                .align(Alignment.BottomEnd)
                .padding(
                    end = dimensions.spacingML,
                    bottom = dimensions.spacingML
                )
        )
    }
}

@Composable
fun SaveContactDetailsButton(
    contactDetails: ContactDetails,
    onSaveContact: () -> Unit,
    onSaveContactSuccess: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val startActivityForResultContract = ActivityResultContracts.StartActivityForResult()
    // Keyed on onSaveContactSuccess, so a new callback from the caller replaces the handler; any
    // result code other than RESULT_OK, such as RESULT_CANCELED when the user backs out, is
    // ignored.
    val onStartActivityForResult = remember(onSaveContactSuccess) {
        { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) onSaveContactSuccess()
        }
    }

    // rememberLauncherForActivityResult registers once and keeps the latest contract and onResult,
    // so the launcher stays stable across recompositions.
    val launcher = rememberLauncherForActivityResult(
        contract = startActivityForResultContract,
        onResult = onStartActivityForResult
    )

    // onSaveContact runs before the launch, so it fires on every tap whether or not the save later
    // succeeds; name, number, email and address are passed in that order, and any of them may be
    // null.
    FloatingActionButton(
        modifier = modifier,
        shape = CircleShape,
        containerColor = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
        onClick = {
            onSaveContact()
            launcher.launch(
                getSaveContactIntent(
                    contactDetails.name,
                    contactDetails.number,
                    contactDetails.email,
                    contactDetails.address
                )
            )
        }
    ) {
        Icon(icon = Icons.Rounded.PersonAdd)
    }
}

/**
 * withAction is a composable slot that receives the clicked value; it is not drawn inside the row
 * but composed only during the recomposition that follows a click.
 */
@Composable
fun SaveContactDetailsSinglePropertyWithAction(
    header: String,
    value: String,
    withAction: @Composable (String) -> Unit,
    onAction: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    styles: TextStyles = LocalTextStyles.current,
    headerColor: Color = MaterialTheme.colorScheme.onSurface,
    valueColor: Color = MaterialTheme.colorScheme.onSurface,
) {
    // An empty string means no pending action, so a row whose value is empty never composes
    // withAction, though onAction still runs.
    var actionValue by remember { mutableStateOf("") }

    // A click stores the value; the action content is composed once with it, then cleared.
    actionValue.takeIf { it.isNotEmpty() }?.let {
        withAction(it)
        actionValue = ""
    }

    // Keyed on value and onAction, so the remembered handler is rebuilt when either changes and
    // never stores an outdated value; setting actionValue triggers the recomposition that runs
    // withAction.
    val onClick = remember(value, onAction) {
        {
            actionValue = value
            onAction()
        }
    }

    // The whole surface is the click target, and its content only shows the header and value with
    // their colours.
    Surface(
        modifier = modifier.clickable(onClick),
        shape = telenorRoundedCornerShape,
        content = {
            SaveContactDetailsSinglePropertyContent(
                modifier = modifier,
                dimensions = dimensions,
                styles = styles,
                header = header,
                headerColor = headerColor,
                value = value,
                valueColor = valueColor,
            )
        }
    )
}


/**
 * Returns the name, or "" when it is null or empty; for example, name = null gives "" and name =
 * "Test Name" gives "Test Name".
 */
fun getName(contactDetails: ContactDetails): String {
    return contactDetails.name?.takeIf { it.isNotEmpty() } ?: ""
}

/**
 * Uses one sample contact for both display and saving, with no-op callbacks; info, address, number
 * and email are all non-empty, so every optional line and row is shown.
 */
@Composable
@PreviewMultipleThemes
fun SaveContactDetailsLayoutPreview() {
    TelenorAppTheme {
        val displayContactDetails = ContactDetails(
            name = "Test Name",
            info = "Verify - no mobile",
            address = "Lysaker, Norway",
            addressCityName = "Lysaker",
            countryCode = "+47",
            countryShortCode = "Norway",
            email = "test@mail.example",
            number = "90000000"
        )

        SaveContactDetailsLayout(
            displayContactDetails = displayContactDetails,
            saveContactDetails = displayContactDetails,
            onNavigateClick = {},
            onCallSMSClick = {},
            onEmailClick = {},
            onSaveContact = {},
            onSaveContactSuccess = {}
        )
    }
}

/**
 * Shows a single address row; its mail icon is composed only after the row is clicked, so it does
 * not appear in the static preview.
 */
@PreviewMultipleThemes
@Composable
fun SaveContactDetailsSinglePropertyPreview() {
    TelenorAppTheme {
        val value = "Example Street 1, 0001 Oslo, Norway"
        SaveContactDetailsSinglePropertyWithAction(
            header = stringResource(R.string.contact_label_postal),
            value = value,
            withAction = {
                Icon(Icons.Rounded.Mail)
            },
            onAction = {}
        )
    }
}
