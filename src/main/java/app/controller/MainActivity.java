/*
 * Sets up the screen's injected helpers and views in onCreate and reports its start and stop to
 * the analytics dispatcher. In onDestroy it releases the two presenters and the view bindings.
 * Three click methods and the back key drive the drawer: back closes an open drawer before it
 * leaves the screen, and the back icon goes the same way.
 */
package app.controller;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import javax.inject.Inject;

import app.TelenorNorgeApplication;
import app.model.SettingsModel;
import app.presenter.ReservationPresenter;
import app.util.ClientAnalyticsDispatcher;
import app.viewentity.CallerIDWizardDataHolder;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import no.telenor.sync.R;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.telenorcommonlibrary.billing.BillingKeyHolder;
import se.melterel.contactsync.telenorcommonlibrary.domain.BillingDomainConverter;
import se.melterel.contactsync.telenorcommonlibrary.presenter.CallerIdSubscriptionPresenter;
import se.melterel.contactsync.telenorcommonlibrary.remotemessage.RemoteMessagingInterface;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallerIDSettingsInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.StartupInteractor;

/**
 * The older home screen: a title bar and a side drawer, opened from the settings icon.
 */
public class MainActivity extends AppCompatActivity {

    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;
    @Inject
    SettingsModel mSettingsModel;
    @Inject
    CallerIdSubscriptionPresenter mCallerIdSubscriptionPresenter;
    @Inject
    BillingDomainConverter mBillingDomainConverter;
    @Inject
    BillingKeyHolder mBillingKeyHolder;
    @Inject
    CallerIDWizardDataHolder mCallerIDWizardDataHolder;
    @Inject
    RemoteMessagingInterface mRemoteMessagingInterface;
    @Inject
    CallerIDSettingsInteractor mCallerIDSettingsInteractor;
    @Inject
    PermissionInterface mPermissionModel;
    @Inject
    StartupInteractor mStartupInteractor;
    @Inject
    ReservationPresenter mReservationPresenter;

    TextView mTitle;
    DrawerLayout mDrawerLayout;
    ListView mDrawerList;
    ImageView mMenuIcon;
    ImageView mBackIcon;

    private Unbinder mUnbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TelenorNorgeApplication) getApplication()).getAppComponent().inject(this);
        // Injection comes first, so every injected field is set before anything here uses it; the
        // layout must be inflated before ButterKnife.bind, which looks its views up in it.
        setContentView(R.layout.app_activity_main);
        mUnbinder = ButterKnife.bind(this);
        mTitle.setText(getTitle());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with trackActivityStop in onStop, so the dispatcher sees each visible period both
        // open and close.
        mClientAnalyticsDispatcher.trackActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mClientAnalyticsDispatcher.trackActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenters are told to stop before unbind releases the bound views.
        mCallerIdSubscriptionPresenter.destroy();
        mReservationPresenter.destroy();
        mUnbinder.unbind();
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press for itself; only when it is closed does the activity
        // handle back, which may finish it.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    void settingsIconClicked() {
        mDrawerLayout.openDrawer(Gravity.START);
    }

    void backIconClicked() {
        // Goes through onBackPressed rather than finish, so an open drawer is closed first.
        onBackPressed();
    }

    void closeDrawerclicked() {
        mDrawerLayout.closeDrawer(Gravity.START);
    }
}
