package se.melterel.contactsync.clientapi.domain

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

import se.melterel.contactsync.clientapi.repository.SettingsStorage

/**
 * Property delegates backed by [SettingsStorage]. Every read and write goes straight to the
 * storage, so they block on disk access. When no key is given, the property name is the key.
 */
fun <T : String?> string(
    settingsStorage: SettingsStorage,
    defaultValue: T,
    key: String? = null,
): ReadWriteProperty<Any?, T> = StringSetting(settingsStorage, defaultValue, key)

@JvmName("stringSetting")
fun <T : String?> SettingsStorage.string(
    defaultValue: T,
    key: String? = null,
): ReadWriteProperty<Any?, T> = StringSetting(this, defaultValue, key)

fun boolean(
    settingsStorage: SettingsStorage,
    defaultValue: Boolean = false,
    key: String? = null,
): ReadWriteProperty<Any?, Boolean> = BooleanSetting(settingsStorage, defaultValue, key)

@JvmName("booleanSetting")
fun SettingsStorage.boolean(
    defaultValue: Boolean = false,
    key: String? = null,
): ReadWriteProperty<Any?, Boolean> = BooleanSetting(this, defaultValue, key)

/**
 * Same as [boolean]; kept as a separate name for callers that import it.
 */
fun boolean_(
    settingsStorage: SettingsStorage,
    defaultValue: Boolean = false,
    key: String? = null,
): ReadWriteProperty<Any?, Boolean> = BooleanSetting(settingsStorage, defaultValue, key)

private class StringSetting<T : String?>(
    private val settingsStorage: SettingsStorage,
    private val defaultValue: T,
    private val key: String?,
) : ReadWriteProperty<Any?, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
        // A missing key gives the default, so a non-null T never reads as null.
        settingsStorage.getSetting(key ?: property.name, defaultValue) as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        settingsStorage.putSetting(key ?: property.name, value)
    }
}

private class BooleanSetting(
    private val settingsStorage: SettingsStorage,
    private val defaultValue: Boolean,
    private val key: String?,
) : ReadWriteProperty<Any?, Boolean> {

    override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean =
        settingsStorage.getBooleanSetting(key ?: property.name, defaultValue)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
        settingsStorage.putBooleanSetting(key ?: property.name, value)
    }
}
