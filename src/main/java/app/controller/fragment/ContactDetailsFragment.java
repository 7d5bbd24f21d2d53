/*
 * Shows one selected contact as a profile picture plus a list of detail rows, each with a header,
 * a text and, for email, phone or address rows, an action icon. Injection in onCreate supplies the
 * repository, presenter, converter and analytics. Once the view exists, or when loadContact is
 * called, the presenter is asked for the repository's selected contact, and results come back
 * through the ContactDetailsView methods, which refill the adapter and set the pictures. The
 * hosting context must implement Callback, which gets the title and icon taps, and a long press on
 * a row copies its text to the clipboard.
 */
package app.controller.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.TelenorNorgeApplication;
import app.util.ClientAnalyticsDispatcher;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import no.telenor.sync.R;

import se.melterel.contactsync.clientapi.helpers.AnimationUtils;
import se.melterel.contactsync.telenorcommonlibrary.domain.ContactDetailsDomainConverter;
import se.melterel.contactsync.telenorcommonlibrary.domain.ContactViewItem;
import se.melterel.contactsync.telenorcommonlibrary.entity.ContactViewEntity;
import se.melterel.contactsync.telenorcommonlibrary.entity.PhotoViewEntity;
import se.melterel.contactsync.telenorcommonlibrary.presenter.ContactDetailsPresenter;
import se.melterel.contactsync.telenorcommonlibrary.repository.ContactListRepository;
import se.melterel.contactsync.telenorcommonlibrary.view.ContactDetailsView;

/**
 * Fragment showing a contacts details
 */
@SuppressWarnings({"CanBeFinal", "FieldCanBeLocal", "WeakerAccess"})
public class ContactDetailsFragment extends Fragment implements ContactDetailsView {

    private static final String TAG = "ContactDetailsFragment";

    // Placeholder picture; this view and the two below are bound in onCreateView and stay null
    // before it.
    @BindView(R.id.profile_picture_empty)
    ImageView mProfileEmpty;
    @BindView(R.id.profile_picture_loaded)
    ImageView mProfileImage;
    @BindView(R.id.contactdetail_list)
    ListView mListView;

    @Inject
    ContactListRepository mContactListRepository;
    @Inject
    ContactDetailsPresenter mContactDetailsPresenter;
    @Inject
    ContactDetailsDomainConverter mDomainConverter;
    @Inject
    ClientAnalyticsDispatcher mClientAnalyticsDispatcher;

    // Created in onCreate, before any view exists, and attached to mListView in onCreateView, so
    // details delivered later always have an adapter to fill.
    private ArrayAdapter<ContactViewItem> mListAdapter;

    private ConstraintLayout mRootView;

