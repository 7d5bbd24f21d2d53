package app.viewcomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import no.telenor.sync.R;

/**
 * A TextView that can mask its own text (used for percentage)
 */
public class MaskingTextView extends TypeFacedTextView {
    private int mCurrentPercentage; // holds current percentage
    private Bitmap mBitmap; // holds a bitmap onDraw will paint to
    private Canvas mCanvas; // will point to above bitmap
    private Paint mTransparentPaint; // will paint to fade the text on masking
    private Paint mWhitePaint; // draws the text
    private Paint mPaint; // will paint bitmap on canvas provided by onDraw
    private Rect mMaskRect; // will hold area that are faded
    private Rect mTextBounds; // will hold text bounds

    public MaskingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MaskingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskingTextView(Context context) {
        super(context);
        init();
    }

    public MaskingTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // -1 so the first call, even with 0, is not skipped.
        mCurrentPercentage = -1;
        mMaskRect = new Rect(0, 0, 0, 0);
        mTextBounds = new Rect(0, 0, 0, 0);

        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(getResources().getColor(R.color.transparent));
        // CLEAR zeroes the pixels it touches whatever the colour, so this paint erases rather than
        // paints.
        mTransparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Copies the text paint at construction so the white text matches its size and typeface.
        // Later changes to the text paint are not picked up.
        mWhitePaint = new Paint(getPaint());
        mWhitePaint.setColor(getResources().getColor(R.color.white));

        mPaint = new Paint();
    }

    /**
     * set masking percentage
     *
     * @param percentage masked share in percent, also shown as text
     */
    public void setPercentage(int percentage) {
        if (percentage != mCurrentPercentage) {
            // Covers the bottom share. Height 40 at 50% gives top 20. Text becomes e.g. "42 %".
            int top = getHeight() - (int) ((double) getHeight() * ((double) percentage / 100.0));
            mMaskRect.set(0, top, getWidth(), getHeight());
            setText(percentage + " %");

            mCurrentPercentage = percentage;
        }
    }

    /**
     * Draws the white text onto the real canvas first, then this view's own rendering from the
     * bitmap on top. The white shows only where the mask rect cleared the bitmap.
     */
    @Override
    public void draw(Canvas canvas) {
        // instantiate only on first draw
        if (mBitmap == null || mBitmap.getWidth() != canvas.getWidth()
                || mBitmap.getHeight() != canvas.getHeight()) {
            // Sized to the canvas drawn on, and recreated when that size changes.
            mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        // clean bitmap canvas
        mCanvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mTransparentPaint);

        // draw our self into mCanvas (needed to allow for the masking to work as intended)
        super.draw(mCanvas);

        // mask some of the areas in our mCanvas
        mCanvas.drawRect(mMaskRect, mTransparentPaint);

        // get text to draw
        String text = getText().toString();

        // measure the text bounds
        mWhitePaint.getTextBounds(text, 0, text.length(), mTextBounds);

        // draw white text centered over our self
        canvas.drawText(text, (getWidth() - mTextBounds.width()) * 0.5f, (getHeight() + mTextBounds.height()) * 0.5f, mWhitePaint);

        // draw bitmap into given canvas
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }
}
