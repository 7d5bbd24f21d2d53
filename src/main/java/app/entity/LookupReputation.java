package app.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reputation part of a number lookup. The id identifies the call for later status reports; the
 * level is "SPAM", "FRAUD" or another value for a number without warnings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LookupReputation {

    private String id;
    private String level;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
