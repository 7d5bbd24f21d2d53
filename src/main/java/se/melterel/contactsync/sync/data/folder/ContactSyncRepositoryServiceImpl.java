/*
 * Decides which device accounts become contact containers for a sync run. loadContactContainers
 * requires a default account and merges AccountManager accounts with accounts named on raw
 * contacts. It then filters them by supported account type and by the user's selection. The synced
 * set is added to a known-accounts list kept as JSON in a private SharedPreferences file, and that
 * list is read back to log formerly known accounts that are no longer synced.
 */
package se.melterel.contactsync.sync.data.folder;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.accountsettings.AccountManagerService;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.sync.data.contacts.entity.ContactContainer;

public class ContactSyncRepositoryServiceImpl implements ContactSyncRepositoryService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ContactSyncRepositoryServiceImpl.class);

    private static final String PREFS_FILE = "folderdata";

    private static final String KNOWN_ACCOUNTS_KEY = "known_accounts";

    // Each account is stored as `accountname,accounttype`
    private static final String ACCOUNT_PARTS_DELIMITER = ",";

    /**
     * A stored entry is decoded only if splitting yields exactly this many parts:
     * "home,org.sample" gives two and is kept, while a name containing a comma gives three and is
     * skipped.
     */
    private static final int NUMBER_OF_ACCOUNT_PARTS = 2;

    private final AccountManagerService mAccountManagerService;
    private final Context mContext;
    private final SharedPreferences mFolderSharedPreferences;
    private final GetAccountTypesUseCase mGetAccountTypesUseCase;
    private final SyncSettingsDataStore mSyncSettingsDataStore;

    public ContactSyncRepositoryServiceImpl(Context context,
                                            AccountManagerService accountManagerService,
                                            GetAccountTypesUseCase getAccountTypesUseCase,
                                            SyncSettingsDataStore syncSettingsDataStore) {
        mContext = context;
        mAccountManagerService = accountManagerService;
        mFolderSharedPreferences = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        mGetAccountTypesUseCase = getAccountTypesUseCase;
        mSyncSettingsDataStore = syncSettingsDataStore;
    }

    @Override
    public Map<String, ContactContainer> loadContactContainers() {
        LOGGER.info("### loadRepositories ###");
        // Checked before anything else; without a default account the method throws
        // IllegalStateException and no queries or preference writes happen.
        Optional<Account> optionalDefaultAccount = mAccountManagerService.getDefaultAccount();
        if (optionalDefaultAccount.isEmpty()) {
            throw new IllegalStateException("No default account present");
        }
        LOGGER.info("default account loaded = {}", optionalDefaultAccount.get());

        // Raw-contact accounts are added into this set, so an account found both ways collapses to
        // one entry, since Account equality compares name and type.
        Set<Account> accountsFromAndroid = mAccountManagerService.getAllAccounts();
        // Also include accounts that only appear on raw contacts
        accountsFromAndroid.addAll(getAccountsFromContacts());
        LOGGER.info("loaded all accounts on device = {}", accountsFromAndroid);

        Set<Account> validAccounts = getValidAccounts(accountsFromAndroid);
        LOGGER.info("filtered only valid accounts = {}", validAccounts);

        Map<String, ContactContainer> result = new HashMap<>();
        for (Account account : validAccounts) {
            ContactContainer container = new ContactContainer(
                    account.name,
                    account.type,
                    account.equals(optionalDefaultAccount.get())
            );

            // If two accounts produced the same folder id, the later one in set iteration order
            // would replace the earlier.
            result.put(container.getFolderId(), container);
        }

        return result;
    }

    /**
     * Unions the given accounts with the saved list, so the stored list only grows. It is
     * rewritten as a JSON array of name,type strings, and apply() commits in the background
     * without reporting failure.
     */
    protected void saveActiveAccounts(Set<Account> activeAccounts) {
        Set<Account> savedKnownAccounts = getSavedAccounts();
        savedKnownAccounts.addAll(activeAccounts);

        final JSONArray serialAccounts = new JSONArray();
        savedKnownAccounts.forEach(account -> serialAccounts.put(account.name + ACCOUNT_PARTS_DELIMITER + account.type));
        mFolderSharedPreferences.edit().putString(KNOWN_ACCOUNTS_KEY, serialAccounts.toString()).apply();
    }

    private Set<Account> getAccountsFromContacts() {
        // The projection order fixes the indexes read below: index 0 is the account type and index
        // 1 the account name.
        Cursor query = mContext.getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.RawContacts.ACCOUNT_NAME},
                null,
                null,
                null
        );

        // A null cursor is treated as no accounts rather than an error.
        if (query == null) {
            return new HashSet<>();
        }

        Set<Account> result = new HashSet<>();

        try {
            while (query.moveToNext()) {
                String accountType = query.getString(0);
                String accountName = query.getString(1);
                // Rows with a null or empty name or type are skipped, and many raw contacts of one
                // account become a single set entry.
                if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountType)) {
                    result.add(new Account(accountName, accountType));
                }
            }
        } finally {
            query.close();
        }

        return result;
    }

    /**
     * Returns saved accounts absent from the given set; with nothing saved the result is empty.
     */
    private Set<Account> getMissingAccounts(Set<Account> availableAccounts) {
        Set<Account> missingAccounts = new HashSet<>();
        for (Account savedAccount : getSavedAccounts()) {
            if (!availableAccounts.contains(savedAccount)) {
                missingAccounts.add(savedAccount);
            }
        }

        return missingAccounts;
    }

    private Set<Account> getSavedAccounts() {
        Set<Account> savedAccounts = new HashSet<>();

        try {
            // A missing key gives null, which is turned into an empty array, so a first run yields
            // an empty set.
            String storedData = mFolderSharedPreferences.getString(KNOWN_ACCOUNTS_KEY, null);

            JSONArray accountsArray;
            if (storedData == null) {
                accountsArray = new JSONArray();
            } else {
                accountsArray = new JSONArray(storedData);
            }

            for (int i = 0; i < accountsArray.length(); i++) {
                String serialAccount = accountsArray.getString(i);
                String[] accountParts = serialAccount.split(ACCOUNT_PARTS_DELIMITER);

                if (accountParts.length == NUMBER_OF_ACCOUNT_PARTS) {
                    savedAccounts.add(new Account(accountParts[0], accountParts[1]));
                }
            }
        } catch (JSONException e) {
            // On malformed data the error is only logged, and accounts decoded before the failure
            // are still returned.
            LOGGER.error("Failed to decode saved Folder.");
        }

        return savedAccounts;
    }

    private Set<Account> getValidAccounts(Set<Account> accountsFromAndroid) {
        // Blocks the calling thread until the supported account types are emitted.
        Set<String> supportedAccountTypes = mGetAccountTypesUseCase.execute().blockingGet();
        LOGGER.debug("All supported account types: {}", supportedAccountTypes);

        // List of supported Folder found on the device
        Set<Account> supportedAccounts = accountsFromAndroid
                .stream()
                .filter(folder -> supportedAccountTypes.contains(folder.type.trim()))
                .collect(Collectors.toSet());
        LOGGER.debug("All supported accounts found on device: {}", supportedAccounts);

        // Waits for the first emitted selection. Entries look like "home:org.sample", joined by a
        // colon, unlike the comma used in stored entries.
        Set<String> selectedAccounts = mSyncSettingsDataStore.getSelectedAccounts().blockingFirst();
        LOGGER.debug("User has selected accounts: {}", selectedAccounts);
        // An empty selection means no filter, so every supported account is synced.
        if (selectedAccounts.isEmpty()) {
            LOGGER.info("No user selection found. Syncing all supported accounts.");
        } else {
            LOGGER.info("Filtering supported accounts based on user selection.");
            supportedAccounts = supportedAccounts
                    .stream()
                    .filter(it -> selectedAccounts.contains(it.name + ":" + it.type))
                    .collect(Collectors.toSet());
        }
        LOGGER.info("Folders that will be synced: {}", supportedAccounts);

        Set<Account> notSyncedAccounts = new HashSet<>(accountsFromAndroid);
        notSyncedAccounts.removeAll(supportedAccounts);

        LOGGER.info("Folders that will NOT be synced: {}", notSyncedAccounts);
        // Runs before this run's save, so it lists accounts stored by earlier runs that are not
        // being synced now.
        LOGGER.info("The following Folders are deleted: {}", getMissingAccounts(supportedAccounts));

        // Only accounts that will sync are recorded; unsupported or unselected ones never enter
        // the stored list.
        saveActiveAccounts(supportedAccounts);
        return supportedAccounts;
    }
}
