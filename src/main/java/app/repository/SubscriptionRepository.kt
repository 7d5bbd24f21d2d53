/*
 * Fetches the subscription for the current connectId and device, wrapping every outcome in a
 * Result instead of throwing. The device is loaded through deviceRepository first, because its
 * deviceId is part of the REST call.
 */
package app.repository

import android.content.Context

import app.entity.TelenorSubscription
import app.net.RestServiceTelenorNorge

import no.telenor.sync.R

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.repository.DeviceRepository

class SubscriptionRepository(
    mSyncSettingsDataStore: SyncSettingsDataStore,
    private val context: Context,
    private val restServiceTelenor: RestServiceTelenorNorge,
    private val deviceRepository: DeviceRepository) : BaseRepository(mSyncSettingsDataStore) {

    suspend fun getTelenorSubscription(): Result<TelenorSubscription?> {
        return try {
            val device = deviceRepository.loadDevice()

            val response = restServiceTelenor.getTelenorSubscriptionAsync(connectId, device.deviceId)
            if (response.isSuccessful && response.body() != null) {
                // A successful body whose isSubscriber is false gives success with null, so null
                // means "not a subscriber", not an error.
                if (response.body()!!.isSubscriber) {
                    Result.success(response.body()!!)
                } else {
                    Result.success(null)
                }
            } else {
                // A failed status or an empty body keeps the HTTP code in ResponseStatusException,
                // with an empty message.
                Result.failure(ResponseStatusException(response.code(), ""))
            }
        } catch (t: Throwable) {
            // This catch covers both loadDevice and the network call, and it drops the original
            // throwable.
            Result.failure(Exception(context.getString(R.string.fetch_generic_error)))
        }
    }
}
