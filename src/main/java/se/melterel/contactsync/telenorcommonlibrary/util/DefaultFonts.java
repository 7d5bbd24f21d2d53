/*
 * Holds one shared pair of typefaces, regular and bold, read from the app's assets on the first
 * request and reused afterwards.
 */
package se.melterel.contactsync.telenorcommonlibrary.util;

import android.content.Context;
import android.graphics.Typeface;

public class DefaultFonts {

    private static DefaultFonts sInstance;

    private Typeface mTelenorDefault;
    private Typeface mTelenorBold;

    public static DefaultFonts get(Context context) {
        if(sInstance == null) {
            // The application context is kept rather than the caller's, so the singleton does not
            // keep an Activity alive.
            sInstance = new DefaultFonts(context.getApplicationContext());
        }
        return sInstance;
    }

    private DefaultFonts(Context context) {
        mTelenorDefault = Typeface.createFromAsset(context.getAssets(), "Telenor.otf");
        mTelenorBold = Typeface.createFromAsset(context.getAssets(), "Telenor-Bold.otf");
    }

    public Typeface telenorDefault() {
        return mTelenorDefault;
    }

    public Typeface telenorBold() {
        return mTelenorBold;
    }

}
