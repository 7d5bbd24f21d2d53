/*
 * Provides the account authenticator that the Android account manager binds to. onBind returns the
 * authenticator's binder only for the authenticator intent action, creating one static instance on
 * first use and dropping it in onDestroy. addAccount builds an account straight from options that
 * carry both "_accountid" and "_name", appending a counter until the name is unique; without them
 * it returns an intent for the add-account activity. Removal is refused while a server row
 * matching the account's stored "_accountid" has a nonzero "_deletelock". The remaining operations
 * only log and return null, or report no features.
 */
package sync.service.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.HashSet;

import sync.service.SyncConstants;
import sync.service.log.Log;

/**
 * Main entry point for the synchronization service account.
 *
 * @see android.app.Service
 */
public class SynchronizationAuthenticatorService extends Service {
    /**
     * Common tag used for logging purposes.
     */
    protected static final String TAG = "SYNCML/AUTHENTICATOR";
    /**
     * Shared by all instances of the service and reset in onDestroy, so the next bind builds a new
     * authenticator with the current service as its context.
     */
    private static SynchronizationAccountAuthenticator sAccountAuthenticator;

    @Override
	public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        IBinder result = null;
		// Any other action gets a null binder, so the service can only be bound as an
		// authenticator.
		if (AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(action)) {
            result = getAccountAuthenticator().getIBinder();
            Log.debug(TAG, "Returning IBinder of AbstractAccountAuthenticator");
		}
        return result;
	}

    protected AbstractAccountAuthenticator getAccountAuthenticator() {
        // Built on the first request and reused by later binds until onDestroy clears it.
        if (sAccountAuthenticator == null) {
            Log.debug(TAG, "Creating new instance of SynchronizationAccountAuthenticator");
            sAccountAuthenticator = new SynchronizationAccountAuthenticator(this);
        }
        return sAccountAuthenticator;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
        sAccountAuthenticator = null;
        Log.debug(TAG, "#onDestroy()");
	}

    protected static class SynchronizationAccountAuthenticator extends AbstractAccountAuthenticator {
        protected final Context mContext;

        public SynchronizationAccountAuthenticator(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response,
                                 String accountType,
                                 String authTokenType,
                                 String[] features,
                                 Bundle options) throws NetworkErrorException {
            Log.debug(TAG, "#addAccount(.., " + accountType + ", " + authTokenType + ", ..., " + options + ")");
            try {
                Bundle result = new Bundle();
                // Both keys must be present for direct creation; a call with missing or null
                // options falls through to the activity flow.
                if (options != null && options.containsKey("_accountid") && options.containsKey("_name")) {
                    AccountManager am = AccountManager.get(mContext);
                    Account[] accounts = am.getAccountsByType(accountType);
                    // Holds the names of all accounts of the requested type, used to test whether
                    // a candidate name is taken.
                    HashSet<String> existing = new HashSet<String>();
                    int c = 0;
                    for (Account account : accounts) {
                        existing.add(account.name);
                    }
                    String name = options.getString("_name");
                    // Append a counter until the name is unique among the existing accounts
                    String original = name;
                    String pass = options.getString("_serverpassword");
                    // The counter is always appended to the original name, not to the previous
                    // try. With "Work" and "Work1" taken, "Work" becomes "Work1", then "Work2",
                    // which is used.
                    while (existing.contains(name)) {
                        name = original + String.valueOf(++c);
                    }
                    final Account account = new Account(name, accountType);
                    // TextUtils.isEmpty covers both null and "", so the account is always stored
                    // with a non-empty password.
                    if (TextUtils.isEmpty(pass)) {
                        pass = "nn";
                    }

                    // Clearing the calling identity makes the account manager see this process,
                    // not the remote caller, as the one adding the account. The whole options
                    // bundle becomes the account's user data, which is where
                    // getAccountRemovalAllowed later reads "_accountid".
                    final long identity = Binder.clearCallingIdentity();
                    am.addAccountExplicitly(account, pass, options);
                    Binder.restoreCallingIdentity(identity);
                    // Returns the final name, which may carry a counter suffix, so the caller
                    // learns the name that was actually registered.
                    result.putString(AccountManager.KEY_ACCOUNT_NAME, name);
                    result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
                } else {
                    Intent intent = new Intent(SyncConstants.ACTION_ADD_ACTIVITY);
                    // The response travels with the intent so the activity can send its result
                    // back to the account manager.
                    intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
                    result.putParcelable(AccountManager.KEY_INTENT, intent);
                }
                return result;
            } catch (RuntimeException rE) {
                // The exception is logged and then rethrown, so the caller still sees the failure.
                Log.warn(TAG, "Exception caught in authenticator", rE);
                throw rE;
            }
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response,
                                         Account account,
                                         Bundle options) throws NetworkErrorException {
            Log.debug(TAG, "#confirmCredentials(..," + account + ", " + options + ")");
            return null;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            Log.debug(TAG, "#editProperties(.., " + accountType + ")");
            return null;
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response,
                                   Account account,
                                   String authTokenType,
                                   Bundle loginOptions) throws NetworkErrorException {
            Log.debug(TAG, "#getAuthToken(.., " + account + ", " + authTokenType + ", " + loginOptions + ")");
            return null;
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            Log.debug(TAG, "#getAuthTokenLabel(" + authTokenType + ")");
            return null;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response,
                                  Account account,
                                  String[] features) throws NetworkErrorException {
            Log.debug(TAG, "#hasFeatures(..," + account + ", ..)");
            Bundle result = new Bundle();
            // Always answers false, whatever features were asked for.
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
            return result;
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response,
                                        Account account,
                                        String authTokenType,
                                        Bundle loginOptions) throws NetworkErrorException {
            Log.debug(TAG, "#updateCredentials(..," + account + ", " + authTokenType + ", " + loginOptions + ")");
            return null;
        }

        /**
         * Matches a server row by id only when its delete lock is set to a nonzero value.
         */
        private static final String DELETE_LOCK_SELECTION = "_id=? AND _deletelock!=0";
        private static final String[] ID_PROJECTION = {
            "_id"
        };

        @Override
        public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response, Account account) throws NetworkErrorException {
            Bundle result = new Bundle();
            boolean allowed = true;
            AccountManager am = AccountManager.get(mContext);
            // The id comes from the user data stored by addAccount. An account without it, or with
            // an empty one, is always allowed to be removed.
            String accountId = am.getUserData(account, "_accountid");
            if (! TextUtils.isEmpty(accountId)) {
                // Removal is refused while the server entry holds a delete lock
                Cursor cursor = mContext.getContentResolver().query(sync.service.provider.Account.Server.CONTENT_URI,
                                                                    ID_PROJECTION,
                                                                    DELETE_LOCK_SELECTION,
                                                                    new String[] { accountId },
                                                                    null);
                // A null cursor leaves removal allowed. Otherwise one or more locked rows block
                // removal; for example, a count of 1 gives false.
                if (cursor != null) {
                    try {
                        allowed = cursor.getCount() == 0;
                    } finally {
                        cursor.close();
                    }
                }
            }
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, allowed);
            return result;
        }
    }
}
