/*
 * Holds one telephone number of a REST contact as a Jackson-bound bean. Jackson fills the field
 * through the setter and skips unknown JSON fields.
 */
package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Telephone number of a REST contact.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestTelephoneNumber implements Serializable {

    private static final long serialVersionUID = 1L;

    private String telephoneNumber;

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    @Override
    public String toString() {
        // A null number prints as an empty string, not as "null".
        return telephoneNumber == null ? "" : telephoneNumber;
    }
}
