/*
 * Shows a card reporting how many contacts are backed up, with a sync control whose look follows
 * the sync view model. MainSyncCard observes the two view models' LiveData and hands plain values
 * to NumberContactsContainer and SyncContainer. Each sync request first passes through a runtime
 * permission check before syncViewModel.onStartSync is called. SyncContainer picks a progress bar
 * or one of three buttons from the sync state, the result and the age of the last successful sync.
 * A LaunchedEffect turns state changes into a Toast or the caller's start and completion
 * callbacks, and the preview functions render the pieces with fixed inputs.
 */
package app.ui.composable.main

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.model.ContactViewModel
import app.model.SyncViewModel
import app.ui.composable.clickableNoIndication
import app.ui.composable.syncPermissions
import app.ui.composable.TelenorCardButton
import app.ui.theme.TelenorAppTheme
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState
import no.telenor.sync.R
import se.melterel.contactsync.utils.DateUtils

private const val TAG = "MainSyncCard"

/**
 * Requires syncState and syncResult to already hold values at first composition, because both are
 * read with !!; the sync control stays hidden until lastSuccessfulSync() emits a value.
 */
@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun MainSyncCard(
    syncOnStart: Boolean,
    onViewContactsClick: () -> Unit,
    onSyncClick: () -> Unit,
    onSyncStart: () -> Unit,
    onSyncComplete: (success: Boolean, lastSuccess: Long) -> Unit,
    onSyncPermissionsDeclined: () -> Unit,
    context: Context = LocalContext.current,
    contactViewModel: ContactViewModel,
    syncViewModel: SyncViewModel,
    cardElevation: Dp = 0.dp
) {

    Log.i(TAG, "Recomposing main sync card, syncOnStart: $syncOnStart")
    // The callback runs after the user answers the permission dialog. The first denied entry calls
    // onSyncPermissionsDeclined and returns without syncing. If the map is empty or every entry is
    // granted, sync starts.
    val syncPermissionState = rememberMultiplePermissionsState(
        syncPermissions
    ) {
        for ((permission, granted) in it) {
            Log.i(TAG, "permission: $permission, granted: $granted")
        }
        if (it.isNotEmpty()) {
            for ((_, granted) in it) {
                if (!granted) {
                    onSyncPermissionsDeclined()
                    return@rememberMultiplePermissionsState
                }
            }
        }
        syncViewModel.onStartSync(context)
    }

    // Remembered across recompositions, so a sync requested by syncOnStart is started or asked for
    // at most once while this call stays in composition.
    var synced by remember {
        mutableStateOf(false)
    }
    // Example: with syncOnStart true and all permissions granted, sync starts during this
    // composition and synced becomes true, so the next recomposition skips this block. If any
    // permission is missing, the request is made instead.
    if (syncOnStart && !synced) {
        if (syncPermissionState.allPermissionsGranted) {
            Log.i(TAG, "Starting sync on start")
            synced = true
            syncViewModel.onStartSync(context)
        } else {
            // The permission request is deferred to SideEffect so it runs after the composition
            // has been applied rather than during it. The permission callback then starts the
            // sync.
            SideEffect {
                synced = true
                syncPermissionState.launchMultiplePermissionRequest()
            }
        }
    }

    // observeAsState yields null until its LiveData emits.
    val syncState = syncViewModel.syncState.observeAsState()
    val syncResult = syncViewModel.syncResult.observeAsState()
    val syncErrorMessage = syncViewModel.syncErrorMessage.observeAsState()
    val syncProgressState = syncViewModel.syncProgress.observeAsState()
    val lastSuccessfulSyncState = syncViewModel.lastSuccessfulSync().observeAsState()
    val numberContactsState = contactViewModel.numberOfContacts.observeAsState()

    Surface(
        shape = RoundedCornerShape(8.dp),
        elevation = cardElevation
    ) {
        Column {
            NumberContactsContainer(
                numberOfContacts = numberContactsState.value,
                syncState = syncState.value!!,
                onViewContactsClick
            )
            // A click always reports onSyncClick first, then either syncs directly or asks for
            // permissions, whose callback starts the sync. Progress is passed as a lambda so it is
            // read inside SyncButtonSynchronizing, and a null progress shows as 0.
            lastSuccessfulSyncState.value?.let { lastSuccessfulSync ->
                SyncContainer(
                    onClick = {
                        onSyncClick()
                        if (syncPermissionState.allPermissionsGranted) {
                            syncViewModel.onStartSync(context)
                        } else {
                            syncPermissionState.launchMultiplePermissionRequest()
                        }
                    },
                    syncState = syncState.value!!,
                    syncResult = syncResult.value!!,
                    syncProgress = { syncProgressState.value ?: 0 },
                    lastSuccessfulSync = lastSuccessfulSync
                )
            }
        }
    }

    // This block runs only when the state changes or the last-success time becomes known, so
    // recompositions in the same state do not repeat the Toast or callback.
    LaunchedEffect(syncState.value, lastSuccessfulSyncState.value != null) {
        // A repeated run for the same state, caused by the last-success time arriving, fires that
        // state's branch again.
        when (syncState.value) {
            SyncViewModel.SyncState.FAILED_TO_START -> {
                // syncErrorMessage may still be null here, in which case the Toast receives a null
                // text.
                Toast.makeText(context, syncErrorMessage.value, Toast.LENGTH_LONG).show()
            }
            SyncViewModel.SyncState.STARTED -> {
                onSyncStart()
            }
            SyncViewModel.SyncState.COMPLETED -> {
                lastSuccessfulSyncState.value?.let {
                    // Success is reported only for SyncResult.SUCCESS; FAILED or a null result is
                    // passed as false, alongside the unchanged last-success timestamp. Nothing is
                    // reported while that timestamp is unknown.
                    onSyncComplete(SyncViewModel.SyncResult.SUCCESS == syncResult.value, it)
                }
            }
            else -> {
            }
        }
    }
}

