/*
 * Button that applies the shared default typeface to itself in each constructor.
 */
package app.viewcomponent;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.appcompat.widget.AppCompatButton;
import android.util.AttributeSet;

import app.util.DefaultFonts;

public class DefaultButton extends AppCompatButton {
	public DefaultButton(Context context) {
		super(context);
		init();
	}

	public DefaultButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DefaultButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Protected so subclasses can extend it; it runs from every constructor, before any subclass
	 * constructor body or field initializer.
	 */
	@SuppressLint("NewApi")
	protected void init() {
		setTypeface(DefaultFonts.get(getContext()).telenorDefault());
	}
}
