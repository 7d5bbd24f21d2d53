/*
 * Draws a two-state switch from an inflated layout holding an on view and an off view, one shown
 * at a time. A click on the layout flips mChecked only while mEnabled is true, redraws, then
 * notifies the listener; setChecked and setEnabled redraw without notifying. updateToggleState
 * maps the four checked and enabled combinations to the visible view and to its normal or disabled
 * background.
 */
package app.viewcomponent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import no.telenor.sync.R;

public class CustomToggleButton extends RelativeLayout {
	private boolean mChecked;
	private boolean mEnabled;
	private OnCheckedChangeListener mOnCheckedChangedListener;
	private View mSwitchOn;
	private View mSwitchOff;

	@SuppressLint("NewApi")
	public CustomToggleButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	public CustomToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomToggleButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		final ViewGroup customSwitch = (ViewGroup) inflate(getContext(), R.layout.switch_button, null);
		customSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnabled) {
					mChecked = !mChecked;
					updateToggleState();
					if (mOnCheckedChangedListener != null) {
						mOnCheckedChangedListener.onCheckedChanged(mChecked);
					}
				}
			}
		});
		mSwitchOn = customSwitch.findViewById(R.id.switch_on);
		mSwitchOff = customSwitch.findViewById(R.id.switch_off);
		// mChecked starts false and mEnabled true, but nothing redraws here, so the layout's own
		// visibility shows until setChecked or setEnabled is first called.
		mEnabled = true;
		addView(customSwitch);
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(boolean isChecked);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangedListener = listener;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		updateToggleState();
	}

	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
		updateToggleState();
	}

	private void updateToggleState() {
		// Checked picks the on view and enabled picks the normal drawable; for example, unchecked
		// and disabled reaches the last branch, showing the off view with switch_disabled.
		if (mChecked && mEnabled) {
			mSwitchOn.setVisibility(VISIBLE);
			mSwitchOn.setBackgroundResource(R.drawable.switch_on);
			mSwitchOff.setVisibility(INVISIBLE);
		} else if (mChecked && !mEnabled) {
			mSwitchOn.setVisibility(VISIBLE);
			mSwitchOn.setBackgroundResource(R.drawable.switch_disabled);
			mSwitchOff.setVisibility(INVISIBLE);
		} else if (!mChecked && mEnabled) {
			mSwitchOff.setVisibility(VISIBLE);
			mSwitchOff.setBackgroundResource(R.drawable.switch_off);
			mSwitchOn.setVisibility(INVISIBLE);
		} else {
			mSwitchOff.setVisibility(VISIBLE);
			mSwitchOff.setBackgroundResource(R.drawable.switch_disabled);
			mSwitchOn.setVisibility(INVISIBLE);
		}
	}
}
