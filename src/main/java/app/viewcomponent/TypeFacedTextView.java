/*
 * TextView that loads its typeface from an asset file named by the typefaceAsset XML attribute.
 * When the attribute is missing or empty, it falls back to a fixed default font file. The
 * constructors that receive attributes read that one attribute and recycle the TypedArray. They
 * then call init, which creates the Typeface and applies it.
 */
package app.viewcomponent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telvivik.mobile.R;

public class TypeFacedTextView extends TextView {

    private String mTypeFaceFile;

    public TypeFacedTextView(Context context) {
        super(context);
    }

    public TypeFacedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TypeFacedTextView,
                0, 0);

        // The finally block recycles the TypedArray even if reading the attribute throws.
        try {
            mTypeFaceFile = a.getString(R.styleable.TypeFacedTextView_typefaceAsset);
        } finally {
            a.recycle();
        }
        init();
    }

    public TypeFacedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TypeFacedTextView,
                0, 0);

        try {
            mTypeFaceFile = a.getString(R.styleable.TypeFacedTextView_typefaceAsset);
        } finally {
            a.recycle();
        }
        init();
    }

    @SuppressLint("NewApi")
    public TypeFacedTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TypeFacedTextView,
                0, 0);

        try {
            mTypeFaceFile = a.getString(R.styleable.TypeFacedTextView_typefaceAsset);
        } finally {
            a.recycle();
        }
        init();
    }

    private void init() {
        Typeface type;
        if (!TextUtils.isEmpty(mTypeFaceFile)) {
            // Typeface.createFromAsset throws when the asset cannot be found. Each view creates
            // its own Typeface, since nothing is cached here.
            type = Typeface.createFromAsset(getContext().getAssets(), mTypeFaceFile);
        } else {
            type = Typeface.createFromAsset(getContext().getAssets(), "Telenor.otf");
        }

        setTypeface(type);
    }
}
