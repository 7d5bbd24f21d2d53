/*
 * Shows the details of the contact currently selected in a shared view model, reading both the
 * contact and its photo bytes as LiveData so the screen recomposes whenever either one changes.
 * The contact's fields scroll in a column above a restore button that stays at the bottom. The
 * screen never writes back to the view model; pressing the button only passes the selected contact
 * to onRestoreContact.
 */
package app.ui.composable.contactbackup

import android.graphics.BitmapFactory
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import app.model.SharedContactViewModel
import app.ui.composable.TelenorButton
import app.ui.composable.TextHeaderMedium
import app.ui.composable.contact.ContactPhoto
import app.ui.composable.contact.ContactProperty
import app.ui.theme.Dimensions
import app.ui.theme.localDimensions
import no.telenor.sync.R
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity

/**
 * The defaults build on each other: values is made from horizontalPadding, which defaults from
 * dimensions. Passing only horizontalPadding changes the left and right padding, while the top and
 * bottom padding still come from dimensions.
 */
@Composable
fun BackupContactDetailsScreen(
    onRestoreContact: (contact: ContactViewEntity) -> Unit,
    modifier: Modifier = Modifier,
    sharedContactViewModel: SharedContactViewModel,
    dimensions: Dimensions = localDimensions.current,
    horizontalPadding: Dp = dimensions.spacingPageHorizontal,
    values: PaddingValues = PaddingValues(horizontalPadding, dimensions.spacing2xs, horizontalPadding, dimensions.spacingM)
) {
    // The scroll position is remembered across recompositions, so it is kept when the contact or
    // photo LiveData emits a new value.
    val scrollState = rememberScrollState()
    // observeAsState gives null until the LiveData holds a value, and also whenever it holds null.
    // Every use below therefore goes through a null check, and the screen shows an empty layout
    // instead of failing.
    val selectedContact by sharedContactViewModel.selectedContact.observeAsState()
    val selectedContactPhoto by sharedContactViewModel.selectedContactPhoto.observeAsState()
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(values),
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingL)
        ) {
            // weight(1f) gives this scrolling column all the height the button leaves over. The
            // button stays visible at the bottom while a long list of fields scrolls above it.
            Column(
                modifier = modifier
                    .verticalScroll(scrollState)
                    .weight(1f),
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingL)
            ) {
                // The bytes are decoded again on each recomposition of this block. A null photo
                // gives a null bitmap, and BitmapFactory.decodeByteArray also returns null for
                // bytes it cannot decode, so ContactPhoto can be given null.
                val bitmap = selectedContactPhoto?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                ContactPhoto(
                    entity = selectedContact,
                    bitmap = bitmap,
                    modifier = modifier.align(Alignment.CenterHorizontally))
                // If no contact is selected, the header is an empty string. A long title is cut
                // after two lines and ends with an ellipsis.
                TextHeaderMedium(
                    selectedContact?.contactTitle ?: "",
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Column(
                    verticalArrangement = Arrangement.spacedBy(dimensions.spacingM)
                ) {
                    // Each list field adds one row per entry, and every row repeats the same
                    // label. For example, two telephone numbers give two rows labelled as phone. A
                    // null or empty list adds no rows.
                    selectedContact?.addresses?.takeIf { it.isNotEmpty() }?.forEach {
                        ContactProperty(stringResource(id = R.string.contact_label_postal), it)
                    }
                    selectedContact?.telephoneNumbers?.takeIf { it.isNotEmpty() }?.forEach {
                        ContactProperty(stringResource(id = R.string.contact_label_phone), it)
                    }
                    selectedContact?.emailAddresses?.takeIf { it.isNotEmpty() }?.forEach {
                        ContactProperty(stringResource(id = R.string.contact_label_email), it)
                    }
                    selectedContact?.urls?.takeIf { it.isNotEmpty() }?.forEach {
                        ContactProperty(stringResource(id = R.string.contact_label_website), it)
                    }
                    // Each single-valued field adds at most one row and is skipped when it is null
                    // or an empty string. The order of these blocks sets the order in which the
                    // rows appear.
                    selectedContact?.prefixName?.takeIf { it.isNotEmpty() }?.let {
                        ContactProperty(stringResource(id = R.string.contact_label_prefix), it)
                    }
                    selectedContact?.middleName?.takeIf { it.isNotEmpty() }?.let {
                        ContactProperty(stringResource(id = R.string.contact_label_middle_name), it)
                    }
                    selectedContact?.nickName?.takeIf { it.isNotEmpty() }?.let {
                        ContactProperty(stringResource(id = R.string.contact_label_nickname), it)
                    }
                    selectedContact?.suffixName?.takeIf { it.isNotEmpty() }?.let {
                        ContactProperty(stringResource(id = R.string.contact_label_suffix), it)
                    }
                    selectedContact?.title?.takeIf { it.isNotEmpty() }?.let {
                        ContactProperty(stringResource(id = R.string.contact_label_title), it)
                    }
                    selectedContact?.role?.takeIf { it.isNotEmpty() }?.let {
                        ContactProperty(stringResource(id = R.string.contact_label_role), it)
                    }
                    selectedContact?.organizationName?.takeIf { it.isNotEmpty() }?.let {
                        ContactProperty(stringResource(id = R.string.contact_label_organization), it)
                    }
                    selectedContact?.birthday?.takeIf { it.isNotEmpty() }?.let {
                        ContactProperty(stringResource(id = R.string.contact_label_birthday), it)
                    }
                    selectedContact?.note?.takeIf { it.isNotEmpty() }?.let {
                        ContactProperty(stringResource(id = R.string.contact_label_notes), it)
                    }
                }
            }
            // The button is only composed while a contact is selected, so the callback never
            // receives null. It captures the contact from the composition that drew it.
            selectedContact?.let {
                TelenorButton(
                    stringResource(id = R.string.backup_contact_details_button),
                    { onRestoreContact(it) },
                    modifier = modifier.fillMaxWidth()
                )
            }
        }
    }
}
