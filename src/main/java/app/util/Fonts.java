/*
 * Caches one light typeface, loaded from assets on the first request and reused afterward.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {
	private static Typeface sTelenorLight;

	public static Typeface getTelenorLight(Context context) {
		if (sTelenorLight == null) {
			sTelenorLight = Typeface.createFromAsset(context.getAssets(), "TelenorLight.otf");
		}
		return sTelenorLight;
	}

}
