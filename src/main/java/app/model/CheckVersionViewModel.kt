/*
 * Holds the outcome of an app version check as a MutableStateFlow that starts at IDLE.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor

@HiltViewModel
class CheckVersionViewModel @Inject constructor(
        internal val mCheckVersionInteractor: CheckVersionInteractor) : ViewModel() {

    enum class State {
        IDLE,
        OK,
        UPGRADE_REQUIRED,
        UPGRADE_CHECK_FAILED
    }

    /**
     * Because the property is lazy, the check runs once in viewModelScope on the first access to
     * state. The value becomes UPGRADE_REQUIRED if the interactor returns true, OK if it returns
     * false, and UPGRADE_CHECK_FAILED if it throws.
     */
    val state: MutableStateFlow<State> by lazy {

        MutableStateFlow(State.IDLE).also {

            viewModelScope.launch {
                it.value = try {
                    if (mCheckVersionInteractor.execute()) State.UPGRADE_REQUIRED else State.OK
                } catch (e: Exception) {
                    State.UPGRADE_CHECK_FAILED
                }
            }
        }
    }
}
