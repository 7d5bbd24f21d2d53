package se.melterel.contactsync.clientapi.domain

import android.content.Context

import androidx.core.content.pm.PackageInfoCompat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor
import se.melterel.contactsync.log.LogFacade
import se.melterel.contactsync.remoteconfig.RemoteConfigKeys
import se.melterel.contactsync.remoteconfig.RemoteConfigRepository

/**
 * An upgrade is required when the app's version code is below the remote config value
 * `appMinVersion`. Until a fetched config is active (and offline) the config's defaults apply,
 * whose minimum of 0 lets every version through.
 */
class CheckVersionInteractorImpl(
    private val context: Context,
    private val remoteConfigRepository: RemoteConfigRepository
) : CheckVersionInteractor, LogFacade {

    override suspend fun execute(): Boolean = withContext(Dispatchers.IO) {
        isUpgradeRequired()
    }

    override fun checkVersion(callback: CheckVersionInteractor.Callback) {
        val upgradeRequired = try {
            isUpgradeRequired()
        } catch (e: Exception) {
            logger.warn("Version check failed: {}", e.message)
            callback.onUpgradeCheckFailed()
            return
        }
        if (upgradeRequired) {
            callback.onUpgradeRequired()
        } else {
            callback.onVersionOk()
        }
    }

    private fun isUpgradeRequired(): Boolean {
        val minVersion = remoteConfigRepository.getLongSync(RemoteConfigKeys.APP_MIN_VERSION)
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val versionCode = PackageInfoCompat.getLongVersionCode(packageInfo)
        logger.info("Version code {}, min version {}", versionCode, minVersion)
        return versionCode < minVersion
    }
}
