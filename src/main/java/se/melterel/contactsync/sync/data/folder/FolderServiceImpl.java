/*
 * Builds one FolderItem per syncable account. getFolders gathers the account manager's accounts,
 * the accounts that own raw contacts and the default account. getValidAccounts then keeps only
 * accounts with a non-empty name and type and a supported type. The kept accounts are merged into
 * a JSON array of "name,type" strings stored in private shared preferences. Saved accounts that
 * are missing from the current valid set are logged as deleted. Saving only ever adds to the
 * stored set.
 */
package se.melterel.contactsync.sync.data.folder;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.accountsettings.AccountManagerService;
import se.melterel.contactsync.sync.data.impl.FolderDomainConverter;
import se.melterel.contactsync.sync.data.impl.FolderItem;

public class FolderServiceImpl implements FolderService {

    private static final Logger logger = LoggerFactory.getLogger(FolderServiceImpl.class);

    /**
     * A stored entry splits into two parts; a name or type containing a comma yields more parts
     * and is skipped on read.
     */
    private static final int NUMBER_OF_ACCOUNT_PARTS = 2;

    private static final String PREFS_FILE = "folderdata";
    private static final String KNOWN_ACCOUNTS_KEY = "known_accounts";

    private static final String ACCOUNT_PARTS_DELIMITER = ",";

    private final SharedPreferences mFolderSharedPreferences;
    private final Context mContext;

    private final AccountManagerService mAccountManagerService;

    public FolderServiceImpl(Context context, AccountManagerService accountManagerService) {
        mContext = context;
        mAccountManagerService = accountManagerService;
        mFolderSharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    @Override
    public Set<FolderItem> getFolders() {
        // The default account may be null; that null is added to the set below and then dropped by
        // the null check in getValidAccounts.
        Account defaultAccount = mAccountManagerService.getDefaultAccount().orElse(null);
        Set<Account> accounts = mAccountManagerService.getAllAccounts();

        //Add accounts that own raw contacts
        accounts.addAll(getAccountsFromContacts());

        //Add default account if set/existing
        accounts.add(defaultAccount);

        accounts = getValidAccounts(accounts);

        Set<FolderItem> folders = new HashSet<>();
        FolderItem folder;

        for (Account account : accounts) {
            // With a null default account, equals always returns false, so no folder is marked as
            // the default.
            folder = FolderDomainConverter.fromAccount(account, false, account.equals(defaultAccount));
            folders.add(folder);
        }

        return folders;
    }

    protected void saveActiveAccounts(Set<Account> fetchedAccounts) {
        Set<Account> accounts = getSavedAccounts();
        // The stored set is the union of old and new accounts, so an entry is never removed by
        // this method.
        accounts.addAll(fetchedAccounts); //add any newly discovered accounts to be saved

        JSONArray accountsJSON = new JSONArray();
        accounts.forEach((account) -> {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(account.name);
            stringBuilder.append(ACCOUNT_PARTS_DELIMITER);
            stringBuilder.append(account.type);
            accountsJSON.put(stringBuilder.toString());
        });

        // apply() commits the preferences change asynchronously, so a read straight afterwards in
        // this process still sees the new value.
        mFolderSharedPreferences.edit().putString(KNOWN_ACCOUNTS_KEY, accountsJSON.toString()).apply();
    }

    private Set<Account> getAccountsFromContacts() {
        // The projection lists ACCOUNT_TYPE first and ACCOUNT_NAME second, which the getString(0)
        // and getString(1) calls below rely on.
        Cursor accountCursor = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.RawContacts.ACCOUNT_NAME}, null, null, null);
        // A null cursor is treated as no contacts and gives an empty set.
        if (accountCursor == null) {
            return new HashSet<>();
        }
        Set<Account> accounts = new HashSet<>();
        String accountType;
        String accountName;
        try {
            while (accountCursor.moveToNext()) {
                accountType = accountCursor.getString(0);
                accountName = accountCursor.getString(1);
                //Fetch all types; unsupported ones are filtered out later on.
                if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType)) {
                    accounts.add(new Account(accountName, accountType));
                }
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            accountCursor.close();
        }

        return accounts;
    }

    /**
     * Returns the saved accounts absent from fetchedAccounts. For example, saved {A, B} and
     * fetched {A} give {B}.
     */
    private Set<Account> getMissingAccounts(Set<Account> fetchedAccounts) {
        Set<Account> savedAccounts = getSavedAccounts();
        Set<Account> deletedAccounts = new HashSet<>();

        for (Account account : savedAccounts) {
            if (!fetchedAccounts.contains(account)) {
                deletedAccounts.add(account);
            }
        }
        return deletedAccounts;
    }

    private Set<Account> getSavedAccounts() {
        Set<Account> accounts = new HashSet<>();
        JSONArray accountsJSON;
        try {
            // A missing key is read as an empty array, so the first run has no saved accounts.
            String accountsString = mFolderSharedPreferences.getString(KNOWN_ACCOUNTS_KEY, null);
            if (accountsString == null) {
                accountsJSON = new JSONArray();
            } else {
                accountsJSON = new JSONArray(accountsString);
            }

            for (int i = 0; i < accountsJSON.length(); i++) {
                String[] accountParts = accountsJSON.getString(i).split(ACCOUNT_PARTS_DELIMITER);
                // Entries that do not split into exactly a name and a type are skipped.
                if (accountParts.length == NUMBER_OF_ACCOUNT_PARTS) {
                    accounts.add(new Account(accountParts[0], accountParts[1]));
                }
            }
        } catch (JSONException e) {
            // On malformed JSON, the accounts parsed before the failure are still returned.
            logger.error("Failed to decode saved Folder.");
        }

        return accounts;
    }

    private Set<Account> getValidAccounts(Set<Account> accounts) {
        Set<Account> validAccounts = new HashSet<>();
        Set<Account> notSyncedAccounts = new HashSet<>();
        Set<String> accountTypes = AccountTypes.getAllSupportedAccountTypes();

        for (Account account : accounts) {
            // Null accounts and accounts with an empty name or type are dropped silently and
            // appear in neither log line.
            if (account != null
                    && !TextUtils.isEmpty(account.name)
                    && !TextUtils.isEmpty(account.type)) {

                if (accountTypes.contains(account.type)) {
                    validAccounts.add(account);
                } else {
                    notSyncedAccounts.add(account);
                }
            }
        }

        logger.info("Folders that will be synced: {}", validAccounts);
        logger.info("Folders that will NOT be synced: {}", notSyncedAccounts);
        // This runs before saveActiveAccounts, so the current accounts are compared with the
        // previously saved set. That set still holds every account ever saved, so a vanished
        // account is logged on every call.
        logger.info("The following Folders are deleted: {}", getMissingAccounts(validAccounts));

        saveActiveAccounts(validAccounts);

        return validAccounts;
    }
}
