/*
 * Shows a percentage whose text is drawn twice. It is drawn in white straight onto the canvas, and
 * in its normal style onto an offscreen bitmap. A bottom band sized by the percentage is erased
 * from the bitmap, and the bitmap is then drawn on top. So the lower band shows white text and the
 * rest shows the normal rendering.
 */
package app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;

import app.viewcomponent.TypeFacedTextView;

public class MaskingTextView extends TypeFacedTextView {

    private Rect mMaskRect;
    private int mCurrentPercentage;
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mTransparentPaint;
    private Paint mWhitePaint;
    private Paint mPaint;
    private Rect mTextBounds;

    public MaskingTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        init();
    }

    public MaskingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    public MaskingTextView(Context context) {
        super(context);

        init();
    }

    public MaskingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // -1 matches no real percentage, so the first setPercentage always runs.
        mCurrentPercentage = -1;
        mMaskRect = new Rect(0, 0, 0, 0);
        mTextBounds = new Rect(0, 0, 0, 0);

        mTransparentPaint = new Paint();
        mTransparentPaint.setColor(getResources().getColor(android.R.color.transparent));
        // CLEAR mode erases pixels to transparent whatever the colour is.
        mTransparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Copies the text paint as it was at init, so the white text shares that size and
        // typeface. Later changes to the text style do not reach this copy.
        mWhitePaint = new Paint(getPaint());
        mWhitePaint.setColor(getResources().getColor(android.R.color.white));

        mPaint = new Paint();


    }

    /**
     * With height 100 and 40 percent, rows 60 to 100 are erased. The redraw comes from setText;
     * there is no explicit invalidate.
     */
    public void setPercentage(int percent) {
        if (percent != mCurrentPercentage) {
            double percentage = (double) percent / 100.0;
            int maskHeight = (int) (getHeight() * percentage);
            int maskTop = getHeight() - maskHeight;
            mMaskRect.set(0, maskTop, getWidth(), getHeight());
            // Also set text

            setText(percent + " %");

            mCurrentPercentage = percent;
        }

    }

    @Override
    public void draw(Canvas canvas) {

        if (mBitmap == null || mBitmap.getWidth() != canvas.getWidth()
                || mBitmap.getHeight() != canvas.getHeight()) {
            // Sized to the canvas drawn on, and reused for later frames until that size changes.
            mBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        // Clear image with transparency
        mCanvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mTransparentPaint);
        // Render the text on the image
        super.draw(mCanvas);
        // "Erase" the rectangle to show the progress
        mCanvas.drawRect(mMaskRect, mTransparentPaint);

        // Centres the white text by its measured bounds. textY is the centre plus half the bound
        // height, used as the baseline.
        String text = getText().toString();
        mWhitePaint.getTextBounds(text, 0, text.length(), mTextBounds);
        float textX = (getWidth() - mTextBounds.width()) * 0.5f;
        float textY = (getHeight() + mTextBounds.height()) * 0.5f;
        canvas.drawText(text, textX, textY, mWhitePaint);
        // Drawn last, so the bitmap's upper part covers the white text, and the erased band lets
        // the white text show through.
        canvas.drawBitmap(mBitmap, 0, 0, mPaint);
    }
}
