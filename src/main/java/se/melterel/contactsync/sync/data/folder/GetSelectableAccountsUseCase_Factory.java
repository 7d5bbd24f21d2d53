/*
 * Supplies GetSelectableAccountsUseCase instances as a Dagger Factory. It holds providers for the
 * account manager service and the account-type use case, and resolves them only when an instance
 * is requested.
 */
package se.melterel.contactsync.sync.data.folder;

import dagger.internal.Factory;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.AccountManagerService;

public final class GetSelectableAccountsUseCase_Factory implements Factory<GetSelectableAccountsUseCase> {
  private final Provider<AccountManagerService> accountManagerServiceProvider;

  private final Provider<GetAccountTypesUseCase> getAccountTypesUseCaseProvider;

  public GetSelectableAccountsUseCase_Factory(
      Provider<AccountManagerService> accountManagerServiceProvider,
      Provider<GetAccountTypesUseCase> getAccountTypesUseCaseProvider) {
    this.accountManagerServiceProvider = accountManagerServiceProvider;
    this.getAccountTypesUseCaseProvider = getAccountTypesUseCaseProvider;
  }

  @Override
  public GetSelectableAccountsUseCase get() {
    // Each call resolves both providers again and builds a new use case; whether dependencies are
    // shared depends on the providers' scope.
    return newInstance(accountManagerServiceProvider.get(), getAccountTypesUseCaseProvider.get());
  }

  /**
   * Static entry point that stores the two providers without resolving them; nothing is created
   * until get() is called.
   */
  public static GetSelectableAccountsUseCase_Factory create(
      Provider<AccountManagerService> accountManagerServiceProvider,
      Provider<GetAccountTypesUseCase> getAccountTypesUseCaseProvider) {
    return new GetSelectableAccountsUseCase_Factory(accountManagerServiceProvider, getAccountTypesUseCaseProvider);
  }

  /**
   * Builds the use case directly from already resolved dependencies, bypassing the providers.
   */
  public static GetSelectableAccountsUseCase newInstance(
      AccountManagerService accountManagerService, GetAccountTypesUseCase getAccountTypesUseCase) {
    return new GetSelectableAccountsUseCase(accountManagerService, getAccountTypesUseCase);
  }
}
