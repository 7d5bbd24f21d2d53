/*
 * Runs a short-lived foreground service that looks up a caller's number and shows the result in a
 * draggable overlay card drawn over other apps. Each start intent is either a lookup request
 * (number plus call type) or a call-state message (answered or ended). A lookup request passes a
 * chain of gating checks, then a coroutine on the IO dispatcher queries the lookup repository and
 * hands the first result to the history, notification, overlay and call-status paths. mRunning
 * marks a lookup in progress and mDone marks a processed result. Together they decide whether a
 * later call-state message stops the service or leaves it alive to post the final call status.
 */
package app.callerid

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PixelFormat
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.preference.PreferenceManager
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import app.domain.LookupDomainConverter
import app.entity.LookupCallStatus
import app.entity.LookupCallStatusType
import app.entity.LookupOverlayModel
import app.entity.LookupQuery
import app.entity.LookupReputationType
import app.entity.LookupRequest
import app.entity.LookupRestType
import app.notification.SeHvemAppNotifications
import app.repository.CurrentCallRepository
import app.repository.LookupCallStatusRepository
import app.repository.LookupHistoryRepository
import app.repository.LookupQueryException
import app.repository.LookupQueryRepository
import app.ui.composable.lookup.LookupOverlayLayout
import app.ui.theme.TelenorAppTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import no.telenor.sync.R
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.analytics.MagnetEventProperty
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.notification.AppNotification
import se.melterel.contactsync.notification.AppNotificationManager
import se.melterel.contactsync.notification.AppNotificationPayload
import se.melterel.contactsync.permission.PermissionInterface
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser

/**
 * Acts as its own lifecycle and saved-state owner because a ComposeView attached straight to the
 * window manager has no activity to supply those owners.
 */
@AndroidEntryPoint(LifecycleService::class)
class LookupOverlayService : Hilt_LookupOverlayService(), SavedStateRegistryOwner, LogFacade {

    @Inject lateinit var lookupHistoryRepository: LookupHistoryRepository

    @Inject lateinit var lookupQueryRepository: LookupQueryRepository

    @Inject lateinit var lookupCallStatusRepository: LookupCallStatusRepository

    @Inject lateinit var mCurrentCallRepository: CurrentCallRepository

    @Inject lateinit var mPermissionModel: PermissionInterface

    @Inject lateinit var mPhoneNumberParser: PhoneNumberParser

    @Inject lateinit var mLookupDomainConverter: LookupDomainConverter

    @Inject lateinit var mCallerIDSettingsInteractor: CallerIDSettingsInteractor

    @Inject lateinit var mEventTracker: EventTracker

    @Inject lateinit var mAppNotificationManager: AppNotificationManager

    /**
     * Built once in onCreate and passed again to startForeground on every onStartCommand;
     * updateForegroundNotification replaces the payload in place under the same ID.
     */
    private var mForegroundNotification: AppNotification? = null

    private var mForegroundNotificationPayload: AppNotificationPayload? = null

    /**
     * Set true only after every gating check in onStartCommand passes, and false in onDestroy;
     * onLookupSuccess and isValidOverlayState both refuse to act while it is false.
     */
    private var mRunning: Boolean = false

    /**
     * Set once a lookup result has been handled, on success or failure; with mRunning it lets a
     * call-state message stop the service only when no lookup is pending.
     */
    private var mDone: Boolean = false

    /**
     * Once the user closes the card, isValidOverlayState keeps it from being shown again for the
     * rest of this service instance.
     */
    var mCloseClicked: Boolean = false

    /**
     * Taken from the start intent; a type that is not INCOMING or OUTGOING leaves the call
     * repository untouched, and the event-type mappings treat it as incoming.
     */
    private var mType: LookupType? = null

    var mWindowManager: WindowManager? = null
    /**
     * Holds the card's window position; the drag callback writes x and y here before each
     * updateViewLayout.
     */
    lateinit var mParams: WindowManager.LayoutParams
    lateinit var mOverlay: View

    /**
     * Read inside setContent, so assigning a new model recomposes the card with the lookup result;
     * it stays null until a successful lookup binds one.
     */
    val lookupOverLayModel = mutableStateOf<LookupOverlayModel?>(null)

