/*
 * Shows a tappable sync status card that switches among running, failed, never-synced, out-of-date
 * and successful views. SyncContainer observes the view model's status, result summary, progress
 * and a stored height. It watches for the end of a running sync to report success or failure, and
 * hands plain values to SyncContainerLayout, which picks one state composable. The idle states
 * render through SyncStateContent, whose body text reports its measured size back up. That size is
 * converted to Dp, kept in the view model and reused as the height of the progress area in
 * SyncStateSyncing.
 */
package app.ui.composable.sync

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

import app.model.SyncViewModel
import app.ui.composable.clickable
import app.ui.theme.Colors
import app.ui.theme.Dimensions
import app.ui.theme.TelenorAppTheme
import app.ui.theme.TextStyles
import app.ui.theme.localColors
import app.ui.theme.localDimensions
import app.ui.theme.localTextStyles
import app.ui.theme.telenorRoundedCornerShape

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Locale

import no.telenor.sync.R

import org.slf4j.LoggerFactory

import se.melterel.contactsync.accountsettings.LastSyncSummary
import se.melterel.contactsync.clientapi.sync.SyncResult
import se.melterel.contactsync.sync.service.SyncStatus
import se.melterel.contactsync.utils.DateUtils

/**
 * Named logger shared by the composables here; the info calls in SyncContainer run on every
 * recomposition of that function.
 */
private val logger = LoggerFactory.getLogger("SyncContainer")

@Composable
fun SyncContainer(
    onSyncClick: () -> Unit,
    onSyncComplete: (Boolean) -> Unit,
    syncViewModel: SyncViewModel,
    density: Density = LocalDensity.current,
) {
    // Remembers whether RUNNING has been seen, so completion is reported only for a status change
    // that follows a running sync, not for whatever status is observed first.
    val syncRunning = remember { mutableStateOf(false) }
    val syncStatus = syncViewModel.syncStatus().observeAsState()
    logger.info("syncStatus: ${syncStatus.value}")
    val syncResult = syncViewModel.syncResult().observeAsState()
    logger.info("syncResult: ${syncResult.value}")
    val syncProgress = syncViewModel.progress().observeAsState()
    logger.info("syncProgress: ${syncProgress.value}")
    // Starts at 0.dp until a measured height has been stored, so a syncing view shown before any
    // idle view has measured gets a zero-height progress area.
    val progressWrapperHeight = syncViewModel.progressWrapperHeight().observeAsState(0.dp)

    // Keyed on status, so this runs once per status change. Example: RUNNING sets the flag; a
    // later change to any other status clears it and calls onSyncComplete with true only when the
    // latest result is SUCCESSFUL, while a null summary gives false.
    LaunchedEffect(syncStatus.value) {
        if (syncStatus.value == SyncStatus.RUNNING) {
            syncRunning.value = true
        } else if (syncRunning.value) {
            syncRunning.value = false
            logger.info("Sync is complete, result: ${syncResult.value?.lastSyncResult}")
            onSyncComplete(SyncResult.SUCCESSFUL == syncResult.value?.lastSyncResult)
        }
    }

    SyncContainerLayout(
        status = syncStatus.value,
        syncProgress = { syncProgress.value },
        summary = syncResult.value,
        progressWrapperHeight = progressWrapperHeight.value,
        onSizeChanged = { size ->
            syncViewModel.setProgressWrapperHeight(with(density) { size.height.toDp() })
        },
        onClick = onSyncClick
    )
}

@Composable
fun SyncContainerLayout(
    status: SyncStatus?,
    syncProgress: () -> Int?,
    summary: LastSyncSummary?,
    progressWrapperHeight: Dp,
    onSizeChanged: (IntSize) -> Unit,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Clipping comes before the click modifier so the content and background are cut to the
    // rounded card shape.
    Box (
        modifier = modifier
            .clip(telenorRoundedCornerShape)
            .clickable(onClick),
        contentAlignment = Alignment.TopStart
    ) {
        // Branch order sets priority: a running sync wins over any stored result, and the age
        // check runs before SUCCESSFUL, so a success 40 days old shows the out-of-sync view. A
        // null timestamp counts as 0L, the epoch. If no branch matches, such as with a null status
        // and a null summary, the box stays empty.
        when {
            status == SyncStatus.RUNNING ->
                SyncStateSyncing(syncProgress, progressWrapperHeight)
            summary?.lastSyncResult == SyncResult.FAILED ->
                SyncStateFailed(onSizeChanged)
            summary?.lastSyncResult == SyncResult.NEVER_SYNCED ->
                SyncStateNeverSynced(onSizeChanged)
            summary != null && !DateUtils.isDateWithinDays(summary.lastSyncTimestamp ?: 0L, 30) ->
                SyncStateOutOfSync(summary.lastSyncTimestamp, onSizeChanged)
            summary?.lastSyncResult == SyncResult.SUCCESSFUL ->
                SyncStateSuccess(summary.lastSyncTimestamp, onSizeChanged)
        }
    }
}

