package se.melterel.contactsync.permission

/**
 * The runtime permissions (android.permission.* names) that each feature of the app needs.
 */
interface PermissionConfig {

    /** Needed to sync contacts. */
    val syncPermissions: List<String>

    /** Needed before the app's start screen continues. */
    val startupPermissions: List<String>

    /** Needed to show caller id. */
    val requiredCallerIdPermissions: List<String>

    /** Make caller id work better, but it works without them. */
    val optionalCallerIdPermissions: List<String>
}
