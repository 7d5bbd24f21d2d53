/*
 * Answers caller-lookup questions from a passed Context and keeps no state: whether a number
 * matches a device contact, whether overlays may be drawn, whether a fixed package is installed,
 * and how to strip non-digits from a number.
 */
package app.callerid

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.ContactsContract
import android.provider.Settings

import androidx.core.content.ContextCompat

import se.melterel.contactsync.log.LogFacade

object LookupUtils: LogFacade {

    /**
     * Only whether a row exists is used, never these column values.
     */
    private val PHONE_NUMBER_PROJECTION = arrayOf(ContactsContract.PhoneLookup._ID,
            ContactsContract.PhoneLookup.NUMBER,
            ContactsContract.PhoneLookup.DISPLAY_NAME)
    fun contactExists(context: Context, number: String?): Boolean {
        // Without READ_CONTACTS the query can't run, so the method answers true, which the log
        // message ties to not showing the overlay.
        if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
            logger.debug("contactExists: No permission to read contacts, not showing overlay")
            return true
        }
        val lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number)
        )
        // A null cursor falls through to false; use closes the cursor on every path, including the
        // early return inside it.
        context.contentResolver.query(
                lookupUri,
                PHONE_NUMBER_PROJECTION,
                null,
                null,
                null
        )?.use {
            if(it.moveToFirst()) {
                return true
            }
        }
        return false
    }

    fun canDrawOverlays(context: Context): Boolean {
        return Settings.canDrawOverlays(context)
    }

    @JvmOverloads
    fun cleanPhoneNumber(phoneNumber: String?, keepPlus: Boolean = false): String? {
        // Example: "+47 (12) 3-4" gives "471234", or "+471234" with keepPlus; null input returns
        // null.
        val regex = if (keepPlus) "[^0-9+]" else "[^0-9]"
        return phoneNumber?.replace(Regex(regex), "")
    }

    fun isMobiltBedriftsnettInstalled(context: Context): Boolean {
        val packageName = "no.telenor.mbn"
        return isPackageInstalled(context, packageName)
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package; that case is logged and
     * mapped to false.
     */
    private fun isPackageInstalled(context: Context, packageName: String): Boolean {
            val packageInfo = try {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA)

        } catch (e: PackageManager.NameNotFoundException) {
            logger.warn("Package not found: $packageName")
            null
        }

        return packageInfo != null
    }
}
