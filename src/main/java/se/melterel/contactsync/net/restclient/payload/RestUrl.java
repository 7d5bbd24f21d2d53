/*
 * Holds one web address of a REST contact as a Jackson-bound bean. Unknown JSON fields are
 * skipped.
 */
package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Web address of a REST contact.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestUrl implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // A null address prints as "" instead of "null".
        return url == null ? "" : url;
    }
}
