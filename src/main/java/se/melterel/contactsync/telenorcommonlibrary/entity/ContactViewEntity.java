/*
 * Turns server contact data into a display object that does not change after it is built. A
 * Builder collects scalar fields on a scratch instance and list entries in its own lists, dropping
 * empty ones. Build then copies all of them into a fresh entity whose lists are read-only
 * snapshots. The entity keeps the REST contact it came from and derives a list title by falling
 * back through display name, organization, first phone number and first e-mail. Sorting,
 * enrichment eligibility and the details screen's photo decision all read the built fields, so
 * what the Builder accepts or skips decides how a contact appears.
 */
package se.melterel.contactsync.telenorcommonlibrary.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.melterel.contactsync.net.restclient.payload.RestContact;

/**
 * A server contact prepared for display: text fields, lists of display strings and the REST
 * contact it was made from, which is what gets sent back when the contact is changed or restored.
 * Instances are built with {@link Builder} and do not change afterwards; the lists are read-only.
 * Contacts sort by {@link #getContactTitle()}, ignoring case.
 */
public class ContactViewEntity implements Serializable, Comparable<ContactViewEntity> {

    /**
     * Fixed stream version for Java serialization; changing it makes instances serialized under
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Starts as a fresh empty RestContact, and the Builder maps null to one as well, so
     * getRestContact never returns null.
     */
    private RestContact restContact = new RestContact();
    private boolean hasPicture;
    private String id;
    private String displayName;
    private String prefixName;
    private String givenName;
    private String middleName;
    private String nickName;
    private String familyName;
    private String suffixName;
    private String birthday;
    private String anniversary;
    private String note;
    private String organizationName;
    private String departmentName;
    private String title;
    private String role;
    private String lastModified;
    private String photoHash;
    /**
     * Default to an immutable empty list, so entities made with the two-argument constructor have
     * no numbers or e-mails and are never enrichable.
     */
    private List<String> addresses = Collections.emptyList();
    private List<String> emailAddresses = Collections.emptyList();
    private List<String> telephoneNumbers = Collections.emptyList();
    private List<String> relations = Collections.emptyList();
    private List<String> urls = Collections.emptyList();

    /**
     * Only the Builder creates instances this way; every field stays null, false or empty until
     * build copies values in.
     */
    private ContactViewEntity() {
    }

