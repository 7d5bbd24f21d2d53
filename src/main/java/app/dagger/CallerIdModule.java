/*
 * Hilt module, installed in the singleton component, that builds the caller ID stack as one chain:
 * a Room database named "callers", its DAO, a repository over the DAO and an interactor over the
 * repository. Every binding is @Singleton, so the app shares one database and one of each object
 * built on it.
 */
package app.dagger;

import android.app.Application;
import androidx.room.Room;

import app.callerid.CallerIdDao;
import app.callerid.CallerIdDatabase;
import app.callerid.CallerIdDatabaseRepository;
import app.callerid.CallerIdDatabaseRepositoryImpl;
import app.callerid.CallerIdInteractor;
import app.callerid.CallerIdInteractorImpl;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;
import dagger.Provides;

import javax.inject.Singleton;

@Module
@InstallIn(SingletonComponent.class)
public class CallerIdModule {

    @Singleton
    @Provides
    CallerIdDatabase providesCallerIdDatabase(Application context) {
        // Room creates or opens the database on first access, not here, so building it does not
        // run queries yet.
        return Room.databaseBuilder(context, CallerIdDatabase.class, "callers").build();
    }

    @Singleton
    @Provides
    CallerIdDao providesCallerIdDao(CallerIdDatabase callerIdDatabase) {
        return callerIdDatabase.callerIdDao();
    }

    @Singleton
    @Provides
    CallerIdDatabaseRepository providesCallerIdDatabaseRepository(CallerIdDao callerIdDao) {
        return new CallerIdDatabaseRepositoryImpl(callerIdDao);
    }

    @Singleton
    @Provides
    CallerIdInteractor providesCallerIdInteractor(CallerIdDatabaseRepository callerIdDatabaseRepository) {
        return new CallerIdInteractorImpl(callerIdDatabaseRepository);
    }
}
