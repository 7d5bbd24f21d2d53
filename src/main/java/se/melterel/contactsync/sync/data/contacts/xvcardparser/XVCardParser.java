/*
 * Parses a whole vCard text into a list of XVCardRow objects. The text is trimmed, and
 * XVCardLineIterator yields one logical row at a time. Each row is split into a tag name,
 * parameters and a value. Blank input is rejected up front. An IOException from closing the
 * iterator is only logged, and the rows parsed so far are still returned.
 */
package se.melterel.contactsync.sync.data.contacts.xvcardparser;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class XVCardParser {

    /**
     * A parameter such as "TYPE=HOME" splits on '=' into exactly two parts.
     */
    private static final int TYPE_AND_VALUE_LENGTH = 2;

    private static final Logger LOGGER = LoggerFactory.getLogger(XVCardParser.class);
    private static final Pattern PARAMETER_SPLIT_PATTERN = Pattern.compile(XVCardLineIterator.DELIMITER_PARAMETER);

    private XVCardParser() {
    }

    public static List<XVCardRow> parseXVCard(final String vcardAsString) {
        // Rejects null, empty and whitespace-only input with IllegalArgumentException.
        if (StringUtils.isBlank(vcardAsString)) {
            throw new IllegalArgumentException("XVCard string must not be blank");
        }

        final List<XVCardRow> xvCardRows = new ArrayList<>();
        // Closing the iterator closes the StringReader too. Trimming keeps leading and trailing
        // blank lines out of the first and last rows.
        try (final XVCardLineIterator lineIterator = new XVCardLineIterator(new StringReader(vcardAsString.trim()))) {

            while (lineIterator.hasNext()) {
                xvCardRows.add(parseXVCardRow(lineIterator.next()));
            }

        } catch (IOException e) {
            LOGGER.warn("Failed to close XVCard line iterator due to: {}.", e.getMessage());
        }

        final XVCardRow firstCard = xvCardRows.get(0);
        final XVCardRow lastCard = xvCardRows.get(xvCardRows.size() - 1);

        return xvCardRows;
    }

    /**
     * Example: "TEL;TYPE=HOME;VOICE:+1 555" gives the value ":+1 555", which becomes "+1 555". It
     * leaves "TEL;TYPE=HOME;VOICE" and the tag "TEL". The raw parameters ";TYPE=HOME;VOICE" then
     * give (TYPE, HOME) and (null, VOICE).
     */
    private static XVCardRow parseXVCardRow(final String xvcardRow) {
        final String trimmedRow = xvcardRow.trim();
        final String extractedTagValue = extractTagValueWithDelimiter(trimmedRow);
        /* Possible value that needs to be parsed may be found in input in addition to parameter */
        final String xVCardTagAndParameters = StringUtils.replaceOnce(trimmedRow, extractedTagValue, StringUtils.EMPTY);
        final String extractedTagValueWithoutDelimiter = removeFirstCharacterIfDelimiter(extractedTagValue);

        final String xVCardTagName = extractTagName(xVCardTagAndParameters);
        final String rawParameters = StringUtils.replaceOnce(xVCardTagAndParameters, xVCardTagName, StringUtils.EMPTY);

        final List<XVCardRowParameter> parameters = parseParameters(rawParameters);

        final XVCardRow xvCardRow = new XVCardRow(xVCardTagName, extractedTagValueWithoutDelimiter);
        xvCardRow.getParameters().addAll(parameters);

        return xvCardRow;
    }

    /**
     * Strips at most one leading ';' or ':'.
     */
    private static String removeFirstCharacterIfDelimiter(final String value) {
        return StringUtils.startsWithAny(value, XVCardLineIterator.DELIMITER_PARAMETER, XVCardLineIterator.DELIMITER_VALUE)
                ?
                value.substring(1) : value;
    }

    /**
     * Returns everything from the first ':' on, colon included, so any later colons stay in the
     * value. Each row must contain ':', or indexOf returns -1 and substring throws
     * StringIndexOutOfBoundsException.
     */
    private static String extractTagValueWithDelimiter(final String trimmedXVcardTag) {
        final int delimiterPosition = StringUtils.indexOf(trimmedXVcardTag, XVCardLineIterator.DELIMITER_VALUE);
        return trimmedXVcardTag.substring(delimiterPosition);
    }

    /**
     * The tag is the text before the first ';', or the whole string when there are no parameters.
     */
    private static String extractTagName(final String trimmedXVcardTag) {
        final int delimiterPosition = StringUtils
                .indexOf(trimmedXVcardTag, XVCardLineIterator.DELIMITER_PARAMETER);

        if (delimiterPosition != -1) {
            return trimmedXVcardTag.substring(0, delimiterPosition);
        } else {
            return trimmedXVcardTag;
        }
    }

    /**
     * With no parameters, rawParameters is empty and split yields one empty string, so a single
     * parameter with a null name and an empty value is added.
     */
    private static List<XVCardRowParameter> parseParameters(final String rawParameters) {
        final List<XVCardRowParameter> parameters = new ArrayList<>();

        final String formattedRawParams = removeFirstCharacterIfDelimiter(rawParameters);

        final String[] splittedParameters = PARAMETER_SPLIT_PATTERN.split(formattedRawParams);

        for (final String splittedParameter : splittedParameters) {

            // Only a result of exactly two parts is treated as name=value. "ENCODING=" splits to
            // ["ENCODING"] because trailing empties are dropped, and "a=b=c" splits to three
            // parts. Both become nameless parameters, with the values "ENCODING" and "a".
            final String[] splitParam = splittedParameter.split("=");
            final String parameter;
            final String value;

            if (splitParam.length == TYPE_AND_VALUE_LENGTH) {
                parameter = splitParam[0];
                value = splitParam[1];
            } else {
                parameter = null;
                value = splitParam[0];
            }

            parameters.add(new XVCardRowParameter(parameter, value));
        }

        return parameters;
    }
}