    /**
     * A contact with only an id and a display name, backed by an empty REST contact.
     */
    public ContactViewEntity(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    /**
     * The REST contact this entity was made from; an empty one when none was given.
     */
    public RestContact getRestContact() {
        return restContact;
    }

    /**
     * ContactDetailsPresenter reads this to decide whether to start a photo fetch at all; it is
     * false unless the Builder set it.
     */
    public boolean hasPicture() {
        return hasPicture;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPrefixName() {
        return prefixName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getSuffixName() {
        return suffixName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public String getNote() {
        return note;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getTitle() {
        return title;
    }

    public String getRole() {
        return role;
    }

    public String getLastModified() {
        return lastModified;
    }

    public String getPhotoHash() {
        return photoHash;
    }

    /**
     * The lists returned by these getters are unmodifiable, so calling add or remove on them
     * throws UnsupportedOperationException.
     */
    public List<String> getAddresses() {
        return addresses;
    }

    public List<String> getEmailAddresses() {
        return emailAddresses;
    }

    public List<String> getTelephoneNumbers() {
        return telephoneNumbers;
    }

    public List<String> getRelations() {
        return relations;
    }

    public List<String> getUrls() {
        return urls;
    }

    /**
     * The text that names the contact in lists: the display name, else the organization, else the
     * first telephone number, else the first e-mail address, else "".
     */
    public String getContactTitle() {
        // TextUtils.isEmpty treats null and "" alike, so an unset or empty display name falls
        // through, but a name of a single space is not empty and is returned.
        if (!TextUtils.isEmpty(displayName)) {
            return displayName;
        }
        if (!TextUtils.isEmpty(organizationName)) {
            return organizationName;
        }
        // Example: display name null, organization "", numbers ["555 12 34"] gives "555 12 34";
        // the lists never hold empty strings because the Builder drops them.
        if (!telephoneNumbers.isEmpty()) {
            return telephoneNumbers.get(0);
        }
        if (!emailAddresses.isEmpty()) {
            return emailAddresses.get(0);
        }
        // A contact with nothing to show gets "", which compareTo places before any non-empty
        // title.
        return "";
    }

    /**
     * Enrichment looks the contact up by its telephone numbers, so it needs at least one.
     */
    public boolean isEnrichable() {
        return !telephoneNumbers.isEmpty();
    }

    @Override
    public int compareTo(ContactViewEntity other) {
        // Both titles are derived again on every comparison; "anna" and "Anna" compare equal, so a
        // stable sort such as List.sort keeps them in their input order.
        return String.CASE_INSENSITIVE_ORDER.compare(getContactTitle(), other.getContactTitle());
    }

    @Override
    public String toString() {
        // Only id and display name are printed, so logging an entity does not write its other
        // personal fields.
        return "ContactViewEntity{id='" + id + "', displayName='" + displayName + "'}";
    }

    /**
     * Collects the fields of a {@link ContactViewEntity}. Each add call appends one entry; null
     * or empty values are skipped.
     */
    public static class Builder {

        /**
         * These lists stay mutable and are copied on every build, so the builder can keep adding
         * entries after producing an entity without changing that entity.
         */
        private final List<String> addresses = new ArrayList<>();
        private final List<String> emailAddresses = new ArrayList<>();
        private final List<String> telephoneNumbers = new ArrayList<>();
        private final List<String> relations = new ArrayList<>();
        private final List<String> urls = new ArrayList<>();
        /**
         * Scratch instance that holds the scalar fields between setter calls; it is never
         * returned, build copies out of it.
         */
        private final ContactViewEntity entity = new ContactViewEntity();

        public Builder setRestContact(RestContact restContact) {
            // Without this call, every entity built by this builder shares the same default empty
            // RestContact instance.
            entity.restContact = restContact == null ? new RestContact() : restContact;
            return this;
        }

        /**
         * Scalar setters store the value as given, null included, and a later call overwrites an
         * earlier one; unlike the add methods they filter nothing.
         */
        public Builder setHasPicture(boolean hasPicture) {
            entity.hasPicture = hasPicture;
            return this;
        }

        public Builder setId(String id) {
            entity.id = id;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            entity.displayName = displayName;
            return this;
        }

        public Builder setPrefixName(String prefixName) {
            entity.prefixName = prefixName;
            return this;
        }

        public Builder setGivenName(String givenName) {
            entity.givenName = givenName;
            return this;
        }

        public Builder setMiddleName(String middleName) {
            entity.middleName = middleName;
            return this;
        }

        public Builder setNickName(String nickName) {
            entity.nickName = nickName;
            return this;
        }

        public Builder setFamilyName(String familyName) {
            entity.familyName = familyName;
            return this;
        }

        public Builder setSuffixName(String suffixName) {
            entity.suffixName = suffixName;
            return this;
        }

        public Builder setBirthday(String birthday) {
            entity.birthday = birthday;
            return this;
        }

        public Builder setAnniversary(String anniversary) {
            entity.anniversary = anniversary;
            return this;
        }

        public Builder setNote(String note) {
            entity.note = note;
            return this;
        }

        public Builder setOrganizationName(String organizationName) {
            entity.organizationName = organizationName;
            return this;
        }

        public Builder setDepartmentName(String departmentName) {
            entity.departmentName = departmentName;
            return this;
        }

        public Builder setTitle(String title) {
            entity.title = title;
            return this;
        }

        public Builder setRole(String role) {
            entity.role = role;
            return this;
        }

        public Builder setLastModified(String lastModified) {
            entity.lastModified = lastModified;
            return this;
        }

        public Builder setPhotoHash(String photoHash) {
            entity.photoHash = photoHash;
            return this;
        }

        public Builder addAddress(String value) {
            // Only null and "" are skipped; whitespace-only strings and duplicates are kept.
            if (!TextUtils.isEmpty(value)) {
                addresses.add(value);
            }
            return this;
        }

        public Builder addEmailAddress(String value) {
            if (!TextUtils.isEmpty(value)) {
                emailAddresses.add(value);
            }
            return this;
        }

        /**
         * Numbers added here decide isEnrichable and serve as the title fallback after display
         * name and organization.
         */
        public Builder addTelephoneNumber(String value) {
            if (!TextUtils.isEmpty(value)) {
                telephoneNumbers.add(value);
            }
            return this;
        }

        public Builder addRelation(String value) {
            if (!TextUtils.isEmpty(value)) {
                relations.add(value);
            }
            return this;
        }

        public Builder addUrl(String value) {
            if (!TextUtils.isEmpty(value)) {
                urls.add(value);
            }
            return this;
        }

        /**
         * Returns a new entity with the values set so far; the builder can go on being used.
         */
        public ContactViewEntity build() {
            ContactViewEntity result = new ContactViewEntity();
            // The RestContact reference is shared, not copied, between the builder and every
            // entity it builds.
            result.restContact = entity.restContact;
            result.hasPicture = entity.hasPicture;
            result.id = entity.id;
            result.displayName = entity.displayName;
            result.prefixName = entity.prefixName;
            result.givenName = entity.givenName;
            result.middleName = entity.middleName;
            result.nickName = entity.nickName;
            result.familyName = entity.familyName;
            result.suffixName = entity.suffixName;
            result.birthday = entity.birthday;
            result.anniversary = entity.anniversary;
            result.note = entity.note;
            result.organizationName = entity.organizationName;
            result.departmentName = entity.departmentName;
            result.title = entity.title;
            result.role = entity.role;
            result.lastModified = entity.lastModified;
            result.photoHash = entity.photoHash;
            // Copy first, then wrap: the wrapper alone would still show later adds made to the
            // builder's list.
            result.addresses = Collections.unmodifiableList(new ArrayList<>(addresses));
            result.emailAddresses = Collections.unmodifiableList(new ArrayList<>(emailAddresses));
            result.telephoneNumbers = Collections.unmodifiableList(new ArrayList<>(telephoneNumbers));
            result.relations = Collections.unmodifiableList(new ArrayList<>(relations));
            result.urls = Collections.unmodifiableList(new ArrayList<>(urls));
            return result;
        }
    }
}
