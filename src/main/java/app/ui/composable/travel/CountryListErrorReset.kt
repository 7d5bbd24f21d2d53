package app.ui.composable.travel

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import app.model.CountryViewModel

private class CountryListErrorReset(
    private val error: State<Boolean?>,
    private val countryViewModel: CountryViewModel,
) : DisposableEffectResult {
    // Resets the view model when it is left in an error state
    override fun dispose() {
        // Read at dispose time, so the latest value counts; null or false leaves the view model
        // alone.
        if (error.value == true) {
            countryViewModel.reset()
        }
    }
}
