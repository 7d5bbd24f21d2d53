/*
 * Gives the sync screen its state. Four data-store streams, subscribed on the IO scheduler and
 * delivered on the main thread, fill the LiveData fields. Progress and status are passed straight
 * through from SyncStatusService. startSync asks CheckSyncBlockedInteractor for permission and
 * then applies a 15-second retry throttle before starting ContactSyncService. syncNeeded combines
 * the last summary with the contact-change flag.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import android.content.Context
import android.content.Intent
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import javax.inject.Inject
import no.telenor.sync.R
import se.melterel.contactsync.accountsettings.LastSyncSummary
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.clientapi.sync.SyncResult
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor
import se.melterel.contactsync.sync.service.ContactSyncService
import se.melterel.contactsync.sync.service.SyncStatus
import se.melterel.contactsync.sync.service.SyncStatusService
import se.melterel.contactsync.utils.DateUtils

@HiltViewModel
class SyncViewModel @Inject constructor(
    private val mSyncSettingsDataStore: SyncSettingsDataStore,
    private val mSyncStatusService: SyncStatusService,
    private val mCheckSyncBlockedInteractor: CheckSyncBlockedInteractor,
    private val mSettingsModel: SettingsModel
) : ViewModel() {

    /**
     * Holds the four settings subscriptions started in init; onCleared clears it so they stop
     * writing to LiveData after the view model ends.
     */
    private val disposables = CompositeDisposable()

    /**
     * Stays null until the data store emits its first summary, so observers must handle the empty
     * state.
     */
    private val _syncResult = MutableLiveData<LastSyncSummary?>(null)
    fun syncResult(): LiveData<LastSyncSummary?> {
        return _syncResult
    }
    private val _syncErrorMessage = MutableLiveData<String?>(null)

    private val _hasContactChanges = MutableLiveData(false)

    private val _syncAutoSettingOn = MutableLiveData(false)
    /**
     * Reads 0 until the data store's first emission arrives.
     */
    private val _lastSuccessfulSyncTimestamp = MutableLiveData(0L)

    /**
     * A layout height set by the UI and read back through progressWrapperHeight; it starts at
     * zero.
     */
    private val _progressWrapperHeight = MutableLiveData(Dp(0f))

    fun progressWrapperHeight(): LiveData<Dp> {
        return _progressWrapperHeight
    }

    fun setProgressWrapperHeight(h: Dp) {
        _progressWrapperHeight.value = h
    }

    /**
     * Not cached here; each call returns whatever LiveData the service exposes.
     */
    fun progress(): LiveData<Int> {
        return mSyncStatusService.getSyncProgress()
    }

    fun syncStatus(): LiveData<SyncStatus> {
        return mSyncStatusService.getSyncStatus()
    }

    fun syncErrorMessage(): LiveData<String?> {
        return _syncErrorMessage
    }

    fun isAutoSyncSettingOn(): LiveData<Boolean> {
        return _syncAutoSettingOn
    }

    fun hasContactChanges(): LiveData<Boolean> {
        return _hasContactChanges
    }

    fun lastSuccessfulSyncTimestamp(): LiveData<Long> {
        return _lastSuccessfulSyncTimestamp
    }

    /**
     * For example, a null summary with no contact changes gives false, because all three summary
     * checks return false on null.
     */
    fun syncNeeded(
        lastSyncSummary: LastSyncSummary?,
        hasContactChanges: Boolean
    ): Boolean {
        return (isLastSyncFailed(lastSyncSummary)
                || isLastSyncNever(lastSyncSummary)
                || isLastSyncOutdated(lastSyncSummary)
                || hasContactChanges)
    }

    /**
     * A null summary yields false, since the safe call gives null, which never equals FAILED.
     */
    fun isLastSyncFailed(lastSyncSummary: LastSyncSummary?): Boolean {
        return lastSyncSummary?.lastSyncResult == SyncResult.FAILED
    }

    fun isLastSyncNever(lastSyncSummary: LastSyncSummary?): Boolean {
        return lastSyncSummary?.lastSyncResult == SyncResult.NEVER_SYNCED
    }

    /**
     * True only for a non-null summary whose timestamp falls outside the 30-day window checked by
     * DateUtils.isDateWithinDays.
     */
    fun isLastSyncOutdated(lastSyncSummary: LastSyncSummary?): Boolean {
        if (lastSyncSummary != null) {
            val lastSyncTimestamp: Long = lastSyncSummary.lastSyncTimestamp
            if (!DateUtils.isDateWithinDays(lastSyncTimestamp, 30)) {
                return true
            }
        }
        return false
    }

    /**
     * On allow, the 15-second throttle is checked first; only a passing check clears the error,
     * starts the service and records the attempt time. On deny, a generic startup error is shown
     * instead.
     */
    fun startSync(context: Context) {
        mCheckSyncBlockedInteractor.execute(object : CheckSyncBlockedInteractor.Callback {
            override fun onSyncAllowed() {
                if (hasSyncedTooRecently()) {
                    _syncErrorMessage.value = context.getString(R.string.app_backup_error_not_ready)
                } else {
                    _syncErrorMessage.value = null
                    context.startService(Intent(context, ContactSyncService::class.java))
                    // Recording the time only after a real start is what makes a second call
                    // within 15 seconds fail hasSyncedTooRecently.
                    mSettingsModel.setLastSyncAttemptTime(System.currentTimeMillis())
                }
            }
            override fun onSyncDenied() {
                _syncErrorMessage.value = context.getString(R.string.app_backup_error_startup_generic)
            }
        }, true)
    }


    /**
     * Example: a last attempt at 1,000,000 ms and a current time of 1,010,000 ms give a difference
     * of 10,000, which is below 15,000, so this returns true.
     */
    private fun hasSyncedTooRecently(): Boolean {
        val lastSyncAttemptTime: Long = mSettingsModel.getLastSyncAttemptTime()
        return System.currentTimeMillis() - lastSyncAttemptTime < RETRY_SYNC_LIMIT_MILLIS
    }

    /**
     * The stream is read on IO but observed on the main thread because assigning LiveData.value
     * requires it. The empty error handler means an error ends the stream and the LiveData keeps
     * its last value.
     */
    private fun fetchLastSync() {
        disposables.add(
            mSyncSettingsDataStore.lastSyncSummary
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ lastSyncSummary -> _syncResult.value = lastSyncSummary },
                    {}
                )
        )
    }

    /**
     * Follows the same IO-to-main pattern as fetchLastSync, feeding hasContactChanges.
     */
    private fun fetchHasContactChangesSetting() {
        disposables.add(
            mSyncSettingsDataStore.hasContactChanges
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ hasContactChanges -> _hasContactChanges.value = hasContactChanges },
                    {}
                )
        )
    }

    private fun fetchAutoSyncSetting() {
        disposables.add(
            mSyncSettingsDataStore.autoSync
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _syncAutoSettingOn.value = it }, {})
        )
    }

    private fun fetchLastSuccessfulSyncTimestamp() {
        disposables.add(
            mSyncSettingsDataStore.lastSuccessfulSyncTimestamp
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _lastSuccessfulSyncTimestamp.value = it }, {})
        )
    }

    fun clearErrorMessage() {
        _syncErrorMessage.value = null
    }

    /**
     * Writes only to the data store; _hasContactChanges changes solely through the subscription
     * started in init.
     */
    fun setHasContactChanges(hasChanges: Boolean) {
        mSyncSettingsDataStore.setHasContactChanges(hasChanges)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    companion object {
        /**
         * Fifteen seconds, measured between recorded sync attempts.
         */
        private const val RETRY_SYNC_LIMIT_MILLIS = 15000L
    }

    /**
     * This block is placed after every property initializer, so disposables and the LiveData
     * fields already exist when the subscriptions start; moved above them, it would find them
     * null.
     */
    init {
        fetchLastSync()
        fetchHasContactChangesSetting()
        fetchAutoSyncSetting()
        fetchLastSuccessfulSyncTimestamp()
    }
}
