package se.melterel.contactsync.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Answers from the permissions granted now, for the lists of [permissionConfig]. An empty list
 * counts as granted.
 */
class PermissionModel(
    private val permissionConfig: PermissionConfig,
    private val context: Context
) : PermissionInterface {

    override fun hasRequiredSyncPermissions(): Boolean = hasAll(permissionConfig.syncPermissions)

    override fun hasRequiredStartupPermissions(): Boolean = hasAll(permissionConfig.startupPermissions)

    override fun requestStartupPermissions(activity: Activity, requestCode: Int) {
        request(activity, permissionConfig.startupPermissions, requestCode)
    }

    override fun hasRequiredCallerIdPermissions(): Boolean =
        hasAll(permissionConfig.requiredCallerIdPermissions)

    override fun hasOptionalCallerIdPermissions(): Boolean =
        hasAll(permissionConfig.optionalCallerIdPermissions)

    override fun requestCallerIdPermissions(activity: Activity, requestCode: Int) {
        request(
            activity,
            permissionConfig.requiredCallerIdPermissions + permissionConfig.optionalCallerIdPermissions,
            requestCode
        )
    }

    private fun hasAll(permissions: List<String>): Boolean = permissions.all { permission ->
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The whole list is requested, granted ones too: the system grants those again without asking,
     * and the activity always gets a result for every permission of the list.
     */
    private fun request(activity: Activity, permissions: List<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions.distinct().toTypedArray(), requestCode)
    }
}
