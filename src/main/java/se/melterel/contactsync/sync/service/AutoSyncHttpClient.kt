package se.melterel.contactsync.sync.service

import androidx.work.WorkInfo

import com.fasterxml.jackson.databind.ObjectMapper

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.zip.GZIPOutputStream

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.net.restclient.payload.AutoSyncWorkInfoDTO
import se.melterel.contactsync.repository.DeviceRepository
import se.melterel.contactsync.repository.MobicalRepository
import se.melterel.contactsync.sync.work.SyncWorkScheduler

/**
 * Reports the state of this device's auto-sync work to the server, so that the platform can see
 * whether (and when) the device will sync next. The report is the JSON form of
 * [AutoSyncWorkInfoDTO], gzip-compressed into a file under the app's files directory and uploaded
 * through the client-log endpoint for the logged-in user.
 */
class AutoSyncHttpClient(
    private val mSyncSettingsDataStore: SyncSettingsDataStore,
    private val mDeviceRepository: DeviceRepository,
    private val mMobicalRepository: MobicalRepository,
    private val mSyncWorkScheduler: SyncWorkScheduler,
    private val mFilesDirectoryPath: String,
) : LogFacade {

    private val mObjectMapper = ObjectMapper()

    /**
     * Reading the user and the WorkManager state blocks, so the work runs on its own thread.
     */
    private val mExecutor: Executor = Executors.newSingleThreadExecutor()

    /**
     * Returns at once. Nothing is sent while no user is logged in; failures are only logged.
     */
    fun postAutoSyncWorkInfo() {
        mExecutor.execute {
            try {
                postAutoSyncWorkInfoBlocking()
            } catch (e: Exception) {
                logger.warn("Failed to post auto sync work info due to: {}.", e.message)
            }
        }
    }

    private fun postAutoSyncWorkInfoBlocking() {
        val mobicalUser = mSyncSettingsDataStore.mobicalUser.blockingFirst()
        if (!mobicalUser.isLoggedIn) {
            logger.info("User is not logged in, auto sync work info not posted.")
            return
        }

        val deviceId = mDeviceRepository.loadDevice().deviceId
        val workInfo: WorkInfo? = mSyncWorkScheduler.getAutoSyncWorkInfo().orElse(null)
        val autoSyncWorkInfo = toAutoSyncWorkInfoDTO(deviceId, workInfo)
        logger.info("Posting auto sync work info: {}", autoSyncWorkInfo)

        val file = writeCompressed(autoSyncWorkInfo)
        mMobicalRepository.postClientLog(mobicalUser.userId, file).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    logger.info("Auto sync work info posted.")
                } else {
                    logger.warn("Failed to post auto sync work info, response code: {}.", response.code())
                }
                file.delete()
                file.parentFile?.delete()
            }

            override fun onFailure(call: Call<Void>, failure: Throwable) {
                logger.warn("Failed to post auto sync work info due to: {}.", failure.message)
                file.delete()
                file.parentFile?.delete()
            }
        })
    }

    /**
     * Without any auto-sync work (auto sync off, or never scheduled) only the device id is set
     * and the state reads "NOT_SCHEDULED".
     */
    private fun toAutoSyncWorkInfoDTO(deviceId: String?, workInfo: WorkInfo?): AutoSyncWorkInfoDTO {
        val builder = AutoSyncWorkInfoDTO.Builder().setDeviceId(deviceId)
        if (workInfo == null) {
            return builder.setState(STATE_NOT_SCHEDULED).build()
        }
        val nextScheduleTimeMillis = workInfo.nextScheduleTimeMillis
        return builder
            .setId(workInfo.id.toString())
            .setState(workInfo.state.name)
            .setTags(HashSet(workInfo.tags))
            .setRunAttemptCount(workInfo.runAttemptCount)
            .setConstraints(workInfo.constraints.toString())
            .setInitialDelayMillis(workInfo.initialDelayMillis)
            .setRepeatIntervalMillis(workInfo.periodicityInfo?.repeatIntervalMillis ?: 0L)
            .setFlexIntervalMillis(workInfo.periodicityInfo?.flexIntervalMillis ?: 0L)
            .setNextScheduleTimeMillis(nextScheduleTimeMillis)
            .setNextScheduleTime(formatTime(nextScheduleTimeMillis))
            .setStopReason(workInfo.stopReason)
            .build()
    }

    /**
     * WorkManager reports Long.MAX_VALUE when no run is scheduled.
     */
    private fun formatTime(timeMillis: Long): String? {
        if (timeMillis == Long.MAX_VALUE) {
            return null
        }
        return SimpleDateFormat(TIME_FORMAT, Locale.US).format(Date(timeMillis))
    }

    @Throws(IOException::class)
    private fun writeCompressed(autoSyncWorkInfo: AutoSyncWorkInfoDTO): File {
        val directory = File(mFilesDirectoryPath, UUID.randomUUID().toString())
        directory.mkdirs()
        val file = File(directory, FILE_NAME)
        GZIPOutputStream(FileOutputStream(file, false)).use { outputStream ->
            mObjectMapper.writeValue(outputStream, autoSyncWorkInfo)
        }
        return file
    }

    private companion object {
        const val FILE_NAME = "AutoSyncWorkInfo.json.gz"
        const val STATE_NOT_SCHEDULED = "NOT_SCHEDULED"
        const val TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ"
    }
}
