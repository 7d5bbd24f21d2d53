/*
 * Helpers that set an activity's pending transition: forward slides the new screen in from the
 * right, backwards from the left.
 */
package app.util;

import android.app.Activity;

import no.telenor.sync.R;

public class AnimationUtils {
    public static void activityForward(Activity activity) {
        activity.overridePendingTransition(R.anim.custom_slide_in_right, R.anim.custom_slide_out_left);
    }

    public static void activityBackwards(Activity activity) {
        activity.overridePendingTransition(R.anim.custom_slide_in_left, R.anim.custom_slide_out_right);
    }
}
