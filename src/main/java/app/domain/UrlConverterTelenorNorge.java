/*
 * Builds the privacy-policy link as an HTTPS URL with a fixed referer parameter and the caller's
 * language, using OkHttp's HttpUrl builder to encode the query.
 */
package app.domain;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

import se.melterel.contactsync.clientapi.converter.UrlConverter;

public class UrlConverterTelenorNorge implements UrlConverter {

    @Override
    public String getPrivacyUrl(String lang) {
        List<Pair<String, String>> parameters = new ArrayList<>();
        parameters.add(new Pair<>("referer", "26"));
        parameters.add(new Pair<>("lang", lang));
        return getUri("https", "policy.example", parameters);
    }

    /**
     * Parameters are appended in list order and addQueryParameter percent-encodes them, so lang
     * "nb" gives the query referer=26 then lang=nb after the host.
     */
    public String getUri(String scheme, String host, List<Pair<String, String>> parameters) {
        HttpUrl.Builder builder = new HttpUrl.Builder().scheme(scheme).host(host);
        for (Pair<String, String> pair : parameters) {
            builder.addQueryParameter(pair.first, pair.second);
        }
        return builder.build().toString();
    }
}
