/*
 * Keeps the signed-in user, the permission-request flags and the result of each login attempt as
 * LiveData for the main screen. The data comes from the settings data store, the user repository
 * and several interactors. Creating the view model subscribes to the stored user through RxJava,
 * and the cached user then feeds user, isLoggedIn and the delayed uiState. login fetches the user
 * by the stored connect id and passes it to the login interactor. It fetches the email on success,
 * or logs out and reports FAILED on any failure. The battery and hibernation checks are cached in
 * LiveData that is created on demand and dropped by onResume, so the next call checks again.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.entity.BackgroundExemptionsState
import app.entity.CallerIDState
import app.repository.UserRepository
import app.usecase.GetEmailUseCase
import app.usecase.StoreEmailUseCase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import se.melterel.contactsync.accountsettings.MobicalUser
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractor
import se.melterel.contactsync.clientapi.repository.ConnectSettingsStore
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractor
import se.melterel.contactsync.clientapi.usecase.InteractorCallback
import se.melterel.contactsync.clientapi.usecase.LoginInteractor
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.telenorcommonlibrary.connect.ConnectApiManager

@HiltViewModel
class UserViewModel @Inject constructor(
    private val dataStore: SyncSettingsDataStore,
    private val connectSettingsStore: ConnectSettingsStore,
    private val connectApiManager: ConnectApiManager,
    internal val userRepository: UserRepository,
    private val loginInteractor: LoginInteractor,
    private val eventTracker: EventTracker,
    private val mCheckIgnoreBatteryOptimizationInteractor: CheckIgnoreBatteryOptimizationInteractor,
    private val mCheckAppHibernationInteractor: CheckAppHibernationInteractor,
    private val mSettingsModel: SettingsModel,
    private val getEmailUseCase: GetEmailUseCase,
    private val storeEmailUseCase: StoreEmailUseCase
) : ViewModel(), LogFacade {

    /**
     * Holds the data store subscription from loadUser so onCleared can dispose it.
     */
    private val disposables = CompositeDisposable()

    private val _user = MutableLiveData<MobicalUser?>(null)
    /**
     * Stays null until backgroundExemptionsOk first runs after creation or after the last
     * onResume; while it is null, the next call starts a new check.
     */
    private var _backgroundExemptions: MutableLiveData<Boolean>? = null
    private val _shouldRequestBackgroundExemptions: MutableLiveData<Boolean> =
        MutableLiveData(false)
    private val _shouldRequestOverlayPermissions: MutableLiveData<Boolean> =
        MutableLiveData(false)
    /**
     * Starts at IDLE and changes only when the login callback succeeds (SUCCESS) or onLoginFailed
     * runs (FAILED).
     */
    internal val _loginState: MutableLiveData<LoginState> = MutableLiveData(LoginState.IDLE)
    private var _hibernationExemptions: MutableLiveData<Boolean>? = null
    private val _deleteAccountUrl = MutableLiveData<String?>(null)
    /**
     * Set only after a fetch succeeds, so a failed fetch leaves it false and the next
     * deleteAccountUrl call tries again.
     */
    private var deleteAccountUrlLoaded = false
    /**
     * Stays 0 until the first onResume, then holds the wall-clock time in milliseconds of the
     * latest resume.
     */
    private val _appResumedAt: MutableLiveData<Long> = MutableLiveData(0L)
    /**
     * Null means setIsLoggedOutManually has not been called yet, which observers can tell apart
     * from an explicit false.
     */
    private val _isLoggedOutManually = MutableLiveData<Boolean?>(null)

    val uiState: StateFlow<MainActivityUiState> =
        flow {
            // Reads the cached user once, after one second; if the data store has not emitted by
            // then, the state reports logged out.
            delay(1000)
            emit(
                MainActivityUiState.Success(
                    isLoggedIn = isLoggedInWithDefault()
                )
            )
        }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = MainActivityUiState.Loading
            )

    sealed interface MainActivityUiState {
        class Success(
            val isLoggedIn: Boolean
        ) : MainActivityUiState

        data object Loading : MainActivityUiState
    }

    /**
     * Loading the user at construction fills _user before the screen starts observing.
     */
    init {
        logger.debug("creating UserViewModel")
        loadUser()
    }

    private fun loadUser() {
        // The data store is read on the io scheduler and results arrive on the main thread, which
        // the direct _user.value assignment below requires.
        disposables.add(
            dataStore
                .getMobicalUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { mobicalUser: MobicalUser ->
                        val isLoggedIn = mobicalUser.isLoggedIn
                        logger.info(
                            "Observe mobical user: " + mobicalUser + ", is logged in: " + isLoggedIn
                        )
                        if (mobicalUser.isLoggedIn) {
                            // The crash reporter gets only the hash of the user id, and only for a
                            // logged-in user; a logged-out emission leaves the earlier id in
                            // place.
                            val crashlytics = FirebaseCrashlytics.getInstance()
                            crashlytics.setUserId(
                                mobicalUser.userId.hashCode().toString()
                            )
                        }
                        // Every emission replaces the cached user, including logged-out ones,
                        // which turns isLoggedIn to false.
                        _user.value = mobicalUser
                    }
                ) { _: Throwable ->
                    // Errors are ignored
                }
        )
    }

    /**
     * Each read builds a new LiveData that skips emissions equal to the previous one.
     */
    val user: LiveData<MobicalUser?>
        get() = _user.distinctUntilChanged()

    fun isLoggedIn(): LiveData<Boolean> {
        // Each change of _user emits the current login flag again; each call returns a new
        // LiveData.
        return _user.switchMap { _ ->
            liveData { emit(isLoggedInWithDefault()) }
        }
    }

    @VisibleForTesting
    internal fun isLoggedInWithDefault(): Boolean {
        // With no user loaded yet, the user counts as not logged in.
        return _user.value?.isLoggedIn ?: false
    }

    fun shouldRequestBackgroundExemptions(): LiveData<Boolean> {
        return _shouldRequestBackgroundExemptions
    }

    fun shouldRequestOverlayPermissions(): LiveData<Boolean> {
        return _shouldRequestOverlayPermissions
    }

    fun loginState(): LiveData<LoginState> {
        return _loginState
    }

    fun isLoggedOutManually(): LiveData<Boolean?> {
        return _isLoggedOutManually
    }

    fun deleteAccountUrl(): LiveData<String?> {
        // The fetch starts on every call until one succeeds, so repeated calls before then can
        // start more than one fetch.
        if (!deleteAccountUrlLoaded) {
            getDeleteAccountUrl()
        }
        return _deleteAccountUrl
    }

    fun getAppResumedAt(): LiveData<Long> {
        return _appResumedAt
    }

    fun setIsLoggedOutManually(isLoggedOutManually: Boolean) {
        _isLoggedOutManually.setValue(isLoggedOutManually)
    }

    fun onBackgroundExemptionsRequired() {
        _shouldRequestBackgroundExemptions.value = true
    }

    fun onRequestBackgroundExemptionsComplete() {
        _shouldRequestBackgroundExemptions.value = false
    }

    fun onLookupPermissionsRequired() {
        _shouldRequestOverlayPermissions.value = true
    }

    fun onRequestOverlayPermissionsComplete() {
        _shouldRequestOverlayPermissions.value = false
    }

    fun login() {
        eventTracker.trackEvent(Events.of(EventType.MOBICAL_LOGIN_START).build())

        // Clears any pending exemption request before the login flow starts.
        _shouldRequestBackgroundExemptions.value = false

        // If the id is null, the !! below throws inside the try, so the attempt ends in
        // onLoginFailed.
        val connectId = connectSettingsStore.connectID
        viewModelScope.launch {
            try {
                // The repository call runs on the IO dispatcher; getOrThrow turns a failed Result
                // into an exception for the catch below.
                val user = withContext(Dispatchers.IO) {
                    userRepository.getUser(connectId!!).getOrThrow()
                }
                logger.info("onGetUserSuccess, user: $user")
                // The user's creation date is stored before the login interactor runs, so it is
                // saved even when that login fails.
                connectSettingsStore.createdDate = user.created

                loginInteractor.login(
                    user,
                    object : InteractorCallback<Boolean> {
                        override fun onSuccess(success: Boolean) {
                            // A false result is handled the same way as onFailure.
                            if (success) {
                                logger.info("onSuccess login success $success")
                                eventTracker.trackEvent(Events.of(EventType.SIGN_IN).build())
                                eventTracker.trackEvent(
                                    Events.of(EventType.MOBICAL_LOGIN_SUCCESS).build(),
                                )
                                // The email fetch runs in its own coroutine, so its outcome never
                                // changes the login state.
                                fetchEmail(connectId!!)
                                _loginState.value =
                                    LoginState.SUCCESS

                            } else {
                                logger.info("onSuccess login success $success")
                                onLoginFailed()
                            }
                        }

                        override fun onFailure(errorMsg: String) {
                            logger.info("onFailure, errorMsg: $errorMsg")
                            onLoginFailed()
                        }
                    }
                )
            } catch (e: Exception) {
                // Covers failures from the fetch, from getOrThrow and from the login call itself.
                logger.info("Exception caught when trying to get/create user, due to: ${e.message}")
                onLoginFailed()
            }
        }
    }
    @VisibleForTesting
    internal fun fetchEmail(userId: String) {
        viewModelScope.launch {
            val result = getEmailUseCase.execute()
            result
                .onSuccess { email ->
                    logger.info("Successfully fetched email: $email")
                    storeEmailUseCase.execute(email)
                }
                .exceptionOrNull()?.let { error ->
                    logger.warn("Failed to fetch email: ${error.message}")
                }
        }
    }

    @VisibleForTesting
    internal fun onLoginFailed() {
        logger.info("onLoginFailed")
        eventTracker.trackEvent(Events.of(EventType.MOBICAL_LOGIN_FAILED).build())
        // Logs out of the connect API so that a failed login ends with no connect session.
        connectApiManager.api.logout()
        _loginState.value = LoginState.FAILED
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the data store subscription; coroutines in viewModelScope are cancelled by the
        // ViewModel itself.
        disposables.clear()
    }

    fun wasLoggedOut(): Boolean {
        return connectSettingsStore.wasLoggedOut()
    }

    fun backgroundExemptionsOk(): LiveData<Boolean> {
        // The first call after creation or after onResume starts the check; later calls return the
        // same LiveData without checking again.
        if (_backgroundExemptions == null) {
            val exemptions = MutableLiveData<Boolean>()
            _backgroundExemptions = exemptions

            // The check runs on the IO dispatcher, so the result is published with postValue
            // rather than setValue.
            viewModelScope.launch(Dispatchers.IO) {
                val isExcluded = mCheckIgnoreBatteryOptimizationInteractor.execute()
                if (isExcluded) {
                    // The setting is saved before the result is published, so an observer that
                    // reacts to the result already finds the stored value.
                    mSettingsModel.setBackgroundExemptionsSetting(
                        BackgroundExemptionsState.EXCLUDED,
                    )
                } else {
                    mSettingsModel.setBackgroundExemptionsSetting(
                        BackgroundExemptionsState.NOT_EXCLUDED,
                    )
                }
                exemptions.postValue(isExcluded)
            }
        }

        return _backgroundExemptions!!
    }

    fun hibernationExemptionsOk(context: Context): LiveData<Boolean> {
        if (_hibernationExemptions == null) {
            val exemptions = MutableLiveData<Boolean>()
            _hibernationExemptions = exemptions
            viewModelScope.launch(Dispatchers.IO) {
                // The interactor's answer is inverted: when execute returns true, observers
                // receive false.
                exemptions.postValue(!mCheckAppHibernationInteractor.execute(context))
            }
        }

        return _hibernationExemptions!!
    }

    fun updateCallerIDSetting(lookupOverlayPermissionsOk: Boolean) {
        if (lookupOverlayPermissionsOk) {
            // true maps to ACTIVATED and false to NOT_ACTIVATED.
            mSettingsModel.setCallerIDSetting(CallerIDState.ACTIVATED)
        } else {
            mSettingsModel.setCallerIDSetting(CallerIDState.NOT_ACTIVATED)
        }
    }

    private fun getDeleteAccountUrl() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // getOrThrow sends a failed Result to the catch, where the loaded flag stays
                // false.
                _deleteAccountUrl.postValue(
                    userRepository.getDeleteAccountUrl().getOrThrow()
                )
                deleteAccountUrlLoaded = true
            } catch (e: Exception) {
                logger.warn("Failed to fetch delete account url due to: ${e.message}")
            }
        }
    }

    private fun clearBackgroundExemptions() {
        _backgroundExemptions = null
    }

    private fun clearHibernationExemptions() {
        _hibernationExemptions = null
    }

    fun onResume() {
        // Dropping both cached checks makes the next calls check again, for example after the user
        // has changed system settings. Observers still attached to the old LiveData get no new
        // value.
        clearBackgroundExemptions()
        clearHibernationExemptions()
        _appResumedAt.setValue(System.currentTimeMillis())
    }

    enum class LoginState {
        IDLE,
        SUCCESS,
        FAILED
    }
}
