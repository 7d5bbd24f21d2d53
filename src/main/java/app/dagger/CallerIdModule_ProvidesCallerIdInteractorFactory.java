/*
 * Supplies the CallerIdInteractor at the top of the caller ID chain: get() resolves the repository
 * provider, and CallerIdModule wraps the repository in a CallerIdInteractorImpl. When wired to the
 * other CallerIdModule factories shown, one get() walks repository, DAO, database and Application
 * before building the interactor. Like those factories, this one stores nothing between calls.
 */
package app.dagger;

import app.callerid.CallerIdDatabaseRepository;
import app.callerid.CallerIdInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CallerIdModule_ProvidesCallerIdInteractorFactory implements Factory<CallerIdInteractor> {
  private final CallerIdModule module;

  private final Provider<CallerIdDatabaseRepository> callerIdDatabaseRepositoryProvider;

  public CallerIdModule_ProvidesCallerIdInteractorFactory(CallerIdModule module,
      Provider<CallerIdDatabaseRepository> callerIdDatabaseRepositoryProvider) {
    this.module = module;
    this.callerIdDatabaseRepositoryProvider = callerIdDatabaseRepositoryProvider;
  }

  @Override
  public CallerIdInteractor get() {
    return provideInstance(module, callerIdDatabaseRepositoryProvider);
  }

  public static CallerIdInteractor provideInstance(CallerIdModule module,
      Provider<CallerIdDatabaseRepository> callerIdDatabaseRepositoryProvider) {
    // The repository is resolved before the module method runs, so the interactor is built around
    // an object that already exists.
    return proxyProvidesCallerIdInteractor(module, callerIdDatabaseRepositoryProvider.get());
  }

  public static CallerIdModule_ProvidesCallerIdInteractorFactory create(CallerIdModule module,
      Provider<CallerIdDatabaseRepository> callerIdDatabaseRepositoryProvider) {
    return new CallerIdModule_ProvidesCallerIdInteractorFactory(module, callerIdDatabaseRepositoryProvider);
  }

  public static CallerIdInteractor proxyProvidesCallerIdInteractor(CallerIdModule instance,
      CallerIdDatabaseRepository callerIdDatabaseRepository) {
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.providesCallerIdInteractor(callerIdDatabaseRepository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
