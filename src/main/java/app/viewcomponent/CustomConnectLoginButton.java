/*
 * Login button with a fixed label and typeface that calls a custom listener on each click before
 * the inherited click handling runs.
 */
package app.viewcomponent;

import android.content.Context;
import android.util.AttributeSet;

import app.util.DefaultFonts;

import com.talrimex.connect.ui.ConnectCustomTabLoginButton;

import no.telenor.sync.R;

/**
 * Connect login button that notifies a custom listener before performing the click.
 */
public class CustomConnectLoginButton extends ConnectCustomTabLoginButton {
	public CustomConnectLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(R.string.wizard_get_started_button);
		setTypeface(DefaultFonts.get(getContext()).telenorDefault());
	}

	private CustomClickListener mListener;

	public void setCustomClickListener(CustomClickListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// The custom listener runs first, so it sees the click before the inherited handling and
		// its return value.
		mListener.onClick();
		return super.performClick();
	}

	public interface CustomClickListener {
		void onClick();
	}
}
