package app.viewcomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that allows Faded Move Up/Down masking (like the cloud images found in Sync)
 */
public class MaskingImage extends ImageView {
    private boolean mVerticalMasking; // if true, masking vertically (moving up/down)
    private Bitmap mMask; // holds the mask for onDraw
    /**
     * Stays empty until setPercentage runs, so no part of the mask is drawn before then.
     */
    private Rect mMaskRect = new Rect(0, 0, 0, 0);
    private int mCurrentPercentage; // current percentage
    /**
     * Stays 0 until setXMLMaskResource is called. That call must come before this view is measured
     * while visible.
     */
    private int mDrawableResourceId; // holds the drawable to use as mask

    public MaskingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * set orientation to vertical
     */
    public void setVerticalOrientation() {
        mVerticalMasking = true;
    }

    /**
     * set orientation to horizontal (default)
     */
    public void setHorizontalOrientation() {
        mVerticalMasking = false;
    }

    /**
     * set mask resource to use
     *
     * @param resource drawable resource used as mask
     */
    public void setXMLMaskResource(int resource) {
        mDrawableResourceId = resource;
        mCurrentPercentage = 0;
        invalidate();
    }

    /**
     * Stretches the drawable to exactly width x height in a new ARGB_8888 bitmap.
     */
    private Bitmap getBitmap(int resource, int width, int height) {
        Drawable coverDrawable = getResources().getDrawable(resource);
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        coverDrawable.setBounds(0, 0, width, height);
        coverDrawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come from this measure pass, and no mask is made while either is 0. The mask is
        // rebuilt only when they differ from the current bitmap.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (getVisibility() == VISIBLE && width > 0 && height > 0 && (mMask == null || mMask.getWidth() != width || mMask.getHeight() != height)) {
            mMask = getBitmap(mDrawableResourceId, width, height);
        }

    }

    /**
     * set masking percentage
     *
     * @param percentage masked share in percent
     */
    public void setPercentage(int percentage) {
        // Repeating the same value does nothing. Vertical covers the bottom share: height 200 at
        // 25% gives top 150. Horizontal covers the left share: width 300 at 40% gives right 120.
        if (mCurrentPercentage != percentage) {
            if (mVerticalMasking) {
                int top = getHeight() - (int) ((double) getHeight() * ((double) percentage / 100.0));
                mMaskRect.set(0, top, getWidth(), getHeight());
            } else {
                int right = (int) ((double) getWidth() * ((double) percentage / 100.0));
                mMaskRect.set(0, 0, right, getHeight());
            }

            invalidate(mMaskRect);
            mCurrentPercentage = percentage;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mMask != null) {
            // Same source and destination rect, so the mask is copied unscaled over just the
            // covered region.
            canvas.drawBitmap(mMask, mMaskRect, mMaskRect, null);
        }
    }
}
