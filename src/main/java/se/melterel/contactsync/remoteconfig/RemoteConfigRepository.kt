package se.melterel.contactsync.remoteconfig

import kotlinx.coroutines.flow.Flow

/**
 * Values of the remote config, by the keys of [RemoteConfigKeys]. A key without a fetched or
 * default value reads as the type's empty value ("", false, 0).
 *
 * The Flow getters read the value when collected; the Sync getters read it on the caller's
 * thread.
 */
interface RemoteConfigRepository {

    fun getString(key: String): Flow<String>

    fun getStringSync(key: String): String

    fun getBoolean(key: String): Flow<Boolean>

    fun getBooleanSync(key: String): Boolean

    fun getLong(key: String): Flow<Long>

    fun getLongSync(key: String): Long

    fun getDouble(key: String): Flow<Double>

    fun getDoubleSync(key: String): Double
}
