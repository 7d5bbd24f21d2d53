/*
 * Produces the device accounts a user may pick for syncing: AccountManager accounts whose type is
 * in the supported account-type set.
 */
package se.melterel.contactsync.sync.data.folder;

import android.accounts.Account;

import io.reactivex.rxjava3.core.Single;

import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import se.melterel.contactsync.accountsettings.AccountManagerService;

public class GetSelectableAccountsUseCase {

    private final AccountManagerService accountManagerService;

    private final GetAccountTypesUseCase getAccountTypesUseCase;

    @Inject
    public GetSelectableAccountsUseCase(final AccountManagerService accountManagerService,
                                        final GetAccountTypesUseCase getAccountTypesUseCase) {
        this.accountManagerService = accountManagerService;
        this.getAccountTypesUseCase = getAccountTypesUseCase;
    }

    public Single<Set<Account>> execute() {
        Single<Set<String>> getSelectableAccountTypesSingle = getAccountTypesUseCase.execute();
        // The account list is read immediately when execute() is called, while the supported types
        // arrive only on subscription. Every subscription filters this same snapshot.
        Set<Account> accounts = accountManagerService.getAllAccounts();

        return getSelectableAccountTypesSingle
                .map(it ->
                        accounts.stream()
                                .filter(folder -> it.contains(folder.type.trim().toLowerCase(Locale.ROOT)))
                                .collect(Collectors.toSet())
                );
    }
}
