/*
 * Runs the premium-subscription flow for a screen. It checks whether the user has a subscription
 * and starts store or provider purchases. It records the outcome through the settings interactor
 * and reports it as a SubscriptionState plus an optional SubscriptionMessage dialog. Checks and
 * purchases all end in activate or deactivate: these store flags, call the interactor's activate()
 * or deactivate(), and pick a show helper from the returned ActivationResult. The helpers write
 * subscriptionID, subscriptionPrice, the message and the state. The UI observes both outputs and
 * answers with setSubscriptionInfoConfirmed, setSubscriptionInfoDismissed, the permission
 * callbacks or the reset methods, which move the state on.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import no.telenor.sync.R
import app.model.SubscriptionViewModel.SubscriptionState.DECLINED
import app.model.SubscriptionViewModel.SubscriptionState.PLAYSTORE_READY
import app.model.SubscriptionViewModel.SubscriptionState.PLAYSTORE_REQUIRED
import app.model.SubscriptionViewModel.SubscriptionState.SHOW_FAIL
import app.model.SubscriptionViewModel.SubscriptionState.SUBSCRIBED
import app.model.SubscriptionViewModel.SubscriptionState.SUBSCRIBED_FIRST_TIME
import app.model.SubscriptionViewModel.SubscriptionState.SUBSCRIBED_PERMISSIONS_DECLINED
import app.model.SubscriptionViewModel.SubscriptionState.SUBSCRIBED_PERMISSIONS_REQUIRED
import app.model.SubscriptionViewModel.SubscriptionState.TELENOR_READY
import app.model.SubscriptionViewModel.SubscriptionState.TELENOR_REQUIRED
import app.model.SubscriptionViewModel.SubscriptionState.UNKNOWN
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.customization.ConstantsProvider
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode.CHECK_BACK_LATER
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode.CHECK_IS_ALREADY_RUNNING
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode.PURCHASE_CANCELLED
import se.melterel.contactsync.telenorcommonlibrary.entity.CheckSubscriptionResult
import se.melterel.contactsync.telenorcommonlibrary.entity.SubscriptionDetails
import se.melterel.contactsync.telenorcommonlibrary.usecase.BuyPlaystoreSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.BuyTelenorSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor.ActivationResult.ACTIVATED
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor.ActivationResult.ACTIVATED_FIRST_TIME
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor.ActivationResult.DEACTIVATED
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor.ActivationResult.NO_ACTIVATION_CHANGE
import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionResult

/**
 * Provided by Hilt. The check coroutine runs in viewModelScope, so it is tied to the lifetime of
 * the owner of this ViewModel.
 */
