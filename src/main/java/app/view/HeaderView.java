/*
 * Header with a centred image and a bottom-aligned text that animates between a tall and a short
 * size. maximize and minimize start MaxAnimation or MinAnimation. On each frame these set the view
 * height, the image bound and the text size between values read from dimension resources.
 * isMaximized stops a repeated call from restarting the same animation.
 * HeaderSizeFocusChangedListener drives both from the focus of a group of views and then calls its
 * subclass hooks.
 */
package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.DefaultFonts;

import java.util.Arrays;
import java.util.List;

import no.telenor.sync.R;

public class HeaderView extends RelativeLayout {

    private static String TAG = HeaderView.class.getSimpleName();

    private int mMaxHeight;
    private int mMinHeight;
    private int mMaxImageHeight;
    private int mMinImageHeight;
    private int mMaxTextSize;
    private ImageView image;
    private TextView text;
    private boolean isMaximized;

    /**
     * Set into animationTime only at the end of init. During init animationTime is still 0, so the
     * first maximize there has zero duration.
     */
    private static int ANIMATION_TIME_MS = 400;
    private int animationTime = 0;

    /**
     * Grows from the min to the max size. With min 100 px and max 200 px, interpolatedTime 0.5
     * gives a height of 150 px.
     */
    private class MaxAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int newHeight = (int) (mMinHeight + (mMaxHeight - mMinHeight) * interpolatedTime);
            // New params on each frame: full width, and the interpolated height in pixels.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, newHeight);
            setLayoutParams(params);

            int newImageHeight = (int) (mMinImageHeight + (mMaxImageHeight - mMinImageHeight) * interpolatedTime);
            image.setMaxHeight(newImageHeight);
            // The same value bounds both sides, so the image fits in a square that grows with the
            // header.
            image.setMaxWidth(newImageHeight);

            // Text size goes from 0 to mMaxTextSize px. The text is made visible on the first
            // frame after time 0.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mMaxTextSize * interpolatedTime));
            if (interpolatedTime > 0)
                text.setVisibility(VISIBLE);
        }
    }

    /**
     * Mirror of MaxAnimation: height and image go from max to min, and text size from mMaxTextSize
     * to 0. The text is hidden only at interpolatedTime 1, so it stays visible while it shrinks.
     */
    private class MinAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            int newHeight = (int) (mMaxHeight - (mMaxHeight - mMinHeight) * interpolatedTime);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, newHeight);
            setLayoutParams(params);

            int newImageHeight = (int) (mMaxImageHeight - (mMaxImageHeight - mMinImageHeight) * interpolatedTime);
            image.setMaxHeight(newImageHeight);
            image.setMaxWidth(newImageHeight);

            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, (mMaxTextSize * (1 - interpolatedTime)));
            if (interpolatedTime == 1)
                text.setVisibility(INVISIBLE);
        }
    }


    public HeaderView(Context context) {
        super(context);
        init(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Pixel sizes are read first because initImage uses mMaxImageHeight. isMaximized is forced
     * false so maximize() really runs. With animationTime still 0, the header reaches full size at
     * once, and only later calls animate over ANIMATION_TIME_MS.
     */
    private void init(Context context) {
        mMaxHeight = getResources().getDimensionPixelSize(R.dimen.header_max_height);
        mMinHeight = getResources().getDimensionPixelSize(R.dimen.header_min_height);
        mMaxImageHeight = getResources().getDimensionPixelSize(R.dimen.header_image_max_height);
        mMinImageHeight = getResources().getDimensionPixelSize(R.dimen.header_image_min_height);
        mMaxTextSize = getResources().getDimensionPixelSize(R.dimen.header_text_size);

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mMaxHeight));

        initImage(context);
        initText(context);

        setGravity(Gravity.CENTER);
        isMaximized = false;
        maximize();

        this.animationTime = ANIMATION_TIME_MS;
    }

    private void initText(Context context) {
        // Inflated with a null root, so the layout params are set here before addView.
        text = (TextView) inflate(context, R.layout.header_text_view, null);
        text.setText(R.string.app_name);
        LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        text.setLayoutParams(textLayoutParams);
        text.setTypeface(DefaultFonts.get(getContext()).together());
        addView(text);
    }

    private void initImage(Context context) {
        image = new ImageView(context);
        image.setImageResource(R.drawable.white_propell);
        LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        image.setLayoutParams(imageLayoutParams);
        // ImageView applies setMaxHeight and setMaxWidth only when adjustViewBounds is true.
        image.setAdjustViewBounds(true);
        image.setMaxHeight(mMaxImageHeight);

        addView(image);
    }

    /**
     * Does nothing if already maximized. The flag flips when the animation starts, not when it
     * ends, so a minimize during it starts the opposite animation at once.
     */
    public void maximize() {
        Log.i(TAG, "maximize()");
        if (!isMaximized) {
            MaxAnimation maxAnimation = new MaxAnimation();
            maxAnimation.setDuration(animationTime);
            startAnimation(maxAnimation);
            isMaximized = true;
        }
    }

    public void minimize() {
        Log.i(TAG, "minimize()");
        if (isMaximized) {
            MinAnimation minAnimation = new MinAnimation();
            minAnimation.setDuration(animationTime);
            startAnimation(minAnimation);

            isMaximized = false;
        }
    }

    /**
     * On any focus change among the watched views, checks all of them: if any is focused the
     * header is minimized, otherwise maximized. Because it reads the current focus of every view,
     * moving focus between two watched fields leaves the header small.
     */
    public static abstract class HeaderSizeFocusChangedListener implements View.OnFocusChangeListener {

        private List<View> mViews;
        private HeaderView mHeaderView;

        public HeaderSizeFocusChangedListener(HeaderView headerView, View[] views) {
            this.mHeaderView = headerView;
            // Arrays.asList is a fixed-size view backed by the given array.
            mViews = Arrays.asList(views);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            boolean anyFieldIsFocused = false;
            for (View view : mViews) {
                if (view.isFocused())
                    anyFieldIsFocused = true;
            }

            if (anyFieldIsFocused) {
                mHeaderView.minimize();
                // The hooks run on every focus event, even when the header was already at that
                // size and did not change.
                onMinimize();
            } else {
                mHeaderView.maximize();
                onMaximize();
            }
        }

        protected abstract void onMaximize();
        protected abstract void onMinimize();

    }
}
