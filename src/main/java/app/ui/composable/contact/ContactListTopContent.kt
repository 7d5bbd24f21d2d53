/*
 * Chooses and draws the banner above the contact list: a sync success card, a running sync
 * container, or at most one action card picked from a fixed priority chain. ContactListTopContent
 * holds three pieces of local state: whether the success card shows, whether the sync container
 * shows, and one expanded flag shared by every action card. The success card is checked first and
 * the sync container second, and each returns early, so only one of the three kinds of content is
 * drawn at a time. The five action card functions are thin wrappers over ActionNeededContainer
 * that differ only in strings, icon and palette, and the preview functions draw each card inside
 * the app theme with fixed sample inputs.
 */
package app.ui.composable.contact

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import app.model.SyncViewModel
import app.ui.composable.ActionNeededContainer
import app.ui.composable.clickable
import app.ui.composable.sync.SyncContainer
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.LocalColors
import app.ui.theme.LocalDimensions
import app.ui.theme.LocalTextStyles
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.telenorRoundedCornerShape
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState
import no.telenor.sync.R
import org.slf4j.LoggerFactory
import se.melterel.contactsync.accountsettings.LastSyncSummary
import se.melterel.contactsync.sync.service.SyncStatus

/**
 * Runs again whenever any input changes. mergeNeeded is a lambda rather than a value, so it is
 * evaluated during composition: once for the log line and again in the priority chain if every
 * earlier condition is false. If no condition holds, nothing is drawn.
 */
@Composable
@OptIn(ExperimentalPermissionsApi::class)
fun ContactListTopContent(
    syncPermissionsState: MultiplePermissionsState,
    summary: LastSyncSummary?,
    hasContactChanges: Boolean,
    mergeNeeded: () -> Boolean,
    status: SyncStatus?,
    syncCount: Int?,
    onActionCardMergeClick: () -> Unit,
    onActionCardSyncClick: () -> Unit,
    onSyncPermissionsClick: () -> Unit,
    onSyncComplete: (Boolean) -> Unit,
    syncViewModel: SyncViewModel,
) {
    // The logger is looked up by name on every recomposition.
    val logger = LoggerFactory.getLogger("ContactListTopContent")

    // Held with remember rather than rememberSaveable, so a pending success card is lost when this
    // composable leaves composition or its host is recreated.
    val showSyncSuccess = remember { mutableStateOf(false) }
    // Set only by the effect below and starts false. Because a LaunchedEffect runs after
    // composition, the container first appears on the recomposition that follows a RUNNING status.
    val showSyncContainer = remember { mutableStateOf(false) }
    // One flag serves all action cards and survives recreation, so collapsing one card leaves the
    // next card collapsed when the priority chain switches to it.
    val expanded = rememberSaveable { mutableStateOf(true) }

    // Re-keyed on every status change. Any value other than RUNNING, including null, hides the
    // container, which lets the success card or the action cards take over.
    LaunchedEffect(status) { showSyncContainer.value = status == SyncStatus.RUNNING }

    // These flags are recomputed from the view model on each recomposition, and summary may be
    // null.
    val syncPermissionsGranted = syncPermissionsState.allPermissionsGranted
    val isLastSyncFailed = syncViewModel.isLastSyncFailed(summary)
    val isLastSyncNever = syncViewModel.isLastSyncNever(summary)
    val isLastSyncOutdated = syncViewModel.isLastSyncOutdated(summary)

    // Logs the current state on every recomposition.
    logger.info("showSyncSuccess: ${showSyncSuccess.value}, showSyncContainer: ${showSyncContainer.value}")

    logger.info(
        "syncPermissionsGranted: $syncPermissionsGranted, isLastSyncFailed: $isLastSyncFailed, isLastSyncNever: $isLastSyncNever, isLastSyncOutdated: $isLastSyncOutdated, hasContactChanges: $hasContactChanges, mergeNeeded: ${mergeNeeded()}",
    )

    // Checked before the container so a finished sync's card wins. Its close callback clears the
    // flag, and the next recomposition falls through to the container or the action cards.
    if (showSyncSuccess.value) {
        ContactListSyncSuccess(syncCount = syncCount, onClose = { showSyncSuccess.value = false })
        return
    }

    if (showSyncContainer.value) {
        // The Boolean from onSyncComplete drives both the local success card and the caller. A false
        // result shows no success card and falls through to the action cards once the container
        // hides.
        SyncContainer(
            onSyncClick = onActionCardSyncClick,
            onSyncComplete = {
                showSyncSuccess.value = it
                onSyncComplete(it)
            },
            syncViewModel = syncViewModel,
        )
        // Returning here keeps the action cards hidden for the whole run.
        return
    }

    when {
        /* Priority order of which Action card is showing if multiple conditions are true */
        syncPermissionsGranted.not() -> ContactListNoSyncPermissions(
            expanded = expanded.value,
            onExpand = { expanded.value = it },
            onClick = onSyncPermissionsClick,
        )

        // Because when stops at the first true branch, a failed last sync hides never-synced,
        // outdated and merge cards. For example, with permissions granted, a failed sync and
        // mergeNeeded true, only the failed card shows.
        isLastSyncFailed -> ContactListSyncFailed(
            expanded = expanded.value,
            onExpand = { expanded.value = it },
            onClick = onActionCardSyncClick,
        )

        isLastSyncNever -> ContactListNeverSynced(
            expanded = expanded.value,
            onExpand = { expanded.value = it },
            onClick = onActionCardSyncClick,
        )

        // Outdated and locally changed contacts both draw ContactListOutOfSync, so the user sees
        // the same card for either cause.
        isLastSyncOutdated -> ContactListOutOfSync(
            expanded = expanded.value,
            onExpand = { expanded.value = it },
            onClick = onActionCardSyncClick,
        )

        hasContactChanges -> ContactListOutOfSync(
            expanded = expanded.value,
            onExpand = { expanded.value = it },
            onClick = onActionCardSyncClick,
        )

        // Evaluated here only when every branch above is false, and is the lowest priority.
        mergeNeeded() -> ContactListMergeNeeded(
            expanded = expanded.value,
            onExpand = { expanded.value = it },
            onClick = onActionCardMergeClick,
        )
    }
}

