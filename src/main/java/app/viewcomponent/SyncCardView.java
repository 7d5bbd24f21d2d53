/*
 * Card that shows the state of a sync: a count of safe contacts, an information line, a cloud
 * image card, a progress presenter and a sync button. The sync flow drives it through the SyncView
 * calls in order. showSyncStarted disables the buttons, clears the last result and starts progress
 * at 0, and showSyncProgress feeds updates. showResultView stops progress, fills the text and
 * cloud image from the SyncViewModel and re-enables the buttons. Clicks on the button and on the
 * contacts view are forwarded to the registered SyncCardViewCallback.
 */
package app.viewcomponent;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.presenter.ProgressPresenter;
import app.presenter.ProgressPresenterHorizontal;
import app.util.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import no.telenor.sync.R;

import se.melterel.contactsync.telenorcommonlibrary.entity.SyncViewModel;
import se.melterel.contactsync.telenorcommonlibrary.view.NbrSafeContactsView;
import se.melterel.contactsync.telenorcommonlibrary.view.SyncView;

/**
 * SyncCardView or Sync Card is used to present sync related views or buttons.
 * Contains two label views, one sync button, and one ImageCardView
 */
public class SyncCardView extends FrameLayout implements SyncView, NbrSafeContactsView {
    @BindView(R.id.button)
    Button mSyncButton;
    @BindView(R.id.nbr_safe_contacts)
    TextView mCloudFirstLine;
    @BindView(R.id.information_label)
    TextView mInformationText;
    @BindView(R.id.sync_image_card_view)
    ImageCardView mImageCard;
    @BindView(R.id.nbr_contacts_view)
    View mNbrContactsView;

    private ProgressPresenter mProgressPresenter;

    private SyncCardViewCallback mCallback;

    public SyncCardView(@NonNull Context context) {
        super(context);
        init();
    }

    public SyncCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SyncCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // ButterKnife binds the fields against the inflated root before the root is attached, and
        // the presenter receives that same root, so every bound id must exist in sync_cardview.
        ViewGroup root = (ViewGroup) inflate(getContext(), R.layout.sync_cardview, null);
        ButterKnife.bind(this, root);

        mProgressPresenter = new ProgressPresenterHorizontal();
        mProgressPresenter.onCreate(root);

        addView(root);
    }

    public void setSyncCardViewCallback(SyncCardViewCallback syncCardViewCallback){
        mCallback = syncCardViewCallback;
    }

    @OnClick(R.id.button)
    void onSyncButtonClicked() {
        // mCallback is used without a null check, so setSyncCardViewCallback must be called before
        // either view can be clicked.
        mCallback.syncButtonClicked();
    }

    @OnClick(R.id.nbr_contacts_view)
    void onLargeCloudClicked() {

        mCallback.viewContactsClicked();

    }

    private void enableButtons() {
        mSyncButton.setEnabled(true);
        mNbrContactsView.setEnabled(true);
    }

    private void updateInformationText(SyncViewModel syncViewModel) {
        if (syncViewModel.isSyncResultSuccess()) {
            mInformationText.setText(Utils.getLastSynchronizedAsText(syncViewModel.getLastSuccessfulSync(), getContext()));
            // The text turns red only when a successful sync exists and Utils.isLastSyncWithinDays
            // says the last one is not within 30 days of now. For a last sync 45 days ago the
            // colour is error_text; for 10 days ago it stays black.
            if (syncViewModel.hasSyncedSuccessfully() && !Utils.isLastSyncWithinDays(syncViewModel.getLastSuccessfulSync(), 30, System.currentTimeMillis())) {
                mInformationText.setTextColor(getResources().getColor(R.color.error_text));
            } else {
                mInformationText.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            mInformationText.setText(syncViewModel.getErrorMessage());
            // Resetting to black here stops a red colour from an earlier stale result from
            // carrying over to the error message.
            mInformationText.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void showSyncStarted() {
        disableButtons();
        resetPreviousSyncResult();
        startProgress();
    }

    private void resetPreviousSyncResult() {
        mInformationText.setText("");
        // Restores the plain cloud, so a warning image from a previous failure is not shown during
        // the new run.
        mImageCard.setImageDrawable(getResources().getDrawable(R.drawable.ic_cloud));
    }

    private void startProgress() {
        mProgressPresenter.start();
        mProgressPresenter.setProgress(0);
    }

    private void disableButtons() {
        mSyncButton.setEnabled(false);
        mNbrContactsView.setEnabled(false);
    }

    @Override
    public void showResultView(SyncViewModel syncViewModel) {
        stopProgress();

        updateInformationText(syncViewModel);
        updateCloudView(syncViewModel);
        enableButtons();
    }

    private void updateCloudView(SyncViewModel syncViewModel) {
        if (syncViewModel.isSyncResultSuccess()) {
            mImageCard.setImageDrawable(getResources().getDrawable(R.drawable.ic_cloud));
        } else {
            //handle as error
            mImageCard.setImageDrawable(getResources().getDrawable(R.drawable.ic_cloud_warning));
        }
    }

    @Override
    public void showSyncFailedToStart(String errorMessage) {
        // Only the text changes; buttons, progress and the cloud image keep their current state.
        mInformationText.setText(errorMessage);
    }

    private void stopProgress() {
        mProgressPresenter.stop();
    }

    @Override
    public void showSyncProgress(int progress) {
        mProgressPresenter.setProgress(progress);
    }

    @Override
    public void showNbrSafeContacts(int count) {
        mCloudFirstLine.setText(String.valueOf(count));
    }

    @Override
    public void showFailedFetchNbrSafeContacts() {
        // When the fetch fails, the count line shows a fixed string instead of a number.
        mCloudFirstLine.setText(getContext().getString(R.string.after_sync_safe_contacts_first));
    }

    /**
     * Receiver for the two click events; it is held in mCallback.
     */
    public interface SyncCardViewCallback {
        void syncButtonClicked();

        void viewContactsClicked();
    }
}
