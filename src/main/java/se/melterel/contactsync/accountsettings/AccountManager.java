package se.melterel.contactsync.accountsettings;

import android.accounts.Account;

import androidx.annotation.Nullable;

import javax.inject.Inject;

/**
 * The older library's access to the sync account: the phone's account of this app that the
 * contacts are synced under.
 */
public class AccountManager {

    private final AccountManagerService mAccountManagerService;

    @Inject
    public AccountManager(AccountManagerService accountManagerService) {
        mAccountManagerService = accountManagerService;
    }

    /**
     * @return the sync account, or null when the user has not signed in on this phone.
     */
    @Nullable
    public Account getDefaultSyncAccount() {
        return mAccountManagerService.getDefaultAccount().orElse(null);
    }
}
