package app.controller;

import android.content.pm.PackageManager;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import sync.service.utils.PermissionManager;

/**
 * Simple activity that runs a task after checking and asking for permissions.
 * Handles requests ids and continues the task after onResume of the parent activity.
 */
public abstract class PermissionCheckActivity extends FragmentActivity {

    /**
     * These fields carry a prompt result from onRequestPermissionsResult to onResumeFragments,
     * where the subclass is called.
     */
    private boolean mReturningWithPermissionResult;
    private int mRequestIdForResult;
    private boolean mPermissionsGranted;

    /**
     * This must be called to continue an execution that requires permission. The permission check
     * is done, and onAfterPermissionCheck() is invoked with whether all the requested permissions
     * were granted.
     *
     * @param requestId    Request id that identifies the handling activity method
     * @param permissions  The Array of required permissions
     */
    protected void runAfterPermissionCheck(int requestId, String[] permissions){
        // The subclass callback runs either synchronously here or later after the prompt returns,
        // so callers must have their state ready before calling this.
        if(PermissionManager.isGranted(this, permissions)){
            // Permissions granted, fire action now
            onAfterPermissionCheck(requestId, true);
        } else {
            // Request given permissions. onAfterPermissionCheck is invoked on return
            PermissionManager.requestRequiredPermissions(this, requestId, permissions);
        }
    }

    /**
     * Invoked after the permission check with the request id and result (all granted).
     * @param requestId         The request id
     * @param permissionsGranted Boolean result
     */
    protected abstract void onAfterPermissionCheck(int requestId, boolean permissionsGranted);

    /**
     * Used to check if there is a saved permission result to pass on.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Handle the callback after returning from permission prompt. See onRequestPermissionsResult
        if(mReturningWithPermissionResult){
            // The result is delivered at resume so the activity and its fragments are resumed
            // before the subclass acts. The flag is cleared afterwards, so each prompt result is
            // delivered only once.
            onAfterPermissionCheck(mRequestIdForResult, mPermissionsGranted);
            mReturningWithPermissionResult = false;
        }
    }

    /**
     * Receive the result of the permission prompt and saves it for onResume.
     * Can be overridden for further functionality, but the super call is required.
     * @param requestCode The specified request code for the requested permission
     * @param permissions The permissions requested
     * @param grantResults The results after asking for permissions, List index corresponds with
     *                     permission list index
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is passed through unchanged as the requestId given to
        // runAfterPermissionCheck.
        mRequestIdForResult = requestCode;
        mPermissionsGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            // The result is all-or-nothing. One denied permission makes the whole request count as
            // not granted.
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                // Permission denied.
                mPermissionsGranted = false;
                break;
            }
        }
        // Save the fact that we are returning from the permission change, and await for onResume
        mReturningWithPermissionResult = true;
    }
}
