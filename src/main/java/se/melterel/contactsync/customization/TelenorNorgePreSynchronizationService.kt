/*
 * Runs two checks in a fixed order, contact permissions first and then connectivity. The first
 * check that fails logs which one it was, along with the manual flag, and returns false without
 * running the second.
 */
package se.melterel.contactsync.customization

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

import androidx.core.content.ContextCompat

import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.sync.service.PreSynchronizationService

/**
 * A sync may start only when the app can read and write contacts and the device has a validated
 * internet connection.
 */
class TelenorNorgePreSynchronizationService(private val mContext: Context) : PreSynchronizationService, LogFacade {

    override fun canSyncBeStarted(isManualSync: Boolean): Boolean {
        if (!hasContactPermissions()) {
            logger.warn("Sync (manual: {}) can not start: contact permissions are missing.", isManualSync)
            return false
        }
        if (!hasInternetConnection()) {
            logger.warn("Sync (manual: {}) can not start: no internet connection.", isManualSync)
            return false
        }
        return true
    }

    private fun hasContactPermissions(): Boolean {
        // Each permission in the list must be granted; if either READ_CONTACTS or WRITE_CONTACTS
        // is denied, no sync can start.
        return CONTACT_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(mContext, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun hasInternetConnection(): Boolean {
        // Without a ConnectivityManager the device is treated as offline.
        val connectivityManager = mContext.getSystemService(ConnectivityManager::class.java) ?: return false
        // A null capabilities result counts as offline.
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) ?: return false
        // INTERNET only says that the network claims internet access; VALIDATED also requires the
        // system to have confirmed it, so a captive portal or a network that has not yet been
        // probed blocks the sync.
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    private companion object {
        val CONTACT_PERMISSIONS = listOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    }
}
