/*
 * Routes network traffic over the mobile network on Android versions before M, building on
 * ApnRequest. routeToMobileNetwork switches Wi-Fi off if it is on and then calls the inherited
 * connect(); the base class answers through onRoutedRequest or onFailure. On success the router
 * routes to the host of the URL given at construction, tells the listener the mobile network is
 * ready, optionally blocks on the latch given to awaitMode, and then switches Wi-Fi back on only
 * if it was the one that switched it off. Both callbacks call the listener directly, so one has to
 * be registered before routing starts.
 */
package core.net.connection;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.util.concurrent.CountDownLatch;

import sync.service.apn.ApnRequest;
import sync.service.log.Log;

public class LegacyNetworkRouter extends ApnRequest implements NetworkRouter {

    private Context mContext;
    private Uri mUri;

    private NetworkRouterListener mApnListener;

    /**
     * True only when disableWifi itself switched Wi-Fi off, so restoreWifi never turns on Wi-Fi
     * that was already off before routing.
     */
    private boolean mWifiForcedClose;

    private CountDownLatch mReleaseSignal;

    /** Error if android version is earlier than ECLAIR. */
    public static final int ERROR_CHANGE_MANUALLY = 10;

    /** Error if host cannot be resolved. */
    public static final int ERROR_UNRESOLVED_HOST = 11;

    public LegacyNetworkRouter(Context context, int host, int timeout, String url) {
        super(context, host, timeout);
        mContext = context;
        mUri = Uri.parse(url);
    }

    @Override
    public void registerListener(NetworkRouterListener listener) {
        mApnListener = listener;
    }

    @Override
    public void unregisterListener() {
        mApnListener = null;
    }

    @Override
    public void awaitMode(CountDownLatch doneSignal) {
        mReleaseSignal = doneSignal;
    }

    @Override
    public void routeToMobileNetwork() {
        /*
         * Route to mobile network if build version is ECLAIR or later.
         */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            onFailure(mContext, ERROR_CHANGE_MANUALLY);
        } else {
            disableWifi();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                // Only on versions from ECLAIR up to but not including FROYO is the expected
                // network type set to 0 before connecting; later versions leave the base class
                // value unchanged.
                setExpectedNetworkType(0);
            }

            // connect() is in ApnRequest
            connect();
        }
    }

    private void disableWifi() {
        // Reset before checking, so a flag left over from an earlier routing attempt cannot cause
        // Wi-Fi to be re-enabled.
        mWifiForcedClose = false;

        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);

        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
            mWifiForcedClose = true;
        }
    }

    // -- Called by ApnRequest class --

    @Override
    public void onFailure(Context context, int errorcode) {
        Log.debug("APN/REQUEST",
                 "failed to connect through mobile network");
        Log.debug("APN/REQUEST",
                "Errorcode is = " + errorcode);
        // The listener hears about the failure before Wi-Fi is restored.
        mApnListener.onRouteToMobileNetworkFailed();
        restoreWifi();
    }

    @Override
    public void onRoutedRequest(Context context) {
        /*
         * Routes to the host, notifies the listener and, if a release signal
         * was given, waits for it before restoring Wi-Fi if it was forcefully
         * closed.
         */
        Log.debug("APN/REQUEST", "onRoutedRequest");
        routeToHost(mUri.getHost());

        mApnListener.onMobileNetworkReady();

        // Without a latch, Wi-Fi comes back as soon as the listener returns; with one, this thread
        // blocks until the latch reaches zero, and an interrupt also ends the wait and still
        // restores Wi-Fi.
        if (mReleaseSignal != null) {
            try {
                Log.debug("APN/REQUEST",
                        "Waiting for release signal...");
                mReleaseSignal.await();
                Log.debug("APN/REQUEST",
                        "Got release signal...");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        restoreWifi();
    }

    private void restoreWifi() {
        if (mWifiForcedClose) {
            ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE))
                    .setWifiEnabled(true);
        }
    }
}
