package app.viewcomponent;

import android.view.View;
import android.widget.EditText;

/**
 * Clears the hint of an EditText while it has focus and restores it when focus is lost.
 */
public class ClearHintOnFocusListener implements View.OnFocusChangeListener {
	/**
	 * Captured once; a hint set on the view later is replaced by this one on focus loss.
	 */
	private CharSequence mHint;

	public ClearHintOnFocusListener(CharSequence hint) {
		mHint = hint;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v instanceof EditText) {
			if (hasFocus) {
				((EditText) v).setHint("");
			} else {
				((EditText) v).setHint(mHint);
			}
		}
	}
}
