/*
 * Runs a sign-in through ConnectSdk and publishes the outcome as LiveData. A screen calls
 * configure for its login button or calls login, which opens either a custom tab or the external
 * browser. The result comes back through onActivityResult, matched by the configured request code,
 * or through onNewIntent when the redirect reaches the activity. Both paths end in loginSuccess,
 * which stores the token's identity fields in ConnectSettingsStore and sets SUCCESS, or in
 * loginFailed, which clears that store, logs out the API and sets FAIL. Each outcome also records
 * an analytics event tagged with the API version name.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain.connect

import dagger.hilt.android.lifecycle.HiltViewModel

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.talrimex.connect.BrowserType
import com.talrimex.connect.ConnectCallback
import com.talrimex.connect.ConnectSdk
import com.talrimex.connect.id.Claims
import com.talrimex.connect.utils.ClaimsParameterFormatter

import java.util.HashMap

import javax.inject.Inject

import okhttp3.ResponseBody

import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager
import se.melterel.contactsync.telenorcommonlibrary.entity.ConnectConfiguration
import se.melterel.contactsync.telenorcommonlibrary.entity.ConnectIdToken
import se.melterel.contactsync.telenorcommonlibrary.viewcomponent.CustomConnectLoginButton

@HiltViewModel
class ConnectLoginModel @Inject constructor(
    private val mConnectConfiguration: ConnectConfiguration,
    private val mConnectDomainConverter: ConnectDomainConverter,
    private val mConnectSettingsStore: ConnectSettingsStore,
    private val mConnectApiManager: ConnectApiManager,
    private val mEventTracker: EventTracker
) : ViewModel(), LogFacade {
    /**
     * LOGGED_OUT is only the starting value; nothing in this class sets the state back to it.
     */
    enum class ConnectLoginState {
        LOGGED_OUT, SUCCESS, FAIL
    }

    /**
     * Written through value, so every update must happen on the main thread, as LiveData requires
     * for setValue.
     */
    val loginState: MutableLiveData<ConnectLoginState> = MutableLiveData(ConnectLoginState.LOGGED_OUT)


    /**
     * Uses the same scope, claims and extra parameters that getParameters sends, so a sign-in
     * started from the button asks for the same thing as one started by login.
     */
    fun configure(loginButton: CustomConnectLoginButton) {
        loginButton.setLoginScopeTokens(mConnectConfiguration.loginScopeTokens)
        // The button must carry the configured request code, or onActivityResult ignores its
        // result.
        loginButton.setRequestCode(mConnectConfiguration.requestCode)
        loginButton.setClaims(Claims(*mConnectConfiguration.claims.toTypedArray()))
        loginButton.setExtraLoginParameters(mConnectConfiguration.extraLoginParamters)
    }


    fun login(activity: Activity) {
        mEventTracker.trackEvent(Events.of(EventType.CONNECT_LOGIN_START).build())
        // No callback is passed here; the outcome is handled when it arrives in onActivityResult
        // or onNewIntent.
        ConnectSdk.authenticate(getParameters(), getBrowserType(activity), activity, null)
    }


    private fun getParameters(): Map<String, String> {
        val parameters: MutableMap<String, String> = HashMap()
        parameters["scope"] = mConnectConfiguration.loginScopeTokens
        parameters["claims"] = ClaimsParameterFormatter.asJson(Claims(*mConnectConfiguration.claims.toTypedArray()))
        // The extra parameters are added last, so an extra "scope" or "claims" key replaces the
        // value computed above.
        parameters.putAll(mConnectConfiguration.extraLoginParamters)
        return parameters
    }


    /**
     * A custom tab is used only when this app itself handles the redirect URI, so the redirect
     * comes back to it; otherwise the flow opens in the external browser.
     */
    private fun getBrowserType(context: Context): BrowserType {
        return if (contextIntentFilterMatchesRedirectUri(context)) {
            BrowserType.CHROME_CUSTOM_TAB
        } else {
            BrowserType.EXTERNAL_BROWSER
        }
    }


    private fun contextIntentFilterMatchesRedirectUri(context: Context): Boolean {
        val uri = Uri.parse(ConnectSdk.getRedirectUri())
        val intent = Intent().setData(uri)

        // When no activity can handle the redirect URI, the answer is false and the external
        // browser is chosen.
        val resolveInfo = intent.resolveActivity(context.packageManager) ?: return false

        val appPackageName = context.packageName
        val redirectPackageName = resolveInfo.packageName

        // For example, if another installed app is resolved for the redirect URI, the two package
        // names differ and the result is false.
        return appPackageName == redirectPackageName
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        logger.debug("onActivityResult, requestCode = $requestCode")

        // Results with any other request code are ignored, so loginState keeps its value.
        if (mConnectConfiguration.requestCode == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                logger.debug("onActivityResult, result ok")
                handleConnectResponse()
            } else {
                logger.debug("onActivityResult, result failed")
                trackLoginFailedWithReason("activity_result")
                loginFailed()
            }
        }
    }


    private fun handleConnectResponse() {
        // The ID token is read from the SDK after the flow finishes; a null from the converter
        // counts as a failed login.
        val connectIdToken: ConnectIdToken? = mConnectDomainConverter.toConnectIdToken(ConnectSdk.getIdToken())
        if (isTokenValid(connectIdToken)) {
            loginSuccess(connectIdToken!!)
        } else {
            // The reason string is only a tag for the analytics event.
            trackLoginFailedWithReason("acr")
            loginFailed()
        }
    }

    private fun trackLoginFailedWithReason(reason: String) {
        trackLoginResultWithOptionalReason(false, reason)
    }

    /**
     * A null or empty reason leaves out the "source" key; loginSuccess passes an empty string, so
     * success events carry only connectIdType.
     */
    private fun trackLoginResultWithOptionalReason(success: Boolean, reason: String?) {
        val bundle = Bundle()
        if (!reason.isNullOrEmpty()) {
            bundle.putString("source", reason)
        }

        bundle.putString("connectIdType", mConnectApiManager.api.version().name)

        mEventTracker.trackEvent(
            Events.of(if (success) EventType.CONNECT_LOGIN_SUCCESS else EventType.CONNECT_LOGIN_FAILED)
                .data(bundle)
                .build()

        )
    }


    private fun loginFailed() {
        // The stored identity is cleared before the API logout, so fields from an earlier session
        // are not left behind after a failure.
        clearUserData()
        mConnectApiManager.api.logout()

        loginState.value = ConnectLoginState.FAIL
    }


    private fun clearUserData() {
        mConnectSettingsStore.clearTelenorConnectRepository()
    }


    private fun saveUserData(connectIdToken: ConnectIdToken) {
        logger.debug("saving token = {}", connectIdToken)
        // Resetting this flag marks the stored session as signed in again, next to the new
        // identity fields.
        mConnectSettingsStore.wasLoggedOut = false
        mConnectSettingsStore.connectID = connectIdToken.connectId
        mConnectSettingsStore.preferredUserName = connectIdToken.preferredUserName
        mConnectSettingsStore.telenorIdPlusUser = connectIdToken.telenorIdPlusId
        mConnectSettingsStore.connectDisplayname = connectIdToken.displayName
    }


    fun onNewIntent(intent: Intent) {
        logger.debug("onNewIntent, intent: {}", intent)
        // On success this runs the same token check as the activity-result path; on error the
        // login is tracked as failed and loginFailed runs.
        ConnectSdk.handleRedirectUriCallIfPresent(intent, mConnectConfiguration.loginScopeTokens, object : ConnectCallback {
            override fun onSuccess(successData: Any?) {
                logger.debug("handle redirect success")
                handleConnectResponse()
            }

            override fun onError(errorData: Any?) {
                logger.debug("handle redirect failed")
                // Any exception while reading the error data is only logged, so the failure event
                // and loginFailed still happen.
                try {
                    var responseAsString: String? = "n/a"
                    if (errorData is ResponseBody) {
                        responseAsString = errorData.string()
                    } else if (errorData is MutableMap<*, *>) {
                        @Suppress("UNCHECKED_CAST")
                        responseAsString = (errorData as MutableMap<String?, String?>).getOrDefault("error", "emptymap")
                    }
                } catch (e: Exception) {
                    logger.warn(e.message)
                }
                trackLoginFailedWithReason("handle_redirect")
                loginFailed()
            }
        })
    }

    private fun loginSuccess(connectIdToken: ConnectIdToken) {
        saveUserData(connectIdToken)
        trackLoginResultWithOptionalReason(true, "")
        loginState.value = ConnectLoginState.SUCCESS
    }

    /**
     * Only a null token counts as invalid; the !! in handleConnectResponse relies on this check.
     */
    private fun isTokenValid(connectIdToken: ConnectIdToken?): Boolean {
        return connectIdToken != null
    }
}
