/*
 * An immutable value that AnalyticsDispatcher hands to its sender. The constructor checks nothing,
 * so a null category, action or label passes through as given.
 */
package se.melterel.contactsync.analytics.events;

/**
 * One analytics event: category, action, an optional label and a value (0 for none).
 */
public class AnalyticsEvent {
    private final String mCategory;
    private final String mAction;
    private final String mLabel;
    private final long mValue;

    public AnalyticsEvent(String category, String action, String label, long value) {
        mCategory = category;
        mAction = action;
        mLabel = label;
        mValue = value;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getAction() {
        return mAction;
    }

    public String getLabel() {
        return mLabel;
    }

    public long getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // A null label prints as "null". For example: AnalyticsEvent{ClientLog, PostFailed, null,
        // 0}.
        return "AnalyticsEvent{" + mCategory + ", " + mAction + ", " + mLabel + ", " + mValue + "}";
    }
}
