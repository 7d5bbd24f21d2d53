/*
 * On/off switch built from the inflated switch_button layout, which holds one child view for on
 * and one for off. A click on that layout flips mChecked only while enabled, redraws, then calls
 * the listener. setChecked and setEnabled redraw without calling it. The child shown and its
 * background depend on mChecked and mEnabled together.
 */
package app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import no.telenor.sync.R;

public class CustomToggleButton extends RelativeLayout {

    private boolean mChecked;
    private OnCheckedChangeListener mOnCheckedChangedListener;
    private boolean mEnabled;
    private View mSwitchOn;
    private View mSwitchOff;

    public CustomToggleButton(Context context) {
        super(context);
        init();
    }

    public CustomToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    public CustomToggleButton(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here. The click listener is set on the inflated layout, not on this
     * view. mEnabled starts true so clicks work before setEnabled is ever called.
     * updateToggleState is not called here, so both children keep their layout visibility until
     * the first setChecked, setEnabled or click.
     */
    private void init() {
        ViewGroup view = (ViewGroup) inflate(getContext(), R.layout.switch_button, null);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEnabled) {
                    mChecked = !mChecked;
                    updateToggleState();
                    // Called after the redraw, so the listener sees the new state. The listener is
                    // optional.
                    if (mOnCheckedChangedListener != null)
                        mOnCheckedChangedListener.onCheckedChanged(mChecked);
                }
            }
        });

        mSwitchOn = view.findViewById(R.id.switch_on);
        mSwitchOff = view.findViewById(R.id.switch_off);
        mEnabled = true;

        addView(view);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangedListener = listener;
    }

    /**
     * Unlike a click, this does not call the listener.
     */
    public void setChecked(boolean checked) {
        mChecked = checked;
        updateToggleState();
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Only mEnabled decides whether clicks flip the state. super.setEnabled is not called here.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
        updateToggleState();
    }

    /**
     * Checked shows mSwitchOn and unchecked shows mSwitchOff. The other child is set INVISIBLE,
     * which keeps its space in the layout. When disabled, the shown child gets the switch_disabled
     * background, so checked and disabled shows mSwitchOn with switch_disabled.
     */
    private void updateToggleState() {
        if (mChecked && mEnabled) {
            mSwitchOn.setVisibility(View.VISIBLE);
            mSwitchOn.setBackgroundResource(R.drawable.switch_on);
            mSwitchOff.setVisibility(View.INVISIBLE);
        }
        else if (mChecked && !mEnabled) {
            mSwitchOn.setVisibility(View.VISIBLE);
            mSwitchOn.setBackgroundResource(R.drawable.switch_disabled);
            mSwitchOff.setVisibility(View.INVISIBLE);
        } else if (!mChecked && mEnabled) {
            mSwitchOff.setVisibility(View.VISIBLE);
            mSwitchOff.setBackgroundResource(R.drawable.switch_off);
            mSwitchOn.setVisibility(View.INVISIBLE);
        } else {
            mSwitchOff.setVisibility(View.VISIBLE);
            mSwitchOff.setBackgroundResource(R.drawable.switch_disabled);
            mSwitchOn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Receives the new state after a click has changed it.
     */
    public interface OnCheckedChangeListener {
        public void onCheckedChanged(boolean checked);
    }
}
