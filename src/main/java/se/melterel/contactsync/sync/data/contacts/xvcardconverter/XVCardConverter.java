/*
 * Converts between vCard 2.1 text and contact objects in both directions. Parsing runs each row
 * from XVCardParser through a table of handlers keyed by tag, and the handlers fill one
 * ContactDTOBuilder, which then builds the XVCard; tags without a handler are logged and skipped.
 * Writing builds an ordered row list from the XVCard using the per-field row converters, then
 * serializes each row as tag, parameters, colon, value and CRLF. The handler table is filled once
 * in the constructor, and the photo handlers use the injected photo converter.
 */
package se.melterel.contactsync.sync.data.contacts.xvcardconverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.sync.data.contacts.entity.ContactDTO;
import se.melterel.contactsync.sync.data.contacts.entity.ContactDTOBuilder;
import se.melterel.contactsync.sync.data.contacts.vcard.XVCard;
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardParser;
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRow;
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRowParameter;

/**
 * Core class to convert xvcard.
 *
 */
public final class XVCardConverter {

    /**
     * Works like BiConsumer but may throw IOException, so row converters that declare it can be
     * used directly as handlers.
     */
    interface XVCardRowBiConsumer<T, U> {
        void accept(T t, U u) throws IOException;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(XVCardConverter.class);
    private static final String CRLF = "\r\n";
    private static final char DELIMITER_EQUAL_SIGN = '=';

    /**
     * Fallback for tags missing from populateFunctionsMap: it only logs a warning and leaves the
     * builder untouched.
     */
    private static final XVCardRowBiConsumer<XVCardRow, ContactDTOBuilder> DEFAULT_POPULATE_FUNCTION = (row, contact) -> {
        if (LOGGER.isWarnEnabled()) {
            LOGGER.warn("Unknown XVCARD tag name: {} with value: {}. This tag will be skipped.", row.getTag().toUpperCase(), row.getValue());
        }
    };

    /**
     * Keys are upper-case tag names, because convertStringToXVCard upper-cases each parsed tag
     * before the lookup; a key added in any other case would never match.
     */
    private final Map<String, XVCardRowBiConsumer<XVCardRow, ContactDTOBuilder>> populateFunctionsMap = new HashMap<>();
    private final XVCardRowContactPhotoConverter photoConverter;

    public XVCardConverter(XVCardRowContactPhotoConverter photoConverter) {
        this.photoConverter = photoConverter;
        populateFunctionsMap.put("BEGIN", (row, contact) -> {
            // No implementation needed, just avoid listing it as unknown in logs
        });
        populateFunctionsMap.put("END", (row, contact) -> {
            // No implementation needed, just avoid listing it as unknown in logs
        });
        populateFunctionsMap.put("VERSION", (row, contact) -> {
            // No implementation needed, just avoid listing it as unknown in logs
        });
        populateFunctionsMap.put("FN", (row, contact) -> {
            // No implementation needed, just avoid listing it as unknown in logs
        });
        // Single-valued tags such as NOTE, N, ORG, TITLE and ROLE go through set methods on the
        // builder, while ADR, EMAIL, LABEL, TEL and URL go through add methods, one call per row.
        populateFunctionsMap.put("NOTE", (row, contact) -> contact.setNote(row.getDecodedValue()));
        populateFunctionsMap.put("N", (row, contact) -> contact.setContactName(XVCardRowContactNameConverter.getContactName(row)));
        populateFunctionsMap.put("ORG", (row, contact) -> contact.setOrganizationName(
                VCardRowOrganizationConverter.getOrganization(row.getDecodedValueSplitBySemiColon())));
        populateFunctionsMap.put("TITLE", (row, contact) -> contact.setTitle(row.getDecodedValue()));
        populateFunctionsMap.put("ROLE", (row, contact) -> contact.setRole(row.getDecodedValue()));
        populateFunctionsMap.put("PHOTO", (row, contact) -> contact.setContactPhoto(this.photoConverter.getContactPhoto(row)));
        // PHOTO and PHOTOHASH both feed setContactPhoto, from the regular and the backup photo
        // conversion of the photo converter.
        populateFunctionsMap.put("PHOTOHASH", (row, contact) -> contact.setContactPhoto(this.photoConverter.getBackupContactPhoto(row)));
        populateFunctionsMap.put("BDAY", (row, contact) -> contact.setBirthday(XVCardRowContactBirthdayConverter.getBirthday(row)));
        populateFunctionsMap.put("REV", (row, contact) -> contact.setLastModified(XVCardRowContactBirthdayConverter.getLastModified(row)));
        populateFunctionsMap.put("ADR", (row, contact) -> contact.addAddress(XVCardRowContactAddressConverter.getContactAddress(row)));
        populateFunctionsMap.put("EMAIL", (row, contact) -> contact.addEmailAddress(XVCardRowContactEmailConverter.getContactEmail(row)));
        populateFunctionsMap.put("LABEL", (row, contact) -> contact.addLabel(XVCardRowContactLabelConverter.getContactLabel(row)));
        populateFunctionsMap.put("TEL", (row, contact) -> contact.addPhoneNumber(XVCardRowContactPhoneNumberConverter.getContactPhoneNumber(row)));
        populateFunctionsMap.put("URL", (row, contact) -> contact.addUrl(XVCardRowContactUrlConverter.getContactURL(row)));
    }

