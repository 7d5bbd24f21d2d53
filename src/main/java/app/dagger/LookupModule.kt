package app.dagger

import android.content.Context

import androidx.room.Room

import app.callerid.LookupDao
import app.callerid.LookupDatabase
import app.domain.CurrentCallRepositoryImpl
import app.domain.LookupDomainConverter
import app.repository.CurrentCallRepository

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import se.melterel.contactsync.clientapi.repository.SettingsStorage
import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser

/**
 * The number lookup bindings that no other module provides: the lookup history database and its
 * DAO, the state of the current call, and the lookup converter. The lookup repositories themselves
 * are provided by TelenorNorgeModule.
 */
@Module
@InstallIn(SingletonComponent::class)
class LookupModule {

    /**
     * Backed by the shared SettingsStorage, so the overlay service and LookupCallStatusRepository
     * see the same call state.
     */
    @Provides
    @Singleton
    fun providesCurrentCallRepository(settingsStorage: SettingsStorage): CurrentCallRepository =
        CurrentCallRepositoryImpl(settingsStorage)

    /**
     * One database per process; Room keeps its own connection pool behind it.
     */
    @Provides
    @Singleton
    fun providesLookupDatabase(@ApplicationContext context: Context): LookupDatabase =
        Room.databaseBuilder(context, LookupDatabase::class.java, LOOKUP_DATABASE_NAME).build()

    @Provides
    @Singleton
    fun providesLookupDao(lookupDatabase: LookupDatabase): LookupDao =
        checkNotNull(lookupDatabase.lookupDao()) { "LookupDatabase has no LookupDao" }

    /**
     * Shares the PhoneNumberParser singleton with the overlay service and the view models.
     */
    @Provides
    @Singleton
    fun providesLookupDomainConverter(
        @ApplicationContext context: Context,
        phoneNumberParser: PhoneNumberParser
    ): LookupDomainConverter = LookupDomainConverter(context, phoneNumberParser)

    companion object {
        private const val LOOKUP_DATABASE_NAME = "lookups"
    }
}
