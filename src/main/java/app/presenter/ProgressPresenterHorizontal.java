/*
 * Shows sync progress as a horizontally masked image plus a percentage label, swapping them with
 * the sync button while running.
 */
package app.presenter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.viewcomponent.MaskingImage;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.telenor.sync.R;

public class ProgressPresenterHorizontal implements ProgressPresenter {

    @BindView(R.id.button) Button mSyncButton;
    @BindView(R.id.horizontal_progress) MaskingImage mMaskingImage;
    @BindView(R.id.progress_text) TextView mProgressText;

    /**
     * Must run before any other method, since it binds the three view fields and sets the image's
     * mask and orientation.
     */
    @Override
    public void onCreate(View view) {
        ButterKnife.bind(this, view);
        mMaskingImage.setXMLMaskResource(R.drawable.syncprogress_full);
        mMaskingImage.setHorizontalOrientation();
    }

    @Override
    public void setProgress(int progress) {
        mMaskingImage.setPercentage(progress);
        // A progress of 42 sets the mask to 42 and shows "42 %"; the value is not clamped.
        mProgressText.setText(progress + " %");
    }

    @Override
    public void start() {
        // INVISIBLE keeps each view's space in the layout while hidden.
        mSyncButton.setVisibility(View.INVISIBLE);
        mMaskingImage.setVisibility(View.VISIBLE);
        mProgressText.setVisibility(View.VISIBLE);
        // Resets the display so a new run does not show the last run's value.
        setProgress(0);
    }

    @Override
    public void stop() {
        mSyncButton.setVisibility(View.VISIBLE);
        mMaskingImage.setVisibility(View.INVISIBLE);
        mProgressText.setVisibility(View.INVISIBLE);
    }
}
