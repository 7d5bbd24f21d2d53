package sync.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The phone's network state as the sync transports need it.
 */
public class Network {
    private final Context mContext;

    public Network(Context context) {
        mContext = context;
    }

    /** True when the active network is a connected Wi-Fi network. */
    public boolean isWifiEnabled() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
