/*
 * Exposes whether the user has a premium subscription as LiveData that is created and filled
 * lazily. The first read of hasPremium creates the LiveData and starts one interactor call on the
 * IO dispatcher, which posts the result later. Later reads return the same instance until reset()
 * drops it and starts a new check.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionInteractor
import se.melterel.contactsync.telenorcommonlibrary.usecase.CheckPremiumSubscriptionResult

@HiltViewModel
class CheckPremiumViewModel @Inject constructor(
        private val mCheckPremiumSubscriptionInteractor: CheckPremiumSubscriptionInteractor) : ViewModel() {

    private var _hasPremium: MutableLiveData<Boolean>? = null

    /**
     * Every read goes through checkHasPremium. A new check starts only when no LiveData is cached.
     */
    val hasPremium: LiveData<Boolean> get() = checkHasPremium()

    private fun checkHasPremium(): LiveData<Boolean> {
        if (_hasPremium == null) {
            _hasPremium = MutableLiveData()

            viewModelScope.launch(Dispatchers.IO) {

                val premiumSubscriptionResult = mCheckPremiumSubscriptionInteractor.execute()

                // A failed check posts nothing, so observers never receive a value for that
                // attempt. PremiumNotRequired is reported as true, the same as having a
                // subscription.
                when (premiumSubscriptionResult) {
                    is CheckPremiumSubscriptionResult.SubscriptionResult ->
                        _hasPremium!!.postValue(premiumSubscriptionResult
                                .checkSubscriptionResult.hasSubscription())

                    is CheckPremiumSubscriptionResult.CheckFailed -> {}

                    is CheckPremiumSubscriptionResult.PremiumNotRequired -> _hasPremium!!.postValue(true)
                }
            }
        }

        return _hasPremium!!
    }

    fun reset() {
        // Observers of the previous LiveData do not receive the new result; they must read
        // hasPremium again to get the new instance.
        _hasPremium = null
        checkHasPremium()
    }
}
