/*
 * Reads physical lines and joins them into logical vCard rows. A following line is appended to the
 * current row when it starts with a space or tab, has no ':' or is blank. A single field, peek,
 * holds a line that was read ahead but turned out to start the next row, so nextLine and hasNext
 * both depend on it. When the first line of a row mentions quoted-printable before a colon, a
 * trailing '=' is removed from it and from each appended line before joining.
 */
package se.melterel.contactsync.sync.data.contacts.xvcardparser;

import java.io.Reader;
import java.util.regex.Pattern;

import org.apache.commons.io.LineIterator;
import org.apache.commons.lang3.StringUtils;

class XVCardLineIterator extends LineIterator {
    public static final String DELIMITER_PARAMETER = ";";
    public static final String DELIMITER_VALUE = ":";

    /**
     * Case-insensitive, and any later ':' satisfies it, e.g. "NOTE;ENCODING=QUOTED-PRINTABLE:abc="
     * matches.
     */
    private static final Pattern QUOTED_PRINTABLE_PATTERN = Pattern.compile("(?i)(quoted-printable).*(:)");

    private String peek;

    XVCardLineIterator(Reader reader) {
        super(reader);
    }

    /**
     * An appended line keeps its leading whitespace, because nextLine appends the whole line.
     */
    protected boolean isNotValidLine(String line) {
        /* A leading space or tab is a fold; otherwise a value delimiter indicates a new tag, i.e. a new row */
        return StringUtils.startsWithAny(line, " ", "\t")
                || StringUtils.containsNone(line, DELIMITER_VALUE) || StringUtils.isBlank(line);
    }

    @Override
    public String nextLine() {
        StringBuilder result = new StringBuilder();


        // A non-null peek is the first line of this row, read by the previous call while it looked
        // for continuations.
        if(peek != null) {
            result.append(peek);
            peek = null;
        } else {
            result.append(super.nextLine());
        }

        // The quoted-printable check runs on the first line only and decides the handling of every
        // line joined to it.
        boolean lineQuotedPrintableEncoded = isLineQuotedPrintableEncoded(result.toString());

        if (lineQuotedPrintableEncoded) {
            String substring = result.toString();
            result = new StringBuilder(StringUtils.removeEnd(substring, "="));
        }

        // The line is assigned to peek inside the condition. When it does not continue the row,
        // the loop exits and peek keeps it for the next call.
        while (hasNext() && isNotValidLine(peek = super.nextLine())) {
            if (lineQuotedPrintableEncoded) {
                peek = StringUtils.removeEnd(peek, "=");
            }

            result.append(peek);
            peek = null;
        }

        return result.toString();
    }

    private static boolean isLineQuotedPrintableEncoded(String result) {
        return QUOTED_PRINTABLE_PATTERN.matcher(result).find();
    }

    @Override
    public boolean hasNext() {
        // Stays true while a read-ahead line is pending, even after the reader is exhausted.
        return super.hasNext() || peek != null;
    }
}
