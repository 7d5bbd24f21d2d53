/*
 * Runs a contact list screen. onCreate injects dependencies, binds the views, registers the
 * activity as the presenter's view and asks the presenter for the list. The presenter answers
 * through showStartLoading, showContactList or showGetContactListFailed, and each of these drives
 * the list fragment at R.id.list. A picked contact is stored in the shared ContactListRepository
 * and then shown either in a details pane on this screen or in ContactDetailsActivity, depending
 * on mDualPane. Clicks in the details fragment open the dialer for phone items or a send intent
 * for email items.
 */
package app.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.TelenorNorgeApplication;
import app.controller.fragment.ContactDetailsFragment;
import app.controller.fragment.ContactListFragment;
import app.util.ClientAnalyticsDispatcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import no.telenor.sync.R;

import se.melterel.contactsync.telenorcommonlibrary.domain.ContactViewItem;
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactListViewResult;
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity;
import se.melterel.contactsync.telenorcommonlibrary.presenter.ContactListPresenter;
import se.melterel.contactsync.telenorcommonlibrary.repository.ContactListRepository;
import se.melterel.contactsync.telenorcommonlibrary.view.ContactListView;

public class ContactListActivity extends AppCompatActivity implements ContactListView, ContactListFragment.ContactListCallback, ContactDetailsFragment.Callback {

    private static final String TAG = ContactListActivity.class.getSimpleName();

    /**
     * ButterKnife fills these in onCreate through ButterKnife.bind; they are package-private
     * because the binding class assigns them directly.
     */
    @BindView(R.id.back_icon)
    ImageView mBackImageView;
    @BindView(R.id.settings_icon)
    ImageView mSettingsImageView;
    @BindView(R.id.title_text)
    TextView mTitleText;

    /**
     * The members injector writes these fields directly, so they cannot be private, and they are
     * unset until inject runs in onCreate.
     */
    @Inject
    ContactListPresenter mContactListPresenter;
    @Inject
    ContactListRepository mContactListRepository;

    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;

    private FragmentManager mFragmentManager;
    private ContactListFragment mContactListFragment;
    /**
     * Computed once in onCreate from the inflated layout and read on every contact selection.
     */
    private boolean mDualPane;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection comes first because setContactListView and getContactList below use injected
        // fields that are null until it runs.
        TelenorNorgeApplication telenorNorgeApplication = (TelenorNorgeApplication)getApplication();
        telenorNorgeApplication.getAppComponent().inject(this);

        setContentView(R.layout.activity_contactlist);
        // bind needs the content view already set, otherwise the required views are not found and
        // binding throws.
        ButterKnife.bind(this);
        mFragmentManager = this.getSupportFragmentManager();
        // The view must be registered before getContactList, since the results come back through
        // the ContactListView methods of this activity.
        mContactListPresenter.setContactListView(this);

        // This must run after setContentView, because it searches the inflated layout for
        // R.id.details.
        updateDualPane();
        updateBackButton();
        setTitle(getString(R.string.contact_list_header));
        mContactListPresenter.getContactList();
    }

    @OnClick(R.id.back_icon)
    void backButtonClicked(){
        finish();
    }

    /**
     * The title bar holds both a settings icon and a back icon; this screen shows only back, which
     * finishes the activity.
     */
    private void updateBackButton(){
        mSettingsImageView.setVisibility(View.GONE);
        mBackImageView.setVisibility(View.VISIBLE);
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

    @Override
    protected void onDestroy(){
        super.onDestroy();
        mContactListPresenter.destroy();
    }

    /**
     * Dual pane holds only when the layout has a details view and that view is VISIBLE. A layout
     * without R.id.details gives null, so mDualPane is false and contactSelected starts
     * ContactDetailsActivity instead.
     */
    private void updateDualPane(){
        View details = findViewById(R.id.details);
        mDualPane = details != null && details.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showStartLoading() {
        getContactListFragment().startProgress();
    }

    @Override
    public void showContactList(ContactListViewResult contactListViewResult) {
        getContactListFragment().stopProgress();
        getContactListFragment().populateContactList(contactListViewResult.getContactViewEntities());
    }

    @Override
    public void showGetContactListFailed(String errorText) {
        Log.w(TAG, errorText);
        getContactListFragment().stopProgress();
        getContactListFragment().showFailed();
    }

    /**
     * The contact goes into the repository before either branch, because neither the Intent nor
     * the new fragment carries it.
     */
    @Override
    public void contactSelected(int position, ContactViewEntity contactViewEntity) {
        mContactListRepository.setSelectedContact(contactViewEntity);
        if(mDualPane){
            showContactDetails();
        } else {
            startActivity(new Intent(this, ContactDetailsActivity.class));
        }
    }

    /**
     * An existing details fragment is told to reload; a missing one is replaced in with a fade and
     * given no arguments.
     */
    private void showContactDetails(){
        ContactDetailsFragment contactDetailsFragment = (ContactDetailsFragment)mFragmentManager.findFragmentById(R.id.details);
        if(contactDetailsFragment == null) {
            contactDetailsFragment = new ContactDetailsFragment();
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.details, contactDetailsFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.commit();
        } else {
            contactDetailsFragment.loadContact();
        }
    }

    /**
     * Looks the list fragment up lazily and caches it; a null lookup leaves the cache empty, so
     * the next call tries again.
     */
    private ContactListFragment getContactListFragment(){
        if(mContactListFragment == null){
            mContactListFragment = (ContactListFragment)mFragmentManager.findFragmentById(R.id.list);
        }
        return mContactListFragment;
    }

    @Override
    public void setTitle(String text) {
        mTitleText.setText(text);
    }

    @Override
    public void detailItemClicked(ContactViewItem item) {
        // Item types other than EMAIL and PHONE are ignored.
        if(item.getType() == ContactViewItem.Type.EMAIL){
            startEmail(item.getText());
        } else if(item.getType() == ContactViewItem.Type.PHONE){
            startDialer(item.getText());
        }
    }

    private void startDialer(String phoneNumber){
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not
        // place the call.
        Uri data = Uri.parse("tel:" + phoneNumber);
        Intent dialerIntent = new Intent(Intent.ACTION_DIAL, data);
        startActivity(dialerIntent);
    }

    private void startEmail(String emailAddress){
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        // EXTRA_EMAIL expects a String array, so the single address is wrapped in a one-element
        // array.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        startActivity(emailIntent);
    }
}
