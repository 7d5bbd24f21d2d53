/*
 * Retrofit GET on the relative path e; each map entry becomes a query parameter sent without
 * further encoding.
 */
package se.melterel.contactsync.clientapi.rest;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface KissMetricsService {
    @GET("e")
    Call<Void> sendEvent(@QueryMap(encoded = true) Map<String, String> queries);
}
