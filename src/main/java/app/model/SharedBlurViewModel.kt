/*
 * Holds one blur flag shared between screens as a read-only StateFlow that starts at false.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import androidx.lifecycle.ViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class SharedBlurViewModel @Inject constructor() : ViewModel() {
    private val _isBlurred = MutableStateFlow(false)
    val shouldBlur: StateFlow<Boolean> = _isBlurred.asStateFlow()

    fun setBlur(shouldBlur: Boolean?) {
        // A null argument is treated as false.
        _isBlurred.value = shouldBlur ?: false
    }
}