/**
 * Default arguments read theme locals and string resources at call time. When syncCount is null
 * the body text is empty, so the second line draws blank. With syncCount 3 the count is formatted
 * into the success text resource.
 */
@Composable
fun ContactListSyncSuccess(
    syncCount: Int?,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = LocalDimensions.current,
    colors: Colors = LocalColors.current,
    styles: TextStyles = LocalTextStyles.current,
    successContainer: Color = colors.successContainer,
    onSuccessContainer: Color = colors.onSuccessContainer,
    header: String = stringResource(R.string.contact_list_info_sync_success_header),
    text: String = syncCount?.let { stringResource(R.string.contact_list_info_sync_success_text, it) } ?: "",
) {
    // clip comes before background so the fill is cut to the rounded shape. In the reverse order
    // the square background would show outside the corners.
    Box(
        modifier
            .clip(telenorRoundedCornerShape)
            .background(successContainer),
        contentAlignment = Alignment.TopStart,
    ) {
        // The padding sits inside the clipped background, and spacedBy inserts spacingL between
        // the text column and the close icon.
        Row(
            modifier
                .padding(
                    horizontal = dimensions.spacingM,
                    vertical = dimensions.spacingSM,
                ),
            horizontalArrangement = Arrangement.spacedBy(dimensions.spacingL),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1F) gives the text the remaining width after the icon is measured, so long
            // text is truncated instead of pushing the close icon out of the row.
            Column(
                modifier.weight(1F),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // softWrap false with maxLines 1 keeps the header to one line and ends it with an
                // ellipsis.
                Text(
                    text = header,
                    color = onSuccessContainer,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = styles.textXsBold,
                )

                Text(
                    text = text,
                    color = onSuccessContainer,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = styles.text2xs,
                )
            }

            // The icon has no content description. Tapping it calls onClose, which in
            // ContactListTopContent hides this card.
            Image(
                painterResource(R.drawable.action_needed_close),
                contentDescription = null,
                modifier = modifier.clickable { onClose() },
            )
        }
    }
}

/**
 * Uses the critical palette, as ContactListSyncFailed does. It is shown first in the chain because
 * its button triggers the permission request rather than a sync.
 */
@Composable
fun ContactListNoSyncPermissions(
    expanded: Boolean,
    onExpand: (Boolean) -> Unit,
    onClick: () -> Unit,
    colors: Colors = LocalColors.current,
    icon: Int = R.drawable.contactlist_refresh,
    header: String = stringResource(R.string.contact_list_info_sync_permissions_missing_header),
    text: String = stringResource(R.string.contact_list_info_sync_permissions_missing_text),
    buttonText: String = stringResource(R.string.contact_list_info_sync_permissions_missing_button_text),
) = ActionNeededContainer(
    expanded = expanded,
    onExpand = onExpand,
    onClick = onClick,
    iconRes = icon,
    header = header,
    text = text,
    buttonText = buttonText,
    backgroundColor = colors.criticalContainer,
    textColor = colors.onCriticalContainer,
    buttonContainerColor = colors.criticalContainerButton,
    buttonContentColor = MaterialTheme.colorScheme.onPrimary,
)

/**
 * Shares icon and critical colors with the permissions card and differs only in its three strings.
 */
@Composable
fun ContactListSyncFailed(
    expanded: Boolean,
    onExpand: (Boolean) -> Unit,
    onClick: () -> Unit,
    colors: Colors = LocalColors.current,
    icon: Int = R.drawable.contactlist_refresh,
    header: String = stringResource(R.string.contact_list_info_sync_failed_header),
    text: String = stringResource(R.string.contact_list_info_sync_failed_text),
    buttonText: String = stringResource(R.string.contact_list_info_sync_failed_button_text),
) = ActionNeededContainer(
    expanded = expanded,
    onExpand = onExpand,
    onClick = onClick,
    iconRes = icon,
    header = header,
    text = text,
    buttonText = buttonText,
    backgroundColor = colors.criticalContainer,
    textColor = colors.onCriticalContainer,
    buttonContainerColor = colors.criticalContainerButton,
    buttonContentColor = MaterialTheme.colorScheme.onPrimary,
)

