package app.presenter

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import se.melterel.contactsync.telenorcommonlibrary.presenter.CallerIdSubscriptionPresenter
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor.ActivationResult
import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionResult
import se.melterel.contactsync.telenorcommonlibrary.view.CallerIdSubscriptionResultView

/**
 * Checks the premium subscription, activates or deactivates caller id to match, and tells the view.
 */
class CallerIdSubscriptionPresenterImpl(
    private val mContext: Context,
    private val mCheckPremiumSubscriptionInteractor: CheckPremiumSubscriptionInteractor,
    private val mCallerIDSettingsInteractor: CallerIDSettingsInteractor
) : CallerIdSubscriptionPresenter {

    private var mJob: Job? = null

    override fun executeCallerIDSubscriptionCheck(requestId: Int, view: CallerIdSubscriptionResultView) {
        mJob?.cancel()
        mJob = CoroutineScope(Dispatchers.Main).launch {
            when (val result = mCheckPremiumSubscriptionInteractor.execute()) {
                is CheckPremiumSubscriptionResult.CheckFailed ->
                    view.showCallerIdSubscriptionCheckFailed(mContext, requestId, result.callerIDErrorCode)
                is CheckPremiumSubscriptionResult.PremiumNotRequired ->
                    showActivated(view, requestId, mCallerIDSettingsInteractor.activate(), null)
                is CheckPremiumSubscriptionResult.SubscriptionResult -> {
                    val check = result.checkSubscriptionResult
                    mCallerIDSettingsInteractor.setHasIapSub(!check.playstoreSubscriptionId.isNullOrEmpty())
                    mCallerIDSettingsInteractor.setIsTelenorUser(check.isTelenorUser)
                    if (check.hasSubscription()) {
                        val offer = check.telenorSubscriptionId ?: check.playstoreSubscriptionId
                        showActivated(view, requestId, mCallerIDSettingsInteractor.activate(), offer)
                    } else {
                        val deactivated = mCallerIDSettingsInteractor.deactivate() == ActivationResult.DEACTIVATED
                        val missing = check.missingSubscription
                        when {
                            check.isTelenorUser && deactivated -> view.showTelenorSubscriptionDeactivated(mContext, requestId, missing)
                            check.isTelenorUser -> view.showTelenorCallerIdSubscriptionNeeded(mContext, requestId, missing)
                            deactivated -> view.showPlaystoreSubscriptionDeactivated(mContext, requestId, missing)
                            else -> view.showPlaystoreCallerIdSubscriptionNeeded(mContext, requestId, missing)
                        }
                    }
                }
            }
        }
    }

    private fun showActivated(view: CallerIdSubscriptionResultView, requestId: Int, activation: ActivationResult, offer: String?) {
        if (activation == ActivationResult.ACTIVATED_FIRST_TIME) {
            view.showCallerIdSubscriptionSuccessFirstTime(mContext, requestId, offer)
        } else {
            view.showCallerIdSubscriptionSuccess(mContext, requestId, offer)
        }
    }

    override fun destroy() {
        mJob?.cancel()
        mJob = null
    }
}
