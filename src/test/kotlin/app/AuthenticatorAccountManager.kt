/*
 * Answers AccountManager.addAccount in tests by running the app's own authenticator in process. It
 * finds the one service in the app's package that handles the authenticator intent, builds and
 * creates it, grants ACCOUNT_MANAGER, and calls addAccount on the binder from onBind. The response
 * object stores the authenticator's answer in local variables, and an already finished future
 * reports that answer. If a callback is given, it receives that future through a post to the given
 * handler or the main looper.
 */
package app

import android.Manifest
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.AuthenticatorException
import android.accounts.IAccountAuthenticator
import android.accounts.IAccountAuthenticatorResponse
import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import java.util.concurrent.TimeUnit

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAccountManager

/**
 * The host's part of AccountManager.addAccount. Robolectric answers it with a fixed bundle; Android
 * binds the authenticator service that the manifest declares and hands the call to it, as this
 * does (the caller being the system, which holds ACCOUNT_MANAGER).
 */
@Implements(AccountManager::class)
class AuthenticatorAccountManager : ShadowAccountManager() {

    @Implementation
    public override fun addAccount(
        accountType: String, authTokenType: String?, requiredFeatures: Array<String>?, addAccountOptions: Bundle?,
        activity: Activity?, callback: AccountManagerCallback<Bundle>?, handler: Handler?,
    ): AccountManagerFuture<Bundle> {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.packageName)
        // single() throws unless exactly one service in the package answers the intent.
        val name = app.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create().get()
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER)
        var result: Bundle? = null
        var error: Exception? = null
        // The binder is called in process, so an answer only lands here if the authenticator
        // responds before addAccount returns. A later answer leaves both variables null.
        IAccountAuthenticator.Stub.asInterface(service.onBind(intent)).addAccount(
            object : IAccountAuthenticatorResponse.Stub() {
                override fun onResult(value: Bundle) { result = value }
                override fun onRequestContinued() {}
                // Only the message is kept; the error code is dropped.
                override fun onError(code: Int, message: String) { error = AuthenticatorException(message) }
            },
            accountType, authTokenType, requiredFeatures, addAccountOptions ?: Bundle(),
        )
        // The future is complete from the start, so it cannot be cancelled and never blocks.
        val future = object : AccountManagerFuture<Bundle> {
            override fun cancel(mayInterruptIfRunning: Boolean) = false
            override fun isCancelled() = false
            override fun isDone() = true
            // An error wins over a result; with neither, the caller gets "no answer".
            override fun getResult(): Bundle = error?.let { throw it } ?: result ?: throw AuthenticatorException("no answer")
            override fun getResult(timeout: Long, unit: TimeUnit?) = getResult()
        }
        // The callback is posted, not called, so it runs only when that looper next runs its
        // queue.
        callback?.let { (handler ?: Handler(Looper.getMainLooper())).post { it.run(future) } }
        return future
    }
}
