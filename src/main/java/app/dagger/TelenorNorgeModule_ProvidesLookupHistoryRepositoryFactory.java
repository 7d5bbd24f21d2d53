/*
 * Provides a LookupHistoryRepository by resolving a LookupDao and passing it to
 * TelenorNorgeModule.providesLookupHistoryRepository through the static helper. The DAO is
 * requested only when get runs. A null from the module becomes a NullPointerException instead of
 * being injected.
 */
package app.dagger;

import app.callerid.LookupDao;
import app.repository.LookupHistoryRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TelenorNorgeModule_ProvidesLookupHistoryRepositoryFactory implements Factory<LookupHistoryRepository> {
  private final TelenorNorgeModule module;

  private final javax.inject.Provider<LookupDao> lookupDaoProvider;

  public TelenorNorgeModule_ProvidesLookupHistoryRepositoryFactory(TelenorNorgeModule module,
      javax.inject.Provider<LookupDao> lookupDaoProvider) {
    this.module = module;
    this.lookupDaoProvider = lookupDaoProvider;
  }

  @Override
  public LookupHistoryRepository get() {
    return providesLookupHistoryRepository(module, lookupDaoProvider.get());
  }

  public static TelenorNorgeModule_ProvidesLookupHistoryRepositoryFactory create(
      TelenorNorgeModule module, javax.inject.Provider<LookupDao> lookupDaoProvider) {
    return new TelenorNorgeModule_ProvidesLookupHistoryRepositoryFactory(module, lookupDaoProvider);
  }

  public static LookupHistoryRepository providesLookupHistoryRepository(TelenorNorgeModule instance,
      LookupDao lookupDao) {
    // Returns the module's repository unchanged when it is not null.
    return Preconditions.checkNotNullFromProvides(instance.providesLookupHistoryRepository(lookupDao));
  }
}
