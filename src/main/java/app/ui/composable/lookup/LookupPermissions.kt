/*
 * Requests the lookup runtime permissions and the overlay permission, then reports the outcome to
 * the subscription view model and to the caller's callbacks. On first composition, if overlays are
 * not allowed, it opens this package's overlay settings screen and requests runtime permissions
 * once that screen returns. Otherwise it requests them straight away. The result callback counts
 * any denied runtime permission as declined, and reports acceptance only when overlay drawing is
 * also allowed.
 */
package app.ui.composable.lookup

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext

import app.callerid.LookupUtils
import app.model.SubscriptionViewModel
import app.ui.composable.lookupPermissions

import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

import org.slf4j.LoggerFactory

private val logger = LoggerFactory.getLogger("LookupPermissions")

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun LookupPermissions(
    onPermissionsAccepted: () -> Unit,
    onPermissionsDeclined: () -> Unit,
    subscriptionViewModel: SubscriptionViewModel,
    context: Context = LocalContext.current
) {
    val permissionState = rememberMultiplePermissionsState(
        permissions = lookupPermissions,
        onPermissionsResult = { permissions ->
            if (permissions.isNotEmpty() && permissions.containsValue(false)) {
                logger.info("lookup or overlay permissions not granted")

                subscriptionViewModel.onSubscriptionPermissionsDeclined()
                onPermissionsDeclined()
                // Returning here stops the overlay check from reporting a second outcome.
                return@rememberMultiplePermissionsState
            }

            if (LookupUtils.canDrawOverlays(context)) {
                logger.info("lookup and overlay permissions granted")

                subscriptionViewModel.onSubscriptionPermissionsAccepted()
                onPermissionsAccepted()
            } else {
                logger.info("lookup or overlay permissions not granted")

                subscriptionViewModel.onSubscriptionPermissionsDeclined()
                onPermissionsDeclined()
            }
        }
    )

    // Once the overlay settings screen returns, the runtime permissions are requested
    val resultLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        permissionState.launchMultiplePermissionRequest()
    }

    // Keyed on Unit, this effect runs once when the composable enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) {
        if (!LookupUtils.canDrawOverlays(context)) {
            // The package URI opens the overlay settings page for this app only.
            resultLauncher.launch(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${context.packageName}")
                )
            )
        } else {
            permissionState.launchMultiplePermissionRequest()
        }
    }
}
