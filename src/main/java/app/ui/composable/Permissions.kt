/*
 * Groups Android runtime permission names into sets that callers use together, with some
 * membership decided by the device's SDK level when these top-level values are first initialised.
 */
package app.ui.composable

import android.Manifest
import android.os.Build

const val velsaViaPermission = Manifest.permission.CAMERA

val lookupRequiredPermissions = buildList {
    add(Manifest.permission.READ_CONTACTS)
    add(Manifest.permission.WRITE_CONTACTS)
    add(Manifest.permission.READ_PHONE_STATE)
    // From Android 9 (API 28), the call log permission is required; below that, it goes in the
    // optional list, so each device has it in exactly one list and lookupPermissions contains it
    // once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        add(Manifest.permission.READ_CALL_LOG)
    }
}

val lookupOptionalPermissions = buildList {
    add(Manifest.permission.RECEIVE_SMS)
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        add(Manifest.permission.READ_CALL_LOG)
    }
}

val lookupPermissions = lookupRequiredPermissions + lookupOptionalPermissions

val locationPermissions = listOf(
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
)

/**
 * The value is a nullable String, so callers must skip the request when it is null.
 */
val notificationPermission =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        Manifest.permission.POST_NOTIFICATIONS
    } else {
        // No permission required if prior to Android 13
        null
    }

val contactPermissions = listOf(
       Manifest.permission.READ_CONTACTS,
       Manifest.permission.WRITE_CONTACTS,
)

val syncPermissions = contactPermissions
