/*
 * Hands out the binder of a SynchronizationAccountAuthenticator built with the injected
 * ConstantsProvider, so the system can reach the app's account authenticator.
 */
package se.melterel.contactsync.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import se.melterel.contactsync.customization.ConstantsProvider;

/*
 * Service to handle Account authentication. It instantiates the
 * authenticator and returns its IBinder.
 */
@AndroidEntryPoint(Service.class)
public class SynchronizationAuthenticatorService extends Hilt_SynchronizationAuthenticatorService {

    @Inject
    ConstantsProvider constantsProvider;

    @Override
    public IBinder onBind(Intent intent) {
        IBinder ret = null;
        // Only the account authenticator action gets a binder. Any other action returns null. Each
        // matching bind creates a new authenticator.
        if ("android.accounts.AccountAuthenticator".equals(intent.getAction())) {
            ret = new SynchronizationAccountAuthenticator(this, constantsProvider).getIBinder();
        }
        return ret;
    }
}
