package se.melterel.contactsync.permission

import android.app.Activity

/**
 * Checks and requests the runtime permissions of the app's features. A request is answered
 * through the activity's onRequestPermissionsResult with the given request code.
 */
interface PermissionInterface {

    fun hasRequiredSyncPermissions(): Boolean

    fun hasRequiredStartupPermissions(): Boolean

    fun requestStartupPermissions(activity: Activity, requestCode: Int)

    fun hasRequiredCallerIdPermissions(): Boolean

    fun hasOptionalCallerIdPermissions(): Boolean

    /**
     * Requests the required and the optional caller id permissions.
     */
    fun requestCallerIdPermissions(activity: Activity, requestCode: Int)
}
