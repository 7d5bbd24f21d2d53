/*
 * Detail screen for a single contact: it hosts a ContactDetailsFragment, shows the title the
 * fragment sets and turns taps on a detail row into an email, call or navigation action. onCreate
 * injects dependencies, closes the screen in landscape, binds the views and adds the fragment only
 * on a fresh start. Activity start and stop are reported to analytics.
 */
package app.controller;

import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.TelenorNorgeApplication;
import app.controller.fragment.ContactDetailsFragment;
import app.util.ClientAnalyticsDispatcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import no.telenor.sync.R;

import se.melterel.contactsync.telenorcommonlibrary.domain.ContactViewItem;
import se.melterel.contactsync.telenorcommonlibrary.usecase.CallInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.EmailInteractor;
import se.melterel.contactsync.telenorcommonlibrary.usecase.NavigateInteractor;

public class ContactDetailsActivity extends AppCompatActivity implements ContactDetailsFragment.Callback {

    /**
     * View fields assigned by ButterKnife.bind in onCreate; they are null before that call and in
     * the landscape case, which returns before binding.
     */
    @BindView(R.id.title_text) TextView mTitleText;
    @BindView(R.id.back_icon) ImageView mBackImageView;
    @BindView(R.id.settings_icon) ImageView mSettingsImageView;

    /**
     * Filled by the inject call in onCreate; detailItemClicked still checks the three interactors
     * for null before use.
     */
    @Inject ClientAnalyticsDispatcher mClientAnalyticsDispatcher;
    @Inject CallInteractor mCallInteractor;
    @Inject EmailInteractor mEmailInteractor;
    @Inject NavigateInteractor mNavigateInteractor;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TelenorNorgeApplication app = ((TelenorNorgeApplication)getApplication());
        app.getAppComponent().inject(this);


        int orientation = getResources().getConfiguration().orientation;
        // In landscape the activity finishes and returns before setContentView, so no views are
        // bound and no fragment is added.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            finish();
            return;
        }

        setContentView(R.layout.activity_contactdetails);

        ButterKnife.bind(this);

        updateBackButton();

        // On recreation the fragment manager restores the existing fragment, so adding one here
        // again would create a duplicate.
        if(savedInstanceState == null) {
            ContactDetailsFragment contactDetailsFragment = new ContactDetailsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.contact_detail_fragment_holder, contactDetailsFragment).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mClientAnalyticsDispatcher.trackActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mClientAnalyticsDispatcher.trackActivityStop(this);
    }

    @OnClick(R.id.back_icon)
    void onBackClicked() {
        finish();
    }

    private void updateBackButton() {
        // This screen shows a back arrow in place of the settings icon that shares the header.
        mSettingsImageView.setVisibility(View.GONE);
        mBackImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Called by the fragment through its Callback, so the title text comes from the fragment.
     */
    @Override
    public void setTitle(String title) {
        mTitleText.setText(title);
    }

    @Override
    public void detailItemClicked(ContactViewItem detailItem) {
        // The row text is passed unchanged to the matching interactor; any other item type falls
        // through the switch and does nothing.
        switch (detailItem.getType()) {
            case EMAIL:
                if(mEmailInteractor != null) {
                    mEmailInteractor.sendEmail(this, detailItem.getText(), "", "");
                }
                break;
            case PHONE:
                if(mCallInteractor != null) {
                    mCallInteractor.makeCall(this, detailItem.getText());
                }
                break;
            case ADDRESS:
                if(mNavigateInteractor != null) {
                    mNavigateInteractor.navigateTo(this, detailItem.getText());
                }
                break;
        }
    }
}
