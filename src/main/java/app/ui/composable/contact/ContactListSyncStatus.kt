/*
 * Renders a contact sync status panel: a reload icon, a heading, and two rounded cards, one for
 * the last successful sync time and one for the stored contact count. ContactListSyncStatus turns
 * its nullable inputs into display strings and passes each header and value pair to
 * ContactListSyncStatusItem. getLatestSyncTimeFull formats positive timestamps; null or
 * non-positive values fall back to a localized "never synced" string.
 */
package app.ui.composable.contact

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import app.ui.composable.TextHeaderMedium
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import app.ui.theme.telenorRoundedCornerShape
import no.telenor.sync.R
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Lays the icon, heading and cards out in a left-aligned column with dimensions.spacingM between
 * them; both parameters are nullable so callers can render before any data has loaded.
 */
@Composable
fun ContactListSyncStatus(
    lastSuccessfulSync: Long?,
    contactCount: Int?,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
) {
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
            horizontalAlignment = Alignment.Start
        ) {
            // The contentDescription is null, so accessibility services skip the icon as
            // decorative.
            Image(
                painter = painterResource(R.drawable.reload),
                contentDescription = null
            )
            TextHeaderMedium(text = stringResource(R.string.contact_list_sync_status_header))
            ContactListSyncStatusItem(
                stringResource(R.string.contact_list_sync_status_state_never_sync_header),
                // A non-positive timestamp means no sync has happened yet
                lastSuccessfulSync?.takeIf { it > 0 }?.let { getLatestSyncTimeFull(it) }
                    ?: stringResource(R.string.contact_list_sync_status_state_never_synced_text)
            )
            // A null count is shown as "0", so an unknown count and an empty contact list look the
            // same.
            ContactListSyncStatusItem(
                stringResource(R.string.contact_list_sync_status_contacts_stored),
                contactCount?.toString() ?: "0"
            )
        }
    }
}

/**
 * The caller's modifier goes on the inner Column, not the Surface, so the width and padding apply
 * inside the rounded surfaceVariant background.
 */
@Composable
fun ContactListSyncStatusItem(
    header: String,
    text: String,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
) {
    Surface(
        shape = telenorRoundedCornerShape,
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .padding(dimensions.spacingM),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = header,
                style = styles.textSBold
            )
            Text(
                text = text,
                style = styles.textXs
            )
        }
    }
}

/**
 * DateFormat accepts a Number and treats it as epoch milliseconds. The result uses the device's
 * default locale and time zone, so the month abbreviation and hour change with device settings. A
 * new formatter is built on each call.
 */
private fun getLatestSyncTimeFull(lastSuccessfulSync: Long): String {
    val sdf = SimpleDateFormat("dd MMM yyyy HH:mm", Locale.getDefault())
    return sdf.format(lastSuccessfulSync)
}

/**
 * Both never-synced previews pass 0L, which takes the fallback string, while the third passes a
 * positive timestamp to show a formatted time.
 */
@Preview
@Composable
fun ContactListStatusHasNeverSyncedAndHasNoContactsPreview() {
    TelenorAppTheme {
        ContactListSyncStatus(
            lastSuccessfulSync = 0L,
            contactCount = 0
        )
    }
}

@Preview
@Composable
fun ContactListStatusHasNeverSyncedHasContactsPreview() {
    TelenorAppTheme {
        ContactListSyncStatus(
            lastSuccessfulSync = 0L,
            contactCount = 130
        )
    }
}

@Preview
@Composable
fun ContactListStatusHasSyncedHasContactsPreview() {
    TelenorAppTheme {
        ContactListSyncStatus(
            lastSuccessfulSync = 1759570804368L,
            contactCount = 456
        )
    }
}
