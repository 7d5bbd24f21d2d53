package se.melterel.contactsync.clientapi.helpers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Fades between views of a layout, found by id under a root view. Ids not found are skipped.
 */
public final class AnimationUtils {

    private static final long FADE_DURATION_MS = 300;

    private AnimationUtils() {
    }

    /**
     * Fades the first view out (then hides it) while the second fades in.
     */
    public static void crossfadeViews(View rootView, int fromViewId, int toViewId) {
        final View from = rootView.findViewById(fromViewId);
        fadeInView(rootView, toViewId);
        if (from == null) {
            return;
        }
        from.animate().alpha(0f).setDuration(FADE_DURATION_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                from.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the view transparent and fades it in to full opacity.
     */
    public static void fadeInView(View rootView, int viewId) {
        View view = rootView.findViewById(viewId);
        if (view == null) {
            return;
        }
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(FADE_DURATION_MS).setListener(null);
    }
}
