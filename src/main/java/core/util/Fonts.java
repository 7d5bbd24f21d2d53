/*
 * Lazily caches the platform serif typeface in a static field and returns that same instance
 * afterwards.
 */
package core.util;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {
    private static Typeface sSerifTypeface = null;

    public static Typeface getSerifTypeFace(Context context) {
        if (sSerifTypeface == null) {
            sSerifTypeface = Typeface.SERIF;
        }
        return sSerifTypeface;
    }

}
