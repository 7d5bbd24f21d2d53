package se.melterel.contactsync.net.restclient.payload.telenorDigital;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The server's answer to a contact update: the contact's id and its new modification time. Other
 * fields of the answer are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContactData {

    private String id;
    private String lastModified;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public String toString() {
        return "ContactData{id='" + id + "', lastModified='" + lastModified + "'}";
    }
}
