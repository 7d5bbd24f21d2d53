package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The backend's user of a sign-in id. Whether the app has just created it is known to the app
 * alone, so it is not part of the JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    private String id;
    /** When the backend created the user, as the backend writes it. */
    private String created;
    @JsonIgnore
    private boolean createdFirstTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    @JsonIgnore
    public boolean isCreatedFirstTime() {
        return createdFirstTime;
    }

    @JsonIgnore
    public void setCreatedFirstTime(boolean createdFirstTime) {
        this.createdFirstTime = createdFirstTime;
    }

    @Override
    public String toString() {
        return "User{id=" + id + ", created=" + created + ", createdFirstTime=" + createdFirstTime + "}";
    }
}
