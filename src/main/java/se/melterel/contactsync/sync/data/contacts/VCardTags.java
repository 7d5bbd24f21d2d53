/*
 * Holds the vCard property names used by the contact code as string constants, along with a list
 * of them. The static initializer fills the list once when the class loads, and getAllTagNames
 * hands out a read-only view of it.
 */
package se.melterel.contactsync.sync.data.contacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * VCard tag names and values.
 */
public final class VCardTags {

    public static final String VCARD_BEGIN = "BEGIN";
    public static final String VCARD_END = "END";
    /**
     * The begin and end values are the same string and belong after BEGIN and END on a line; they
     * are values rather than tag names, so neither is added to the list.
     */
    public static final String VCARD_VALUE_BEGIN = "VCARD";
    public static final String VCARD_VALUE_END = "VCARD";
    public static final String VCARD_ADR = "ADR";
    public static final String VCARD_BDAY = "BDAY";
    public static final String VCARD_EMAIL = "EMAIL";
    public static final String VCARD_FN = "FN";
    public static final String VCARD_LABEL = "LABEL";
    public static final String VCARD_N = "N";
    public static final String VCARD_NOTE = "NOTE";
    public static final String VCARD_ORG = "ORG";
    public static final String VCARD_PHOTO = "PHOTO";
    public static final String VCARD_PHOTOHASH = "PHOTOHASH";
    public static final String VCARD_REV = "REV";
    public static final String VCARD_ROLE = "ROLE";
    public static final String VCARD_TEL = "TEL";
    public static final String VCARD_TITLE = "TITLE";
    public static final String VCARD_URL = "URL";
    public static final String VCARD_ITEM_VERSION = "VERSION";

    private static final List<String> tagNames = new ArrayList<>();

    static {
        // Nothing else adds to this list, so it always holds these 18 names, in this order.
        tagNames.add(VCARD_BEGIN);
        tagNames.add(VCARD_END);
        tagNames.add(VCARD_ADR);
        tagNames.add(VCARD_BDAY);
        tagNames.add(VCARD_EMAIL);
        tagNames.add(VCARD_FN);
        tagNames.add(VCARD_ITEM_VERSION);
        tagNames.add(VCARD_LABEL);
        tagNames.add(VCARD_N);
        tagNames.add(VCARD_NOTE);
        tagNames.add(VCARD_ORG);
        tagNames.add(VCARD_PHOTO);
        tagNames.add(VCARD_PHOTOHASH);
        tagNames.add(VCARD_REV);
        tagNames.add(VCARD_ROLE);
        tagNames.add(VCARD_TEL);
        tagNames.add(VCARD_TITLE);
        tagNames.add(VCARD_URL);
    }

    /**
     * Utility class.
     */
    private VCardTags() {
    }

    /**
     * Returns a List of all xvcard tag names.
     *
     * @return unmodifiable list of the tag names
     */
    public static List<String> getAllTagNames() {
        // The view cannot be changed, but it is backed by the static list rather than copied, so
        // every caller sees the same entries.
        return Collections.unmodifiableList(tagNames);
    }

}
