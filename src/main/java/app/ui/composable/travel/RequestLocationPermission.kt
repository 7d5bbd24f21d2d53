/*
 * Launches the request for every permission tracked by the given accompanist state, which updates
 * once the user responds.
 */
package app.ui.composable.travel

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.MultiplePermissionsState

@OptIn(ExperimentalPermissionsApi::class)
private fun requestLocationPermission(locationPermissionState: MultiplePermissionsState) {
    locationPermissionState.launchMultiplePermissionRequest()
}
