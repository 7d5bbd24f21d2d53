/*
 * Immutable value holder for one page of the caller ID wizard. It carries the page's position,
 * title, short and longer text, background drawable resource id, button label, screen name and
 * analytics id, all set once by the constructor and read back through getters.
 */
package app.viewentity;

/**
 * Info container class for caller id wizard view
 */

public class CallerIDInfo {
    /**
     * Zero-based position of this page within its wizard list; the factory assigns 0, 1, 2 in list
     * order.
     */
    private final int mIndex;
    private final String mTitle;
    private final String mText;
    private final String mMoreText;
    /**
     * Android drawable resource id, an int, not an image.
     */
    private final int mBackgroundResourceID;
    private final String mButtonText;
    private final String mScreenName;
    private final String mAnalyticsId;

    public CallerIDInfo(int mIndex, String mTitle, String mText, String mMoreText, int mBackgroundResourceID, String mButtonText, String mScreenName, final String analyticsId) {
        this.mIndex = mIndex;
        this.mTitle = mTitle;
        this.mText = mText;
        this.mMoreText = mMoreText;
        this.mBackgroundResourceID = mBackgroundResourceID;
        this.mButtonText = mButtonText;
        this.mScreenName = mScreenName;
        this.mAnalyticsId = analyticsId;
    }

    public String getButtonText() {
        return mButtonText;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getText() {
        return mText;
    }

    public int getBackgroundResourceID() {
        return mBackgroundResourceID;
    }

    public String getMoreText() {
        return mMoreText;
    }

    public String getScreenName() {
        return mScreenName;
    }

    public String getAnalyticsId() {
        return mAnalyticsId;
    }
}
