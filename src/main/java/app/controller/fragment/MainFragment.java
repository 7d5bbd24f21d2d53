/*
 * Shows the main screen: a sync card, a caller ID card and an advert image. It acts as the view
 * for the injected ad and sync presenters and passes their results to the sync card and to the
 * host activity's Callback. Presenters are injected in onCreate, given their views in
 * onCreateView, asked for data in onViewCreated and destroyed in onDestroyView. Manual syncs are
 * refused while one is running or within 15 seconds of the last attempt, which is stored in
 * SettingsModel.
 */
package app.controller.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.TelenorNorgeApplication;
import app.model.SettingsModel;
import app.viewcomponent.CallerIdCardView;
import app.viewcomponent.SyncCardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import no.telenor.sync.R;

import se.melterel.contactsync.clientapi.presenter.AdvertPresenter;
import se.melterel.contactsync.clientapi.view.AdView;
import se.melterel.contactsync.telenorcommonlibrary.entity.SyncViewModel;
import se.melterel.contactsync.telenorcommonlibrary.presenter.NbrSafeContactsPresenter;
import se.melterel.contactsync.telenorcommonlibrary.presenter.SyncPresenter;
import se.melterel.contactsync.telenorcommonlibrary.view.SyncView;

/**
 * Registered as the AdView and SyncView of its presenters in onCreateView. The sync card is
 * registered separately as the view of mNbrSafeContactsPresenter.
 */
public class MainFragment extends RetainedFragment implements AdView, SyncView {

	private static final String TAG = MainFragment.class.getSimpleName();

    // Simple time limit filter for preventing too frequent sync attempts.
    private static final long RETRY_SYNC_LIMIT_MILLIS = 15000;

    /**
     * Implemented by the host activity; onAttach casts the context to it.
     */
    public interface Callback {
        void viewContactsClicked();

        void syncStarted();
        void syncCompleted(SyncViewModel syncViewModel);

        void callerIdClicked(String phoneNumber);
    }

	private Callback mCallback;

    @BindView(R.id.sync_card_view)
    SyncCardView mSyncCardView;
    @BindView(R.id.caller_id_card_view)
    CallerIdCardView mCallerIdCardView;

    @BindView(R.id.ad)
	ImageView mAdImageView;

    /**
     * Filled in onCreate, before onCreateView registers this fragment and the sync card as views.
     */
    @Inject
    AdvertPresenter mAdvertPresenter;
    @Inject
    SyncPresenter mSyncPresenter;
    @Inject
    NbrSafeContactsPresenter mNbrSafeContactsPresenter;
    @Inject
    SettingsModel mSettingsModel;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TelenorNorgeApplication) getActivity().getApplication()).getAppComponent().inject(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
        	mCallback = (Callback) context;
        } catch (ClassCastException e) {
			Log.e(TAG, context.getClass().getSimpleName() + "Must implement callbackinterface");
        }
    }

	@Nullable
	@Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_main, container, false);
		ButterKnife.bind(this, view);

        mSyncCardView.setSyncCardViewCallback(new SyncCardView.SyncCardViewCallback() {

            // A click during a running sync is ignored outright, before the time limit is checked
            // or any attempt time is recorded.
            @Override
            public void syncButtonClicked() {
                // Ignore clicks while a sync is already running.
                if (mSyncPresenter.isSyncing()) {
                    return;
                }

                if (!hasSyncedTooRecently()) {
                    mSyncPresenter.startSync();
                    // The attempt time is stored only when a sync actually starts, so a refused
                    // click does not extend the wait.
                    mSettingsModel.setLastSyncAttemptTime(System.currentTimeMillis());
                } else {
                    mSyncCardView.showSyncFailedToStart(getString(R.string.app_backup_error_not_ready));
                }
            }

            @Override
            public void viewContactsClicked() {
                mCallback.viewContactsClicked();
            }
        });

        mCallerIdCardView.setCallback(new CallerIdCardView.CallerIdCardViewCallback() {
            @Override
            public void openClicked() {
                // Passes null, whereas a search passes the number that was entered.
                mCallback.callerIdClicked(null);
            }

            @Override
            public void searchClicked(String phoneNumber) {
                mCallback.callerIdClicked(phoneNumber);
            }
        });

        // Views are registered only once the bound card views exist, and onDestroyView destroys
        // these presenters again.
        mAdvertPresenter.setAdView(this);
        mSyncPresenter.setSyncView(this);
        mNbrSafeContactsPresenter.setNbrSafeContactsView(mSyncCardView);

        return view;
	}

    /**
     * Example: a last attempt 10,000 ms ago gives 10000 < 15000, so this returns true and the sync
     * is refused. After 15,000 ms or more it returns false.
     */
    private boolean hasSyncedTooRecently() {
        long now = System.currentTimeMillis();
        long lastSyncAttemptTime = mSettingsModel.getLastSyncAttemptTime();
        return (now - lastSyncAttemptTime) < RETRY_SYNC_LIMIT_MILLIS;
    }

    @Override
    public void onDestroyView() {
		super.onDestroyView();
        mAdvertPresenter.destroy();
        mSyncPresenter.destroy();
        mNbrSafeContactsPresenter.destroy();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the presenters already have their views when data is
        // requested.
        mSyncPresenter.fetchSyncData();
        mAdvertPresenter.updateAdvert();
	}

	@Override
	public void showAd(Bitmap bitmap) {
		mAdImageView.setImageBitmap(bitmap);
		mAdImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void removeAd() {
		// Clears the bitmap from the view as well as hiding it.
		mAdImageView.setImageDrawable(null);
		mAdImageView.setVisibility(View.GONE);
	}

	@Override
	public void showLink(Uri uri) {
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	@OnClick(R.id.ad)
	void onAdClicked() {
		// Only asks the presenter for the link; this fragment opens a URI only in showLink.
		mAdvertPresenter.getAdLink();
	}

    @Override
    public void showSyncStarted() {
        mSyncCardView.showSyncStarted();
        mCallback.syncStarted();
    }

    @Override
    public void showSyncProgress(int percentage) {
        mSyncCardView.showSyncProgress(percentage);
    }

    /**
     * After each result, mNbrSafeContactsPresenter is asked to fetch again, and it reports to
     * mSyncCardView, its view since onCreateView.
     */
    @Override
    public void showResultView(SyncViewModel viewModel) {
        mSyncCardView.showResultView(viewModel);
        mCallback.syncCompleted(viewModel);
        mNbrSafeContactsPresenter.fetchNbrSafeContacts();
    }

    @Override
    public void showSyncFailedToStart(String errorMessage) {
        mSyncCardView.showSyncFailedToStart(errorMessage);
    }
}
