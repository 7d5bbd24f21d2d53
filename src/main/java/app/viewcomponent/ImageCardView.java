/*
 * Card that inflates its own layout, shows an optional image and puts any other children into an
 * inner content group. The constructor reads imageSrc and imageWidthPercent from XML, applies them
 * through the same public setters callers use, and then attaches the inflated root through the
 * addView override.
 */
package app.viewcomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.telenor.sync.R;

public class ImageCardView extends FrameLayout {

    private static final String TAG = ImageCardView.class.getSimpleName();
    @BindView(R.id.image)
    ImageView mImage;
    ViewGroup mRootView;

    public ImageCardView(@NonNull Context context) {
        this(context, null);
    }

    public ImageCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageCardView(@NonNull Context context, @Nullable AttributeSet attrs,
                         int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // mRootView must be set before the addView call at the end, because the override reads it.
        mRootView = (ViewGroup) inflate(context, no.telenor.sync.R.layout.image_card_view, null);
        ButterKnife.bind(this, mRootView);

        TypedArray a = context.obtainStyledAttributes(attrs, com.telvivik.mobile.R.styleable.ImageCardView);
        // -1 marks an absent attribute in both reads, so only a supplied value reaches the setters
        // below.
        int imageDrawableResource = a.getResourceId(com.telvivik.mobile.R.styleable.ImageCardView_imageSrc, -1);
        float imageWidthPercent = a.getFloat(com.telvivik.mobile.R.styleable.ImageCardView_imageWidthPercent, -1f);
        a.recycle();

        if (imageDrawableResource != -1) {
            Drawable drawable = ContextCompat.getDrawable(context, imageDrawableResource);
            setImageDrawable(drawable);
        }

        if (imageWidthPercent != -1) {
            setImageWidthPercent(imageWidthPercent);
        }
        // This goes through the addView override, so the root is placed directly in the
        // FrameLayout only if its id is image_card_view_root.
        addView(mRootView);
    }

    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            mImage.setImageDrawable(drawable);
            mImage.setVisibility(VISIBLE);
        } else {
            // A null drawable hides the image with GONE, so the image also gives up its layout
            // space.
            mImage.setVisibility(GONE);
        }
    }

    public void setImageWidthPercent(float percent) {
        // Values outside 0..1 are logged and ignored, and both guidelines stay where they were.
        if (percent > 1 || percent < 0) {
            Log.w(TAG, "setImageWidthPercent: input must be between 0-1");
            return;
        }

        Guideline guidelineTop = (Guideline) mRootView.findViewById(no.telenor.sync.R.id.guideline1);
        Guideline guidelineBottom = (Guideline) mRootView.findViewById(no.telenor.sync.R.id.guideline2);
        // Centres the span: for percent 0.6, p is 0.2, so guideline1 goes to 0.2 and guideline2
        // goes to 0.8.
        float p = (1 - percent) / 2f;

        guidelineTop.setGuidelinePercent(p);

        p += percent;
        guidelineBottom.setGuidelinePercent(p);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // FrameLayout's shorter addView overloads also end here. Children inflated from XML under
        // this view therefore go into the content group, with their index and params unchanged.
        if (child.getId() == no.telenor.sync.R.id.image_card_view_root) {
            super.addView(child, index, params);
        } else {
            ViewGroup content = (ViewGroup) mRootView.findViewById(no.telenor.sync.R.id.content);
            content.addView(child, index, params);
        }
    }
}
