package app.domain

import app.ui.composable.lookupOptionalPermissions
import app.ui.composable.lookupRequiredPermissions
import app.ui.composable.syncPermissions as appSyncPermissions

import se.melterel.contactsync.permission.PermissionConfig

/**
 * The app's permission lists, the same ones its screens ask for (app.ui.composable).
 */
class PermissionConfigSeHvem : PermissionConfig {

    override val syncPermissions: List<String> = appSyncPermissions

    /**
     * The app starts with the contacts permissions that sync needs; the caller id permissions are
     * asked for when caller id is turned on.
     */
    override val startupPermissions: List<String> = appSyncPermissions

    override val requiredCallerIdPermissions: List<String> = lookupRequiredPermissions

    override val optionalCallerIdPermissions: List<String> = lookupOptionalPermissions
}
