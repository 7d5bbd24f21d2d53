/*
 * Holds one key and value pair that the server returns, bound by Jackson through the setters.
 * Fields beyond key and value are ignored.
 */
package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One server side configuration value of a user, read from users/{userId}/configurations/{key}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserConfig {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // Both key and value are printed, so the value shows wherever this object is printed.
        return "UserConfig{key='" + key + "', value='" + value + "'}";
    }
}
