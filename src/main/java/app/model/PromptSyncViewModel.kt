/*
 * Maps a prompt's tracking context to an accept or decline analytics event and sends it through
 * the event tracker. Callers pass one of the TRACKING_CONTEXT constants.
 */
package app.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.TelenorNorgeApplication
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events

class PromptSyncViewModel(private val mEventTracker: EventTracker): ViewModel() {

    fun trackPromptAccept(trackingContext: Int) {
        // Only contexts 0 and 1 map to an event type. Any other value yields null, and nothing is
        // tracked, with no error raised.
        val eventType = when(trackingContext) {
            TRACKING_CONTEXT_VELSAVIA -> EventType.VELSAVIA_ALERT_SAVE_AND_SYNC_YES
            TRACKING_CONTEXT_CALLERID -> EventType.CALLERID_ALERT_SAVE_AND_SYNC_YES
            else -> null
        }
        eventType?.let {
            mEventTracker.trackEvent(Events.of(it).build())
        }
    }

    fun trackPromptDecline(trackingContext: Int) {
        // Uses the same mapping as trackPromptAccept but with the NO events, and an unknown
        // context is likewise dropped.
        val eventType = when(trackingContext) {
            TRACKING_CONTEXT_VELSAVIA -> EventType.VELSAVIA_ALERT_SAVE_AND_SYNC_NO
            TRACKING_CONTEXT_CALLERID -> EventType.CALLERID_ALERT_SAVE_AND_SYNC_NO
            else -> null
        }
        eventType?.let {
            mEventTracker.trackEvent(Events.of(it).build())
        }
    }

    companion object {
        private const val TAG = "PromptSyncViewModel"

        const val TRACKING_CONTEXT_VELSAVIA = 0
        const val TRACKING_CONTEXT_CALLERID = 1

        /**
         * Takes only the event tracker from the application's component, and fails with
         * IllegalStateException if the extras carry no application.
         */
        val Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
                )
                val appComponent = (application as TelenorNorgeApplication).appComponent
                return PromptSyncViewModel(
                    mEventTracker = appComponent.eventTracker()
                ) as T
            }
        }
    }
}
