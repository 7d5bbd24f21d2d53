/*
 * Checks whether unused-app (hibernation) restrictions apply to this app by asking
 * PackageManagerCompat for a status code and mapping it to a Boolean. Both entry points ask the
 * same question and give the same answer. The callback form listens on the returned future and
 * reports on the main thread. The suspending form awaits the future instead.
 */
package se.melterel.contactsync.clientapi.usecase

import android.content.Context
import androidx.concurrent.futures.await
import androidx.core.content.ContextCompat
import androidx.core.content.PackageManagerCompat
import com.google.common.util.concurrent.ListenableFuture

class CheckAppHibernationInteractorImpl : CheckAppHibernationInteractor {

    override fun execute(context: Context, callback: InteractorCallback<Boolean>) {
        val future = PackageManagerCompat.getUnusedAppRestrictionsStatus(context)
        future.addListener(
            {
                // The listener runs only once the future has completed, so get() returns the ready
                // value here instead of waiting.
                onResult(future.get(), callback)
            },
            ContextCompat.getMainExecutor(context)
        )
    }

    fun onResult(appRestrictionsStatus: Int, callback: InteractorCallback<Boolean>) {
        when (appRestrictionsStatus) {
            // Status values 3, 4 and 5 mean unused app restrictions apply to this app
            3, 4, 5 ->
                callback.onSuccess(true)

            else ->
                // App hibernation is either not supported or not available for this app
                callback.onSuccess(false)
        }
    }

    override suspend fun execute(context: Context): Boolean {
        val supportedResult = listOf(3, 4, 5)
        val future: ListenableFuture<Int> =
            PackageManagerCompat.getUnusedAppRestrictionsStatus(context)
        val result: Int = future.await()
        // This uses the same codes as onResult, so a status of 4 gives true and any code outside 3
        // to 5 gives false.
        return supportedResult.contains(result)
    }
}
