/*
 * Parses BDAY and REV values into a LocalDate and a LocalDateTime, and writes a BDAY row back as
 * an ISO 8601 date string, using SimpleDateParserUtil for every conversion.
 */
package se.melterel.contactsync.sync.data.contacts.xvcardconverter;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.chrono.ChronoLocalDate;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.sync.data.contacts.util.SimpleDateParserUtil;
import se.melterel.contactsync.sync.data.contacts.xvcardparser.XVCardRow;

/**
 * Class to handle birthday and last modified vcard row.
 *
 */
public final class XVCardRowContactBirthdayConverter implements XVCardRowConverter {

    private static final Logger LOGGER = LoggerFactory.getLogger(XVCardRowContactBirthdayConverter.class);

    private XVCardRowContactBirthdayConverter() {
        super();
    }

    /**
     * A blank value gives null without a warning. A value the parser rejects is logged with the
     * raw row value and also gives null, so a bad birthday never aborts the card.
     */
    static LocalDate getBirthday(XVCardRow xVCardRow) {
        try {
            String birthdayString = xVCardRow.getDecodedValue();
            return StringUtils.isNotBlank(birthdayString) ? SimpleDateParserUtil.parseToLocalDate(birthdayString) : null;
        } catch (Exception e) {
            LOGGER.warn("Failed to parse local date: {}, reason: {}.", xVCardRow.getValue(), e.getMessage());
        }
        return null;
    }

    /**
     * Same rules as getBirthday, but parses a date-time for the REV row.
     */
    static LocalDateTime getLastModified(XVCardRow xVCardRow) {
        try {
            String lastModifiedString = xVCardRow.getDecodedValue();
            return StringUtils.isNotBlank(lastModifiedString) ? SimpleDateParserUtil.parseToLocalDateTime(lastModifiedString) : null;
        } catch (Exception e) {
            LOGGER.warn("Failed to parse local date time: {}, reason: {}.", xVCardRow.getValue(), e.getMessage());
        }
        return null;
    }

    /**
     * XVCardConverter calls this only when the birthday is non-null.
     */
    static XVCardRow getXVCardRow(ChronoLocalDate birthday) {
        return new XVCardRow("BDAY", SimpleDateParserUtil.localDateToISO8601String(birthday));
    }

}
