/*
 * Exposes remote configuration values to the UI as StateFlows. Each value is read by key from the
 * repository and turned into a StateFlow in viewModelScope with WhileSubscribed(5000). The string
 * flows start as an empty string. The banner flow parses JSON into BannerInfo and is combined with
 * a local dismissal flag, so the UI gets either a banner to show or null.
 */
package app.model

import dagger.hilt.android.lifecycle.HiltViewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import se.melterel.contactsync.clientapi.banner.BannerInfo
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.remoteconfig.RemoteConfigRepository

@HiltViewModel
class RemoteConfigViewModel @Inject constructor(repository: RemoteConfigRepository) : ViewModel(), LogFacade {

    /**
     * Stays null until a parsable banner arrives that shouldShow() accepts and the user has not
     * dismissed.
     */
    val bannerInfo: StateFlow<BannerInfo?>
    /**
     * Each of these flows holds "" until the repository emits. Upstream collection stops 5 s after
     * the last collector leaves and restarts on resubscribe, and the last value is kept meanwhile.
     */
    val reservationUrl: StateFlow<String>
    val privacyLink: StateFlow<String>
    val telenorIdLink: StateFlow<String>
    val termsLink: StateFlow<String>
    val mittTelenorLink: StateFlow<String>
    val minSkyLink: StateFlow<String>
    val manageTelenorIdLink: StateFlow<String>
    val tellFriendLink: StateFlow<String>
    val seHvemLink: StateFlow<String>

    /**
     * Nothing here sets this back to false, so once dismissed the banner stays hidden for the life
     * of this view model.
     */
    private val userDismissedBannerDialog = MutableStateFlow(false)

    init {
        // filterNotNull drops payloads for which buildFromJson returns null. Until a valid one
        // arrives, combine emits nothing and bannerInfo stays at its initial null.
        val bannerInfoJson = repository.getString("infobanner")
            .map { BannerInfo.buildFromJson(it) }
            .filterNotNull()

        // Re-evaluated whenever either the parsed banner or the flag changes, and dismissal takes
        // priority. For example, a banner whose shouldShow() is true still yields null once the
        // flag is true.
        bannerInfo = bannerInfoJson.combine(userDismissedBannerDialog) { json, userDismissedBanner ->
            if (userDismissedBanner) {
                null
            } else {
                if (json.shouldShow()) {
                    json
                } else {
                    null
                }
            }
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000), initialValue = null
        )

        // catch logs the error and ends the flow without emitting, so reservationUrl keeps its
        // last value ("" if none). The other repository flows here have no catch.
        reservationUrl = repository.getString("ReservationUrl")
            .catch { e -> logger.error("Error fetching Remote Config: ${e.message}") }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), initialValue = "")

        privacyLink = repository.getString("privacyLink")
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), initialValue = "")

        telenorIdLink = repository.getString("aboutTelenorIdLink")
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), initialValue = "")

        termsLink = repository.getString("termsLink")
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), initialValue = "")

        mittTelenorLink = repository.getString("mittTelenorLink")
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), initialValue = "")

        minSkyLink = repository.getString("minSkyLink")
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), initialValue = "")

        manageTelenorIdLink = repository.getString("manageTelenorIdLink")
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), initialValue = "")

        tellFriendLink = repository.getString("tellAFriendLink")
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), initialValue = "")

        seHvemLink = repository.getString("seHvemLink")
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), initialValue = "")
    }

    /**
     * Because the flag is a StateFlow, current collectors of bannerInfo receive null right away.
     */
    fun onBannerDismissed() {
        userDismissedBannerDialog.value = true
    }
}