    /**
     * Converting a vCardString to ContactDTO.
     *
     * @param xVCardAsString is a string the in vCardFormat.
     * @return a {@link ContactDTO}
     */
    public ContactDTO vCardStringToContactDTO(String xVCardAsString) throws IOException {
        // Delegates to convertStringToXVCard, and the XVCard it returns is the ContactDTO result,
        // so both entry points share the same parsing and version check.
        return convertStringToXVCard(xVCardAsString);
    }

    /**
     * Convert an xvCard object into a String, that matches the xvcard standard format.
     * @param xvCard xvcard.
     * @return xvcard as string.
     */
    public String xvCardToString(XVCard xvCard) {
        LOGGER.info("xvCardToString convertion started");
        StringBuilder sb = new StringBuilder();

        // Rows come in the fixed order built by getXVCardRows, from BEGIN to END, and each
        // serialized row already ends with CRLF, so plain concatenation gives the complete card.
        for (XVCardRow row : getXVCardRows(xvCard)) {
            sb.append(getXVCardRowAsString(row));
        }
        return sb.toString();
    }

    /**
     * Convert a string to XVCard.
     * @param xVCardAsString xvcard as string.
     * @return XVCard Object.
     */
    public XVCard convertStringToXVCard(String xVCardAsString) throws IOException {
        // One builder collects the whole card, and rows are applied to it in input order.
        ContactDTOBuilder pcBuilder = new ContactDTOBuilder();
        try {
            for (XVCardRow xvCardRow : XVCardParser.parseXVCard(xVCardAsString)) {
                String tag = xvCardRow.getTag().toUpperCase();
                // Only version 2.1 is accepted: a VERSION row with any other value, or with a
                // blank value, aborts the parse. A card with no VERSION row at all passes this
                // check.
                if ("VERSION".equals(tag) && !StringUtils.equals(xvCardRow.getDecodedValue(), "2.1")) {
                    throw new IOException("Wrong/unsupported xvcard version: " + xvCardRow);
                }
                populateFunctionsMap.getOrDefault(tag, DEFAULT_POPULATE_FUNCTION).accept(xvCardRow, pcBuilder);
            }
        } catch (Exception e) {
            // Every failure, including the version IOException above and runtime exceptions from
            // the parser or the handlers, is wrapped in a new IOException, so callers get one
            // checked type with the original as its cause.
            throw new IOException(e);
        }
        return pcBuilder.buildAsXVCard();
    }

    /**
     * One string may have several xvcards in one.
     * @param xVCardsAsString
     * @return fixed list.
     */
    public List<XVCard> convertStringToXVCards(String xVCardsAsString) {
        List<XVCard> xvcards = new ArrayList<>();
        // The lookahead split cuts before each BEGIN:VCARD without removing it, so each card piece
        // keeps its own BEGIN row; two cards back to back give two pieces. Input without that
        // exact, case-sensitive marker, null included, gives an empty list, and text before the
        // first marker becomes a piece of its own.
        String[] split = StringUtils.contains(xVCardsAsString, "BEGIN:VCARD") ?
                xVCardsAsString.split("(?=BEGIN:VCARD)") : new String[]{};
        for (String string : split) {
            try {
                // A piece that fails to parse is logged and dropped while the rest are still
                // converted, so the list may hold fewer cards than the input.
                xvcards.add(convertStringToXVCard(string));
            } catch (IOException e) {
                LOGGER.warn("Failed to parse XVCard: {} due to: {}.", string, e.getMessage());
            }
        }
        return xvcards;
    }

