/*
 * Sends a magnet event for one device to the remote service and turns the HTTP outcome into a
 * Result: true on a 2xx response, otherwise a failure carrying a localized generic error, with the
 * response code only logged.
 */
package app.repository

import android.content.Context
import app.entity.MagnetEvent
import app.net.RestServiceTelenorNorge
import no.telenor.sync.R
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.entity.Device
import se.melterel.contactsync.log.LogFacade

class EventTrackerRepository(mSyncSettingsDataStore: SyncSettingsDataStore,
                             private val context: Context,
                             private val restServiceTelenor: RestServiceTelenorNorge) : BaseRepository(mSyncSettingsDataStore), LogFacade {

    suspend fun trackMagnetEvent(device: Device, event: MagnetEvent): Result<Boolean> {

        val response = restServiceTelenor.trackMagnetEventAsync(connectId, device.deviceId, event)

        if (response.isSuccessful) {
            logger.debug("Successfully sending magnet event: ${event.eventName}, response code: ${response.code()}")
            return Result.success(true)
        }
        logger.error("Can't send magnet event: ${event.eventName}, response code = ${response.code()}")
        // The caller sees only the generic message, while the status code (for example 404)
        // reaches only the error log above.
        return Result.failure(Exception(context.getString(R.string.fetch_generic_error)))
    }
}
