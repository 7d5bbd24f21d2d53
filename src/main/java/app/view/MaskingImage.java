/*
 * Draws a bitmap mask over the bottom part of the image, covering a given percentage of its
 * height. setMaskResources loads the mask and resets the level. setPercentage computes the covered
 * rectangle, and draw copies that same region of the mask onto the view.
 */
package app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaskingImage extends ImageView {

    private Bitmap mMask;
    private Rect mMaskRect;
    private int mCurrentPercentage;

    public MaskingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskRect = new Rect(0, 0, 0, 0);
    }

    public void setMaskResources(int resourceId) {
        mMask = BitmapFactory.decodeResource(getResources(), resourceId);
        mCurrentPercentage = 0;
        invalidate();
    }

    /**
     * Uses the current view size, so before layout the rect is empty. With height 200 and 30
     * percent: maskHeight 60 and maskTop 140, so rows 140 to 200 are covered. Repeating the same
     * percentage is skipped.
     */
    public void setPercentage(int percent) {
        if (mCurrentPercentage != percent) {
            double percentage = (double) percent / 100.0;
            int maskHeight = (int) (getHeight() * percentage);
            int maskTop = getHeight() - maskHeight;
            mMaskRect.set(0, maskTop, getWidth(), getHeight());
            invalidate(mMaskRect);

            mCurrentPercentage = percent;
        }

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (mMask != null) {
            // The same rect is source and destination, so the mask is read in its own pixel
            // coordinates without scaling.
            canvas.drawBitmap(mMask, mMaskRect, mMaskRect, null);
        }
    }
}