    /**
     * Builds one line as TAG;PARAM...:VALUE plus CRLF. CHARSET and ENCODING parameters are written
     * with their names and upper-cased values, other typed parameters as TYPE=value, and untyped
     * ones as the bare value. For example, a TEL row with untyped parameters WORK and VOICE and
     * the value 123 gives TEL;WORK;VOICE:123.
     */
    private static String getXVCardRowAsString(XVCardRow xVCardRow) {
        StringBuilder sb = new StringBuilder();
        /*
         * We need to build this string for a VCard field.
         * ROLE:This is an description
         * URL:http://www.google.com
         */
        sb.append(xVCardRow.getTag());
        for (XVCardRowParameter parameter : xVCardRow.getParameters()) {
            if (parameter.isCharset()) {
                sb.append(';').append("CHARSET").append(DELIMITER_EQUAL_SIGN).append(parameter.getValue().toUpperCase());
            } else if (parameter.isEncoding()) {
                sb.append(';').append("ENCODING").append(DELIMITER_EQUAL_SIGN).append(parameter.getValue().toUpperCase());
            } else if (StringUtils.isNotBlank(parameter.getType())) {
                sb.append(';').append(parameter.getType()).append(DELIMITER_EQUAL_SIGN).append(parameter.getValue());
            } else {
                sb.append(';').append(parameter.getValue());
            }
        }

        // The value is appended as stored in the row, with no further encoding at this point.
        sb.append(':').append(xVCardRow.getValue());
        sb.append(CRLF);
        // A PHOTO row gets an extra CRLF, leaving a blank line after it; in vCard 2.1 that blank
        // line ends a base64 value. The tag comparison is case-sensitive.
        if ("PHOTO".equals(xVCardRow.getTag())) {
            sb.append(CRLF);
        }
        return sb.toString();
    }

    /**
     * Fixed order: BEGIN and VERSION 2.1; N and FN always; TITLE, ORG, BDAY, NOTE and ROLE only
     * when they hold a value; then every phone, email, URL, label and address; the photo when
     * present; and END.
     */
    private List<XVCardRow> getXVCardRows(XVCard xvcard) {
        List<XVCardRow> xvcardRows = new ArrayList<>();
        xvcardRows.add(new XVCardRow("BEGIN", "VCARD"));
        xvcardRows.add(new XVCardRow("VERSION", "2.1"));
        // N and FN are added unconditionally and the name converter reads from contactName, so
        // contactName must not be null.
        xvcardRows.add(XVCardRowContactNameConverter.getXVCardRow(xvcard.contactName));
        xvcardRows.add(XVCardRowContactNameConverter.getXVCardRowFormattedName(xvcard.contactName));
        if (StringUtils.isNotBlank(xvcard.title)) {
            XVCardRow titleRow = new XVCardRow("TITLE");
            titleRow.setAndEncodeValue(xvcard.title);
            xvcardRows.add(titleRow);
        }
        // ORG is written when either part is non-blank; organizationName itself is dereferenced,
        // so it must not be null.
        if (StringUtils.isNotBlank(xvcard.organizationName.getOrganization())
                || StringUtils.isNotBlank(xvcard.organizationName.getDepartment())) {
            xvcardRows.add(VCardRowOrganizationConverter.getXVCardRow(xvcard.organizationName));
        }
        if (xvcard.birthday != null) {
            xvcardRows.add(XVCardRowContactBirthdayConverter.getXVCardRow(xvcard.birthday));
        }
        if (StringUtils.isNotBlank(xvcard.note)) {
            XVCardRow noteRow = new XVCardRow("NOTE");
            noteRow.setAndEncodeValue(xvcard.note);
            xvcardRows.add(noteRow);
        }
        if (StringUtils.isNotBlank(xvcard.role)) {
            XVCardRow roleRow = new XVCardRow("ROLE");
            roleRow.setAndEncodeValue(xvcard.role);
            xvcardRows.add(roleRow);
        }
        xvcardRows.addAll(XVCardRowContactPhoneNumberConverter.getXVCardRows(xvcard.phoneNumbers));
        xvcardRows.addAll(XVCardRowContactEmailConverter.getXVCardRows(xvcard.emailAddresses));
        xvcardRows.addAll(XVCardRowContactUrlConverter.getXVCardRows(xvcard.urls));
        xvcardRows.addAll(XVCardRowContactLabelConverter.getXVCardRows(xvcard.labels));
        xvcardRows.addAll(XVCardRowContactAddressConverter.getXVCardRows(xvcard.addresses));
        // The photo converter may return null, and then no PHOTO row is written.
        if (Objects.nonNull(xvcard.contactPhoto)) {
            XVCardRow xVCardRow = photoConverter.getXVCardRow(xvcard.contactPhoto);
            if (xVCardRow != null) {
                xvcardRows.add(xVCardRow);
            }
        }
        xvcardRows.add(new XVCardRow("END", "VCARD"));
        return xvcardRows;
    }
}
