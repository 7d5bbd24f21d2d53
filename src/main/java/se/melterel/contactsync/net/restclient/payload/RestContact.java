/*
 * Carries one contact between the app and the REST API as a Jackson bean: each JSON property binds
 * through its getter and setter, and properties the class lacks are skipped. The scalar fields are
 * plain strings passed through as they are, with no parsing of names, dates or times. The five
 * list fields share one rule. Each setter stores its own copy of the list it is given, so later
 * changes to the caller's list do not reach the contact. Each getter hands back the stored list
 * itself, so adding to it changes the contact.
 */
package se.melterel.contactsync.net.restclient.payload;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact as the REST API sends and receives it. The lists are never null: a missing or null
 * list reads as an empty, modifiable list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestContact implements Serializable {

    /**
     * Fixed so that Java serialization accepts streams written by earlier builds of this class;
     * changing it makes those streams fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String lastModified;
    private String prefixName;
    private String givenName;
    private String middleName;
    private String familyName;
    private String suffixName;
    private String nickName;
    private String birthday;
    private String anniversary;
    private String note;
    private String organizationName;
    private String departmentName;
    private String title;
    private String role;
    private String photoHash;
    private RestContactPhoto photo;
    /**
     * These initializers cover JSON that omits the property, because the setter is then never
     * called; JSON that sends the property as null calls the setter with null, which also ends in
     * an empty list.
     */
    private List<RestAddress> addresses = new ArrayList<>();
    private List<RestEmailAddress> emailAddresses = new ArrayList<>();
    private List<RestTelephoneNumber> telephoneNumbers = new ArrayList<>();
    private List<RestRelation> relations = new ArrayList<>();
    private List<RestUrl> urls = new ArrayList<>();

    /**
     * Server id of the contact.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Server time of the last change, as sent by the server.
     */
    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getPrefixName() {
        return prefixName;
    }

    public void setPrefixName(String prefixName) {
        this.prefixName = prefixName;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getSuffixName() {
        return suffixName;
    }

    public void setSuffixName(String suffixName) {
        this.suffixName = suffixName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * ISO-8601 date, for example "1990-05-17".
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        // The value is not checked against the ISO-8601 form; any string, null included, is stored
        // as given.
        this.birthday = birthday;
    }

    /**
     * ISO-8601 date.
     */
    public String getAnniversary() {
        return anniversary;
    }

    public void setAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * Hash of the contact's photo on the server; null or empty when there is no photo.
     */
    public String getPhotoHash() {
        return photoHash;
    }

    public void setPhotoHash(String photoHash) {
        this.photoHash = photoHash;
    }

    /**
     * The photo itself; only filled when a photo is sent along with the contact.
     */
    public RestContactPhoto getPhoto() {
        return photo;
    }

    public void setPhoto(RestContactPhoto photo) {
        this.photo = photo;
    }

    public List<RestAddress> getAddresses() {
        // Returns the stored list, not a copy. A reference taken before a later setAddresses call
        // keeps pointing at the old list: after list = getAddresses(); setAddresses(x);
        // list.add(a), the contact holds x's entries without a.
        return addresses;
    }

    public void setAddresses(List<RestAddress> addresses) {
        // Copying also makes an immutable argument safe to extend: after setAddresses(List.of(a)),
        // getAddresses().add(b) succeeds and the contact has two addresses. Null elements inside
        // the given list are copied as they are.
        this.addresses = addresses == null ? new ArrayList<>() : new ArrayList<>(addresses);
    }

    public List<RestEmailAddress> getEmailAddresses() {
        return emailAddresses;
    }

    public void setEmailAddresses(List<RestEmailAddress> emailAddresses) {
        this.emailAddresses = emailAddresses == null ? new ArrayList<>() : new ArrayList<>(emailAddresses);
    }

    public List<RestTelephoneNumber> getTelephoneNumbers() {
        return telephoneNumbers;
    }

    public void setTelephoneNumbers(List<RestTelephoneNumber> telephoneNumbers) {
        this.telephoneNumbers = telephoneNumbers == null ? new ArrayList<>() : new ArrayList<>(telephoneNumbers);
    }

    public List<RestRelation> getRelations() {
        return relations;
    }

    public void setRelations(List<RestRelation> relations) {
        this.relations = relations == null ? new ArrayList<>() : new ArrayList<>(relations);
    }

    public List<RestUrl> getUrls() {
        return urls;
    }

    public void setUrls(List<RestUrl> urls) {
        // Same null-to-empty copy as the other list setters, so getUrls never returns null after
        // any call here.
        this.urls = urls == null ? new ArrayList<>() : new ArrayList<>(urls);
    }
}
