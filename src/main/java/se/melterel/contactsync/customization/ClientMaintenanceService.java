/*
 * Maintenance service variant that adds two interactors by field injection from the application's
 * component. When the package is updated, it runs the base handling and then cancels the recurring
 * subscription check unless caller ID is activated.
 */
package se.melterel.contactsync.customization;

import app.TelenorNorgeApplication;

import javax.inject.Inject;

import se.melterel.contactsync.sync.maintenance.BasicMaintenanceService;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.SubscriptionCheckJobInteractor;

public class ClientMaintenanceService extends BasicMaintenanceService {
    @Inject
    SubscriptionCheckJobInteractor mSubscriptionCheckJobInteractor;
    @Inject
    CallerIDSettingsInteractor mCallerIDSettingsInteractor;

    @Override
    public void onCreate() {
        super.onCreate();
        // The cast fails for any other application class. The interactor fields stay null until
        // this inject call, and onPackageUpdated dereferences both of them.
        TelenorNorgeApplication app = (TelenorNorgeApplication) getApplication();
        app.getAppComponent().inject(this);
    }

    @Override
    protected void onPackageUpdated() {
        super.onPackageUpdated();
        if (!mCallerIDSettingsInteractor.isActivated()){
            mSubscriptionCheckJobInteractor.cancelRecurringCheck();
        }
    }
}
