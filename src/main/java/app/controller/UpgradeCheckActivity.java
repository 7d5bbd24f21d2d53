package app.controller;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.util.Log;

import app.controller.fragment.UpgradeRequiredDialogFragment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import no.telenor.sync.R;

import se.melterel.contactsync.clientapi.helpers.AnalyticsHelper;
import se.melterel.contactsync.clientapi.presenter.CheckVersionPresenter;
import se.melterel.contactsync.clientapi.view.CheckVersionView;
import se.melterel.contactync.application.AnalyticsApplication;

/**
 * Base for screens gated by a server version check. Subclasses call startUpgradeCheck and continue
 * in onUpgradeCheckComplete. That method is reached only when no upgrade is required.
 */
public abstract class UpgradeCheckActivity extends FragmentActivity implements CheckVersionView {

    private static final String TAG = UpgradeCheckActivity.class.getSimpleName();

    private ProgressDialog mDialog;
    /**
     * Defaults to false, so a check that never answers is handled as no upgrade needed.
     */
    private boolean mVersionCheckResultMustUpgrade;
    private Handler mHandler;
    /**
     * A new latch is made for each check. The view callbacks below count it down, so they rely on
     * it being assigned first.
     */
    private CountDownLatch mDoneSignal;

    @Inject
    CheckVersionPresenter mCheckVersionPresenter;

    // Minimum time for animation etc in milliseconds
    private static final long MIN_TIME_OUT = 2000;

    // Maximum time to wait for everything to finish before giving up in seconds
    private static final long MAX_TIME_OUT_SEC = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((AnalyticsApplication)getApplication()).getMainAppComponent().inject(this);

        setContentView(R.layout.activity_check_updates);
        // Created on the main thread, so the minimum-timeout runnable runs there, not on the check
        // thread.
        mHandler = new Handler();
    }

    protected void startUpgradeCheck(boolean showProgress) {

        if (showProgress) {
            setProgressDialogVisible(true);
        }

        // Start the version check on a separate thread so that we can use a timeout-optimized approach
        Thread versionCheckThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking wait below runs on this thread, not the main thread.
                doVersionCheckWithMinTimeout();
            }
        });
        versionCheckThread.start();
    }

    private void doVersionCheckWithMinTimeout() {
        // Set up a signal. count needs to be equal to the number of tasks that must be done before the timeout can be canceled (ending this method)
        mDoneSignal = new CountDownLatch(2);

        // Start the checks, counting down the signal when complete
        startVersionCheck();
        startTimeout(); // Minimum time between showing the progressbar and not showing anything is 2 seconds (for nice looking animations)

        // Wait for everything to finish or timeout
        try {
            // The count of 2 is one server answer plus the minimum delay. An answer at 0.5 s
            // continues at 2 s, and an answer at 5 s continues at 5 s. With no answer, the wait
            // gives up at 10 s and continues with the current result.
            mDoneSignal.await(MAX_TIME_OUT_SEC, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Everything is done. Hide the progressbar
        setProgressDialogVisible(false);

        // onUpgradeRequired and onUpgradeCheckComplete run on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleVersionCheckResult();
            }
        });
    }

    private void handleVersionCheckResult() {
        // A screen that was left while the check ran takes no result.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (mVersionCheckResultMustUpgrade) {
            onUpgradeRequired();
        } else {
            onUpgradeCheckComplete();
        }
    }

    private void startTimeout() {
        // mHandler is null after onDestroy. Then only an answer, or the 10 s limit, ends the wait.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "timeout expired");
                    // Counts down the same latch as the answer. Extra countDown calls once it
                    // reaches zero have no effect.
                    mDoneSignal.countDown();
                }
            }, MIN_TIME_OUT);
        }
    }

    private void startVersionCheck() {
        // Send the signal when there's an answer from the server
        mCheckVersionPresenter.setCheckVersionView(this);
        mCheckVersionPresenter.checkVersion();
    }

    private void onUpgradeRequired() {
        Log.d(TAG, "onUpgradeRequired");
        UpgradeRequiredDialogFragment dialog = UpgradeRequiredDialogFragment.newInstance();
        dialog.show(getSupportFragmentManager(), "upgraderequired");
    }

    private void setProgressDialogVisible(boolean visible) {
        try {
            if (visible) {
                // This overload shows an indeterminate dialog that the user cannot cancel.
                mDialog = ProgressDialog.show(this, "", this.getString(R.string.checking_for_updates), true);
            } else if(mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }

        } catch (final RuntimeException e) {
            // ignored
        }
    }

    /**
     * Also called when the check failed or gave no answer within the limit.
     */
    protected abstract void onUpgradeCheckComplete();

    @Override
    protected void onDestroy() {
        super.onDestroy();

        setProgressDialogVisible(false);
        mCheckVersionPresenter.destroy();

        // Remove all callbacks if handler was initialized
        if (mHandler != null) {
            // Drops a pending minimum-timeout runnable so it cannot run after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsHelper.trackActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AnalyticsHelper.trackActivityStop(this);
    }

    @Override
    public void showUpgradeRequired() {
        mVersionCheckResultMustUpgrade = true;
        mDoneSignal.countDown();
    }

    @Override
    public void showVersionOk() {
        mVersionCheckResultMustUpgrade = false;
        mDoneSignal.countDown();
    }

    @Override
    public void showUpgradeCheckFailed() {
        // A failed check is handled the same as an OK version.
        mVersionCheckResultMustUpgrade = false;
        mDoneSignal.countDown();
    }
}
