package se.melterel.contactsync.permission;

import android.content.pm.PackageManager;

/**
 * Reading the answer to a runtime permission request.
 */
public final class PermissionManager {

    private PermissionManager() {
    }

    /**
     * True when the request was answered (a cancelled request gives no results) and every
     * permission in it was granted.
     */
    public static boolean isResultGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
