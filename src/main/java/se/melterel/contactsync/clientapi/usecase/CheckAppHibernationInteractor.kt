package se.melterel.contactsync.clientapi.usecase

import android.content.Context

/**
 * Checks whether the system's unused-app restrictions (app hibernation, permission reset) apply
 * to the app. A true result means they apply, so the app is not excluded from them.
 */
interface CheckAppHibernationInteractor {

    fun execute(context: Context, callback: InteractorCallback<Boolean>)

    suspend fun execute(context: Context): Boolean
}
