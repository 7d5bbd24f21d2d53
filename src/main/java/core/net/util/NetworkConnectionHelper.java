/*
 * Checks whether any network is active and builds a blocking no-network dialog that closes its
 * activity when dismissed.
 */
package core.net.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvivik.mobile.R;

public class NetworkConnectionHelper {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // True whenever an active network exists, without checking that it is actually connected.
        return (info != null);
    }

    public static AlertDialog showDialogAndFinishOnClick(
            final Activity context) {

        // Returns the dialog unshown, so the caller must show it; being non-cancelable, it ignores
        // back presses, and its button is the only way out, which finishes the activity.
        return new AlertDialog.Builder(context)
                .setMessage(context.getResources().getString(R.string.app_no_network))
                .setNeutralButton(R.string.app_no_network_button,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                context.finish();
                            }
                        })
                .setCancelable(false)
                .create();
    }

}
