/*
 * Hides an EditText's hint while it has focus and puts back the hint given at construction when
 * focus leaves. Any other kind of view is ignored.
 */
package app.view;

import android.view.View;
import android.widget.EditText;

public class ClearHintOnFocusListener  implements View.OnFocusChangeListener {
    private CharSequence mHint;

    public ClearHintOnFocusListener(CharSequence hint) {
        this.mHint = hint;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditText) {
            if (hasFocus)
                ((EditText) v).setHint("");
            else
                ((EditText) v).setHint(mHint);
        }
    }
}
