/*
 * Row of dot images with one dot per page; after a valid setPageSelected, exactly one dot shows
 * the selected drawable. setNumPages rebuilds the row from scratch. setPageSelected then repaints
 * every dot, so call it after setNumPages whenever the page count changes.
 */
package app.viewcomponent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import no.telenor.sync.R;

/**
 * Horizontal row of page indicator dots
 */
public class PageIndicator extends LinearLayout {
    private ArrayList<ImageView> mIndicators;

    public PageIndicator(Context context) {
        super(context);

        init();
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    @SuppressLint("NewApi")
    public PageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    @SuppressLint("NewApi")
    public PageIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setNumPages(int numPages) {
        removeAllViews();

        for (int i = 0; i < numPages; i++) {
            // Passing this as the root attaches each inflated dot directly as a child, so the
            // child count equals numPages; zero or a negative count leaves the row empty.
            inflate(getContext(), R.layout.page_indicator, this);
        }
    }

    public void setPageSelected(int index) {
        // An out-of-range index is ignored, and the previous selection keeps showing.
        if (index < 0 || index >= getChildCount())
            return;

        for (int i = 0; i < getChildCount(); i++) {
            // Each child is cast to ImageView, so the page_indicator layout must inflate to a
            // single ImageView.
            ImageView imageView = (ImageView) this.getChildAt(i);
            if (i == index) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_selected));
            } else {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.page_indicator_not_selected));
            }
        }
    }
}
