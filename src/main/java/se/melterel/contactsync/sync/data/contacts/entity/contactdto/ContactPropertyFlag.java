/*
 * Lists the type flags a contact property can carry and converts each between four forms: a
 * numeric bit, an XML tag, a vCard name and an alternate vCard name. Each code is a distinct power
 * of two except NONE at 0, so a set of flags packs into one long and unpacks with bitwise AND. The
 * static block fills a lookup map for each form when the enum loads. The from* methods read those
 * maps, and parseFlags turns a delimited tag string into a set.
 */
package se.melterel.contactsync.sync.data.contacts.entity.contactdto;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public enum ContactPropertyFlag {
    NONE(0L, "NONE"),
    WORK(1L, "WORK"),
    HOME(2L, "HOME"),
    PREF(4L, "PREF"),
    DOM(8L, "DOM", "dom", "DOM"),
    INTL(16L, "INTL", "intl", "INTL"),
    POSTAL(32L, "POSTAL", "postal", "POSTAL"),
    PARCEL(64L, "PARCEL", "parcel", "PARCEL"),
    VOICE(128L, "VOICE"),
    FAX(256L, "FAX"),
    CELL(512L, "CELL"),
    PAGER(1024L, "PAGER"),
    MSG(2048L, "MSG"),
    BBS(4096L, "BBS"),
    MODEM(8192L, "MODEM"),
    CAR(16384L, "CAR"),
    ISDN(32768L, "ISDN"),
    VIDEO(65536L, "VIDEO"),
    GIF(131072L, "GIF", "image/gif", "TYPE=GIF"),
    JPEG(262144L, "JPEG", "image/jpeg", "TYPE=JPEG"),
    BMP(524288L, "BMP", "image/bmp", "TYPE=BMP"),
    TIFF(1048576L, "TIFF", "image/tiff", "TYPE=TIFF"),
    PDF(2097152L, "PDF", "application/pdf", "TYPE=PDF"),
    MPEG(4194304L, "MPEG", "video/mpeg", "TYPE=MPEG"),
    MPEG2(8388608L, "MPEG2", "video/mpeg", "TYPE=MPEG2"),
    AVI(16777216L, "AVI", "video/x-msvideo", "TYPE=AVI"),
    QTIME(33554432L, "QTIME", "video/quicktime", "TYPE=QTIME"),
    ENCODING_BASE64(67108864L, "ENCODING_BASE64"),
    INTERNET(134217728L, "INTERNET"),
    OTHER(268435456L, "OTHER");

    private static final Map<Long, ContactPropertyFlag> codeMap = new HashMap<>();
    /**
     * Keys are upper-cased so fromXmlTag can match any letter case.
     */
    private static final Map<String, ContactPropertyFlag> xmlMap = new HashMap<>();
    private static final Map<String, ContactPropertyFlag> vcardMap = new HashMap<>();
    private static final Map<String, ContactPropertyFlag> xvcardMap = new HashMap<>();
    /**
     * Tags may be separated by commas or semicolons, mixed freely.
     */
    private static final Pattern SPLIT_ON_COMMA_AND_SEMICOLON = Pattern.compile("[;,]");
    private static final Pattern REMOVE_SPACE_CHARACTERS = Pattern.compile("\\s+");

    static {
        for (ContactPropertyFlag f : values()) {
            codeMap.put(f.code, f);
            xmlMap.put(f.xmlTag.toUpperCase(Locale.ROOT), f);
            vcardMap.put(f.vcardName, f);
            xvcardMap.put(f.xvcardName, f);
        }
    }

    private final Long code;
    private final String xmlTag;
    private final String vcardName;
    private final String xvcardName;

    /**
     * Short form for flags whose XML tag, vCard name and alternate name are the same string.
     */
    ContactPropertyFlag(long code, String xmlTag) {
        this(code, xmlTag, xmlTag, xmlTag);
    }

    ContactPropertyFlag(long code, String xmlTag, String vcardName, String xvcardName) {
        this.code = code;
        this.xmlTag = xmlTag;
        this.vcardName = vcardName;
        this.xvcardName = xvcardName;
    }

    public static ContactPropertyFlag fromXmlTag(String xmlTag) {
        // Case-insensitive, so "work" and "Work" both give WORK; null or unknown tags give null.
        return xmlTag != null ? xmlMap.get(xmlTag.toUpperCase(Locale.ROOT)) : null;
    }

    public static ContactPropertyFlag fromVcardName(String vcardName) {
        // Tries an exact match first, then retries in lower case. The retry only helps names
        // stored in lower case, for example "DOM" finds DOM through "dom".
        ContactPropertyFlag res = vcardMap.get(vcardName);
        if (res == null && vcardName != null) {
            res = vcardMap.get(vcardName.toLowerCase(Locale.ROOT));
        }
        return res;
    }

    public static ContactPropertyFlag fromXVcardName(String xvcardName) {
        // Tries an exact match, then upper case, then upper case with a TYPE= prefix. For example
        // "jpeg" misses the first two steps and finds JPEG as TYPE=JPEG, while "work" finds WORK
        // at the second step.
        ContactPropertyFlag res = xvcardMap.get(xvcardName);

        if (res == null && xvcardName != null) {
            res = xvcardMap.get(xvcardName.toUpperCase(Locale.ROOT));

            if (res == null) {
                res = xvcardMap.get("TYPE=" + xvcardName.toUpperCase(Locale.ROOT));
            }
        }
        return res;
    }

    public long longValue() {
        return this.code;
    }

    public String toXmlTag() {
        return this.xmlTag;
    }

    public String toVcardName() {
        return this.vcardName;
    }

    public String toXVcardName() {
        return this.xvcardName;
    }

    public static Long getLongRepresentation(Iterable<ContactPropertyFlag> flags) {
        // Adds the codes instead of OR-ing them, which gives the same bit mask only when each flag
        // appears once; for example WORK and PREF give 1 + 4 = 5. An empty iterable gives 0.
        Long value = 0L;
        for (ContactPropertyFlag f : flags) {
            value += f.longValue();
        }
        return value;
    }

    public static Set<ContactPropertyFlag> getFlags(Long longRepresentation) {
        // Tests each constant's bit against the mask, so NONE, with code 0, is never added.
        // Example: 6 gives HOME (2) and PREF (4). Null gives an empty set.
        Set<ContactPropertyFlag> flags = EnumSet.noneOf(ContactPropertyFlag.class);
        if (longRepresentation != null) {
            for (ContactPropertyFlag f : values()) {
                if ((f.longValue() & longRepresentation) != 0) {
                    flags.add(f);
                }
            }
        }
        return flags;
    }

    public static Set<ContactPropertyFlag> parseFlags(String xml) {
        Set<ContactPropertyFlag> flags = EnumSet.noneOf(ContactPropertyFlag.class);
        if (xml != null) {
            // All whitespace is stripped before splitting, so " work ; pref,home " yields WORK,
            // PREF and HOME; pieces that match no tag are dropped.
            String[] tags = SPLIT_ON_COMMA_AND_SEMICOLON.split(REMOVE_SPACE_CHARACTERS.matcher(xml).replaceAll(""));
            for (String tag : tags) {
                ContactPropertyFlag flag = ContactPropertyFlag.fromXmlTag(tag);
                if (flag != null) {
                    flags.add(flag);
                }
            }
        }
        return flags;
    }
}
