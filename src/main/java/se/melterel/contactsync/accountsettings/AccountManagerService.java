package se.melterel.contactsync.accountsettings;

import android.accounts.Account;
import android.content.ContentResolver;
import android.provider.ContactsContract;

import java.util.Optional;
import java.util.Set;

/**
 * Access to the app's Android sync account (account type {@code no.telenor.sync}, see
 * res/xml/authenticator.xml) and to its contacts auto-sync flag.
 */
public interface AccountManagerService {

    /**
     * Asks AccountManager to add the app's account. The result arrives asynchronously.
     */
    void addDefaultAccount();

    /**
     * Every account on the device, of any type.
     */
    Set<Account> getAllAccounts();

    /**
     * The first account of the app's type, or empty when there is none.
     */
    Optional<Account> getDefaultAccount();

    /**
     * Turns automatic contacts sync of the default account on or off.
     */
    void setAutoSync(boolean enabled);

    /**
     * Whether automatic contacts sync is on for the default account. False when there is no
     * default account.
     */
    default boolean getAutoSync() {
        Optional<Account> account = getDefaultAccount();
        return account.isPresent()
                && ContentResolver.getSyncAutomatically(account.get(), ContactsContract.AUTHORITY);
    }
}
