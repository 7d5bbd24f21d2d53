/*
 * Reads the API level of the running device on each access.
 */
package se.melterel.contactsync.sync.service

import android.os.Build

class BuildVersionProviderImpl : BuildVersionProvider {
    override val currentVersion: Int
        get() = Build.VERSION.SDK_INT
}