/**
 * Uses the information palette with the theme's primary button, the same styling as the
 * out-of-sync and merge cards.
 */
@Composable
fun ContactListNeverSynced(
    expanded: Boolean,
    onExpand: (Boolean) -> Unit,
    onClick: () -> Unit,
    colors: Colors = LocalColors.current,
    icon: Int = R.drawable.contactlist_refresh,
    header: String = stringResource(R.string.contact_list_info_never_synced_header),
    text: String = stringResource(R.string.contact_list_info_never_synced_text),
    buttonText: String = stringResource(R.string.contact_list_info_never_synced_button_text),
) = ActionNeededContainer(
    expanded = expanded,
    onExpand = onExpand,
    onClick = onClick,
    iconRes = icon,
    header = header,
    text = text,
    buttonText = buttonText,
    backgroundColor = colors.informationContainer,
    textColor = colors.onInformationContainer,
    buttonContainerColor = MaterialTheme.colorScheme.primary,
    buttonContentColor = MaterialTheme.colorScheme.onPrimary,
)

/**
 * Serves both the outdated-sync and changed-contacts branches, so editing its strings changes the
 * wording for both causes.
 */
@Composable
fun ContactListOutOfSync(
    expanded: Boolean,
    onExpand: (Boolean) -> Unit,
    onClick: () -> Unit,
    colors: Colors = LocalColors.current,
    icon: Int = R.drawable.contactlist_refresh,
    header: String = stringResource(R.string.contact_list_info_out_of_sync_header),
    text: String = stringResource(R.string.contact_list_info_out_of_sync_text),
    buttonText: String = stringResource(R.string.contact_list_info_out_of_sync_button_text),
) = ActionNeededContainer(
    expanded = expanded,
    onExpand = onExpand,
    onClick = onClick,
    iconRes = icon,
    header = header,
    text = text,
    buttonText = buttonText,
    backgroundColor = colors.informationContainer,
    textColor = colors.onInformationContainer,
    buttonContainerColor = MaterialTheme.colorScheme.primary,
    buttonContentColor = MaterialTheme.colorScheme.onPrimary,
)

/**
 * The only action card with the merge icon; its button routes to onActionCardMergeClick instead of
 * the sync callback.
 */
@Composable
fun ContactListMergeNeeded(
    expanded: Boolean,
    onExpand: (Boolean) -> Unit,
    onClick: () -> Unit,
    colors: Colors = LocalColors.current,
    icon: Int = R.drawable.contactlist_merge,
    header: String = stringResource(R.string.contact_list_info_merge_needed_header),
    text: String = stringResource(R.string.contact_list_info_merge_needed_text),
    buttonText: String = stringResource(R.string.contact_list_info_merge_needed_button_text),
) = ActionNeededContainer(
    expanded = expanded,
    onExpand = onExpand,
    onClick = onClick,
    iconRes = icon,
    header = header,
    text = text,
    buttonText = buttonText,
    backgroundColor = colors.informationContainer,
    textColor = colors.onInformationContainer,
    buttonContainerColor = MaterialTheme.colorScheme.primary,
    buttonContentColor = MaterialTheme.colorScheme.onPrimary,
)

/**
 * syncCount 3 exercises the formatted body text rather than the empty-string path.
 */
@Preview(showSystemUi = true)
@Composable
fun ContactListSyncSuccessPreview() {
    TelenorAppTheme(
        content = {
            ContactListSyncSuccess(
                syncCount = 3,
                onClose = {},
            )
        },
    )
}

@Preview(showSystemUi = true)
@Composable
fun ContactListNoSyncPermissionsPreview() {
    // The action card previews draw the expanded state with no-op callbacks, so their buttons and
    // expand toggles do nothing.
    TelenorAppTheme(content = { ContactListNoSyncPermissions(expanded = true, onClick = {}, onExpand = {}) })
}

@Preview(showSystemUi = true)
@Composable
fun ContactListSyncFailedPreview() {
    TelenorAppTheme(content = { ContactListSyncFailed(expanded = true, onClick = {}, onExpand = {}) })
}

@Preview(showSystemUi = true)
@Composable
fun ContactListNeverSyncedPreview() {
    TelenorAppTheme(content = { ContactListNeverSynced(expanded = true, onClick = {}, onExpand = {}) })
}

@Preview(showSystemUi = true)
@Composable
fun ContactListOutOfSyncPreview() {
    TelenorAppTheme(content = { ContactListOutOfSync(expanded = true, onClick = {}, onExpand = {}) })
}

@Preview(showSystemUi = true)
@Composable
fun ContactListMergeNeededPreview() {
    TelenorAppTheme(content = { ContactListMergeNeeded(expanded = true, onClick = {}, onExpand = {}) })
}