    /**
     * Lookups, history writes and call-status posts all run here, so their callbacks arrive off
     * the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private val savedStateRegistryController = SavedStateRegistryController.create(this)
    override val savedStateRegistry: SavedStateRegistry
        get() = savedStateRegistryController.savedStateRegistry

    override fun onCreate() {
        super.onCreate()

        // A service has no saved instance state, so the registry is restored from null; this runs
        // before the ComposeView that uses it is created.
        savedStateRegistryController.performRestore(null)

        // The apply block both returns the shared foreground notification and, as a side effect,
        // stores the initial "searching" payload that startForeground below needs non-null.
        mForegroundNotification =
            SeHvemAppNotifications.callerIdForegroundNotification.apply {
                mForegroundNotificationPayload =
                    AppNotificationPayload(
                        getString(R.string.lookup_overlay_notification_title),
                        getString(R.string.lookup_overlay_notification_message_searching),
                        FOREGROUND_NOTIFICATION_ID,
                        "",
                        "",
                        Notification.CATEGORY_CALL,
                    )
            }

        mAppNotificationManager.startForeground(
            this,
            FOREGROUND_NOTIFICATION_ID,
            mForegroundNotification!!,
            mForegroundNotificationPayload!!,
            AppNotificationManager.ForegroundServiceType.SHORT_SERVICE,
        )

        mWindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // TYPE_APPLICATION_OVERLAY needs the draw-over-apps permission, which onStartCommand
        // checks before any lookup; FLAG_NOT_FOCUSABLE keeps the card from taking key focus from
        // the call screen, and FLAG_SHOW_WHEN_LOCKED lets it appear over the lock screen.
        mParams =
            WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT,
            )

        mParams.run { windowAnimations = android.R.style.Animation_Translucent }
        // With CENTER gravity, x and y act as offsets from the centred position, so the default
        // (20, 100) places the card 20 px right of and 100 px below centre.
        mParams.gravity = Gravity.CENTER
        mParams.run {
            val position = getStoredOverlayPosition()
            x = position[0]
            y = position[1]
        }

        mOverlay =
            ComposeView(this).apply {
                setViewTreeSavedStateRegistryOwner(this@LookupOverlayService)
                setViewTreeLifecycleOwner(this@LookupOverlayService)
                // The drag callbacks move the window on every drag step but save the position only
                // when the drag completes, which keeps preference writes to one per gesture.
                setContent {
                    TelenorAppTheme {
                        LookupOverlayLayout(
                            onDrag = { offset ->
                                mParams.x = offset.x.toInt()
                                mParams.y = offset.y.toInt()
                                mWindowManager!!.updateViewLayout(mOverlay, mParams)
                            },
                            onDragComplete = {
                                val x = mParams.x
                                val y = mParams.y
                                storeOverlayPosition(x, y)
                            },
                            onCloseClick = {
                                hideOverLay()
                                mCloseClicked = true
                            },
                            startOffset = Offset(mParams.x.toFloat(), mParams.y.toFloat()),
                            model = lookupOverLayModel.value,
                        )
                    }
                }
            }

        // A fresh instance has handled no result yet, so call-state messages stop the service only
        // after a lookup ends or if none ever started.
        mDone = false
    }

    /**
     * Returns [x, y] from default preferences and falls back to (20, 100) when no drag has ever
     * saved a position.
     */
    private fun getStoredOverlayPosition(): IntArray {
        val position = IntArray(2)
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        position[0] = preferences.getInt(KEY_OVERLAY_POSITION_X, DEFAULT_OVERLAY_POSITION_X)
        position[1] = preferences.getInt(KEY_OVERLAY_POSITION_Y, DEFAULT_OVERLAY_POSITION_Y)
        return position
    }

