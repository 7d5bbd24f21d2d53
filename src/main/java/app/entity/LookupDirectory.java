/*
 * Holds the directory part of one number lookup as a plain bean for Jackson, which fills each
 * field through its setter by the matching property name and skips any property the class lacks.
 */
package app.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Directory entry of a number lookup: who the number belongs to and where. Any field may be null
 * when the directory has no value for it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LookupDirectory {

    /**
     * Each field starts as null and stays null when its property is missing from the answer, so
     * check it before showing or joining values such as street, postal code and city.
     */
    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String email;
    private String street;
    private String postalCode;
    private String city;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
