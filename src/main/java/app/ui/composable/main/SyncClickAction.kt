/*
 * Handles a tap on the sync control. When every requested permission is granted, it runs the
 * caller's callback and then starts the sync through the view model; otherwise it only launches
 * the permission request.
 */
package app.ui.composable.main

import android.content.Context
import android.util.Log

import app.model.SyncViewModel

import com.google.accompanist.permissions.MultiplePermissionsState

private const val TAG = "MainSyncCard"

@OptIn(com.google.accompanist.permissions.ExperimentalPermissionsApi::class)
internal class SyncClickAction(
    private val syncPermissionState: MultiplePermissionsState,
    private val onSyncClick: () -> Unit,
    private val syncViewModel: SyncViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        Log.i(TAG, "sync on click, allPermissionsGranted: ${syncPermissionState.allPermissionsGranted}")

        // Nothing here starts the sync after the permission request, so the user has to tap again
        // once permissions are granted.
        if (syncPermissionState.allPermissionsGranted) {
            onSyncClick()
            syncViewModel.startSync(context)
        } else {
            syncPermissionState.launchMultiplePermissionRequest()
        }
    }
}