    /**
     * apply() writes asynchronously, so the drag-complete callback does not block on disk.
     */
    fun storeOverlayPosition(x: Int, y: Int) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putInt(KEY_OVERLAY_POSITION_X, x)
        editor.putInt(KEY_OVERLAY_POSITION_Y, y)
        editor.apply()
    }

    /**
     * The card is removed and queued events are flushed before the foreground notification goes,
     * so a stop from any path leaves nothing drawn or unsent.
     */
    override fun onDestroy() {
        hideOverLay()
        mRunning = false
        mEventTracker.flush()
        mAppNotificationManager.cancel(FOREGROUND_NOTIFICATION_ID)
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    /**
     * Every start re-issues startForeground with the current payload, so a second start after the
     * result is shown keeps the "showing" text.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (mForegroundNotification != null && mForegroundNotificationPayload != null) {
            mAppNotificationManager.startForeground(
                this,
                FOREGROUND_NOTIFICATION_ID,
                mForegroundNotification!!,
                mForegroundNotificationPayload!!,
                AppNotificationManager.ForegroundServiceType.SHORT_SERVICE,
            )
        }

        var incomingNumber: String? = null

        // A null intent leaves the number null, so the checks below stop the service at the latest
        // on the empty-number branch.
        if (null != intent) {
            val message = intent.getStringExtra(EXTRA_MESSAGE)
            if (null != message) {
                when {
                    // Answered: the card is hidden right away. Without a call ID (no result yet),
                    // nothing is posted here, and onLookupSuccess re-checks once it stores one.
                    message == MESSAGE_CALL_ANSWERED -> {
                        hideOverLay()
                        mCurrentCallRepository.setAnswered()

                        if (shouldSendAnsweredCallStatus()) {
                            sendCallStatus(LookupCallStatusType.ANSWERED)
                        }

                        // mRunning true and mDone false means a lookup is still in flight; the
                        // service stays up so the result can post the call status.
                        if (!mRunning || mDone) {
                            stop()
                        }
                    }

                    message == MESSAGE_CALL_ENDED -> {
                        mCurrentCallRepository.setCompleted()

                        if (shouldSendFinalCallStatus()) {
                            sendCallStatus(mCurrentCallRepository.getCompletedStatus())
                        }

                        hideOverLay()
                        // As for ANSWERED, a pending lookup keeps the service alive, so its
                        // result can still post the final status.
                        if (!mRunning || mDone) {
                            stop()
                        }
                    }
                }

                // A message intent never reaches the lookup path, and an unknown message value
                // does nothing.
                return super.onStartCommand(intent, flags, startId)
            } else {
                incomingNumber = intent.getStringExtra(EXTRA_INCOMING_NUMBER)
                mType = LookupType.from(intent.getStringExtra(EXTRA_CALL_TYPE))
            }
        }

        // The checks run in order, and only the first failing one is tracked before the service
        // stops; for example, with the setting off and no number given, only the settings event is
        // sent.
        mEventTracker.trackEvent(Events.of(EventType.CALLERID_SERVICE_START).build())

        if (!mCallerIDSettingsInteractor.isActivated) {
            mEventTracker.trackEvent(Events.of(EventType.CALLERID_SERVICE_BLOCKED_SUB).build())

            stop()
        } else if (!LookupUtils.canDrawOverlays(this)) {
            mEventTracker.trackEvent(
                Events.of(EventType.CALLERID_SERVICE_BLOCKED_OVERLAY).build()
            )

            stop()
        } else if (!mPermissionModel.hasRequiredCallerIdPermissions()) {
            mEventTracker.trackEvent(
                Events.of(EventType.CALLERID_SERVICE_BLOCKED_PERMISSIONS).build()
            )

            stop()
        } else if (!mCallerIDSettingsInteractor.isSettingEnabled()) {
            mEventTracker.trackEvent(Events.of(EventType.CALLERID_SERVICE_BLOCKED_SETTINGS).build())

            stop()
        } else if (incomingNumber.isNullOrEmpty()) {
            mEventTracker.trackEvent(
                Events.of(EventType.CALLERID_SERVICE_BLOCKED_NO_NUMBER).build()
            )

            stop()
        } else {
            mEventTracker.trackEvent(
                Events.of(EventType.CALLERID_SERVICE_START_NOT_BLOCKED).build()
            )

            // Set before the call type is recorded and the lookup starts, so messages that arrive
            // during the query see a pending lookup.
            mRunning = true

            when (mType) {
                LookupType.INCOMING -> mCurrentCallRepository.setIncoming()
                LookupType.OUTGOING -> mCurrentCallRepository.setOutgoing()
                else -> {}
            }

            // Numbers already in the address book are not looked up at all, and the service stops
            // without showing anything.
            if (!LookupUtils.contactExists(this, incomingNumber)) {
                mEventTracker.trackEvent(Events.of(EventType.NUMBER_LOOKUP_USED).build())
                mEventTracker.trackEvent(
                    Events.of(EventType.CALLERID_LOOKUP_AUTO_SEARCH).build()
                )

                getCallerId(incomingNumber)
            } else {
                mEventTracker.trackEvent(
                    Events.of(EventType.CALLERID_SEND_CALL_STATUS_IGNORED_ADDRESSBOOK).build()
                )

                stop()
            }
        }

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Requires an answered incoming call, no earlier answered status per the repository flag, and
     * a call ID. That ID is stored only from a lookup result, so an answer that comes before the
     * result is posted later from onLookupSuccess.
     */
    private fun shouldSendAnsweredCallStatus() =
        mCurrentCallRepository.isAnswered() &&
            mCurrentCallRepository.isIncoming() &&
            !mCurrentCallRepository.hasSentAnsweredCallStatus() &&
            !TextUtils.isEmpty(mCurrentCallRepository.getCallId())

    /**
     * A completed status of NONE means the call has not ended, so no final status is sent before
     * the call-ended message sets it.
     */
    private fun shouldSendFinalCallStatus() =
        !mCurrentCallRepository.hasSentFinalCallStatus() &&
            mCurrentCallRepository.getCompletedStatus() != LookupCallStatusType.NONE &&
            !TextUtils.isEmpty(mCurrentCallRepository.getCallId())

    /**
     * The post runs without waiting for its result; a failure is only logged as a warning and is
     * not retried, and the lookup type is always REPUTATION.
     */
    private fun sendCallStatus(lookupCallStatusType: LookupCallStatusType) {
        val lookupCallStatus = LookupCallStatus()
        lookupCallStatus.callId = mCurrentCallRepository.getCallId()
        lookupCallStatus.type = lookupCallStatusType.value
        lookupCallStatus.lookupType = LookupRestType.REPUTATION.value

        coroutineScope.launch {
            try {
                lookupCallStatusRepository.postCallStatus(lookupCallStatus).getOrThrow()
            } catch (exception: Exception) {
                logger.warn("Failed to post call status due to: ${exception.message}")
            }
        }
    }

    /**
     * stopSelf leads to onDestroy, which does the rest of the teardown.
     */
    private fun stop() {
        stopForeground(Service.STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    /**
     * Safe to call when nothing is shown: the attached check skips removal, and a concurrent
     * removal surfaces as the logged IllegalStateException.
     */
    internal fun hideOverLay() {
        if (mWindowManager != null && mOverlay.isAttachedToWindow) {
            try {
                mWindowManager!!.removeViewImmediate(mOverlay)
            } catch (exception: IllegalStateException) {
                logger.debug("hideOverLay: already removed")
            }
        }
    }

    /**
     * Failures split three ways: a request with an unparseable number stops the service, a
     * repository query error goes to onLookupFailed with its error code, and any other exception
     * stops it.
     */
    private fun getCallerId(phoneNumber: String) {
        coroutineScope.launch {
            try {
                val lookupRequest = getLookupRequest(phoneNumber)
                val lookups = lookupQueryRepository.getLookupResultByQuery(lookupRequest).getOrThrow()
                logger.info(
                    "Successfully get lookups: ${lookups.size}, for phone number: $phoneNumber"
                )
                onLookupSuccess(lookups)
            } catch (exception: LookupRequestException) {
                exception.message?.let { logger.warn(it) }
                stop()
            } catch (exception: LookupQueryException) {
                logger.debug(
                    "Lookup query failed, error code: {}, error message: {}, for phone number: {}",
                    exception.errorCode,
                    exception.message,
                    phoneNumber,
                )
                onLookupFailed(exception.errorCode, exception.lookupRequest)
            } catch (exception: Exception) {
                exception.message?.let { logger.debug(it) }
                stop()
            }
        }
    }

    /**
     * Limit 1 and offset 0 request only the top match, covering both directory and reputation
     * data; an empty parsed query throws before anything is sent.
     */
    @Throws(LookupRequestException::class)
    private fun getLookupRequest(phoneNumber: String): LookupRequest {
        val request = LookupRequest()
        val builder = LookupQuery.Builder(mPhoneNumberParser)
        builder.phoneNumber(phoneNumber)
        builder.type(mType)
        val query = builder.build()

        if (query.parsed.isNullOrEmpty()) {
            throw LookupRequestException("Must provide a non empty search query")
        }

        request.lookupText = query.parsed
        request.lookupQuery = query
        request.lookupContext = mLookupDomainConverter.getLookupContextFromType(mType)?.value
        request.limit = 1
        request.offset = 0
        request.lookupTypes.add(LookupRestType.DIRECTORY.value)
        request.lookupTypes.add(LookupRestType.REPUTATION.value)
        return request
    }

    private fun showResultSuccess(lookup: Lookup) {
        // Set before the validity check, so a call-state message arriving later stops the service
        // even when the card is never shown.
        mDone = true

        if (!isValidOverlayState(true)) {
            stop()
            return
        }

        updateForegroundNotification()
        bindToOverlay(mLookupDomainConverter.getLookupOverlayModelFrom(lookup))
        addOverlayIfNeeded()
        trackResultShown(lookup)
    }

    /**
     * Reasons are checked in priority order, and only the first match is tracked. Outgoing and SMS
     * lookups never show the card, and neither does a call answered or ended before the result
     * arrived.
     */
    private fun isValidOverlayState(shouldTrack: Boolean): Boolean =
        when {
            // The first branch covers states where the card is unwanted or too late, including a
            // close click or a call that has already ended.
            !mRunning ||
                mType == LookupType.OUTGOING ||
                mType == LookupType.SMS ||
                mCloseClicked ||
                mCurrentCallRepository.getCompletedStatus() != LookupCallStatusType.NONE -> {
                // The failure path passes false, so a lookup that returns no data never produces
                // the not-shown events.
                if (shouldTrack) {
                    mEventTracker.trackEvent(
                        Events.of(EventType.CALLERID_OVERLAY_NOT_SHOWN).build()
                    )
                }

                false
            }

            mCurrentCallRepository.isAnswered() -> {
                if (shouldTrack) {
                    mEventTracker.trackEvent(
                        Events.of(EventType.CALLERID_OVERLAY_NOT_SHOWN_ANSWERED).build()
                    )
                }

                false
            }

            LookupUtils.isMobiltBedriftsnettInstalled(this) -> {
                if (shouldTrack) {
                    mEventTracker.trackEvent(
                        Events.of(EventType.CALLERID_OVERLAY_NOT_SHOWN_BEDRIFT).build()
                    )
                }

                false
            }

            else -> true
        }

    /**
     * Reposts under FOREGROUND_NOTIFICATION_ID with the "showing" message, so the existing
     * foreground notification changes in place rather than a second one appearing.
     */
    private fun updateForegroundNotification() {
        mForegroundNotificationPayload =
            AppNotificationPayload(
                getString(R.string.lookup_overlay_notification_title),
                getString(R.string.lookup_overlay_notification_message_showing),
                FOREGROUND_NOTIFICATION_ID,
                "",
                "",
                Notification.CATEGORY_CALL,
            )

        mAppNotificationManager.showNotification(
            mForegroundNotification!!,
            mForegroundNotificationPayload!!,
        )
    }

    /**
     * Assigning the state value triggers recomposition of the ComposeView built in onCreate.
     */
    private fun bindToOverlay(lookupOverlayModel: LookupOverlayModel) {
        this.lookupOverLayModel.apply { value = lookupOverlayModel }
    }

    /**
     * Callers run on the IO dispatcher, and the window must be added on the main thread, so the
     * add is posted to the main looper after the attached check.
     */
    private fun addOverlayIfNeeded() {
        if (mWindowManager != null && !mOverlay.isAttachedToWindow) {
            try {
                // The overlay window must be added from the main thread.
                Handler(Looper.getMainLooper()).post {
                    mWindowManager!!.addView(mOverlay, mParams)
                }
            } catch (exception: IllegalStateException) {
                logger.debug("addOverlayIfNeeded: window already added.")
            }
        }
    }

    /**
     * A null window manager is reported with its own event instead of a shown event; the directory
     * flag is always attached, and the reputation only when non-empty.
     */
    private fun trackResultShown(lookup: Lookup) {
        if (mWindowManager == null) {
            mEventTracker.trackEvent(
                Events.of(EventType.CALLERID_OVERLAY_NOT_SHOWN_WM_NULL).build()
            )
            return
        }

        val reputationType = LookupReputationType.from(lookup.reputationType)

        val eventBuilder =
            Events.of(EventType.CALLERID_OVERLAY_SHOWN)
                .addMagnetProperty(
                    MagnetEventProperty.DIRECTORY,
                    reputationType.isDirectory.toString(),
                )

        if (!TextUtils.isEmpty(reputationType.reputation)) {
            eventBuilder.addMagnetProperty(
                MagnetEventProperty.REPUTATION,
                reputationType.reputation,
            )
        }

        mEventTracker.trackEvent(eventBuilder.build())
    }

    /**
     * Results that arrive after onDestroy are dropped, and an empty list changes no state here.
     */
    private fun onLookupSuccess(lookups: List<Lookup>) {
        if (!mRunning) {
            return
        }

        if (lookups.isNotEmpty()) {
            val lookup = lookups[0]

            // The history write runs in its own coroutine, so the card and tracking below do not
            // wait for the database.
            coroutineScope.launch {
                // A value that does not parse as a phone number is always added as a new entry; a
                // real number reuses any existing history entry for that number.
                if (!mPhoneNumberParser.isPhoneNumber(lookup.phoneNumber)) {
                    addCallerIdToHistory(lookup)
                } else {
                    val foundLookup =
                        lookupHistoryRepository.getLookupByNumber(lookup.phoneNumber)

                    if (foundLookup != null) {
                        updateCallerIdInHistory(lookup, foundLookup)
                    } else {
                        addCallerIdToHistory(lookup)
                    }
                }
            }

            showResultSuccess(lookup)
            trackResultSuccess(lookup)

            // A result without a call ID means no call status can be posted later, and that is
            // tracked here.
            if (TextUtils.isEmpty(lookup.callId)) {
                mEventTracker.trackEvent(
                    Events.of(
                            EventType.CALLERID_SEND_CALL_STATUS_IGNORED_NO_REPUTATION
                        )
                        .build()
                )
            } else {
                mCurrentCallRepository.setCallId(lookup.callId!!)
            }

            // Both status checks are repeated here because answered or ended messages may have
            // come before this result supplied the call ID.
            if (shouldSendAnsweredCallStatus()) {
                sendCallStatus(LookupCallStatusType.ANSWERED)
            }

            if (shouldSendFinalCallStatus()) {
                sendCallStatus(mCurrentCallRepository.getCompletedStatus())
            }
        }
    }

    /**
     * The stored entry's ID is copied back onto the lookup, so the notification and tracking below
     * see the persisted ID.
     */
    private fun addCallerIdToHistory(lookup: Lookup) {
        lookup.id = lookupHistoryRepository.addOrReplaceLookup(lookup).id
        showNotification(lookup)
        trackNotificationShown(lookup)
        logger.debug("caller id successfully added")
    }

    private fun updateCallerIdInHistory(lookup: Lookup, foundLookup: Lookup) {
        // Reusing the found ID makes addOrReplaceLookup overwrite the existing row rather than add
        // a duplicate.
        lookup.id = foundLookup.id
        lookupHistoryRepository.addOrReplaceLookup(lookup)

        // Outgoing calls update history silently, but a new entry from addCallerIdToHistory
        // notifies for every type.
        if (mType != LookupType.OUTGOING) {
            showNotification(lookup)
            trackNotificationShown(lookup)
        }

        logger.debug("caller id successfully updated")
    }

    /**
     * Returns without tracking when the lookup is null or its id is 0.
     */
    private fun trackNotificationShown(lookup: Lookup?) {
        if (lookup == null || lookup.id == 0L) {
            return
        }

        val reputationType = LookupReputationType.from(lookup.reputationType)

        val eventBuilder =
            Events.of(EventType.CALLERID_NOTIFICATION_SHOWN)
                .addMagnetProperty(
                    MagnetEventProperty.DIRECTORY,
                    reputationType.isDirectory.toString(),
                )

        if (!TextUtils.isEmpty(reputationType.reputation)) {
            eventBuilder.addMagnetProperty(
                MagnetEventProperty.REPUTATION,
                reputationType.reputation,
            )
        }

        mEventTracker.trackEvent(eventBuilder.build())
    }

    private fun showNotification(lookup: Lookup?) {
        // A notification ID of -1 suppresses the notification entirely.
        if (lookup != null && lookup.getNotificationId() != -1) {
            val appNotificationPayload =
                mLookupDomainConverter.toLookupAppNotificationPayload(lookup)

            val lookupNotification = SeHvemAppNotifications.callerIdLookup
            mAppNotificationManager.showNotification(
                lookupNotification,
                appNotificationPayload,
            )
        }
    }

    /**
     * Unlike the success path, this does not track not-shown events, and it leaves the service
     * running. A later call-state message then sees mDone and stops it.
     */
    private fun onLookupFailed(errorCode: LookupQueryRepository.ErrorCode, lookupRequest: LookupRequest) {
        mDone = true

        if (!isValidOverlayState(false)) {
            stop()
            return
        }

        // The failure event records the number the user originally entered, not the parsed one.
        lookupRequest.lookupQuery?.let { query -> trackResultFailed(query.original, errorCode.code) }

        mEventTracker.trackEvent(
            Events.of(EventType.CALLERID_SEND_CALL_STATUS_IGNORED_NOT_FOUND).build()
        )
    }

    /**
     * A country code is added only when the number parses as a phone number, so other lookup
     * strings carry just the converter's tracking data.
     */
    private fun trackResultSuccess(lookup: Lookup) {
        val data = mLookupDomainConverter.toTrackingData(lookup)

        if (mPhoneNumberParser.isPhoneNumber(lookup.phoneNumber)) {
            data.putString(
                "country_code",
                mPhoneNumberParser.parseCountryCode(lookup.phoneNumber).toString(),
            )
        }

        mEventTracker.trackEvent(Events.of(getEventTypeSuccess()).data(data).build())
    }

    private fun trackResultFailed(query: String?, errorCode: Int) {
        val data = Bundle()

        if (mPhoneNumberParser.isPhoneNumber(query)) {
            data.putString(
                "country_code",
                mPhoneNumberParser.parseCountryCode(query).toString(),
            )
        }

        data.putString("status_code", errorCode.toString())
        mEventTracker.trackEvent(Events.of(getEventTypeFail()).data(data).build())
    }

    /**
     * Success and failure use matching mappings; INCOMING and any unmapped type both fall to the
     * incoming auto-search event.
     */
    private fun getEventTypeSuccess(): EventType =
        when (mType) {
            LookupType.OUTGOING -> EventType.CALLERID_LOOKUP_AUTO_SEARCH_OUTGOING_SUCCESS
            LookupType.SEARCH -> EventType.CALLERID_LOOKUP_MANUAL_SEARCH_SUCCESS
            LookupType.SMS -> EventType.CALLERID_LOOKUP_AUTO_SEARCH_SMS_SUCCESS
            else -> EventType.CALLERID_LOOKUP_AUTO_SEARCH_INCOMING_SUCCESS
        }

    private fun getEventTypeFail(): EventType =
        when (mType) {
            LookupType.OUTGOING -> EventType.CALLERID_LOOKUP_AUTO_SEARCH_OUTGOING_FAIL
            LookupType.SEARCH -> EventType.CALLERID_LOOKUP_MANUAL_SEARCH_FAIL
            LookupType.SMS -> EventType.CALLERID_LOOKUP_AUTO_SEARCH_SMS_FAIL
            else -> EventType.CALLERID_LOOKUP_AUTO_SEARCH_INCOMING_FAIL
        }

    companion object {
        /**
         * Callers put these extras on the start intent: either EXTRA_MESSAGE alone, or the number
         * with the call type.
         */
        const val EXTRA_INCOMING_NUMBER = "extra_incoming_number"
        const val EXTRA_CALL_TYPE = "extra_call_type"
        const val EXTRA_MESSAGE = "extra_message"
        const val MESSAGE_CALL_ANSWERED = "message_call_answered"
        const val MESSAGE_CALL_ENDED = "message_call_ended"

        private const val KEY_OVERLAY_POSITION_X = "key_overlay_position_x"
        private const val KEY_OVERLAY_POSITION_Y = "key_overlay_position_y"

        /**
         * Offsets in pixels relative to the centred card, used until a drag stores a position.
         */
        private const val DEFAULT_OVERLAY_POSITION_X = 20
        private const val DEFAULT_OVERLAY_POSITION_Y = 100

        /**
         * Shared by startForeground, the "showing" update and the cancel in onDestroy, so all
         * three act on the same notification.
         */
        private const val FOREGROUND_NOTIFICATION_ID = 1
    }
}
