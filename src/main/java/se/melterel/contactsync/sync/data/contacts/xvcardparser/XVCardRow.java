package se.melterel.contactsync.sync.data.contacts.xvcardparser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.sync.data.contacts.util.Base64Codec;
import se.melterel.contactsync.sync.data.contacts.util.QuotedPrintableCodec;

public class XVCardRow {

    public static final char DELIMITER_PARAMETER = ';';
    public static final char DELIMITER_VALUE = ':';
    private static final String EQUALS_CR = "=\r";
    private static final String EQUALS_CR_LF = "=\r\n";
    private static final String EQUALS_LF = "=\n";
    private static final String EQUALS_LF_CR = "=\n\r";
    private static final char SEMICOLON = ';';

    private static final Logger LOGGER = LoggerFactory.getLogger(XVCardRow.class);
    private static final Pattern REPLACE_ALL_NULL_CHARS = Pattern.compile("\u0000");
    private static final Pattern LF_CR_REPLACER = Pattern.compile(EQUALS_LF_CR);
    private static final Pattern CR_LF_REPLACER = Pattern.compile(EQUALS_CR_LF);
    private static final Pattern LF_REPLACER = Pattern.compile(EQUALS_LF);
    private static final Pattern CR_REPLACER = Pattern.compile(EQUALS_CR);

    private List<XVCardRowParameter> parameters = new ArrayList<>();
    private String tag;
    private String value;

    public XVCardRow(final String tag, final String value) {
        this.tag = tag;
        this.value = value;
    }

    public XVCardRow(final String tag) {
        this(tag, null);
    }

    public String getTag() {
        return tag;
    }

    public List<XVCardRowParameter> getParameters() {
        return parameters;
    }

    public String getValue() {
        return value;
    }


    public void setTag(final String tag) {
        this.tag = tag;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public byte[] getBase64DecodedBinaryValue() {
        byte[] result = null;
        final String encoding = getEncoding();
        final String charset = getCharset();

        if ("base64".equalsIgnoreCase(encoding)) {
            try {
                result = Base64Codec.decode(value.getBytes(charset));
            } catch (UnsupportedEncodingException e) {
                LOGGER.warn("Failed to decode contact photo since encoding: {} is invalid. Message: {}", encoding, e.getMessage());
            }
        } else {
            LOGGER.warn("Failed to decode contact photo since encoding: {} is invalid.", encoding);
        }

        return result;
    }

    public String getDecodedValue() throws IOException {
        return decodeValue(this.value);
    }

    public String[] getDecodedValueSplitBySemiColon() throws IOException {
        String[] decodedValues;

        if (value == null) {
            decodedValues = new String[0];
        } else {
            final List<String> valueList = new ArrayList<>();
            final List<String> encodedStringParts = splitByAndPreserveEscaped(value, SEMICOLON, '\\');

            for (String encodedStringPart : encodedStringParts) {
                valueList.add(decodeValue(encodedStringPart));
            }

            decodedValues = valueList.toArray(new String[encodedStringParts.size()]);
        }

        return decodedValues;
    }

    public void setAndEncodeValue(final String value) {
        setValueParts(Collections.singletonList(value));
    }

    public void setBase64EncodedBinaryValue(final byte[] body) {
        parameters.add(new XVCardRowParameter("ENCODING", "base64"));
        value = Base64Codec.encode(body);
    }

    public void setValueParts(final List<String> valueParts) {
        parameters.addAll(checkForEncodingInPartsAndAddParametersIfNeeded(valueParts));

        final String encoding = getEncoding();
        final String charset = getCharset();

        final StringBuilder stringBuilder = new StringBuilder();
        final Iterator<String> iterator = valueParts.iterator();
        while (iterator.hasNext()) {
            final String valuePart = iterator.next();

            try {
                if (StringUtils.isNotBlank(encoding) && StringUtils.isNotBlank(valuePart)) {
                    stringBuilder.append(QuotedPrintableCodec.encode(valuePart, charset));
                } else if (StringUtils.isNotBlank(valuePart)) {
                    stringBuilder.append(valuePart);
                }
            } catch (IOException e) {
                LOGGER.warn("Failed to append string value, reason: {}, *** escapedValueParts: {}.", e.getMessage(), valueParts);
            }

            if (iterator.hasNext()) {
                stringBuilder.append(SEMICOLON);
            }
        }

        this.value = stringBuilder.toString();
    }

    private String decodeValue(final String encodedValue) throws IOException {
        final String encoding = getEncoding();
        final String charset = getCharset();

        String result;

        if ("quoted-printable".equalsIgnoreCase(encoding)) {
            result = QuotedPrintableCodec.decode(sanitizeInput(encodedValue), charset);
            result = replaceChar0(result);
        } else {
            result = replaceChar0(encodedValue);
        }

        return result;
    }

    private static ArrayList<XVCardRowParameter> checkForEncodingInPartsAndAddParametersIfNeeded(final List<String> valueParts) {
        final ArrayList<XVCardRowParameter> parameters = new ArrayList<>();

        for (String valuePart : valueParts) {
            if (QuotedPrintableCodec.needsQuotedPrintableEncoding(valuePart)) {
                parameters.add(new XVCardRowParameter("ENCODING", "quoted-printable"));
                parameters.add(new XVCardRowParameter("CHARSET", XVCardRowParameter.UTF8));
                break;
            }
        }
        return parameters;
    }

    private static String sanitizeInput(final String encodedValue) {
        String intermediateResult = encodedValue;
        final Matcher lfCrMatcher = LF_CR_REPLACER.matcher(intermediateResult);
        intermediateResult = lfCrMatcher.replaceAll(StringUtils.EMPTY);

        final Matcher crLfMatcher = CR_LF_REPLACER.matcher(intermediateResult);
        intermediateResult = crLfMatcher.replaceAll(StringUtils.EMPTY);

        final Matcher lfMatcher = LF_REPLACER.matcher(intermediateResult);
        intermediateResult = lfMatcher.replaceAll(StringUtils.EMPTY);

        final Matcher crMatcher = CR_REPLACER.matcher(intermediateResult);
        intermediateResult = crMatcher.replaceAll(StringUtils.EMPTY);

        return intermediateResult;
    }

    private String getCharset() {
        for (XVCardRowParameter parameter : parameters) {
            if (parameter.isCharset()) {
                return parameter.getValue();
            }
        }

        return XVCardRowParameter.UTF8;
    }

    private String getEncoding() {
        for (XVCardRowParameter parameter : parameters) {
            if (parameter.isEncoding()) {
                return parameter.getValue();
            }
        }

        return null;
    }

    /* Removes all NUL characters from the value */
    private static String replaceChar0(final String string) {
        String modifiedString = string;

        try {
            final Matcher matcher = REPLACE_ALL_NULL_CHARS.matcher(string);
            modifiedString = matcher.replaceAll(StringUtils.EMPTY);
        } catch (Exception e) {
            LOGGER.warn(e.getMessage());
        }

        return modifiedString;
    }

    private static List<String> splitByAndPreserveEscaped(final String str, final char splitChar, final char escapedChar) {
        final List<String> list = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean escaping = false;
        final char[] charArray = str.toCharArray();

        for (char ch : charArray) {
            if (escaping) {
                escaping = false;
                if (ch != splitChar) {
                    current.append(escapedChar);
                }
                current.append(ch);
            } else if (ch == escapedChar) {
                escaping = true;
            } else if (ch == splitChar) {
                list.add(current.toString());
                current = new StringBuilder();
            } else {
                current.append(ch);
            }
        }
        list.add(current.toString());
        return list;
    }
}
