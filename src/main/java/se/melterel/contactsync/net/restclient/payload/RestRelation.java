/*
 * Holds one related person of a REST contact as a Jackson-bound bean. Unknown JSON fields are
 * skipped.
 */
package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A related person of a REST contact, for example a spouse's name.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestRelation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String personRelation;

    public String getPersonRelation() {
        return personRelation;
    }

    public void setPersonRelation(String personRelation) {
        this.personRelation = personRelation;
    }

    @Override
    public String toString() {
        // A null relation gives an empty string rather than the text "null".
        return personRelation == null ? "" : personRelation;
    }
}
