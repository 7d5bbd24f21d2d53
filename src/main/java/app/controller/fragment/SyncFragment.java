/*
 * Runs a sync screen that starts or cancels a contact sync through a SyncInterface and animates
 * its progress in two halves: the cloud image fills over 0–50 and the phone image over 51–100.
 * SyncHandler receives the sync callbacks, and most of its UI work is posted to the main-thread
 * Handler, where it sets flags and calls onSyncProgress. onSyncProgress animates
 * ProgressAnimator's "progress" property, which in turn calls setViewProgress to redraw the masks.
 * Real progress is only shown above 50, so EarlyProgressFaker feeds slowly rising fake values into
 * the first half. The run ends only once both mSyncReadyToComplete and mAnimationReadyToComplete
 * are set, in either order, and completeSync then stops the arrows, refreshes the view and tells
 * the host activity.
 */
package app.controller.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.background.NotificationsReceiver;
import app.model.SettingsModel;
import app.util.AnalyticsDispatcher;
import app.util.Utils;
import app.view.MaskingImage;
import app.view.MaskingTextView;
import app.viewcomponent.TypeFacedTextView;

import core.account.AccountManager;
import core.net.clientlogging.ClientLogSyncMonitor;

import java.util.ArrayList;

import no.telenor.sync.R;

import sync.api.SyncAdapter;
import sync.api.SyncInterface;
import sync.impl.SyncModel;
import sync.service.log.Log;
import sync.service.utils.PermissionManager;
import sync.settings.SyncAccount;
import sync.settings.SyncResult;

public class SyncFragment extends RetainedFragment {

	private static final String TAG = SyncFragment.class.getSimpleName();
	/**
	 * startSync checks these on every start, and if any is missing it hands the whole array to the
	 * host activity instead of syncing.
	 */
	private static final String[] REQUIRED_PERMISSIONS = { "android.permission.READ_CONTACTS",
			"android.permission.WRITE_CONTACTS", "android.permission.READ_PHONE_STATE" };
	/**
	 * Minimum gap of 15 000 ms between sync attempts, measured from the stored time of the last
	 * attempt.
	 */
	private static final long RETRY_SYNC_LIMIT = 15 * 1000L;
	/**
	 * Fake step n waits n * 600 ms before the next step, so step 1 waits 600 ms and step 10 waits
	 * 6000 ms.
	 */
	private static final int FAKE_PROGRESS_DELAY = 600;
	/**
	 * Fake progress stops below this value, so the highest fake value shown is 49.
	 */
	private static final int FAKE_PROGRESS_LIMIT = 50;
	private Button mButton;
	private ImageView mArrowsView;
	private TextView mFirstSyncDoneTitle;
	private Button mAboutButton;
	private MaskingImage mCloudImageLeft;
	private MaskingImage mCloudImageRight;
	private View mArrowMaskLower;
	private View mArrowMaskUpper;
	private MaskingImage mPhoneImageLeft;
	private MaskingImage mPhoneImageRight;
	private MaskingTextView mCloudTextProgress;
	private MaskingTextView mPhoneTextProgress;
	private ProgressAnimator mProgressAnimator;
	private View mProgressView;
	private View mSyncDoneView;
	private ImageView mPhoneContactImage;
	private ImageView mCloudContactImage;
	private TextView mLastSync;
	private TextView mFailedText;
	private SyncInterface mSyncModel;
	private boolean mCancelled;
	/**
	 * Set when the sync reports completion or a failed start; it is one of the two conditions
	 * completeSync needs.
	 */
	private boolean mSyncReadyToComplete;
	private boolean mSyncFailedToStart;
	/**
	 * Set when the phone half reaches 100, or at once when the sync did not succeed, so a failure
	 * does not wait for the animation.
	 */
	private boolean mAnimationReadyToComplete;
	private SyncStateListener mSyncStateListener;
	/**
	 * Bound to the looper of the thread that constructs the fragment; UI work from sync callbacks
	 * is posted through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Last value given to setViewProgress, on the 0–100 scale before mapping; EarlyProgressFaker
	 * compares against it so it never moves the display backwards.
	 */
	private int mDisplayedProgress;

	/**
	 * The host activity must implement this; onAttach casts the activity to it.
	 */
	public interface SyncStateListener {

