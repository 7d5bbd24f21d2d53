/*
 * Supplies the CallerIdDao by resolving the database provider and asking CallerIdModule for that
 * database's DAO. The factory keeps no result, so each get() reaches the module again. The
 * @Singleton scope declared in CallerIdModule must therefore be applied by whatever holds this
 * factory.
 */
package app.dagger;

import app.callerid.CallerIdDao;
import app.callerid.CallerIdDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CallerIdModule_ProvidesCallerIdDaoFactory implements Factory<CallerIdDao> {
  private final CallerIdModule module;

  private final Provider<CallerIdDatabase> callerIdDatabaseProvider;

  public CallerIdModule_ProvidesCallerIdDaoFactory(CallerIdModule module,
      Provider<CallerIdDatabase> callerIdDatabaseProvider) {
    this.module = module;
    this.callerIdDatabaseProvider = callerIdDatabaseProvider;
  }

  @Override
  public CallerIdDao get() {
    return provideInstance(module, callerIdDatabaseProvider);
  }

  public static CallerIdDao provideInstance(CallerIdModule module,
      Provider<CallerIdDatabase> callerIdDatabaseProvider) {
    // The database is obtained before the module runs, so any failure in building it surfaces from
    // this call.
    return proxyProvidesCallerIdDao(module, callerIdDatabaseProvider.get());
  }

  public static CallerIdModule_ProvidesCallerIdDaoFactory create(CallerIdModule module,
      Provider<CallerIdDatabase> callerIdDatabaseProvider) {
    return new CallerIdModule_ProvidesCallerIdDaoFactory(module, callerIdDatabaseProvider);
  }

  public static CallerIdDao proxyProvidesCallerIdDao(CallerIdModule instance,
      CallerIdDatabase callerIdDatabase) {
    return Preconditions.checkNotNull(instance.providesCallerIdDao(callerIdDatabase), "Cannot return null from a non-@Nullable @Provides method");
  }
}
