package se.melterel.keso.sync.util;

/** Text helpers of the sync engine. */
public final class Text {
    private Text() {
    }

    /** True for null and "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
