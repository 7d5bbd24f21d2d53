/*
 * Reports a yes/no download choice as a single tracking event over Retrofit. The query map is
 * built fresh on each call and sent asynchronously. Results are only logged, so the caller never
 * learns the outcome.
 */
package se.melterel.contactsync.clientapi.rest;

import android.util.Log;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KissMetricsClient {
    private static final String TAG = KissMetricsClient.class.getSimpleName();
    private static final String API_KEY = "YOUR_KISSMETRICS_API_KEY";
    /**
     * MessageFormat fills {0} with YES or NO, giving for example Pressed%20YES%20to... The spaces
     * are already percent-encoded, which is why the service sends the map with encoded = true.
     */
    private static final String EVENT = "Pressed%20{0}%20to%20download%20Capture%20from%20MyContacts";

    private final KissMetricsService mKissMetricsService;

    public KissMetricsClient(KissMetricsService kissMetricsService) {
        mKissMetricsService = kissMetricsService;
    }

    public void trackDownloadMinSky(boolean isYesSelected, final String identity) {
        Map<String, String> queries = new HashMap<>();
        queries.put("_k", API_KEY);
        // The caller's identity is sent as _p and the event name as _n, both unescaped.
        queries.put("_p", identity);
        queries.put("_n", MessageFormat.format(EVENT, isYesSelected ? "YES" : "NO"));
        queries.put("platform", "android");

        // enqueue runs the request off the calling thread. onFailure covers network errors only;
        // HTTP error codes still arrive in onResponse, where isSuccessful is false.
        mKissMetricsService.sendEvent(queries).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                Log.d(TAG, "track kissmetrics = " + response.isSuccessful());
                Log.d(TAG, "track kissmetrics code = " + response.code());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.d(TAG,"failed to track kissmetrics");
            }
        });
    }
}
