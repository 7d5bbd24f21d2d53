/*
 * Adapts Settings.Secure integer lookups to the facade, resolving each name through the context's
 * content resolver at the moment of each call.
 */
package se.melterel.contactsync.domain

import android.content.Context
import android.provider.Settings

import se.melterel.contactsync.facade.SettingsSecureFacade

class SettingsSecureAndroid(private val context: Context) : SettingsSecureFacade {

    override fun getInt(name: String, defaultValue: Int): Int =
        Settings.Secure.getInt(context.contentResolver, name, defaultValue)
}
