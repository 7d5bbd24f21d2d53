/*
 * Wraps Android's AccountManager to add, look up and configure the app's contact-sync account,
 * whose account type is the package name from ConstantsProvider. addDefaultAccount starts an
 * asynchronous add with the configured account name. When that add finishes, AddAccountCallback
 * makes the new account syncable for the contacts authority with auto-sync off. getDefaultAccount
 * picks the first account of the app's type, and setAutoSync uses that account to switch automatic
 * contact sync on or off.
 */
package se.melterel.contactsync.accountsettings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.customization.ConstantsProvider;

/**
 * Class used for interacting with the Account contained on device, i.e. can be
 * used for creating and getting the Account.
 */
public class AccountManagerServiceImpl implements AccountManagerService {
    /**
     * Key under which the account name travels in the addAccount options bundle.
     */
    public static final String ACCOUNT_NAME_KEY = "AccountName";
    private static final Logger LOGGER = LoggerFactory.getLogger(AccountManagerServiceImpl.class);

    private final AccountManager mAccountManager;
    private final ConstantsProvider mConstantsProvider;

    public AccountManagerServiceImpl(AccountManager accountManager, ConstantsProvider constantsProvider) {
        this.mAccountManager = accountManager;
        this.mConstantsProvider = constantsProvider;
    }

    @Override
    public void addDefaultAccount() {
        LOGGER.info("### addDefaultAccount ###");
        Bundle bundle = new Bundle();
        // The type is the package name and the name goes in the options bundle. The null activity
        // and handler mean no login screen is started from here, and the callback runs on the main
        // thread.
        bundle.putString(ACCOUNT_NAME_KEY, mConstantsProvider.getAccountName());

        // Load the account on the device
        mAccountManager.addAccount(mConstantsProvider.getPackageName(),
                null,
                null,
                bundle,
                null,
                new AddAccountCallback(),
                null);
    }

    @Override
    public Set<Account> getAllAccounts() {
        Account[] result = mAccountManager.getAccounts();
        // Holds accounts of every type on the device, not just this app's. The set's iteration
        // order is unspecified.
        return new HashSet<>(Arrays.asList(result));
    }

    @Override
    public Optional<Account> getDefaultAccount() {
        // Get the first account
        Account[] accounts = mAccountManager.getAccountsByType(mConstantsProvider.getPackageName());
        // With no account of this type yet, the result is empty rather than null.
        if (accounts.length == 0) {
            return Optional.empty();
        }
        // If several accounts share the type, whichever AccountManager lists first is treated as
        // the default.
        return Optional.of(accounts[0]);
    }

    @Override
    public void setAutoSync(boolean enabled) {
        // When no account of the app's type exists, this only logs an error and changes nothing.
        Optional<Account> account = getDefaultAccount();
        if (account.isPresent()) {
            ContentResolver.setSyncAutomatically(account.get(), ContactsContract.AUTHORITY, enabled);
            LOGGER.info("Updated {} auto sync setting to: {}.", account.get(), enabled);
        } else {
            LOGGER.error("Failed to update auto sync since no default account was found.");
        }
    }

    /**
     * Callback for the {@link AccountManager#addAccount} call in {@link #addDefaultAccount()}.
     * The callback is mainly used for setting the account to be syncable and setting auto-sync to false.
     */
    private static class AddAccountCallback implements AccountManagerCallback<Bundle> {

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                // Throws if the add was cancelled or the authenticator failed; the catch below
                // handles those cases.
                Bundle bundle = future.getResult();
                // Make sure we're syncable and disable auto sync
                if (bundle.containsKey(AccountManager.KEY_ACCOUNT_NAME)
                        && bundle.containsKey(AccountManager.KEY_ACCOUNT_TYPE)) {

                    // The account is rebuilt from the name and type in the result. If either key
                    // is missing, nothing is configured.
                    Account newAccount = new Account(bundle.getString(AccountManager.KEY_ACCOUNT_NAME),
                            bundle.getString(AccountManager.KEY_ACCOUNT_TYPE));

                    LOGGER.info("Set {} to be syncable (true).", newAccount);
                    // A value of 1 marks the account as syncable for the contacts provider, so
                    // sync can be requested for it.
                    ContentResolver.setIsSyncable(newAccount, ContactsContract.AUTHORITY, 1);

                    boolean enabled = false;
                    LOGGER.info("Updated newly added account {} auto sync setting to: {}.", newAccount, enabled);
                    // New accounts start with auto-sync off; setAutoSync can enable it later for
                    // the default account.
                    ContentResolver.setSyncAutomatically(newAccount, ContactsContract.AUTHORITY, enabled);
                }
            } catch (OperationCanceledException |
                     AuthenticatorException |
                     IOException e) {
                // Failures are only logged. The account may not exist afterwards, and the add is
                // not retried.
                LOGGER.warn("Exception caught creating account: {}.", e.getMessage(), e);
            }
        }
    }
}
