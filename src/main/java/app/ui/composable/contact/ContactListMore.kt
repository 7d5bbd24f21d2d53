/*
 * Renders a "more" panel for the contact list: a decorative image, a header, then five tappable
 * rows, each passing taps to its own caller-supplied callback. Every row is drawn by
 * ContactListMoreItem, which puts an icon, a label and a trailing chevron on a rounded surface.
 * Spacing and text styles default to composition locals, so callers can override them per call.
 * The preview renders the panel inside the app theme with no-op callbacks.
 */
package app.ui.composable.contact

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons.Filled
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment.Companion.CenterVertically
import androidx.compose.ui.Alignment.Companion.Start
import androidx.compose.ui.Alignment.Companion.TopStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow.Companion.Ellipsis
import androidx.compose.ui.unit.dp

import app.ui.composable.TextHeaderMedium
import app.ui.composable.clickable
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import app.ui.theme.telenorRoundedCornerShape

import no.telenor.sync.R

/**
 * The header defaults to a string resource read during composition. The callbacks run only when
 * their row is tapped, never during composition.
 */
@Composable
fun ContactListMore(
    onStartSync: () -> Unit,
    onScanBusinessCard: () -> Unit,
    onShowContactSyncStatus: () -> Unit,
    onMergeContacts: () -> Unit,
    onShowBackups: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    header: String = stringResource(R.string.contact_list_more_header),
) {
    // Filling the width and aligning top-start keeps the column pinned to the top-left, however
    // tall the parent is.
    Box(modifier = modifier.fillMaxWidth(), contentAlignment = TopStart) {
        // The outer column spaces the image, header and row list by spacingM. The nested column
        // uses the smaller spacingS, so the rows sit closer to each other than to the header.
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensions.spacingM),
            horizontalAlignment = Start
        ) {
            // A null contentDescription marks the image as decorative, so accessibility services
            // skip it.
            Image(painter = painterResource(id = R.drawable.service), contentDescription = null)
            TextHeaderMedium(text = header)
            Column(
                verticalArrangement = Arrangement.spacedBy(dimensions.spacingS),
                horizontalAlignment = Start
            ) {
                // Each call ties one drawable and label to one callback. The order of these calls
                // is the order of the rows on screen.
                ContactListMoreItem(
                    icon = R.drawable.recycle,
                    text = stringResource(R.string.contact_list_more_sync_now),
                    onClick = onStartSync
                )
                ContactListMoreItem(
                    icon = R.drawable.faceid,
                    text = stringResource(R.string.contact_list_more_scan_business_card),
                    onClick = onScanBusinessCard
                )
                ContactListMoreItem(
                    icon = R.drawable.reload,
                    text = stringResource(R.string.contact_list_more_sync_status),
                    onClick = onShowContactSyncStatus
                )
                ContactListMoreItem(
                    icon = R.drawable.merge,
                    text = stringResource(R.string.contact_list_more_merge_contacts),
                    onClick = onMergeContacts
                )
                ContactListMoreItem(
                    icon = R.drawable.backups,
                    text = stringResource(R.string.contact_list_more_backups),
                    onClick = onShowBackups
                )
            }
        }
    }
}

/**
 * The whole surface carries the click handler, so a tap anywhere on the row, padding included,
 * calls onClick.
 */
@Composable
fun ContactListMoreItem(
    @DrawableRes icon: Int,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
) = Surface(
    modifier = modifier
        .fillMaxWidth()
        .clickable { onClick() },
    shape = telenorRoundedCornerShape,
    color = MaterialTheme.colorScheme.surfaceVariant
) {
    // The padding sits inside the clickable surface, so it widens the touch area rather than
    // adding a gap around it.
    Row(
        modifier = Modifier.padding(dimensions.spacingM),
        verticalAlignment = CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = painterResource(id = icon),
            contentDescription = null,
            modifier = Modifier.padding(end = 16.dp)
        )
        // weight(1f) gives the label only the width left after the icon and chevron are measured.
        // This keeps the chevron at the far edge even when the label is long.
        Text(modifier = Modifier.weight(1f), text = text, overflow = Ellipsis, style = styles.textS)
        // Tinting with onSurfaceVariant pairs the chevron with the surfaceVariant background used
        // by the row.
        Icon(
            imageVector = Filled.ChevronRight,
            contentDescription = null,
            modifier = Modifier.padding(start = 16.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

@Composable
fun ContactListMorePreview() = TelenorAppTheme {
    ContactListMore(
        onStartSync = {}, onScanBusinessCard = {}, onShowContactSyncStatus = {},
        onMergeContacts = {}, onShowBackups = {}
    )
}
