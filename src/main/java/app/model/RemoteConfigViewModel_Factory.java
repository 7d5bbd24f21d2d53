/*
 * Builds RemoteConfigViewModel objects for Dagger. The factory keeps a Provider of
 * RemoteConfigRepository, and each get pulls a repository from it and hands it to newInstance,
 * which calls the constructor.
 */
package app.model;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.remoteconfig.RemoteConfigRepository;

public final class RemoteConfigViewModel_Factory implements Factory<RemoteConfigViewModel> {
  private final Provider<RemoteConfigRepository> repositoryProvider;

  public RemoteConfigViewModel_Factory(Provider<RemoteConfigRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RemoteConfigViewModel get() {
    // Every call builds a new view model. Whether the repository is shared across them depends on
    // how its Provider is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static RemoteConfigViewModel_Factory create(
      Provider<RemoteConfigRepository> repositoryProvider) {
    return new RemoteConfigViewModel_Factory(repositoryProvider);
  }

  public static RemoteConfigViewModel newInstance(RemoteConfigRepository repository) {
    return new RemoteConfigViewModel(repository);
  }
}
