package app.analytics

import app.entity.MagnetEvent
import app.repository.EventTrackerRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.analytics.EventDispatcher
import se.melterel.contactsync.analytics.GenericEvent
import se.melterel.contactsync.analytics.ScreenEvent
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.repository.DeviceRepository

/**
 * Sends events to the operator's own event endpoint ("Magnet"). Only events whose type has a
 * Magnet name are sent, under that name and with the event's Magnet properties, and only while a
 * user is logged in. Each event is posted on its own in the background; failures are logged and
 * the event is dropped.
 */
class EventDispatcherMagnet(
    private val mSyncSettingsDataStore: SyncSettingsDataStore,
    private val mEventTrackerRepository: EventTrackerRepository,
    private val mDeviceRepository: DeviceRepository,
) : EventDispatcher, LogFacade {

    /**
     * SupervisorJob keeps one failed post from cancelling the later ones.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun dispatchEvent(event: GenericEvent) {
        val magnetName = event.magnetName
        if (magnetName.isNullOrEmpty()) {
            logger.debug("Event {} has no Magnet name, not sent.", event.eventName)
            return
        }
        // The properties map belongs to the event's builder, so a copy is sent.
        val properties: Map<String, String> = HashMap(event.magnetProperties ?: emptyMap())
        scope.launch {
            try {
                // Blocks this IO thread until the store emits the current user.
                val mobicalUser = mSyncSettingsDataStore.mobicalUser.blockingFirst()
                if (!mobicalUser.isLoggedIn) {
                    logger.debug("No user logged in, Magnet event {} not sent.", magnetName)
                    return@launch
                }
                val device = mDeviceRepository.loadDevice()
                val result = mEventTrackerRepository.trackMagnetEvent(
                    device,
                    MagnetEvent(eventName = magnetName, properties = properties)
                )
                result.onFailure { logger.warn("Magnet event {} not sent: {}", magnetName, it.message) }
            } catch (e: Exception) {
                logger.warn("Failed to send Magnet event {} due to: {}", magnetName, e.message)
            }
        }
    }

    /**
     * Magnet takes no screen views.
     */
    override fun dispatchEvent(screenEvent: ScreenEvent) {
        logger.debug("Screen event {} is not sent to Magnet.", screenEvent.eventName)
    }

    /**
     * Events are posted one by one as they come, so nothing is held back to flush.
     */
    override fun flush() {
        logger.debug("flush: Magnet events are not buffered.")
    }
}
