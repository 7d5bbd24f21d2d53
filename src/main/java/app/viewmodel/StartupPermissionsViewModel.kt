/*
 * Runs a startup permission flow as a state machine, publishing each step through the mState
 * LiveData. After permissionsOk, a logged-in user moves to the hibernation check, and any other
 * user goes straight to COMPLETE. checkHibernation and checkIgnoreBatteryOptimization record their
 * results in private flags. From those flags, checkIgnoreBatteryOptimization and onBeAHeroAccepted
 * choose between completing, the one-time hero prompt, or an exclusion request, with hibernation
 * taking priority over battery. Opening a settings screen sets isPendingCompletion, and the next
 * onResume then restarts at the hibernation check, so the flags are refreshed.
 */
package app.viewmodel

import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import se.melterel.contactsync.accountsettings.MobicalUser
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractor
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractor
import se.melterel.contactsync.clientapi.usecase.InteractorCallback
import se.melterel.contactsync.customization.ConstantsProvider

@HiltViewModel
class StartupPermissionsViewModel @Inject constructor(
    private val mHibernationInteractor: CheckAppHibernationInteractor,
    private val mCheckIgnoreBatteryOptimizationInteractor: CheckIgnoreBatteryOptimizationInteractor,
    private val mSyncSettingsDataStore: SyncSettingsDataStore,
    private val mEventTracker: EventTracker,
    private val mConstantsProvider: ConstantsProvider,
    ) : ViewModel(), DefaultLifecycleObserver {

    /**
     * Per the method comments below, each CHECK state is followed by a call to the matching check
     * method, while the REQUEST states and COMPLETE are set only from this class's own decisions.
     */
    enum class StartupPermissionState {
        PERMISSIONS_REQUEST,
        HIBERNATION_EXCLUSION_CHECK,
        BATTERY_OPT_EXCLUSION_CHECK,
        BE_A_HERO_REQUEST,
        HIBERNATION_EXCLUSION_REQUEST,
        BATTERY_OPT_EXCLUSION_REQUEST,
        COMPLETE
    }

    /**
     * Set by both settings-opened callbacks and cleared on every onResume, so only the first
     * resume after opening settings restarts the checks.
     */
    @VisibleForTesting
    var isPendingCompletion = false

    @VisibleForTesting
    var mState: MutableLiveData<StartupPermissionState> = MutableLiveData(StartupPermissionState.PERMISSIONS_REQUEST)

    /**
     * Uses the Main dispatcher so that launched coroutines can assign mState.value directly; the
     * scope is cancelled in onCleared.
     */
    @VisibleForTesting
    val mScope: CoroutineScope = CoroutineScope(Dispatchers.Main)

    // Restarts the flow from the permission request
    fun resetState() {
        mState.value = StartupPermissionState.PERMISSIONS_REQUEST
    }

    // When returning from an opened settings screen, run the hibernation check again
    override fun onResume(owner: LifecycleOwner) {
        if (isPendingCompletion) {
            mState.value = StartupPermissionState.HIBERNATION_EXCLUSION_CHECK
        }
        isPendingCompletion = false
    }

    // Should be called when permissions are ok
    fun permissionsOk() {
        // Only the first emitted user is used; if the stream ends without emitting, onError runs
        // and the state stays unchanged. postValue is used because this subscription sets no
        // observing thread.
        mSyncSettingsDataStore.getMobicalUser().firstOrError().subscribe(object: DisposableSingleObserver<MobicalUser>() {
            override fun onSuccess(mobicalUser: MobicalUser) {
                if (mobicalUser.isLoggedIn) {
                    mState.postValue(StartupPermissionState.HIBERNATION_EXCLUSION_CHECK)
                } else {
                    mState.postValue(StartupPermissionState.COMPLETE)
                }
                dispose()
            }
            override fun onError(e: Throwable) {
                // Errors are ignored - do nothing
                dispose()
            }
        })
    }

    // Should be called on hibernation check permissions state
    fun checkHibernation(context: Context) {
        mHibernationInteractor.execute(context, object: InteractorCallback<Boolean> {
            override fun onSuccess(hibernationExclusionNeeded: Boolean?) {
                // A null result updates neither the flag nor the tracked event, leaving
                // mHibernationNotExcluded at its previous value, but the flow still moves to the
                // battery check.
                hibernationExclusionNeeded?.also { needed ->
                    if (needed) {
                        mHibernationNotExcluded = true
                        mEventTracker.trackEvent(Events.of(EventType.APP_HIBERNATION_CHECK_NOT_EXCLUDED).build())
                    } else {
                        mHibernationNotExcluded = false
                        mEventTracker.trackEvent(Events.of(EventType.APP_HIBERNATION_CHECK_EXCLUDED).build())
                    }
                }
                mState.value = StartupPermissionState.BATTERY_OPT_EXCLUSION_CHECK
            }
            // A failed hibernation check ends the flow without running the battery check.
            override fun onFailure(errorMsg: String?) {
                //Don't do any more checks
                mState.value = StartupPermissionState.COMPLETE
            }
        })
    }

    private var mHibernationNotExcluded = false

    private var mIgnoringBatteryOptimizations = false

    /**
     * Limits the hero prompt to once per ViewModel instance; later passes, for example after
     * returning from settings, go straight to an exclusion request.
     */
    private var mHasShownHero = false

    // Should be called on battery opt exclusion check permissions state
    fun checkIgnoreBatteryOptimization() {
        mScope.launch {
            try {
                mIgnoringBatteryOptimizations =
                    mCheckIgnoreBatteryOptimizationInteractor.execute()
                // For example, with battery optimization ignored and hibernation excluded the
                // result is COMPLETE; with battery not ignored and the hero already shown, the
                // result is BATTERY_OPT_EXCLUSION_REQUEST.
                if (mIgnoringBatteryOptimizations && !mHibernationNotExcluded) {
                    mState.value = StartupPermissionState.COMPLETE
                } else if (!mHasShownHero) {
                    mState.value = StartupPermissionState.BE_A_HERO_REQUEST
                    mHasShownHero = true
                } else if (mHibernationNotExcluded) {
                    mState.value = StartupPermissionState.HIBERNATION_EXCLUSION_REQUEST
                } else {
                    mState.value = StartupPermissionState.BATTERY_OPT_EXCLUSION_REQUEST
                }
            }catch (e:Exception){
            }
        }
    }

    fun onHibernationNotNow() {
        mState.value = StartupPermissionState.COMPLETE
    }

    /**
     * Leaves the state as it is; the flow only moves on at the next onResume, which restarts at
     * the hibernation check.
     */
    fun onHibernationSettingsOpened() {
        isPendingCompletion = true
    }

    fun onBatteryNotNow() {
        mState.value = StartupPermissionState.COMPLETE
    }

    fun onBatteryOptSettingsOpened() {
        isPendingCompletion = true
    }

    fun onBeAHeroNotNow() {
        mState.value = StartupPermissionState.COMPLETE
    }

    fun onBeAHeroAccepted() {
        // Asks for the hibernation exclusion before the battery one, so both are covered over
        // repeated check passes.
        if (mHibernationNotExcluded) {
            mState.value = StartupPermissionState.HIBERNATION_EXCLUSION_REQUEST
        } else if (!mIgnoringBatteryOptimizations) {
            mState.value = StartupPermissionState.BATTERY_OPT_EXCLUSION_REQUEST
        } else {
            //Already both exclusions checks completed without showing opt in/out dialog - all ok!
            mState.value = StartupPermissionState.COMPLETE
        }
    }

    fun getPackageName(): String {
        return mConstantsProvider.packageName
    }

    override fun onCleared() {
        // Cancelling stops a pending battery check from writing state after the ViewModel is
        // cleared.
        mScope.cancel()
        super.onCleared()
    }
}