/**
 * Failed view, drawn on the critical container color with the failed header and body text.
 */
@Composable
fun SyncStateFailed(
    onSizeChanged: (IntSize) -> Unit,
    colors: Colors = localColors.current,
    header: String = stringResource(R.string.sync_container_state_failed_header),
    text: String = stringResource(R.string.sync_container_state_failed_text),
) {
    SyncStateContent(
        header = header,
        text = text,
        backgroundColor = colors.criticalContainer,
        onSizeChanged = onSizeChanged
    )
}

/**
 * Never-synced view on the default surface-variant background.
 */
@Composable
fun SyncStateNeverSynced(
    onSizeChanged: (IntSize) -> Unit,
    header: String = stringResource(R.string.sync_container_state_never_synced_header),
    text: String = stringResource(R.string.sync_container_state_never_synced_text),
) {
    SyncStateContent(
        header = header,
        text = text,
        onSizeChanged = onSizeChanged
    )
}

/**
 * Out-of-date view; it always shows the full date of the last sync, on the critical container
 * color.
 */
@Composable
fun SyncStateOutOfSync(
    lastSuccessfulSync: Long,
    onSizeChanged: (IntSize) -> Unit,
    colors: Colors = localColors.current,
    header: String = stringResource(R.string.sync_container_state_out_of_sync_header),
    textBeforeToday: String = stringResource(R.string.sync_container_state_out_of_sync_text),
) {
    SyncStateContent(
        header = header,
        text = getLatestSyncBeforeTodayText(textBeforeToday, lastSuccessfulSync),
        backgroundColor = colors.criticalContainer,
        onSizeChanged = onSizeChanged,
    )
}

/**
 * Success view; the body shows a time of day if the last sync was today, else a full date.
 */
@Composable
fun SyncStateSuccess(
    lastSuccessfulSync: Long,
    onSizeChanged: (IntSize) -> Unit,
    header: String = stringResource(R.string.sync_container_state_success_header),
    textToday: String = stringResource(R.string.sync_container_state_success_text_today),
    textBeforeToday: String = stringResource(R.string.sync_container_state_success_text_before_today),
) {
    SyncStateContent(
        header = header,
        text = getLatestSyncText(textToday, textBeforeToday, lastSuccessfulSync),
        onSizeChanged = onSizeChanged
    )
}

/**
 * Converts the epoch milliseconds to a local date-time in the system zone and compares its
 * day-of-year number with the current local time; equal numbers pick the time-of-day text.
 */
private fun getLatestSyncText(textToday: String, textBeforeToday: String, lastSuccessfulSync: Long): String {
    val lastSyncDate = LocalDateTime.ofInstant(Instant.ofEpochMilli(lastSuccessfulSync), ZoneId.systemDefault())
    val today = LocalDateTime.now()

    return when (today.dayOfYear == lastSyncDate.dayOfYear) {
        true -> getLatestSyncTodayText(textToday, lastSuccessfulSync)
        else -> getLatestSyncBeforeTodayText(textBeforeToday, lastSuccessfulSync)
    }
}

/**
 * The resource string acts as a format template; its placeholder receives the sync time as 24-hour
 * hours and minutes, such as 14:05. SimpleDateFormat accepts the Long as epoch milliseconds.
 */
private fun getLatestSyncTodayText(text: String, lastSuccessfulSync: Long): String {
    val timestampFormat: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    return String.format(text, timestampFormat.format(lastSuccessfulSync))
}

/**
 * Same template approach, filling in day, abbreviated month name and four-digit year in the
 * default locale.
 */
private fun getLatestSyncBeforeTodayText(text: String, lastSuccessfulSync: Long): String {
    val timestampFormat: DateFormat = SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
    return String.format(text, timestampFormat.format(lastSuccessfulSync))
}

/**
 * Shared layout for all idle states: header and body text on the left, a static sync icon on the
 * right.
 */
@Composable
fun SyncStateContent(
    header: String,
    text: String,
    onSizeChanged: (IntSize) -> Unit,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    styles: TextStyles = localTextStyles.current,
    backgroundColor: Color = MaterialTheme.colorScheme.surfaceVariant,
    textColor: Color = MaterialTheme.colorScheme.onSurface,
) {

    // Background is applied before padding so the color also fills the padded area.
    Row(
        modifier = modifier
            .background(backgroundColor)
            .padding(horizontal = dimensions.spacingM, vertical = dimensions.spacingSM),
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingL),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text column all width left after the icon and spacing, so long text
        // is cut with an ellipsis instead of pushing the icon out.
        Column(
            modifier = modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = header,
                overflow = TextOverflow.Ellipsis,
                color = textColor,
                style = styles.textXsBold,
                maxLines = 1,
            )
            // Only this body line reports its size; its height becomes the stored
            // progressWrapperHeight, so the syncing view's progress area matches one body line.
            Text(
                text = text,
                overflow = TextOverflow.Ellipsis,
                modifier = modifier.onSizeChanged(onSizeChanged),
                color = textColor,
                maxLines = 1,
                style = styles.text2xs,
            )
        }

        // Decorative icon with no content description; the same drawable spins in the syncing
        // view.
        Image(
            painter = painterResource(R.drawable.sync_recycle),
            contentDescription = null,
            modifier = modifier.size(28.dp),
        )
    }
}