/**
 * The text default depends on earlier parameters. While SYNCING it is empty; otherwise a non-null
 * count is formatted into sync_safe_contacts, and only a null count falls back to
 * sync_card_contacts_backed_up. The caller's modifier is reused on the inner Image and Text, so
 * anything passed in also applies to them.
 */
@Composable
fun NumberContactsContainer(
    numberOfContacts: Int?,
    syncState: SyncViewModel.SyncState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconMain: Painter = painterResource(id = R.drawable.ic_cloud_white),
    iconMainSize: Dp = 40.dp,
    iconArrow: Painter = painterResource(id = R.drawable.ic_menu_arrow_blue),
    title: String = stringResource(R.string.sync_card_contact_list),
    titleStyle: TextStyle = MaterialTheme.typography.h4,
    text: String = if (syncState == SyncViewModel.SyncState.SYNCING)
        ""
    else numberOfContacts?.let {
        // Example: a count of 2 gives the sync_safe_contacts string formatted with 2, and 0 is
        // formatted the same way rather than using the fallback.
        stringResource(R.string.sync_safe_contacts, numberOfContacts)
    } ?: stringResource(
        R.string.sync_card_contacts_backed_up
    ),
    textStyle: TextStyle = MaterialTheme.typography.caption,
    textColor: Color = MaterialTheme.colors.primary,
) {
    // The whole row is the click target and shows no press indication.
    Row(
        modifier = modifier
            .padding(dimensionResource(id = R.dimen.main_card_padding))
            .clickableNoIndication(onClick = onClick),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.main_card_padding)),
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Icon
        Image(
            painter = iconMain, contentDescription = null,
            modifier = modifier
                .size(iconMainSize)
        )
        // Texts
        Column {
            Text(
                text = title,
                style = titleStyle
            )
            Row(
                verticalAlignment = Alignment.Top
            ) {
                // weight(1f) gives the text the remaining width, so the arrow icon stays at the
                // row's end.
                Text(
                    text = text,
                    modifier = modifier
                        .weight(1f),
                    color = textColor,
                    style = textStyle
                )
                Image(painter = iconArrow, contentDescription = null)
            }
        }
    }
}

/**
 * State takes priority over result. SYNCING always shows the progress bar, whatever the result.
 * Otherwise a FAILED result shows the failed button, and any other result shows the idle button
 * only when DateUtils.isDateWithinDays(lastSuccessfulSync, 30) is true, else the out-of-sync
 * button.
 */
@Composable
fun SyncContainer(
    onClick: () -> Unit,
    syncState: SyncViewModel.SyncState,
    syncResult: SyncViewModel.SyncResult,
    syncProgress: () -> Int,
    lastSuccessfulSync: Long
) {
    when (syncState) {
        SyncViewModel.SyncState.SYNCING -> {
            SyncButtonSynchronizing(syncProgress = syncProgress)
        }
        else -> {
            when (syncResult) {
                SyncViewModel.SyncResult.FAILED -> {
                    SyncButtonFailed(onClick = onClick)
                }
                else ->
                    if (DateUtils.isDateWithinDays(lastSuccessfulSync, 30)) {
                        SyncButtonIdle(onClick = onClick)
                    } else {
                        SyncButtonOutOfSync(onClick = onClick)
                    }
            }
        }
    }
}

