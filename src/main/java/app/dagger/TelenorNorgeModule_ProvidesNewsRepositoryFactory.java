/*
 * Supplies a NewsRepository by resolving six dependencies through providers and passing them to
 * TelenorNorgeModule.providesNewsRepository: a Context, the REST service, the sync settings store,
 * the caller ID subscription repository, the news status repository and the news converter. The
 * module also offers methods producing a NewsStatusRepository and a NewsDomainConverter, served by
 * sibling factories in this package. Nothing is resolved at construction; every get call resolves
 * all six inputs and calls the module once.
 */
package app.dagger;

import android.content.Context;

import app.domain.NewsDomainConverter;
import app.net.RestServiceTelenorNorge;
import app.repository.CallerIdSubscriptionRepository;
import app.repository.NewsRepository;
import app.repository.NewsStatusRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;

public final class TelenorNorgeModule_ProvidesNewsRepositoryFactory implements Factory<NewsRepository> {
  /**
   * Module whose providesNewsRepository receives all six resolved dependencies; the same instance
   * is reused for every get.
   */
  private final TelenorNorgeModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RestServiceTelenorNorge> restServiceTelenorNorgeProvider;

  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  private final Provider<CallerIdSubscriptionRepository> callerIdSubscriptionRepositoryProvider;

  private final Provider<NewsStatusRepository> newsStatusRepositoryProvider;

  private final Provider<NewsDomainConverter> newsDomainConverterProvider;

  public TelenorNorgeModule_ProvidesNewsRepositoryFactory(TelenorNorgeModule module,
      Provider<Context> contextProvider,
      Provider<RestServiceTelenorNorge> restServiceTelenorNorgeProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<CallerIdSubscriptionRepository> callerIdSubscriptionRepositoryProvider,
      Provider<NewsStatusRepository> newsStatusRepositoryProvider,
      Provider<NewsDomainConverter> newsDomainConverterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.restServiceTelenorNorgeProvider = restServiceTelenorNorgeProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
    this.callerIdSubscriptionRepositoryProvider = callerIdSubscriptionRepositoryProvider;
    this.newsStatusRepositoryProvider = newsStatusRepositoryProvider;
    this.newsDomainConverterProvider = newsDomainConverterProvider;
  }

  @Override
  public NewsRepository get() {
    // All six providers are queried per call, in argument order from Context to converter. If any
    // one throws, later providers are not queried and the module is not called.
    return providesNewsRepository(module, contextProvider.get(), restServiceTelenorNorgeProvider.get(), syncSettingsDataStoreProvider.get(), callerIdSubscriptionRepositoryProvider.get(), newsStatusRepositoryProvider.get(), newsDomainConverterProvider.get());
  }

  public static TelenorNorgeModule_ProvidesNewsRepositoryFactory create(TelenorNorgeModule module,
      Provider<Context> contextProvider,
      Provider<RestServiceTelenorNorge> restServiceTelenorNorgeProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<CallerIdSubscriptionRepository> callerIdSubscriptionRepositoryProvider,
      Provider<NewsStatusRepository> newsStatusRepositoryProvider,
      Provider<NewsDomainConverter> newsDomainConverterProvider) {
    return new TelenorNorgeModule_ProvidesNewsRepositoryFactory(module, contextProvider, restServiceTelenorNorgeProvider, syncSettingsDataStoreProvider, callerIdSubscriptionRepositoryProvider, newsStatusRepositoryProvider, newsDomainConverterProvider);
  }

  public static NewsRepository providesNewsRepository(TelenorNorgeModule instance, Context context,
      RestServiceTelenorNorge restServiceTelenorNorge,
      SyncSettingsDataStore syncSettingsDataStore,
      CallerIdSubscriptionRepository callerIdSubscriptionRepository,
      NewsStatusRepository newsStatusRepository, NewsDomainConverter newsDomainConverter) {
    // Static path for callers with already resolved dependencies. The six arguments keep the same
    // sequence the module method takes, and a null result throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesNewsRepository(context, restServiceTelenorNorge, syncSettingsDataStore, callerIdSubscriptionRepository, newsStatusRepository, newsDomainConverter));
  }
}
