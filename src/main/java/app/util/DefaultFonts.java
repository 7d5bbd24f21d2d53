/*
 * Singleton that loads three typefaces from the app's assets once and returns the same instances
 * on every later call.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

public class DefaultFonts {
    private static DefaultFonts sInstance;
    private Typeface mTelenorDefault;
    private Typeface mTogether;
    private Typeface mTelenorBold;

    public static DefaultFonts get(Context context) {
        if (sInstance == null) {
            // Created on the first call only; later calls return the cached instance without using
            // the context they are given.
            sInstance = new DefaultFonts(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Loads each asset file once; the context is used here and not kept.
     */
    private DefaultFonts(Context context) {
        mTelenorDefault = Typeface.createFromAsset(context.getAssets(), "Telenor.otf");
        mTelenorBold = Typeface.createFromAsset(context.getAssets(), "Telenor-Bold.otf");
        mTogether = Typeface.createFromAsset(context.getAssets(), "Together.otf");
    }

    public Typeface telenorDefault(){
        return mTelenorDefault;
    }

    public Typeface telenorBold(){
        return mTelenorBold;
    }

    public Typeface together(){
        return mTogether;
    }
}
