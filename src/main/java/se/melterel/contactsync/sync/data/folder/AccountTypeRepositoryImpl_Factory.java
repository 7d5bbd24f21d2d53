/*
 * Supplies AccountTypeRepositoryImpl instances through Dagger's Factory interface. It holds
 * providers for the remote and local account-type data sources. get() pulls one value from each
 * provider and passes both to newInstance, which calls the constructor.
 */
package se.melterel.contactsync.sync.data.folder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountTypeRepositoryImpl_Factory implements Factory<AccountTypeRepositoryImpl> {
  private final Provider<RemoteAccountTypeDataSource> remoteDataSourceProvider;

  private final Provider<LocalAccountTypeDataSource> localDataSourceProvider;

  public AccountTypeRepositoryImpl_Factory(
      Provider<RemoteAccountTypeDataSource> remoteDataSourceProvider,
      Provider<LocalAccountTypeDataSource> localDataSourceProvider) {
    this.remoteDataSourceProvider = remoteDataSourceProvider;
    this.localDataSourceProvider = localDataSourceProvider;
  }

  @Override
  public AccountTypeRepositoryImpl get() {
    // Both providers are asked again on every call, remote first, so whether the data sources are
    // shared or fresh depends on the providers' scope.
    return newInstance(remoteDataSourceProvider.get(), localDataSourceProvider.get());
  }

  public static AccountTypeRepositoryImpl_Factory create(
      Provider<RemoteAccountTypeDataSource> remoteDataSourceProvider,
      Provider<LocalAccountTypeDataSource> localDataSourceProvider) {
    return new AccountTypeRepositoryImpl_Factory(remoteDataSourceProvider, localDataSourceProvider);
  }

  public static AccountTypeRepositoryImpl newInstance(RemoteAccountTypeDataSource remoteDataSource,
      LocalAccountTypeDataSource localDataSource) {
    return new AccountTypeRepositoryImpl(remoteDataSource, localDataSource);
  }
}
