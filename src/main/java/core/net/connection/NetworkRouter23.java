/*
 * Routes the process over a cellular network with internet capability on Android M and later,
 * using ConnectivityManager. routeToMobileNetwork starts a background HandlerThread, posts a
 * timeout message delayed by mTimeout milliseconds and then requests the network. The network
 * callback and the timeout handler race on the callback's shared AtomicBoolean, and only the first
 * compareAndSet wins. On success the process is bound to the network, the listener is told, and
 * the callback thread blocks on the optional release latch before cleanup unbinds the process,
 * unregisters the callback and quits the thread. On timeout the listener gets a failure and
 * cleanup runs at once.
 */
package core.net.connection;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import sync.service.log.Log;

@TargetApi(Build.VERSION_CODES.M)
public class NetworkRouter23 implements NetworkRouter {
    private static final String TAG = NetworkRouter23.class.getSimpleName();

    private ConnectivityManager mConnectivityManager;
    /**
     * One callback instance is created per router and is used both for requestNetwork and for the
     * unregister call in cleanup.
     */
    private ConnectivityManagerCallback mConnectivityManagerCallback;

    private NetworkRouterListener mListener;
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /** Number of milliseconds before network connectivity times out (tear down of network connectivity). */
    private int mTimeout;

    /**
     * Optional; when null, cleanup runs as soon as the listener returns from onMobileNetworkReady.
     */
    private CountDownLatch mReleaseSignal;

    /** Message id of the connection timeout. */
    private static final int CONNECTION_TIMEOUT = 1;

    public NetworkRouter23(Context context, int timeout) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mConnectivityManagerCallback = new ConnectivityManagerCallback();
        mTimeout = timeout;
    }

    @Override
    public void routeToMobileNetwork() {
        Log.debug(TAG, "routeToMobileNetwork()");

        NetworkRequest.Builder builder = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);

        mHandlerThread = new HandlerThread("NetworkRouter", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        mHandlerThread.start();

        mHandler = new ConnectivityHandler(mHandlerThread.getLooper());
        // The timeout is posted before the request, so it is already pending whenever the callback
        // fires. For example, a timeout of 30000 reports failure after 30 seconds if no cellular
        // network has become available.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(CONNECTION_TIMEOUT), mTimeout);

        mConnectivityManager.requestNetwork(builder.build(), mConnectivityManagerCallback);
    }

    @Override
    public void awaitMode(CountDownLatch doneSignal) {
        mReleaseSignal = doneSignal;
    }

    @Override
    public void registerListener(NetworkRouterListener listener) {
        mListener = listener;
    }

    @Override
    public void unregisterListener() {
        mListener = null;
    }

    /**
     * Runs on the thread that delivered onAvailable and blocks it until the latch reaches zero; an
     * interrupt ends the wait early and cleanup still runs.
     */
    private void waitToComplete() {
        if (null != mReleaseSignal) {
            try {
                Log.debug(TAG, "Waiting for release signal...");
                mReleaseSignal.await();
                Log.debug(TAG, "Got release signal...");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        cleanup();
    }

    /**
     * Unbinding comes first so process traffic returns to the default network before the callback
     * is removed. Setting mHandlerThread to null means a second cleanup does not quit the thread
     * again.
     */
    private void cleanup() {
        // CRITICAL! Restore network connectivity back to default
        mConnectivityManager.bindProcessToNetwork(null);

        // CRITICAL! Unregister ConnectivityManagerCallback
        if (null != mConnectivityManagerCallback) {
            mConnectivityManager.unregisterNetworkCallback(mConnectivityManagerCallback);
        }

        // Stop mHandlerThread
        if (null != mHandlerThread) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    private class ConnectivityManagerCallback extends ConnectivityManager.NetworkCallback {
        // Notifiable.
        private final AtomicBoolean mAvailable = new AtomicBoolean();

        /**
         * The compareAndSet lets only the first of onAvailable or the timeout act; any later
         * onAvailable call does nothing.
         */
        @Override
        public void onAvailable(Network network) {
            // Do not notify twice or more!
            if (mAvailable.compareAndSet(false, true)) {

                // Drops the pending timeout; even if it has already been dequeued, its own
                // compareAndSet fails, so no failure is reported after success.
                mHandler.removeMessages(CONNECTION_TIMEOUT);

                // From here until cleanup passes null, the process's network traffic goes through
                // this cellular network.
                mConnectivityManager.bindProcessToNetwork(network);

                mListener.onMobileNetworkReady();

                waitToComplete();
            }
        }
    }

    private class ConnectivityHandler extends Handler {
        public ConnectivityHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONNECTION_TIMEOUT:
                    // Shares the callback's flag, so the timeout reports failure only if
                    // onAvailable has not already succeeded.
                    if (mConnectivityManagerCallback.mAvailable.compareAndSet(false, true)) {
                        mListener.onRouteToMobileNetworkFailed();
                        cleanup();
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
