/*
 * Header showing an image over the app name that animates between a tall, maximized size and a
 * short, minimized one. minimize and maximize start an animation only when the state changes,
 * flipping isMaximized as it starts. Each frame sets the header height, the image's maximum size
 * and the text size by linear interpolation between dimension resources.
 * HeaderSizeFocusChangedListener minimizes the header while any of a set of views is focused and
 * maximizes it otherwise.
 */
package app.viewcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

	private int mMaxHeight;
	private int mMinHeight;
	private int mMaxImageHeight;
	private int mMinImageHeight;
	private int mMaxTextSize;
	/**
	 * Zero during init so the first maximize runs with no duration; set to ANIMATION_TIME_MS
	 * afterwards.
	 */
	private int animationTime = 0;
	private static int ANIMATION_TIME_MS = 400;

	private boolean isMaximized;
	private static String TAG = "HeaderView";
	private ImageView image;
	private TextView text;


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

	private void init(Context context) {
		mMaxHeight = getResources().getDimensionPixelSize(R.dimen.header_max_height);
		mMinHeight = getResources().getDimensionPixelSize(R.dimen.header_min_height);
		mMaxImageHeight = getResources().getDimensionPixelSize(R.dimen.header_image_max_height);
		mMinImageHeight = getResources().getDimensionPixelSize(R.dimen.header_image_min_height);
		mMaxTextSize = getResources().getDimensionPixelSize(R.dimen.header_text_size);

		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mMaxHeight);
		setLayoutParams(lp);

		initImage(context);
		initText(context);

		setGravity(Gravity.CENTER);

		// Forcing false makes the following maximize() apply the full-size state; animationTime
		// must still be 0 here and is raised only after this call.
		isMaximized = false;
		maximize();
		animationTime = ANIMATION_TIME_MS;
	}

	private void initText(Context context) {
		text = (TextView) inflate(context, R.layout.header_text_view, null);
		text.setText(R.string.app_name);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		text.setLayoutParams(lp);
		text.setTypeface(DefaultFonts.get(getContext()).together());
		addView(text);
	}

	private void initImage(Context context) {
		image = new ImageView(context);
		image.setImageResource(R.drawable.white_propell);
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		image.setLayoutParams(lp);
		image.setAdjustViewBounds(true);
		// Caps the image at its maximum height before any animation runs; adjustViewBounds keeps
		// its aspect ratio inside that cap.
		image.setMaxHeight(mMaxImageHeight);
		addView(image);
	}

	public void maximize() {
		Log.i(TAG, "maximize()");
		if (!isMaximized) {
			MaxAnimation animation = new MaxAnimation();
			animation.setDuration(animationTime);
			this.startAnimation(animation);
			// The flag flips when the animation starts, so a minimize during the expansion starts
			// the shrink at once.
			isMaximized = true;
		}
	}

	public void minimize() {
		Log.i(TAG, "minimize()");
		if (isMaximized) {
			MinAnimation animation = new MinAnimation();
			animation.setDuration(animationTime);
			this.startAnimation(animation);
			isMaximized = false;
		}
	}

	abstract public static class HeaderSizeFocusChangedListener implements View.OnFocusChangeListener {
		private List<View> mViews;
		private HeaderView mHeaderView;

		public HeaderSizeFocusChangedListener(HeaderView headerView, View[] views) {
			mHeaderView = headerView;
			mViews = Arrays.asList(views);
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Every listed view is checked, not just v, so focus moving between two listed views
			// keeps the header minimized.
			boolean hasAnyViewFocus = false;
			for (View view : mViews) {
				if (view.isFocused()) {
					hasAnyViewFocus = true;
				}
			}
			if (hasAnyViewFocus) {
				mHeaderView.minimize();
				// onMinimize and onMaximize run on each focus change, even when the header was
				// already in that state and no animation started.
				onMinimize();
			} else {
				mHeaderView.maximize();
				onMaximize();
			}
		}

		abstract protected void onMaximize();

		abstract protected void onMinimize();

	}


	private class MinAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// For example, with a 200 px maximum, an 80 px minimum and interpolatedTime 0.5, the
			// height is 200 - 120 * 0.5 = 140 px; new layout params with match-parent width are
			// set on every frame.
			int viewHeight = (int) (mMaxHeight - ((mMaxHeight - mMinHeight) * interpolatedTime));
			LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
			setLayoutParams(lp);

			int imageHeight = (int) (mMaxImageHeight - ((mMaxImageHeight - mMinImageHeight) * interpolatedTime));
			image.setMaxHeight(imageHeight);
			image.setMaxWidth(imageHeight);

			// Text size falls linearly from mMaxTextSize to 0 at the end of the animation.
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize * (1 - interpolatedTime));

			// Hide the text once fully minimized
			if (interpolatedTime == 1f) {
				text.setVisibility(View.INVISIBLE);
			}


		}
	}

	private class MaxAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			int viewHeight = (int) (mMinHeight + ((mMaxHeight - mMinHeight) * interpolatedTime));
			LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight);
			setLayoutParams(lp);

			int imageHeight = (int) (mMinImageHeight + ((mMaxImageHeight - mMinImageHeight) * interpolatedTime));
			image.setMaxHeight(imageHeight);
			image.setMaxWidth(imageHeight);

			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMaxTextSize * (interpolatedTime));

			// Any progress above zero shows the text again, undoing the hide done at the end of a
			// minimize.
			if (interpolatedTime > 0) {
				text.setVisibility(View.VISIBLE);
			}


		}
	}

}