    // Taken from the attached context in onAttach and used for the title and for row icon taps.
    private Callback mCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TelenorNorgeApplication) getActivity().getApplication()).getAppComponent().inject(this);
        mContactDetailsPresenter.setContactDetailsView(this);
        mListAdapter = new ContactDetailsAdapter(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter only when the fragment itself is destroyed, not when just its
        // view is torn down.
        mContactDetailsPresenter.destroy();
    }

    // Implemented by the hosting context: setTitle receives the contact's display name and
    // detailItemClicked the row whose action icon was tapped.
    public interface Callback {
        void setTitle(String title);

        void detailItemClicked(ContactViewItem item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the context does not implement Callback the cast throws ClassCastException, which is
        // only logged here.
        try {
            mCallback = (Callback) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
            Log.e(TAG, "context must implement Callback interface");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = (ConstraintLayout) inflater.inflate(R.layout.view_contactdetails, container, false);

        // Binding has to come before the next lines, which use mListView.
        ButterKnife.bind(this, mRootView);

        // Lets a long press on a row open the copy menu built in onCreateContextMenu.
        registerForContextMenu(mListView);
        mListView.setAdapter(mListAdapter);

        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for the contact the repository currently marks as selected, passing the profileimg
        // drawable id along to the presenter.
        mContactDetailsPresenter.getContactDetails(mContactListRepository.getSelectedContact(), R.drawable.profileimg);
    }

    // Repeats the request made in onViewCreated so the shown contact can be refreshed after the
    // repository's selection changes; photo results touch the bound views, so the view must exist.
    public void loadContact() {
        mContactDetailsPresenter.getContactDetails(mContactListRepository.getSelectedContact(), R.drawable.profileimg);
    }

    @Override
    public void showContactDetails(ContactViewEntity contactViewEntity) {
        // Clearing before addAll replaces the rows rather than appending, so a reload never shows
        // the previous contact's entries.
        mCallback.setTitle(contactViewEntity.getDisplayName());
        mListAdapter.clear();
        mListAdapter.addAll(mDomainConverter.toContactViewItems(contactViewEntity));
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPhotoViewEntity(PhotoViewEntity photoViewEntity) {
        // The loaded photo goes into the second picture, then the placeholder is crossfaded into
        // it within the root layout.
        mProfileImage.setImageBitmap(photoViewEntity.getPhoto());
        AnimationUtils.crossfadeViews(mRootView, R.id.profile_picture_empty, R.id.profile_picture_loaded);
    }

    @Override
    public void showPlaceHolderPhoto(PhotoViewEntity photoViewEntity) {
        mProfileEmpty.setImageBitmap(photoViewEntity.getPhoto());
        AnimationUtils.fadeInView(mRootView, R.id.profile_picture_empty);
    }

    @Override
    public void showContactPhotoFailed(String debugErrorMessage) {
        // A photo failure is only logged, and whichever picture is already showing stays.
        Log.w(TAG, debugErrorMessage);
    }

    // Both pictures send the same analytics event, so taps on either are counted alike.
    @OnClick(R.id.profile_picture_empty)
    void photoPlaceholderClicked() {
        mClientAnalyticsDispatcher.trackContactDetailsPhotoClicked();
    }
    @OnClick(R.id.profile_picture_loaded)
    void photoClicked() {
        mClientAnalyticsDispatcher.trackContactDetailsPhotoClicked();
    }

    // Rows recycle their views through a ViewHolder tag, so getView must reset every piece of
    // state a previous item could have left on the row.
    private class ContactDetailsAdapter extends ArrayAdapter<ContactViewItem> {

        private LayoutInflater mLayoutInflater;

        public ContactDetailsAdapter(@NonNull Context context) {
            super(context, R.layout.view_contactdetails_item);
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // First use of a row view: inflate it and cache its three child views in the tag so
            // later reuse skips findViewById.
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.view_contactdetails_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mTitle = (TextView) convertView.findViewById(R.id.item_header);
                viewHolder.mValue = (TextView) convertView.findViewById(R.id.item_text);
                viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.contact_action);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ContactViewItem item = getItem(position);

            viewHolder.mTitle.setText(item.getHeader());
            viewHolder.mValue.setText(item.getText());
            // Set for every row before the switch; the default branch removes it again so a
            // recycled row without an action icon keeps no stale tap handler.
            viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mClientAnalyticsDispatcher.trackContactDetailsItemClicked();
                    // The item is looked up by the captured position when tapped; for example,
                    // tapping row 3's icon sends mListAdapter.getItem(3), which is this same
                    // adapter.
                    mCallback.detailItemClicked(mListAdapter.getItem(position));    //needs to send item
                }
            });
            // Only EMAIL, PHONE and ADDRESS rows get a visible icon; any other type hides it with
            // INVISIBLE, which still keeps its space in the row.
            switch (item.getType()) {
                case EMAIL:
                    viewHolder.mImageView.setImageResource(R.drawable.ic_mail);
                    viewHolder.mImageView.setVisibility(View.VISIBLE);
                    break;
                case PHONE:
                    viewHolder.mImageView.setImageResource(R.drawable.ic_phone);
                    viewHolder.mImageView.setVisibility(View.VISIBLE);
                    break;
                case ADDRESS:
                    viewHolder.mImageView.setImageResource(R.drawable.ic_directions);
                    viewHolder.mImageView.setVisibility(View.VISIBLE);
                    break;
                default:
                    viewHolder.mImageView.setVisibility(View.INVISIBLE);
                    viewHolder.mImageView.setOnClickListener(null);
                    break;
            }

            return convertView;

        }

        class ViewHolder {
            private TextView mTitle;
            private TextView mValue;
            private ImageView mImageView;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The row position becomes the menu item id; for example, a long press on row 2 adds an
        // item with id 2, which onContextItemSelected reads back as the adapter index.
        menu.add(0, ((AdapterView.AdapterContextMenuInfo) menuInfo).position, 0, getString(R.string.contact_details_copy));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        int position = item.getItemId();
        // A negative id is rejected before it is used as an adapter index.
        if (mListAdapter != null && position >= 0) {
            ContactViewItem contactDetailRow = mListAdapter.getItem(position);
            if (contactDetailRow != null) {
                // Copies only the row's text, not its header, as plain text with an empty label.
                ClipData clip = ClipData.newPlainText("", contactDetailRow.getText());
                clipboard.setPrimaryClip(clip);
            }
        }
        return false;
    }


}
