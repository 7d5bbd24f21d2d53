package se.melterel.contactsync.facade

/**
 * Read access to the activity manager's view of this app.
 */
interface ActivityManagerFacade {
    /**
     * True when the user has restricted the app's background work.
     */
    fun isBackgroundRestricted(): Boolean
}
