/*
 * Chooses a router by platform version. Android M and later get NetworkRouter23 with only the
 * timeout. Older versions resolve the fixed REST host name up front and pass the result, together
 * with the URL, to LegacyNetworkRouter.
 */
package core.net.connection;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import core.net.util.InetAddressHelper;

import java.net.UnknownHostException;

public class NetworkRouterFactory {

    private NetworkRouterFactory() {}

    public static NetworkRouter getNetworkRouter(Context context, int timeout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // since Android M
            return new NetworkRouter23(context, timeout);
        } else {
            // before Android M
            String restUrl = "https://sync.example/rest/user/";

            // Stays -1 when resolving throws UnknownHostException, and the legacy router is still
            // built with that value.
            int host = -1;
            Uri uri = Uri.parse(restUrl);
            try {
                host = InetAddressHelper.resolve(uri.getHost());
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            return new LegacyNetworkRouter(context, host, timeout, restUrl);
        }
    }
}
