package se.melterel.contactsync.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import se.melterel.contactsync.accountsettings.AccountManagerServiceImpl;
import se.melterel.contactsync.customization.ConstantsProvider;

/**
 * The authenticator of the app's account type. The sign-in happens in the app, so adding an
 * account needs no screen: {@link #addAccount} adds it at once, under the name that
 * AccountManagerServiceImpl sends under its ACCOUNT_NAME_KEY (the app's account name when none is
 * sent), and answers with its name and type. There are no auth tokens, credentials or features.
 */
public class SynchronizationAccountAuthenticator extends AbstractAccountAuthenticator {

    private final Context mContext;
    private final ConstantsProvider mConstantsProvider;

    public SynchronizationAccountAuthenticator(Context context, ConstantsProvider constantsProvider) {
        super(context);
        mContext = context;
        mConstantsProvider = constantsProvider;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        String name = options != null ? options.getString(AccountManagerServiceImpl.ACCOUNT_NAME_KEY) : null;
        if (TextUtils.isEmpty(name)) {
            name = mConstantsProvider.getAccountName();
        }
        // An account of that name that already exists is kept; the answer is the same.
        AccountManager.get(mContext).addAccountExplicitly(new Account(name, accountType), null, null);
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
