/*
 * Exposes the settings screen's state as LiveData and forwards each user change to the injected
 * stores and services. Most flags are read once at construction into private MutableLiveData, and
 * their setters write the store first and then the LiveData, so observers see the stored value.
 * The Wi-Fi-only flag is instead mirrored from a data store stream through a forever observer,
 * which onCleared detaches. Several functions and getters build a fresh LiveData on every call, so
 * a caller gets a snapshot taken at call time rather than later changes.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.toLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.callerid.LookupUtils
import app.ui.composable.lookupPermissions
import javax.inject.Inject
import kotlinx.coroutines.launch
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.clientapi.presenter.LogoutContext
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore
import se.melterel.contactsync.customization.ConstantsProvider
import se.melterel.contactsync.sync.work.SyncWorkScheduler
import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager
import se.melterel.contactsync.telenorcommonlibrary.connect.TokenManager
import se.melterel.contactsync.telenorcommonlibrary.connect.TokenResult
import se.melterel.contactsync.telenorcommonlibrary.facade.ConnectSdkFacade
import se.melterel.contactsync.telenorcommonlibrary.remotemessage.RemoteMessagingInterface
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor

@HiltViewModel
class SettingsViewModel @Inject constructor(
        private val mSyncSettingsDataStore: SyncSettingsDataStore,
        private val mConnectSettingsStore: ConnectSettingsStore,
        private val mConnectApiManager: ConnectApiManager,
        private val mCallerIDSettingsInteractor: CallerIDSettingsInteractor,
        private val mRemoteMessagingInterface: RemoteMessagingInterface,
        private val mTokenManager: TokenManager,
        private val mLogoutPresenter: LogoutPresenter,
        private val mSettingsModel: SettingsModel,
        private val mEventTracker: EventTracker,
        private val mSyncWorkScheduler: SyncWorkScheduler,
        private val mConstantsProvider: ConstantsProvider,
) : ViewModel() {

    /**
     * Read once on first access from the stored display name; this class never writes it again, so
     * later changes in the store do not show up here.
     */
    val username: MutableLiveData<String> by lazy {
        MutableLiveData<String>().apply { value = mConnectSettingsStore.getConnectDisplayname() }
    }

    /**
     * Seeded from the stores when the ViewModel is built; the matching setters keep them in step
     * with later writes.
     */
    private val _hasAcceptedTerms = MutableLiveData(mSettingsModel.getHasAcceptedTerms())
    private val _numberLookupSettingEnabled = MutableLiveData(mCallerIDSettingsInteractor.isSettingEnabled())

    /**
     * Kept so onCleared can detach the forever observer; both stay null if _syncOnlyOnWiFi was
     * never read.
     */
    private var mSyncOnlyOnWiFiSource: LiveData<Boolean>? = null
    private var mSyncOnlyOnWiFiObserver: Observer<Boolean>? = null

    // Mirrors the stored Wi-Fi-only setting from the data store stream
    private val _syncOnlyOnWiFi: MutableLiveData<Boolean> by lazy {
        // observeForever is needed because a ViewModel has no lifecycle owner to observe with;
        // each value emitted by the stream is copied into this LiveData.
        MutableLiveData<Boolean>().apply {
            val source = mSyncSettingsDataStore.syncOnlyOnWiFi.toLiveData()
            val observer = Observer<Boolean> { value = it }
            source.observeForever(observer)
            mSyncOnlyOnWiFiSource = source
            mSyncOnlyOnWiFiObserver = observer
        }
    }

    private val _hasShownSubscriptionFeature = MutableLiveData<Boolean>(mCallerIDSettingsInteractor.hasShownFeature())

    fun numberLookupTelenor(): LiveData<Boolean> {
        return MutableLiveData<Boolean>().apply {
            value = mCallerIDSettingsInteractor.isTelenorUser()
        }
    }

    fun numberLookupActivated(): LiveData<Boolean> {
        return MutableLiveData<Boolean>().apply {
            value = mCallerIDSettingsInteractor.isActivated()
        }
    }

    fun canDrawOverlays(context: Context): LiveData<Boolean> {
        return MutableLiveData<Boolean>().apply { value = LookupUtils.canDrawOverlays(context) }
    }

    val hasAcceptedTerms: LiveData<Boolean>
        get() = _hasAcceptedTerms

    val numberLookupSettingEnabled: LiveData<Boolean>
        get() = _numberLookupSettingEnabled

    fun lookupOverlayPermissionsOk(context: Context): LiveData<Boolean> {
        return MutableLiveData<Boolean>().apply {
            // True only when the feature is activated, the setting is enabled, overlays may be
            // drawn and every permission in lookupPermissions is granted; the && chain stops at
            // the first false, so a disabled setting skips the permission checks.
            value = mCallerIDSettingsInteractor.isActivated() && mCallerIDSettingsInteractor.isSettingEnabled() && LookupUtils.canDrawOverlays(context) && lookupPermissions.all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
        }
    }

    fun setNumberLookupSettingEnabled(numberLookupSettingEnabled: Boolean) {
        mCallerIDSettingsInteractor.setSettingEnabled(numberLookupSettingEnabled)
        _numberLookupSettingEnabled.value = numberLookupSettingEnabled
    }

    fun syncOnlyOnWiFi(): LiveData<Boolean> {
        return _syncOnlyOnWiFi
    }

    /**
     * Does not set _syncOnlyOnWiFi directly; the new value reaches observers through the data
     * store stream. It also updates the auto-sync constraints to match and tracks an ON or OFF
     * event.
     */
    fun setSyncOnlyOnWiFi(syncOnlyOnWiFi: Boolean) {
        mSyncSettingsDataStore.setSyncOnlyOnWiFi(syncOnlyOnWiFi)
        mSyncWorkScheduler.updateAutoSyncConstraints(syncOnlyOnWiFi)
        mEventTracker.trackEvent(
                (if (syncOnlyOnWiFi) Events.of(EventType.SETTINGS_SYNC_WIFI_ONLY_ON) else Events.of(EventType.SETTINGS_SYNC_WIFI_ONLY_OFF)).build()
        )
    }

    fun logout() {
        mLogoutPresenter.logout(LogoutContext.USER_INITIATED)
    }

    val hasShownSubscriptionFeature: LiveData<Boolean>
        get() = _hasShownSubscriptionFeature

    /**
     * Acts at most once per stored flag: after hasShownFeature returns true, later calls do
     * nothing, so the topic subscription is not repeated.
     */
    fun setHasShownSubscriptionFeature() {
        if (!mCallerIDSettingsInteractor.hasShownFeature()) {
            mRemoteMessagingInterface.subscribeToTopic("CallerIDCandidates")
            mCallerIDSettingsInteractor.setHasShownFeature(true)
            _hasShownSubscriptionFeature.value = true
        }
    }

    fun setHasAcceptedTerms(accepted: Boolean) {
        mSettingsModel.setHasAcceptedTerms(accepted)
        _hasAcceptedTerms.value = accepted
    }

    /**
     * Each read launches a new token request in viewModelScope and returns a new LiveData that
     * gets the token on success and never gets a value on failure; the request is cancelled if the
     * ViewModel is cleared first.
     */
    val accessToken: LiveData<String>
        get() {
            return MutableLiveData<String>().apply {
                viewModelScope.launch {
                    when (val result = mTokenManager.getValidToken()) {
                        is TokenResult.Success -> value = result.token
                        is TokenResult.Failure -> {}
                    }
                }
            }
        }

    val headerKey: String
        get() {
            // Only API version ID_PLUS has a stored header key; every other version yields an
            // empty string.
            return when (mConnectApiManager.api.version()) {
                ConnectSdkFacade.Version.ID_PLUS -> mConnectSettingsStore.getTelenorIdPlusUserHeaderKey()
                else -> {""}
            }
        }

    val packageName: String
        get() {
           return mConstantsProvider.getPackageName()
        }

    /**
     * Removes the forever observer so the stream's LiveData stops pushing values after clearing;
     * nothing is removed when the lazy value was never created.
     */
    override fun onCleared() {
        mSyncOnlyOnWiFiObserver?.let { mSyncOnlyOnWiFiSource?.removeObserver(it) }
        super.onCleared()
    }

}
