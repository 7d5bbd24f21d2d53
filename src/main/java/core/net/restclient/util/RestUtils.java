/*
 * Gathers static helpers for a REST client: presence and format checks on user input, debug
 * logging of headers and stored cookies, reading a stream into a string, and a notification that
 * opens the app's market listing. The helpers share only the log tag and the fixed notification
 * id, so they can be called in any order.
 */
package core.net.restclient.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.core.app.NotificationCompat;

import com.telvivik.mobile.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;

import sync.service.log.Log;

public class RestUtils {
    private static final String TAG = RestUtils.class.getSimpleName();
    /**
     * Fixed id for the update notification; posting again with the same id replaces the earlier
     * notification instead of adding a second one.
     */
    private static final int NOTIFICATION_ID = 666;

    public static boolean validUsername(String name) {
        return name != null && name.length() > 0;
    }

    public static boolean validEmail(String email) {
        return email != null && email.toUpperCase().matches("\\b[A-Z0-9._%-]+@[A-Z0-9.-]+\\.[A-Z]{2,4}\\b");
    }

    public static boolean validPhone(String phone) {
        // Only checks that the value starts with a plus sign; the remaining characters are not
        // examined.
        return phone != null && phone.startsWith("+");
    }

    public static boolean validCaptcha(String captcha) {
        return captcha != null && captcha.length() > 0;
    }

    public static void debugResponse(HttpResponse httpResponse) {
        if (httpResponse != null) {
            Header[] headers = httpResponse.getAllHeaders();
            if (headers != null) {
                for (Header h : headers) {
                    Log.debug(TAG, "[Response header] " + h.getName() + " : " + h.getValue());
                }
            }
        }
    }

    public static void debugRequest(HttpRequest request) {
        if (request != null) {
            Header[] headers = request.getAllHeaders();
            if (headers != null) {
                for (Header h : headers) {
                    Log.debug(TAG, "[Request header] " + h.getName() + " : " + h.getValue());
                }
            }
        }
    }

    public static void debugCookies(DefaultHttpClient httpClient) {
        // The client must be non-null because its cookie store is read directly.
        List<Cookie> cookies = httpClient.getCookieStore().getCookies();
        if (cookies != null) {
            for (Cookie c : cookies) {
                Log.debug(TAG, "[Stored cookie] " + c.getName() + " : " + c.getValue());
            }
        }
    }

    /**
     * Returns an empty string for a null stream; otherwise decodes the whole stream as UTF-8 in
     * 1024-char chunks, and read failures propagate as IOException.
     */
    public static String inputStreamToString(InputStream is) throws IOException {
        String s = "";
        if (is != null) {
            Writer writer = new StringWriter();

            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                // Runs even when reading throws, so the stream is closed in every case.
                is.close();
            }
            s = writer.toString();
        }
        return s;
    }

	public static void notifyUpdateNeeded(Context context){
		final String appPackageName = context.getPackageName(); 
		
		String link = "market://details?id=" + appPackageName;
		Uri playStoreUri = Uri.parse(link);
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(playStoreUri);		
		// The immutable flag stops the receiving side from filling in or changing the wrapped
		// market intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, marketIntent, PendingIntent.FLAG_IMMUTABLE);
		
		int icon = R.drawable.sync_ux_statusbar_icon;
		long when = System.currentTimeMillis();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// Auto-cancel removes the notification once the user taps it.
		builder.setContentTitle(context.getString(R.string.rest_update_notification_title_text))
		.setContentText(context.getString(R.string.rest_update_notification_description_text))
		.setSmallIcon(icon)
		.setWhen(when)
		.setAutoCancel(true)
		.setContentIntent(contentIntent);

		//The get a notification manager
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		//And notify the manager with the new ID and the new notification.
		notificationManager.notify(NOTIFICATION_ID, builder.build());
		
	}
	
}
