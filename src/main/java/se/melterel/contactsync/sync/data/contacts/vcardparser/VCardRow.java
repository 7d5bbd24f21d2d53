/*
 * Holds one vCard property: a fixed tag, a mutable raw value and a list of parameters. The value
 * is stored in its escaped text form, and the accessors translate between that and plain text:
 * commas through getValue and getEscapedValue, semicolon-separated parts through
 * getValueSplitBySemiColon and setValueParts, and binary data through Base64Codec, where encoding
 * also adds an ENCODING=b parameter.
 */
package se.melterel.contactsync.sync.data.contacts.vcardparser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import se.melterel.contactsync.sync.data.contacts.util.Base64Codec;

public class VCardRow {
  private static final String COMMA_ESCAPED_REPLACEMENT = "\\\\,";
  private static final String SEMICOLON_ESCAPED_REPLACEMENT = "\\\\;";

  static final char DELIMITER_PARAMETER = ';';
  static final char DELIMITER_VALUE = ':';

  private static final char SEMICOLON = ';';
  private static final String SEMICOLON_AS_REGEX_PATTERN = ";";
  /**
   * As a regex this matches the two characters backslash and comma; used as a replaceAll
   * replacement, the same constant produces that two-character sequence.
   */
  private static final Pattern REPLACE_ALL_ESCAPES = Pattern.compile(COMMA_ESCAPED_REPLACEMENT);
  private static final Pattern ESCAPE_ALL_COMMAS = Pattern.compile(",");
  private static final Pattern ESCAPE_ALL_SEMICOLONS = Pattern.compile(SEMICOLON_AS_REGEX_PATTERN);

  private final String tag;
  private String value;

  private List<VCardRowParameter> parameters = new ArrayList<>();

  public VCardRow(String tag, String value) {
    this.tag = tag;
    this.value = value;
  }

  public VCardRow(String tag) {
    this(tag, null);
  }

  public String getTag() {
    return tag;
  }

  public List<VCardRowParameter> getParameters() {
    return parameters;
  }

  public void setParameters(List<VCardRowParameter> parameters) {
    this.parameters = parameters;
  }

  public void setValue(String value) {
    this.value = value;
  }

  /**
   * Turns each backslash-comma back into a plain comma, e.g. "a\,b" gives "a,b"; null or blank
   * values are returned as stored, and escaped semicolons are left alone.
   */
  public String getValue() {
    // Unescape all comma
    if (StringUtils.isNotBlank(value)) {
      Matcher matcher = REPLACE_ALL_ESCAPES.matcher(value);
      return matcher.replaceAll(",");
    }
    return value;
  }

  /**
   * Inverse of getValue for commas: "a,b" becomes "a\,b". The value must not be null here.
   */
  public String getEscapedValue() {
    Matcher matcher = ESCAPE_ALL_COMMAS.matcher(value);
    return matcher.replaceAll(COMMA_ESCAPED_REPLACEMENT);
  }

  /**
   * Example: a stored value "Doe;John\;Jr;" yields [Doe, John;Jr, ""], and a null value yields an
   * empty array.
   */
  public String[] getValueSplitBySemiColon() {
    if (value == null) {
      return new String[] {};
    }
    char escapeCharacter = '\\';
    List<String> values = splitByAndPreserveEscaped(value, SEMICOLON, escapeCharacter);
    return values.toArray(new String[] {});
  }

  // Splits on unescaped separators; escaped separators lose their escape, other escapes are kept
  private static List<String> splitByAndPreserveEscaped(String input, char separator, char escape) {
    List<String> splitValues = new ArrayList<>();

    StringBuilder currentValue = new StringBuilder();
    boolean wasEscapePreviousChar = false;
    for (char c : input.toCharArray()) {
      // A character after a backslash keeps its backslash, except the separator, which is kept
      // alone: "c\,d" stays "c\,d" but "a\;b" becomes "a;b". A backslash at the very end of the
      // input is dropped.
      if (wasEscapePreviousChar) {
        if (c != separator) {
          currentValue.append(escape);
        }
        currentValue.append(c);
        wasEscapePreviousChar = false;
      } else if (c == escape) {
        wasEscapePreviousChar = true;
      } else if (c == separator) {
        splitValues.add(currentValue.toString());
        currentValue = new StringBuilder();
      } else {
        currentValue.append(c);
      }
    }
    // The last piece is always added, so empty input gives one empty string and a trailing
    // separator gives a trailing empty string.
    splitValues.add(currentValue.toString());
    return splitValues;
  }

  public byte[] getBase64DecodedBinaryValue() {
    return Base64Codec.decode(value.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Parts are joined with ';' after escaping: ["Doe", "John;Jr"] becomes "Doe;John\;Jr", which
   * getValueSplitBySemiColon splits back into the same two parts.
   */
  public void setValueParts(List<String> valueParts) {
    this.value = StringUtils.join(escapeIfNeeded(valueParts), SEMICOLON);
  }

  /**
   * Each call appends another ENCODING=b parameter to the current list, which must therefore be
   * modifiable.
   */
  public void setBase64EncodedBinaryValue(byte[] body) {
    getParameters().add(new VCardRowParameter("ENCODING", Collections.singletonList("b")));
    this.value = Base64Codec.encode(body);
  }

  private static List<String> escapeIfNeeded(List<String> valueParts) {
    // A single part is returned unescaped, so a semicolon in it is stored as a plain separator;
    // blank parts pass through as they are.
    if (valueParts.size() > 1) {
      List<String> mappedValues = new ArrayList<>();
      for (String part : valueParts) {
        if (StringUtils.isNotBlank(part)) {
          Matcher matcher = ESCAPE_ALL_SEMICOLONS.matcher(part);
          mappedValues.add(matcher.replaceAll(SEMICOLON_ESCAPED_REPLACEMENT));
        } else {
          mappedValues.add(part);
        }
      }
      return mappedValues;

    }
    return valueParts;
  }
}
