package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * E-mail address of a REST contact.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestEmailAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    private String emailAddress;

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * The address itself, or "" when it is null.
     */
    @Override
    public String toString() {
        return emailAddress == null ? "" : emailAddress;
    }
}
