package se.melterel.contactsync.domain

import android.app.ActivityManager
import android.os.Build

import se.melterel.contactsync.facade.ActivityManagerFacade

class ActivityManagerAndroid(private val activityManager: ActivityManager) : ActivityManagerFacade {

    /**
     * Background restriction exists from Android P (28). Below that an app cannot be restricted
     * this way, so the answer is false.
     */
    override fun isBackgroundRestricted(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && activityManager.isBackgroundRestricted
}
