package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A contact photo as the REST API sends it: the MIME type and the image as Base64 text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestContactPhoto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String type;
    private String data;

    /**
     * MIME type, for example "image/jpeg".
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Base64 encoded image bytes.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
