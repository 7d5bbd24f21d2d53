/*
 * Shares the selected country, one of its contacts and one trivia item between screens through the
 * SavedStateHandle. Each of the three keys has a setter and a LiveData getter, and a write through
 * a setter reaches every observer of the matching getter. A getter's LiveData has no value until
 * its setter runs, and a null argument stores null.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.entity.Country
import javax.inject.Inject

@HiltViewModel
class SharedCountryViewModel @Inject constructor(private val mSavedStateHandle: SavedStateHandle) : ViewModel() {

    companion object {
        private const val SELECTED_CONTACT_KEY = "selected_contact"
        private const val SELECTED_TRIVIA_KEY = "selected_trivia"
        private const val SELECTED_COUNTRY_KEY = "selected_country"
    }

    fun selectCountry(item: Country?) {
        mSavedStateHandle[SELECTED_COUNTRY_KEY] = item
    }

    val selectedCountry: LiveData<Country>
        get() = mSavedStateHandle.getLiveData(SELECTED_COUNTRY_KEY)

    fun selectContact(item: Country.Contact?) {
        mSavedStateHandle[SELECTED_CONTACT_KEY] = item
    }

    val selectedContact: LiveData<Country.Contact>
        get() = mSavedStateHandle.getLiveData(SELECTED_CONTACT_KEY)

    fun selectTrivia(item: Country.Trivia?) {
        mSavedStateHandle[SELECTED_TRIVIA_KEY] = item
    }

    val selectedTrivia: LiveData<Country.Trivia>
        get() = mSavedStateHandle.getLiveData(SELECTED_TRIVIA_KEY)
}