/**
 * Syncing view: a header, a progress area of the stored height and a spinning sync icon, laid out
 * with the same padding and spacing as SyncStateContent.
 */
@Composable
fun SyncStateSyncing(
    syncProgress: () -> Int?,
    progressWrapperHeight: Dp,
    modifier: Modifier = Modifier,
    dimensions: Dimensions = localDimensions.current,
    colors: Colors = localColors.current,
    styles: TextStyles = localTextStyles.current,
    header: String = stringResource(R.string.sync_container_state_syncing_header),
    textColor: Color = MaterialTheme.colorScheme.onSurface,
    progressIndicatorBackgroundColor: Color = colors.neutrals600,
    progressIndicatorForegroundColor: Color = colors.primaryTelenor,
) {
    logger.trace("SyncStateSyncing, progressWrapperHeight: $progressWrapperHeight")
    // Animation to make image rotate
    val infiniteTransition = rememberInfiniteTransition(label = "syncInfiniteTransition")
    // Animates from 0 to -360 degrees every 2000 ms with linear easing, so the icon turns
    // counter-clockwise at a steady 180 degrees per second and the restart is seamless because
    // -360 and 0 look the same.
    val angle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = -360f,
        animationSpec = infiniteRepeatable(
            // Infinite repeatable animation
            animation = tween(
                durationMillis = 2000,
                easing = LinearEasing,
            ),
        ),
        label = "syncInfiniteTransition",
    )

    Row(
        modifier = modifier
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(horizontal = dimensions.spacingM, vertical = dimensions.spacingSM),
        horizontalArrangement = Arrangement.spacedBy(dimensions.spacingL),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Text(
                text = header,
                maxLines = 1,
                style = styles.textXsBold,
                color = textColor,
                overflow = TextOverflow.Ellipsis
            )

            // The box keeps the stored height even when no progress value exists, so the card does
            // not change height when the bar appears.
            Box(
                modifier = modifier.height(progressWrapperHeight),
                contentAlignment = Alignment.Center)
            {
                // Progress is a 0-100 integer scaled to the indicator's 0-1 range, so 33 becomes
                // 0.33; null hides the bar.
                syncProgress()?.let {
                    // A gap size of 0 and an empty stop indicator draw a plain track with a
                    // continuous fill.
                    LinearProgressIndicator(
                        progress = { it.div(100f) },
                        strokeCap = StrokeCap.Square,
                        trackColor = progressIndicatorBackgroundColor,
                        color = progressIndicatorForegroundColor,
                        gapSize = 0.dp,
                        drawStopIndicator = {},
                        modifier = modifier
                            .fillMaxWidth()
                            .height(dimensions.spacingS)
                            .clip(telenorRoundedCornerShape),
                    )
                }
            }
        }

        // Rotated by the animated angle on each frame.
        Image(
            painter = painterResource(R.drawable.sync_recycle),
            contentDescription = null,
            modifier = modifier.rotate(angle),
        )
    }
}

@Preview(showBackground = true)
@Composable
fun SyncContainerSyncStateSyncingPreview() {
    TelenorAppTheme {
        // Fixed 33 percent progress in a 35 dp progress area.
        SyncStateSyncing({ 33 }, 35.dp)
    }
}

@Preview(showBackground = true)
@Composable
fun SyncContainerSyncStateFailedPreview() {
    TelenorAppTheme {
        // Empty size callback, since previews store no height.
        SyncStateFailed({})
    }
}

@Preview(showBackground = true)
@Composable
fun SyncContainerSyncStateNeverSyncedPreview() {
    TelenorAppTheme {
        SyncStateNeverSynced({})
    }
}

@Preview(showBackground = true)
@Composable
fun SyncContainerSyncStateOutOfSyncPreview() {
    TelenorAppTheme {
        // 30L forces Long arithmetic: 30 days is 2,592,000,000 ms, above Int's maximum of
        // 2,147,483,647.
        SyncStateOutOfSync(System.currentTimeMillis() - 30L * 24 * 60 * 60 * 1000, {})
    }
}

@Preview(showBackground = true)
@Composable
fun SyncContainerSyncStateSuccessThisDayPreview() {
    TelenorAppTheme {
        // Current time, so the time-of-day branch applies.
        SyncStateSuccess(System.currentTimeMillis(), {})
    }
}

@Preview(showBackground = true)
@Composable
fun SyncContainerSyncStateSuccessNotThisDayPreview() {
    TelenorAppTheme {
        // One day is 86,400,000 ms, which fits in Int; subtracting it lands on an earlier calendar
        // day, so the before-today text shows.
        SyncStateSuccess(System.currentTimeMillis() - 24 * 60 * 60 * 1000, {})
    }
}
