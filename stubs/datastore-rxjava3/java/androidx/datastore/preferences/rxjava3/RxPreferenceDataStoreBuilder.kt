// Stand-in for androidx.datastore:datastore-preferences-rxjava3 (no registry serves it): the members the app calls, handed on to the served PreferenceDataStoreFactory.
package androidx.datastore.preferences.rxjava3

import android.content.Context

import androidx.datastore.core.DataMigration
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.datastore.rxjava3.RxDataStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Builds a preferences [RxDataStore] kept in the file of [name] under the app's files. */
class RxPreferenceDataStoreBuilder(private val context: Context, private val name: String) {
    private val migrations = mutableListOf<DataMigration<Preferences>>()
    private var corruptionHandler: ReplaceFileCorruptionHandler<Preferences>? = null

    fun addDataMigration(migration: DataMigration<Preferences>) = apply { migrations += migration }

    fun setCorruptionHandler(handler: ReplaceFileCorruptionHandler<Preferences>) = apply { corruptionHandler = handler }

    fun build(): RxDataStore<Preferences> {
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        val dataStore = PreferenceDataStoreFactory.create(corruptionHandler, migrations, scope) {
            context.applicationContext.preferencesDataStoreFile(name)
        }
        return RxDataStore.create(dataStore, scope)
    }
}
