/*
 * Wraps Android's runtime permission checks so that callers need no version test of their own.
 * Below API 23 every permission counts as granted and nothing is requested. On API 23 and later,
 * requestRequiredPermissions uses the single-permission isGranted to filter the list, then
 * requests only what is missing. The isGranted overloads reject bad arguments only on API 23 and
 * later.
 */
package sync.service.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

@TargetApi(23)
public class PermissionManager {

    private final static String TAG = PermissionManager.class.getSimpleName();

    private PermissionManager() {
    }

    /**
     * Does nothing below API 23, with a null activity or array, or when everything is already
     * granted. Otherwise the answer comes back through the activity's permission-result callback,
     * tagged with requestCode.
     */
    public static void requestRequiredPermissions(Activity activity, int requestCode, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null && permissions != null) {
            List<String> permissionsNotGranted = permissionsNotGranted(activity, permissions);

            if (permissionsNotGranted.size() > 0) {
                activity.requestPermissions(permissionsNotGranted.toArray(new String[permissionsNotGranted.size()]), requestCode);
            }
        }
    }

    /**
     * Stops at the first denied permission, and an empty array yields true. On API 23 and later a
     * null context or array throws IllegalArgumentException. Below 23 it returns true without
     * looking at the arguments.
     */
    public static boolean isGranted(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context != null && permissions != null) {
                for (String permission : permissions) {
                    if (!isGranted(context, permission)) {
                        return false;
                    }
                }
            } else {
                throw new IllegalArgumentException();
            }
        }

        return true;
    }

    /**
     * On API 23 and later a null context, or a null or empty permission string, throws
     * IllegalArgumentException rather than returning false.
     */
    public static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context != null && !TextUtils.isEmpty(permission)) {
                return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                throw new IllegalArgumentException();
            }
        }

        return true;
    }

    /**
     * Keeps the input order, so the request dialog lists permissions as the caller gave them.
     */
    private static List<String> permissionsNotGranted(Context context, String[] permissions) {
        final List<String> result = new ArrayList<>();

        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                result.add(permission);
            }
        }

        return result;
    }
}
