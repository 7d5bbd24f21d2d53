/*
 * Supplies the caller ID repository: get() resolves the DAO provider, and CallerIdModule wraps
 * that DAO in a CallerIdDatabaseRepositoryImpl. create builds the factory. provideInstance and the
 * proxy method do the same work statically, for callers holding providers or plain values. No
 * result is kept between calls.
 */
package app.dagger;

import app.callerid.CallerIdDao;
import app.callerid.CallerIdDatabaseRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CallerIdModule_ProvidesCallerIdDatabaseRepositoryFactory implements Factory<CallerIdDatabaseRepository> {
  private final CallerIdModule module;

  private final Provider<CallerIdDao> callerIdDaoProvider;

  public CallerIdModule_ProvidesCallerIdDatabaseRepositoryFactory(CallerIdModule module,
      Provider<CallerIdDao> callerIdDaoProvider) {
    this.module = module;
    this.callerIdDaoProvider = callerIdDaoProvider;
  }

  @Override
  public CallerIdDatabaseRepository get() {
    return provideInstance(module, callerIdDaoProvider);
  }

  public static CallerIdDatabaseRepository provideInstance(CallerIdModule module,
      Provider<CallerIdDao> callerIdDaoProvider) {
    // If the DAO provider is CallerIdModule_ProvidesCallerIdDaoFactory, this first resolves the
    // database provider as well.
    return proxyProvidesCallerIdDatabaseRepository(module, callerIdDaoProvider.get());
  }

  public static CallerIdModule_ProvidesCallerIdDatabaseRepositoryFactory create(
      CallerIdModule module, Provider<CallerIdDao> callerIdDaoProvider) {
    return new CallerIdModule_ProvidesCallerIdDatabaseRepositoryFactory(module, callerIdDaoProvider);
  }

  public static CallerIdDatabaseRepository proxyProvidesCallerIdDatabaseRepository(
      CallerIdModule instance, CallerIdDao callerIdDao) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.providesCallerIdDatabaseRepository(callerIdDao), "Cannot return null from a non-@Nullable @Provides method");
  }
}
