/*
 * Edit text with the default typeface whose hint is cleared while it has focus and put back when
 * focus leaves.
 */
package app.viewcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import app.util.DefaultFonts;

public class DefaultEditText extends EditText {
	public DefaultEditText(Context context) {
		super(context);
		init();
	}

	public DefaultEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DefaultEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	private void init() {
		// getHint() here returns the hint set from XML attributes during the parent constructor.
		setOnFocusChangeListener(new ClearHintOnFocusListener(getHint()));
		setTypeface(DefaultFonts.get(getContext()).telenorDefault());
	}


	/**
	 * Sets the hint in code instead of XML
	 * @param comoyoHint
	 */
	public void setComoyoHint(String comoyoHint) {
		setHint(comoyoHint);
		// Replaces the focus listener so the hint restored on focus loss is the new one, not the
		// hint captured in init.
		setOnFocusChangeListener(new ClearHintOnFocusListener(getHint()));
	}
}
