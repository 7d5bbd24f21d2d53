package se.melterel.contactsync.sync.maintenance

/**
 * Work to do after the app has been updated to a new version.
 */
interface PackageReplacedMaintanenceService {
    /**
     * Runs on a worker thread and may block on network calls.
     *
     * @return true when all update work succeeded.
     */
    fun onPackageUpdated(): Boolean
}