@HiltViewModel
class SubscriptionViewModel @Inject constructor(
    private val mCallerIDSettingsInteractor: CallerIDSettingsInteractor,
    private val mCheckPremiumSubscriptionInteractor: CheckPremiumSubscriptionInteractor,
    private val mBuyTelenorSubscriptionInteractor: BuyTelenorSubscriptionInteractor,
    private val mBuyPlaystoreSubscriptionInteractor: BuyPlaystoreSubscriptionInteractor,
    private val mEventTracker: EventTracker,
    private val mConstantsProvider: ConstantsProvider,
) : ViewModel(), LogFacade {

    /**
     * Product id of the store subscription to offer. showBuyPlaystoreWizard writes it right before
     * PLAYSTORE_REQUIRED is emitted, so it is current when that state is observed. It stays null
     * until a missing store subscription is reported, and the provider wizard never resets it.
     */
    var subscriptionID: String? = null
    /**
     * Price text for the purchase wizard. Both wizard helpers write it before emitting their
     * REQUIRED state, so read it when either REQUIRED state arrives.
     */
    var subscriptionPrice: String? = null

    /**
     * Starts at UNKNOWN. StateFlow skips values equal to the current one, so setting the same
     * state twice in a row notifies collectors only once.
     */
    private val _subscriptionState: MutableStateFlow<SubscriptionState> =
        MutableStateFlow(SubscriptionState.UNKNOWN)
    val subscriptionState: StateFlow<SubscriptionState> = _subscriptionState.asStateFlow()

    /**
     * Dialog content, where null means no dialog. It stays set until resetSubscriptionMessage or a
     * newer message replaces it, so an observer that subscribes later still receives the last
     * message.
     */
    private val _subscriptionMessage = MutableLiveData<SubscriptionMessage?>(null)
    val subscriptionMessage: LiveData<SubscriptionMessage?>
        get() = _subscriptionMessage

    /**
     * Tracks a PREMIUM_CHECK event, asks the premium interactor for a result and branches three
     * ways. The context is kept by the coroutine until it finishes.
     */
    fun checkSubscription(context: Context) {
        logger.debug("Check subscription")

        mEventTracker.trackEvent(
            Events.of(EventType.PREMIUM_CHECK)
                .build()
        )

        // The check runs in viewModelScope, so clearing the ViewModel cancels it before any state
        // is set.
        viewModelScope.launch {
            when (val result = mCheckPremiumSubscriptionInteractor.execute()) {

                is CheckPremiumSubscriptionResult.SubscriptionResult -> {
                    val checkSubscriptionResult = result.checkSubscriptionResult
                    // With a subscription the service is activated and a prompt may follow.
                    // Without one the service is deactivated and the missing subscription is
                    // offered.
                    if (checkSubscriptionResult.hasSubscription()) {
                        activate(context, checkSubscriptionResult)
                    } else {
                        deactivate(context, checkSubscriptionResult)
                    }
                }

                is CheckPremiumSubscriptionResult.PremiumNotRequired -> {
                    // No subscription is needed here, so activation runs directly, without storing
                    // the store and user flags that activate() writes first. A DEACTIVATED result
                    // leaves the state untouched.
                    when (mCallerIDSettingsInteractor.activate()) {
                        ACTIVATED_FIRST_TIME -> showSubscriptionSuccessFirstTime()
                        ACTIVATED,
                        NO_ACTIVATION_CHANGE -> showSubscriptionSuccess()
                        else -> Unit
                    }
                }

                is CheckPremiumSubscriptionResult.CheckFailed -> showSubscriptionCheckFailed(
                    context,
                    result.callerIDErrorCode
                )

            }
        }
    }

    /**
     * Starts the provider purchase. No state is set until the interactor calls one of the callback
     * methods.
     */
    fun buyTelenorSubscription(context: Context) {
        logger.debug("Buy Telenor subscription")

        mBuyTelenorSubscriptionInteractor.execute(
            object : BuyTelenorSubscriptionInteractor.Callback {

                override fun subscriptionPurchased() {
                    // Builds a result flagged as a provider user, with a non-empty provider
                    // subscription id. It then goes through the same activation path as a checked
                    // subscription.
                    activate(
                        context,
                        CheckSubscriptionResult.Builder().apply {
                            setTelenorUser(true)
                            setTelenorSubscriptionId("not_empty")
                        }.build()
                    )
                }

                override fun subscriptionPurchaseCancelled() {
                    // A cancelled provider purchase is reported as CHECK_BACK_LATER, which shows
                    // an error dialog and moves to DECLINED.
                    showSubscriptionCheckFailed(context, CHECK_BACK_LATER)
                }
            })
    }

    fun buyPlaystoreSubscription(activity: Activity, context: Context, subscriptionId: String) {
        logger.debug("Buy Playstore subscription")

        mBuyPlaystoreSubscriptionInteractor.execute(
            activity,
            subscriptionId,
            object : BuyPlaystoreSubscriptionInteractor.Callback {

                override fun subscriptionPurchased() {
                    // The purchased id becomes the store subscription id, so activate records a
                    // store subscription unless that id is empty.
                    activate(
                        context,
                        CheckSubscriptionResult.Builder().apply {
                            setPlaystoreSubscriptionId(subscriptionId)
                        }.build()
                    )
                }

                override fun subscriptionPurchaseCancelled() {
                    // PURCHASE_CANCELLED has no message in showSubscriptionCheckFailed, so a
                    // cancelled store purchase ends in SHOW_FAIL with no dialog.
                    showSubscriptionCheckFailed(context, PURCHASE_CANCELLED)
                }
            })
    }

    /**
     * Stores whether a store id is present (TextUtils.isEmpty treats null and "" alike) and the
     * user flag before calling activate(). It then picks the first-time or repeat handler;
     * DEACTIVATED falls through and changes nothing.
     */
    private fun activate(context: Context, checkSubscriptionResult: CheckSubscriptionResult) {
        mCallerIDSettingsInteractor.setHasIapSub(
            !TextUtils.isEmpty(checkSubscriptionResult.playstoreSubscriptionId))
        mCallerIDSettingsInteractor.setIsTelenorUser(checkSubscriptionResult.isTelenorUser)
        when (mCallerIDSettingsInteractor.activate()) {
            ACTIVATED_FIRST_TIME -> onActivationFirstTime(context, checkSubscriptionResult)
            ACTIVATED,
            NO_ACTIVATION_CHANGE -> onActivation(context, checkSubscriptionResult)
            else -> Unit
        }
    }

    /**
     * Handles special cases on first activation, like asking to upgrade/cancel subscription.
     */
    private fun onActivationFirstTime(
        context: Context,
        checkSubscriptionResult: CheckSubscriptionResult,
    ) {
        // Prompts appear only while the interactor reports a reminder as due. The redundant check
        // comes first, so a result that is both redundant and should switch shows only the
        // redundant prompt.
        if (mCallerIDSettingsInteractor.shouldDisplayReminder()) {
            if (checkSubscriptionResult.hasRedundantSubscription()) {
                showSubscriptionSuccessFirstTimeRedundant(
                    context,
                    checkSubscriptionResult.playstoreSubscriptionId,
                    checkSubscriptionResult.telenorSubscriptionId
                )
                // After a prompt the reminder expiry is moved 35 days ahead. When no prompt is
                // shown, the expiry is left alone.
                updateReminder()
            } else if (checkSubscriptionResult.shouldChangeToTelenor()) {
                showSubscriptionSuccessFirstTimePromoteTelenor(
                    context,
                    checkSubscriptionResult.playstoreSubscriptionId
                )
                updateReminder()
            } else {
                showSubscriptionSuccessFirstTime()
            }
        } else {
            showSubscriptionSuccessFirstTime()
        }
    }

    /**
     * Handles special cases on activation, like asking to upgrade/cancel subscription.
     */
    private fun onActivation(
        context: Context,
        checkSubscriptionResult: CheckSubscriptionResult,
    ) {
        // Makes the same decision as onActivationFirstTime, but the prompts lead to
        // SUBSCRIBED_PERMISSIONS_REQUIRED instead of SUBSCRIBED_FIRST_TIME.
        if (mCallerIDSettingsInteractor.shouldDisplayReminder()) {
            if (checkSubscriptionResult.hasRedundantSubscription()) {
                showSubscriptionSuccessRedundant(
                    context,
                    checkSubscriptionResult.playstoreSubscriptionId,
                    checkSubscriptionResult.telenorSubscriptionId
                )
                updateReminder()
            } else if (checkSubscriptionResult.shouldChangeToTelenor()) {
                showSubscriptionSuccessPromoteTelenor(
                    context,
                    checkSubscriptionResult.playstoreSubscriptionId
                )
                updateReminder()
            } else {
                showSubscriptionSuccess()
            }
        } else {
            showSubscriptionSuccess()
        }
    }

    private fun updateReminder() {
        // 35 days is 35 × 86,400,000 = 3,024,000,000 ms, added to the current wall-clock time and
        // stored as an absolute time.
        val expiryTime =
            System.currentTimeMillis() + TimeUnit.DAYS.toMillis(35L)
        mCallerIDSettingsInteractor.setDisplayReminderExpiry(expiryTime)
    }

    /**
     * If the user has no subscription the app deactivates the service.
     */
    private fun deactivate(context: Context, checkSubscriptionResult: CheckSubscriptionResult) {
        // The store flag is cleared unconditionally, while the user flag is copied from the
        // result.
        mCallerIDSettingsInteractor.setHasIapSub(false)
        mCallerIDSettingsInteractor.setIsTelenorUser(checkSubscriptionResult.isTelenorUser)
        val result = mCallerIDSettingsInteractor.deactivate()
        // NO_ACTIVATION_CHANGE means the service was already inactive, so the "needed" path runs.
        // DEACTIVATED means it was just turned off. Any ACTIVATED value is ignored.
        when (result) {
            NO_ACTIVATION_CHANGE -> onDeactivationNotChanged(checkSubscriptionResult)
            DEACTIVATED -> onDeactivation(context, checkSubscriptionResult)
            else -> Unit
        }
    }

    /**
     * The service was deactivated; offer the missing subscription.
     */
    private fun onDeactivation(context: Context, checkSubscriptionResult: CheckSubscriptionResult) {
        // The user flag alone chooses which purchase wizard is offered. Product id and price come
        // from getMissingSubscription.
        if (checkSubscriptionResult.isTelenorUser) {
            showTelenorSubscriptionDeactivated(checkSubscriptionResult.getMissingSubscription())
        } else {
            showPlaystoreSubscriptionDeactivated(checkSubscriptionResult.getMissingSubscription())
        }
    }

    /**
     * No subscription and the service state did not change; offer the missing subscription.
     */
    private fun onDeactivationNotChanged(checkSubscriptionResult: CheckSubscriptionResult) {
        if (checkSubscriptionResult.isTelenorUser) {
            showTelenorSubscriptionNeeded(checkSubscriptionResult.getMissingSubscription())
        } else {
            showPlaystoreSubscriptionNeeded(checkSubscriptionResult.getMissingSubscription())
        }
    }

    /**
     * Plain success goes to SUBSCRIBED_PERMISSIONS_REQUIRED. The UI must still report the
     * permission outcome for the state to reach SUBSCRIBED or SUBSCRIBED_PERMISSIONS_DECLINED.
     */
    private fun showSubscriptionSuccess() {
        logger.info("showSubscriptionSuccess")
        setSubscriptionState(SUBSCRIBED_PERMISSIONS_REQUIRED)
    }

    private fun showSubscriptionSuccessFirstTime() {
        logger.info("showSubscriptionSuccessFirstTime")
        // Both confirming and dismissing later move this state to SUBSCRIBED_PERMISSIONS_REQUIRED.
        setSubscriptionState(SUBSCRIBED_FIRST_TIME)
    }

    private fun showSubscriptionSuccessRedundant(
        context: Context,
        playstoreSubscriptionSKU: String?,
        telenorSubscriptionSKU: String?,
    ) {
        logger.info("showSubscriptionSuccessRedundant")
        onShowSubscriptionSuccessRedundant(
            context,
            playstoreSubscriptionSKU,
            telenorSubscriptionSKU,
            firstTime = false
        )
    }

    private fun showSubscriptionSuccessFirstTimeRedundant(
        context: Context,
        playstoreSubscriptionSKU: String?,
        telenorSubscriptionSKU: String?,
    ) {
        logger.info("showSubscriptionSuccessFirstTimeRedundant")
        onShowSubscriptionSuccessRedundant(
            context,
            playstoreSubscriptionSKU,
            telenorSubscriptionSKU,
            firstTime = true
        )
    }

    /**
     * Builds a two-button dialog for a result that holds subscriptions on both paths. The state
     * does not change here, only when a button is pressed, so the previous state remains until
     * then.
     */
    private fun onShowSubscriptionSuccessRedundant(
        context: Context,
        playstoreSubscriptionSKU: String?,
        telenorSubscriptionSKU: String?,
        firstTime: Boolean,
    ) {
        // The target state is chosen once here and captured by both button lambdas.
        val state = if (firstTime) SUBSCRIBED_FIRST_TIME else SUBSCRIBED_PERMISSIONS_REQUIRED
        val subscriptionMessage = SubscriptionMessage().apply {
            header = context.getString(R.string.subscription_redundant_subscription_title)
            text = context.getString(R.string.subscription_redundant_subscription_message)
            posButtonText = context.getString(R.string.subscription_cancel_in_store)
            negButtonText = context.getString(R.string.subscription_not_now)
            // Opens store subscription management and then sets the state. With a null SKU nothing
            // opens, but the state still changes.
            posButtonClick = {
                openSubscriptionInPlaystore(context, playstoreSubscriptionSKU)
                setSubscriptionState(state)
            }
            negButtonClick = {
                setSubscriptionState(state)
            }
        }

        setSubscriptionMessage(subscriptionMessage)

        // The event is tracked when the dialog is built, not when a button is pressed. Its type is
        // "included" when the provider SKU matches the fixed literal and "sms" otherwise,
        // including when the SKU is null.
        mEventTracker.trackEvent(
            Events.of(EventType.PREMIUM_PROMPT_REDUNDANT)
                .data(
                    bundleOf(
                        "type" to if (hasTelenorFreeSku(telenorSubscriptionSKU))
                            "included"
                        else
                            "sms"
                    )
                )
                .build()
        )
    }

    private fun hasTelenorFreeSku(telenorSubscriptionSKU: String?): Boolean {
        // Calling equals on the literal makes a null SKU return false rather than throw. Case is
        // ignored, so an upper-case variant also matches.
        return "caller-id-free".equals(telenorSubscriptionSKU, ignoreCase = true)
    }

    private fun showSubscriptionSuccessPromoteTelenor(
        context: Context,
        playstoreSubscriptionSKU: String?,
    ) {
        logger.info("showSubscriptionSuccessPromoteTelenor")
        onShowSubscriptionSuccessPromoteTelenor(context, playstoreSubscriptionSKU, false)
    }

    private fun showSubscriptionSuccessFirstTimePromoteTelenor(
        context: Context,
        playstoreSubscriptionSKU: String?,
    ) {
        logger.info("showSubscriptionSuccessFirstTimePromoteTelenor")
        onShowSubscriptionSuccessPromoteTelenor(context, playstoreSubscriptionSKU, true)
    }

    /**
     * Same dialog shape and button behaviour as the redundant prompt, but with other texts and no
     * analytics event.
     */
    private fun onShowSubscriptionSuccessPromoteTelenor(
        context: Context,
        playstoreSubscriptionSKU: String?,
        firstTime: Boolean,
    ) {
        val state = if (firstTime) SUBSCRIBED_FIRST_TIME else SUBSCRIBED_PERMISSIONS_REQUIRED
        val subscriptionMessage = SubscriptionMessage().apply {
            header = context.getString(R.string.subscription_promote_sku_title)
            text = context.getString(R.string.subscription_promote_sku_message)
            posButtonText = context.getString(R.string.subscription_cancel_in_store)
            negButtonText = context.getString(R.string.subscription_not_now)
            posButtonClick = {
                openSubscriptionInPlaystore(context, playstoreSubscriptionSKU)
                setSubscriptionState(state)
            }
            negButtonClick = {
                setSubscriptionState(state)
            }
        }

        setSubscriptionMessage(subscriptionMessage)
    }

    private fun openSubscriptionInPlaystore(
        context: Context,
        subscriptionSKU: String?,
    ) {
        if (subscriptionSKU != null) {
            // Example: SKU "premium_monthly" yields
            // …/account/subscriptions?sku=premium_monthly&package=<packageName>.
            // appendQueryParameter encodes both values.
            val uri = Uri.parse("https://play.google.com/store/account/subscriptions")
                .buildUpon()
                .appendQueryParameter("sku", subscriptionSKU)
                .appendQueryParameter("package", mConstantsProvider.packageName)
                .build()

            try {
                // If no app handles the view intent, the exception is caught and printed. The
                // calling lambda then sets its state as usual.
                context.startActivity(Intent(Intent.ACTION_VIEW, uri), null)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        } else {
            logger.info("No playstore subscription id.")
        }
    }

    /**
     * Same effect as showTelenorSubscriptionNeeded; only the log line differs.
     */
    private fun showTelenorSubscriptionDeactivated(subscriptionDetails: SubscriptionDetails) {
        logger.info("showTelenorSubscriptionDeactivated")
        showBuyTelenorWizard(subscriptionDetails.getPrice())
    }

    /**
     * Same effect as showPlaystoreSubscriptionNeeded; only the log line differs.
     */
    private fun showPlaystoreSubscriptionDeactivated(subscriptionDetails: SubscriptionDetails) {
        logger.info("showPlaystoreSubscriptionDeactivated")
        showBuyPlaystoreWizard(subscriptionDetails.getProductID(), subscriptionDetails.getPrice())
    }

    private fun showTelenorSubscriptionNeeded(subscriptionDetails: SubscriptionDetails) {
        logger.info("showTelenorSubscriptionNeeded")
        showBuyTelenorWizard(subscriptionDetails.getPrice())
    }

    private fun showPlaystoreSubscriptionNeeded(subscriptionDetails: SubscriptionDetails) {
        logger.info("showPlaystoreSubscriptionNeeded")
        showBuyPlaystoreWizard(subscriptionDetails.getProductID(), subscriptionDetails.getPrice())
    }

    /**
     * Only the price is stored; subscriptionID keeps whatever an earlier store wizard left there.
     */
    private fun showBuyTelenorWizard(price: String) {
        subscriptionPrice = price
        setSubscriptionState(TELENOR_REQUIRED)
    }

    /**
     * Fields are written before the state, so a collector reacting to PLAYSTORE_REQUIRED reads the
     * new id and price.
     */
    private fun showBuyPlaystoreWizard(subscriptionSKU: String, price: String) {
        subscriptionID = subscriptionSKU
        subscriptionPrice = price
        setSubscriptionState(PLAYSTORE_REQUIRED)
    }

    /**
     * CHECK_BACK_LATER and CHECK_IS_ALREADY_RUNNING get a one-button error dialog and DECLINED.
     * Every other code, PURCHASE_CANCELLED included, gets SHOW_FAIL with no dialog.
     */
    internal fun showSubscriptionCheckFailed(
        context: Context,
        callerIDErrorCode: CallerIDErrorCode,
    ) {
        logger.info("showSubscriptionCheckFailed")
        val message = when (callerIDErrorCode) {
            CHECK_BACK_LATER -> context.getString(R.string.subscription_check_back_later)
            CHECK_IS_ALREADY_RUNNING -> context.getString(R.string.subscription_check_failed_already_running)
            else -> null
        }
        if (message != null) {
            // negButtonText stays null and both click handlers keep their no-op defaults, so
            // pressing OK changes no state. The message is posted asynchronously while the state
            // is set at once, so state collectors may see DECLINED before the dialog arrives.
            setSubscriptionMessage(
                SubscriptionMessage().apply {
                    header = context.getString(R.string.subscription_error_title)
                    text = message
                    posButtonText = context.getString(R.string.alert_dialog_ok)
                })
            setSubscriptionState(DECLINED)
        } else {
            setSubscriptionState(SHOW_FAIL)
        }
    }

    fun resetSubscriptionMessage() {
        setSubscriptionMessage(null)
    }

    private fun setSubscriptionMessage(subscriptionMessage: SubscriptionMessage?) {
        // postValue may be called from any thread and delivers on the main thread later. If two
        // messages are posted before delivery, only the last one is seen.
        _subscriptionMessage.postValue(subscriptionMessage)
    }

    fun setSubscriptionInfoConfirmed() {
        // Confirm maps PLAYSTORE_REQUIRED and the provider REQUIRED state to their READY states,
        // SUBSCRIBED_FIRST_TIME to SUBSCRIBED_PERMISSIONS_REQUIRED, and SHOW_FAIL to UNKNOWN. Any
        // other state is left as is.
        when (currentSubscriptionState()) {
            PLAYSTORE_REQUIRED -> setSubscriptionState(PLAYSTORE_READY)
            TELENOR_REQUIRED -> setSubscriptionState(TELENOR_READY)
            SUBSCRIBED_FIRST_TIME -> setSubscriptionState(SUBSCRIBED_PERMISSIONS_REQUIRED)
            SHOW_FAIL -> setSubscriptionState(UNKNOWN)
            else -> Unit
        }
    }

    fun setSubscriptionInfoDismissed() {
        // Dismiss sends both REQUIRED states and SHOW_FAIL to DECLINED. SUBSCRIBED_FIRST_TIME
        // still advances to SUBSCRIBED_PERMISSIONS_REQUIRED, exactly as on confirm.
        when (currentSubscriptionState()) {
            PLAYSTORE_REQUIRED -> setSubscriptionState(DECLINED)
            TELENOR_REQUIRED -> setSubscriptionState(DECLINED)
            SUBSCRIBED_FIRST_TIME -> setSubscriptionState(SUBSCRIBED_PERMISSIONS_REQUIRED)
            SHOW_FAIL -> setSubscriptionState(DECLINED)
            else -> Unit
        }
    }

    fun resetSubscriptionState() {
        // Emits only if the state was not already UNKNOWN, since equal values are skipped.
        setSubscriptionState(UNKNOWN)
    }

    fun onSubscriptionPermissionsAccepted() {
        // Sets SUBSCRIBED from any current state; the current state is not checked.
        setSubscriptionState(SUBSCRIBED)
    }

    fun onSubscriptionPermissionsDeclined() {
        setSubscriptionState(SUBSCRIBED_PERMISSIONS_DECLINED)
    }

    private fun setSubscriptionState(subscriptionState: SubscriptionState) {
        // The value may be set from any thread. A slow collector can miss intermediate states set
        // in quick succession and see only the newest one.
        _subscriptionState.value = subscriptionState
    }

    /**
     * Read by the confirm and dismiss handlers to choose the next state.
     */
    private fun currentSubscriptionState() = _subscriptionState.value

    /**
     * Holder for dialog content. Texts default to null and both click handlers to a no-op, so a
     * button whose handler was never set does nothing.
     */
    class SubscriptionMessage {
        var header: String? = null
        var text: String? = null
        var posButtonText: String? = null
        var negButtonText: String? = null
        var posButtonClick: () -> Unit = {}
        var negButtonClick: () -> Unit = {}
    }

    /**
     * UNKNOWN is both the start and the reset target. The REQUIRED states ask for a purchase
     * wizard, and the READY states follow a confirm. The SUBSCRIBED states follow activation and
     * the permission callbacks, and DECLINED follows a dismiss or an error dialog.
     */
    enum class SubscriptionState {
        UNKNOWN,
        SUBSCRIBED,
        SHOW_FAIL,
        PLAYSTORE_REQUIRED,
        TELENOR_REQUIRED,
        PLAYSTORE_READY,
        TELENOR_READY,
        SUBSCRIBED_FIRST_TIME,
        SUBSCRIBED_PERMISSIONS_REQUIRED,
        SUBSCRIBED_PERMISSIONS_DECLINED,
        DECLINED
    }

}
