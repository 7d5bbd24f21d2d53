package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Postal address of a REST contact.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestAddress implements Serializable {

    private static final long serialVersionUID = 1L;

    private String streetAddress;
    private String postOfficeBox;
    private String postalCode;
    private String cityName;
    private String countryName;

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getPostOfficeBox() {
        return postOfficeBox;
    }

    public void setPostOfficeBox(String postOfficeBox) {
        this.postOfficeBox = postOfficeBox;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    /**
     * The address as one display line, the non-empty parts joined with ", ", postal code and city
     * sharing one part: "Main St 1, 0150 Oslo, Norway". This text is what contact views show and
     * what an address is matched by when it is removed again.
     */
    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        addIfNotEmpty(parts, streetAddress);
        addIfNotEmpty(parts, postOfficeBox);
        addIfNotEmpty(parts, join(postalCode, cityName));
        addIfNotEmpty(parts, countryName);
        return String.join(", ", parts);
    }

    private static String join(String first, String second) {
        List<String> parts = new ArrayList<>();
        addIfNotEmpty(parts, first);
        addIfNotEmpty(parts, second);
        return String.join(" ", parts);
    }

    private static void addIfNotEmpty(List<String> parts, String part) {
        if (part != null && !part.trim().isEmpty()) {
            parts.add(part.trim());
        }
    }
}