/**
 * The failed, out-of-sync and idle buttons differ only in colors, text and icon. Each forwards
 * onClick unchanged to the shared card button.
 */
@Composable
private fun SyncButtonFailed(
    onClick: () -> Unit,
    buttonColors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = Color(0xFFFFB4B3),
        contentColor = MaterialTheme.colors.onSecondary
    ),
    text: String = stringResource(id = R.string.sync_fail_button_text),
    icon: Painter = painterResource(id = R.drawable.sync_icon_black),

    ) = TelenorCardButton(text = text, onClick, colors = buttonColors, icon = icon)

@Composable
private fun SyncButtonOutOfSync(
    onClick: () -> Unit,
    buttonColors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = Color(0xFFFDF28C),
        contentColor = MaterialTheme.colors.onSecondary
    ),
    text: String = stringResource(id = R.string.sync_time_button_text),
    icon: Painter = painterResource(id = R.drawable.sync_icon_black),
) = TelenorCardButton(text = text, onClick, colors = buttonColors, icon = icon)

@Composable
private fun SyncButtonIdle(
    onClick: () -> Unit,
    buttonColors: ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = MaterialTheme.colors.primary,
        contentColor = MaterialTheme.colors.onPrimary
    ),
    text: String = stringResource(id = R.string.sync_now_button_text),
    icon: Painter = painterResource(id = R.drawable.sync_icon_white),
) = TelenorCardButton(text = text, onClick, colors = buttonColors, icon = icon)


/**
 * Progress is treated as a percentage: it is divided by 100f to get the indicator's fraction.
 * Example: 45 gives 0.45 and the label "45 %". The lambda is called twice per composition, and the
 * caller's modifier is reused on the indicator inside the Box.
 */
@Composable
fun SyncButtonSynchronizing(
    syncProgress: () -> Int,
    modifier: Modifier = Modifier,
    height: Dp = dimensionResource(id = R.dimen.button_height),
    syncProgressBackgroundColor: Color = Color(0xFFD7DEE0),
    textStyle: TextStyle = MaterialTheme.typography.body1,
    textColor: Color = MaterialTheme.colors.onPrimary
) {

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(height),
        contentAlignment = Alignment.Center
    ) {
        LinearProgressIndicator(
            progress = syncProgress() / 100f,
            modifier = modifier
                .matchParentSize(),
            backgroundColor = syncProgressBackgroundColor
        )
        Text(
            text = "${syncProgress()} %",
            color = textColor,
            style = textStyle
        )
    }
}

/**
 * Renders the contact row while syncing with no count known, so the text is empty and only the
 * title shows.
 */
@Composable
fun NumberContactsContainerSyncingPreview() = TelenorAppTheme {
    NumberContactsContainer(
        numberOfContacts = null,
        syncState = SyncViewModel.SyncState.SYNCING,
        onClick = {}
    )
}

@Composable
fun NumberContactsContainerNotSyncingNoContactsPreview() = TelenorAppTheme {
    // A count of 0 with IDLE still uses the formatted sync_safe_contacts string, since only null
    // selects the fallback text.
    NumberContactsContainer(
        numberOfContacts = 0,
        syncState = SyncViewModel.SyncState.IDLE,
        onClick = {}
    )
}

@Composable
fun NumberContactsContainerNotSyncingMultibleContactsPreview() =
    TelenorAppTheme {
        NumberContactsContainer(
            numberOfContacts = 2,
            syncState = SyncViewModel.SyncState.IDLE,
            onClick = {}
        )
    }

@Composable
fun SyncButtonIdlePreview() = TelenorAppTheme {
    SyncButtonIdle(onClick = {})
}

@Composable
fun SyncButtonOutOfSyncPreview() = TelenorAppTheme {
    SyncButtonOutOfSync(onClick = {})
}

@Composable
fun SyncButtonFailedPreview() = TelenorAppTheme {
    SyncButtonFailed(onClick = {})
}

@Composable
fun SyncButtonSynchronizingPreview() = TelenorAppTheme {
    // With progress 0 the bar is empty and the label reads "0 %".
    SyncButtonSynchronizing(
        syncProgress = { 0 }
    )
}
