/*
 * Single-line text field with a clear icon on its right edge, shown only while the field holds
 * text and is enabled. TextView itself calls onTextChanged on every edit. The TextWatcher method
 * has the same signature, so it overrides that hook, and the icon follows the text without a
 * registered watcher. mShowingClearButton records the icon state for the touch listener, which
 * empties the field when a touch is released over the icon. Losing focus hides the soft keyboard.
 */
package app.viewcomponent;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import app.util.DefaultFonts;

import no.telenor.sync.R;

/**
 * use this as a general view to handle text input.
 * deploys a clear button if text in field is > 0
 * hides the keyboard when the field loses focus
 * parses click on clear icon to clear text in field
 */
public class SearchEditText extends AppCompatEditText
        implements TextWatcher {

    @SuppressWarnings("unused")
    private static final String TAG = SearchEditText.class.getSimpleName();
    private boolean mShowingClearButton;
    private Context mContext;

    public SearchEditText(Context context) {
        this(context, null);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.search_edit_text_background));
        setFocusableInTouchMode(true);
        setFocusable(true);
        setSingleLine(true);
        setMaxLines(1);
        setLines(1);
        setImeOptions(EditorInfo.IME_ACTION_DONE);

        setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && !hasFocus) {
                    //close keyboard when not focus
                    imm.hideSoftInputFromWindow(SearchEditText.this.getWindowToken(), 0);
                }
            }
        });
        /**
         * Checks if the event is a click on the compoundIcon
         */
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The flag, not the drawable array, gates the check, so a touch near the right
                // edge does nothing while the icon is hidden.
                if (mShowingClearButton) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Index 2 is the right compound drawable set by showClearButton. The hit
                        // zone begins the icon width plus the total right padding in from the
                        // right edge. For a 300 px view, a 36 px icon and 60 px of total padding,
                        // a release at x 204 or more clears the text.
                        Drawable clearButton = SearchEditText.this.getCompoundDrawables()[2];
                        // event coordinates are relative to the view, so compare against its width
                        if (event.getX() >= (v.getWidth() - clearButton.getBounds().width() - SearchEditText.this.getTotalPaddingRight())) {
                            SearchEditText.this.setText(null);
                            event.setAction(MotionEvent.ACTION_CANCEL); //cancel the event to reset soft keyboard button animation
                        }
                    }
                }
                // Returning false lets the field still handle the touch itself, for cursor
                // placement and focus.
                return false;
            }
        });
        setTypeface(DefaultFonts.get(getContext()).telenorDefault());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling always hides the icon; enabling restores it only when text is present, which
        // matches what onTextChanged would show.
        if (!enabled) {
            showClearButton(false);
        } else {
            showClearButton(getText().length() != 0);
        }
    }

    private void showClearButton(boolean show) {
        mShowingClearButton = show;
        if (show) {
            SearchEditText.this.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(mContext, R.drawable.ic_clear_black_18dp),
                    null);
        } else {
            SearchEditText.this.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        showClearButton(s.length() != 0);
    }
}
