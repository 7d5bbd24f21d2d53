package se.melterel.contactsync.net.restclient.payload.telenorDigital;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Number of contacts the user has stored on the server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactListSize {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