		void onSyncStarted();

		void onSyncEnded();

		void onSyncRequestPermissions(String[] permissions);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The sync may have finished or changed state while the screen was paused, so the layout
		// is rebuilt on each resume.
		updateView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mProgressAnimator = new ProgressAnimator();

		// mButton is already set here because onCreateView runs before onActivityCreated.
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsDispatcher.get(getActivity()).trackSyncButtonClicked();

				if (mSyncModel.isSyncing()) {
					cancelSync();
				} else {
					startSync();
				}
			}
		});

		mAboutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogFragment aboutFragment = AboutDialogFragment.newInstance();
				aboutFragment.show(getFragmentManager(), "ratemedialog");
				AnalyticsDispatcher.get(getActivity()).trackSyncInfo();
			}
		});

		mSyncModel = new SyncModel(getActivity());
		// SyncHandler drives this screen, and ClientLogSyncMonitor receives the same events for
		// the default sync account.
		mSyncModel.addSyncListener(new SyncHandler());

		SyncAccount account = AccountManager.getInstance(getActivity()).getDefaultSyncAccount();
		mSyncModel.addSyncListener(new ClientLogSyncMonitor(getActivity(), account));

		mCancelled = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.view_sync, container, false);
		this.mButton = (Button) view.findViewById(R.id.button);
		this.mArrowsView = (ImageView) view.findViewById(R.id.arrows);
		this.mAboutButton = (Button) view.findViewById(R.id.about_btn);
		this.mArrowMaskLower = view.findViewById(R.id.arrow_mask_lower);
		this.mArrowMaskUpper = view.findViewById(R.id.arrow_mask_upper);
		this.mPhoneImageLeft = (MaskingImage) view.findViewById(R.id.phone_empty_left);
		this.mPhoneImageRight = (MaskingImage) view.findViewById(R.id.phone_empty_right);
		this.mCloudImageLeft = (MaskingImage) view.findViewById(R.id.cloud_empty_left);
		this.mCloudImageRight = (MaskingImage) view.findViewById(R.id.cloud_empty_right);
		this.mCloudTextProgress = (MaskingTextView) view.findViewById(R.id.cloud_progress_text);
		this.mPhoneTextProgress = (MaskingTextView) view.findViewById(R.id.phone_progress_text);

		this.mCloudImageLeft.setMaskResources(R.drawable.cloud_full_left);
		this.mCloudImageRight.setMaskResources(R.drawable.cloud_full_right);
		this.mPhoneImageLeft.setMaskResources(R.drawable.phone_full_left);
		this.mPhoneImageRight.setMaskResources(R.drawable.phone_full_right);

		this.mProgressView = view.findViewById(R.id.sync_progress);
		this.mSyncDoneView = view.findViewById(R.id.sync_done);
		this.mPhoneContactImage = (ImageView) view.findViewById(R.id.phone_contact_image);
		this.mCloudContactImage = (ImageView) view.findViewById(R.id.cloud_contact_image);
		this.mLastSync = (TextView) view.findViewById(R.id.last_sync);
		this.mFirstSyncDoneTitle = (TextView) view.findViewById(R.id.syncdone_title);

		this.mFailedText = (TypeFacedTextView) view.findViewById(R.id.error_text);

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// An activity that does not implement SyncStateListener fails here with a message
			// naming it.
			mSyncStateListener = (SyncStateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement SyncStateListener");
		}
	}

	@Override
	public void onDestroy() {
		// Only a running sync is cancelled, and only in that case are the pending posted
		// runnables, including fake progress steps, removed.
		if (mSyncModel != null && mSyncModel.isSyncing()) {
			cancelSync();
			if (mHandler != null)
				mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	private void updateView() {
		// Posted callbacks can arrive after the fragment is detached, and getResources and
		// getActivity need an attached fragment.
		if (!isAdded())
			return;

		int lastSyncResult = mSyncModel.getLastSyncResult();

		// A cancelled run falls through to the idle layout even while the model still reports
		// syncing.
		if (mSyncModel.isSyncing() && !mCancelled) {
			mProgressView.setVisibility(View.VISIBLE);
			mSyncDoneView.setVisibility(View.GONE);
			mLastSync.setVisibility(View.GONE);
		}

		else if (mSyncReadyToComplete && lastSyncResult == SyncResult.SUCCESSFUL) {
			mProgressView.setVisibility(View.GONE);
			mSyncDoneView.setVisibility(View.VISIBLE);
			mLastSync.setVisibility(View.VISIBLE);
			mLastSync.setText(getResources().getString(R.string.last_sync) + " "
					+ Utils.getLastSynchronizedAsText(mSyncModel.getLastSynchronizedMillis(), getActivity()));
		}

		else {

			mProgressView.setVisibility(View.VISIBLE);
			mSyncDoneView.setVisibility(View.GONE);
			mArrowMaskLower.setVisibility(View.INVISIBLE);
			mArrowMaskUpper.setVisibility(View.INVISIBLE);

			// The error text shows only after completion with FAILED or a failed start, and only
			// onSyncStarting hides it again.
			if (mSyncReadyToComplete && (lastSyncResult == SyncResult.FAILED || mSyncFailedToStart)) {
				mFailedText.setVisibility(View.VISIBLE);
				mLastSync.setVisibility(View.GONE);
			} else {
				long lastSyncTime = mSyncModel.getLastSynchronizedMillis();

				// The last-sync line is hidden when no sync time is stored (0) or when the last
				// result was not successful.
				if (lastSyncTime == 0 || lastSyncResult != SyncResult.SUCCESSFUL) {
					mLastSync.setVisibility(View.GONE);
				}

				else {
					mLastSync.setVisibility(View.VISIBLE);
					mLastSync.setText(getResources().getString(R.string.last_sync) + " "
							+ Utils.getLastSynchronizedAsText(lastSyncTime, getActivity()));
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		AnalyticsDispatcher.get(getActivity()).trackScreenStart("Sync Progress");
	}

	/**
	 * Both completion paths call this, so the call that sets the second flag is the one that ends
	 * the run.
	 */
	private void completeSync() {
		if (mAnimationReadyToComplete && mSyncReadyToComplete) {
			clearAnimations();
			updateView();
			mSyncStateListener.onSyncEnded();
		}
	}

	private void clearAnimations() {
		mArrowsView.clearAnimation();
	}

	/**
	 * UI work in onProgress, onSyncComplete and onSyncStarting is posted through mHandler;
	 * onSyncFailedToStart finishes on the caller's thread.
	 */
	private class SyncHandler extends SyncAdapter {

		@Override
		public void onProgress(final int progress) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Values up to 50 are dropped because the first half is faked; for example, 30
					// is ignored, while 75 animates the phone half to 50%.
					if (progress > 50) {
						onSyncProgress(progress);
					}
				}
			});
		}

		@Override
		public void onDatabaseProgress(int databaseId, int progress) {
			Log.debug(TAG, "onDatabaseProgress(): " + databaseId + " " + progress);

		}

		@Override
		public void onSyncUpdate(int databaseId, int updatedSent, int updatedReceived) {
			Log.debug(TAG, "onSyncUpdate(): " + databaseId + ", sent = " + updatedSent + ", received = " + updatedReceived);
		}

		@Override
		public void onSyncFailedToStart(int error) {
			Log.debug(TAG, "onSyncFailedToStart()");
			// All three flags are set together so completeSync finishes at once, with no
			// animation.
			mSyncReadyToComplete = true;
			mSyncFailedToStart = true;
			mAnimationReadyToComplete = true;
			completeSync();
		}

		@Override
		public void onSyncComplete(final int result, ArrayList<String[]> errors) {
			Log.debug(TAG, "onSyncComplete()");

			String errorText = null;
			// Every error is logged, but only the last one's message is kept for the toast.
			if (errors != null && errors.size() > 0) {
				for (String[] error : errors) {
					Log.debug(TAG, result + " Sync error: " + error[0] + " - " + error[1]);
					errorText = error[1];
				}
			}

			final String displayError = errorText;

			mHandler.post(new Runnable() {
				@Override
				public void run() {

					mButton.setEnabled(true);

					switch (result) {
					case SyncResult.SUCCESSFUL:
						mFirstSyncDoneTitle.setVisibility(View.VISIBLE);
						// Animating to 100 makes setViewProgress set mAnimationReadyToComplete and
						// call completeSync, so a success ends after the animation finishes.
						onSyncProgress(100);
						break;
					case SyncResult.CANCELLED:
						break;
					default:
						if (displayError != null) {
							Toast.makeText(getActivity(), displayError, Toast.LENGTH_SHORT).show();
						}
						break;
					}
					AnalyticsDispatcher.get(getActivity()).trackManualSyncWithResult(result);
					mSyncReadyToComplete = true;
					// A run that did not succeed is marked as animated here, so completeSync below
					// finishes it straight away.
					if (result != SyncResult.SUCCESSFUL) {
						mAnimationReadyToComplete = true;
					}
					completeSync();
				}
			});

			// After a successful sync, show the rate-me dialog once, otherwise the MinSky dialog once.
			if (result == SyncResult.SUCCESSFUL && !SettingsModel.get(getActivity()).hasDisplayedFirstSyncGreeting()) {
				// This branch runs on the callback's thread, not the Handler. The flag is stored
				// before the dialog shows, so later syncs do not offer the dialog again.
				SettingsModel.get(getActivity()).setDisplayedFirstSyncGreeting(true);
				DialogFragment rateFragment = RateMeDialogFragment.newInstance(new RateMeDialogFragment.OnSelectionListener() {
					@Override
					public void onDismiss() {
						// Dismissing the rate dialog leads on to the MinSky dialog, while
						// confirming schedules a notification instead.
						showMinSkyDialog();
					}

					@Override
					public void onConfirm() {
						NotificationsReceiver.scheduleMinSkyNotification(getActivity());
					}
				});
				rateFragment.show(getFragmentManager(), "ratemedialog");

			} else if (result == SyncResult.SUCCESSFUL && !SettingsModel.get(getActivity()).hasDisplayedMinSky()) {
				showMinSkyDialog();
			}

		}

		@Override
		public void onSyncStarting() {
			Log.debug(TAG, "onSyncStarting()");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mSyncStateListener.onSyncStarted();
					mButton.setEnabled(false);
					// These resets keep a previous run's completion flags or cancel from ending
					// this run early.
					mAnimationReadyToComplete = false;
					mSyncReadyToComplete = false;
					mCancelled = false;
					mFailedText.setVisibility(View.GONE);
					mArrowsView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_arrows));
					updateView();

					// Setting 0 directly resets the stored value, so the ObjectAnimator, which
					// takes its start value from getProgress, starts from 0 and not from the last
					// run's 100.
					mProgressAnimator.setProgress(0);
					onSyncProgress(0);
					// Posted rather than run inline, so the first fake step follows the setup
					// above.
					mHandler.post(new EarlyProgressFaker());
				}
			});
		}
	}

	private class EarlyProgressFaker implements Runnable {

		/**
		 * Holds the next fake value; each instance is posted once per sync start and then reposts
		 * itself.
		 */
		private int fakeProgress = 1;

		@Override
		public void run() {
			// Fakes progress in the first half until real progress above 50 arrives.
			if (!mSyncReadyToComplete && !mAnimationReadyToComplete) {
				// The faker stops once the display has caught up with or passed the fake value,
				// for example when real progress above 50 has arrived. With fakeProgress 3 and
				// displayed 2, it shows 3 and waits 1800 ms.
				if (fakeProgress < FAKE_PROGRESS_LIMIT && fakeProgress > mDisplayedProgress) {
					onSyncProgress(fakeProgress);
					// The delay uses the value before the increment, so 49 appears after 600 * (1
					// + … + 48) = 705 600 ms.
					int sleepTime = fakeProgress * FAKE_PROGRESS_DELAY;
					fakeProgress++;
					mHandler.postDelayed(this, sleepTime);
				}
			}

		}
	}

	@SuppressLint("NewApi")
	private void onSyncProgress(int progress) {

		// On API 11+ the value is tweened linearly over 1 s through ProgressAnimator.setProgress,
		// and older devices jump to it directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ObjectAnimator animator = ObjectAnimator.ofInt(mProgressAnimator, "progress", progress);
			animator.setDuration(1000);
			animator.setInterpolator(new LinearInterpolator());
			animator.start();
		} else {
			setViewProgress(progress);
		}
	}

	private void setViewProgress(int percentage) {

		mDisplayedProgress = percentage;

		// For example, 20 fills the cloud to 40%, and 50 shows 99 instead of 100.
		if (percentage <= 50) {
			if (percentage == 50) {
				percentage = 99; // The cloud only shows 100% once progress passes 50.
			} else {
				percentage *= 2;
			}
			mCloudImageLeft.setPercentage(percentage);
			mCloudImageRight.setPercentage(percentage);
			mCloudTextProgress.setVisibility(View.VISIBLE);
			mCloudTextProgress.setPercentage(percentage);

			mPhoneImageLeft.setPercentage(0);
			mPhoneImageRight.setPercentage(0);
			mPhoneTextProgress.setVisibility(View.INVISIBLE);

			mPhoneContactImage.setVisibility(View.VISIBLE);
			mPhoneContactImage.setImageResource(R.drawable.contact_blue);
			mCloudContactImage.setVisibility(View.INVISIBLE);
			mArrowMaskLower.setVisibility(View.VISIBLE);
			mArrowMaskUpper.setVisibility(View.INVISIBLE);
		} else {
			// For example, 75 fills the phone to 50%, and 100 fills it to 100%.
			percentage = (percentage - 50) * 2;

			mArrowMaskLower.setVisibility(View.INVISIBLE);
			mArrowMaskUpper.setVisibility(View.VISIBLE);

			mCloudImageLeft.setPercentage(100);
			mCloudImageRight.setPercentage(100);
			mCloudTextProgress.setVisibility(View.INVISIBLE);
			mCloudContactImage.setVisibility(View.VISIBLE);
			mCloudContactImage.setImageResource(R.drawable.contact_white);
			mPhoneContactImage.setVisibility(View.INVISIBLE);

			mPhoneImageLeft.setPercentage(percentage);
			mPhoneImageRight.setPercentage(percentage);
			mPhoneTextProgress.setVisibility(View.VISIBLE);
			mPhoneTextProgress.setPercentage(percentage);

			// The guard makes reaching 100 finish the animation only once, even though the
			// animator may call this with 100 again.
			if (percentage == 100 && !mAnimationReadyToComplete) {
				mAnimationReadyToComplete = true;
				completeSync();
			}
		}
	}

	/**
	 * Target object for ObjectAnimator; the property name "progress" resolves to setProgress and
	 * getProgress.
	 */
	private class ProgressAnimator {

		private int mProgress;

		public void setProgress(int progress) {
			mProgress = progress;
			setViewProgress(progress);
		}

		public int getProgress() {
			return mProgress;
		}

	}

	/**
	 * The checks run in order: permissions, then the retry limit, then the attempt time is
	 * recorded, then the sync starts.
	 */
	public void startSync() {

		if (!PermissionManager.isGranted(getActivity(), REQUIRED_PERMISSIONS)) {
			mSyncStateListener.onSyncRequestPermissions(REQUIRED_PERMISSIONS);
			return;
		}

		if (hasSyncedTooRecently()) {
			Toast.makeText(getActivity(), R.string.sync_event_please_wait, Toast.LENGTH_SHORT).show();
			return;
		}

		// The attempt time is stored before starting, so even a start that fails blocks a retry
		// for 15 s.
		SettingsModel.get(getActivity()).setLastSyncAttemptTime(System.currentTimeMillis());

		mSyncFailedToStart = false;

		mSyncModel.startSync();
	}

	private void cancelSync() {
		mSyncModel.cancelSync(false);
		// This flag makes updateView show the idle layout while the model winds down.
		mCancelled = true;
		clearAnimations();
		this.updateView();
	}

	private boolean hasSyncedTooRecently() {
		long lastSyncAttempt = SettingsModel.get(getActivity()).getLastSyncAttemptTime();
		// For example, an attempt 10 000 ms ago gives 10 000 < 15 000, so this returns true and
		// startSync shows the wait toast.
		return (System.currentTimeMillis() - lastSyncAttempt < RETRY_SYNC_LIMIT);
	}

	private void showMinSkyDialog() {
		// The flag is stored before showing, so the MinSky dialog is offered only once.
		SettingsModel.get(getActivity()).setDisplayedMinSky(true);
		DialogFragment minSkyFragment = MinSkyDialogFragment.newInstance();
		minSkyFragment.show(getFragmentManager(), "minskydialog");
	}
}
