package se.melterel.contactsync.sync.service

/**
 * The Android API level the app runs on, behind an interface so that version checks can be
 * tested.
 */
interface BuildVersionProvider {
    val currentVersion: Int
}
