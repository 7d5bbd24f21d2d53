package se.melterel.contactsync.sync.data.contacts.util;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.BitSet;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.lang3.CharUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class QuotedPrintableCodec {

  private static final Logger LOGGER = LoggerFactory.getLogger(QuotedPrintableCodec.class);

  private static final int ASCII_VALUE_60 = 60;
  private static final int ASCII_VALUE_62 = 62;
  private static final int ASCII_VALUE_33 = 33;
  private static final int ASCII_VALUE_126 = 126;

  /**
   * Set bits mark the byte values written literally; every other byte becomes "=XX".
   */
  private static final BitSet PRINTABLE_CHARS = new BitSet(256);
  // Static initializer for printable characters
  static {
    // Characters that must always be encoded (sorted, as required by binarySearch)
    // Decimal 61 ('=') is skipped by the ranges below, so it is always encoded
    byte[] invalidPrintableCharacters = {9, 10, 13, 32, 34, 58, 59, 63};
    // Range 33..60 ('!'..'<'); ':' (58) and ';' (59) are in the list above, so they come out as
    // "=3A" and "=3B".
    for (int i = ASCII_VALUE_33; i <= ASCII_VALUE_60; i++) {
      // Making sure the character is not a special character
      if (Arrays.binarySearch(invalidPrintableCharacters, (byte) i) < 0) {
        PRINTABLE_CHARS.set(i);
      }
    }
    // Range 62..126 ('>'..'~'); '?' (63) is in the list and comes out as "=3F".
    for (int i = ASCII_VALUE_62; i <= ASCII_VALUE_126; i++) {
      // Making sure the character is not a special character
      if (Arrays.binarySearch(invalidPrintableCharacters, (byte) i) < 0) {
        PRINTABLE_CHARS.set(i);
      }
    }
  }

  private QuotedPrintableCodec() {
  }

  /**
   * Check if the string needs to be "QUOTED-PRINTABLE" printable encoded
   */
  public static boolean needsQuotedPrintableEncoding(String inputString) {
    // Null or blank input never needs encoding; the first non-ASCII char, ';', CR or LF returns
    // true.
    if (StringUtils.isNotBlank(inputString)) {
      for (int i = 0; i < inputString.length(); i++) {
        char currentChar = inputString.charAt(i);
        if (!CharUtils.isAscii(currentChar) || currentChar == ';' || currentChar == '\r'
            || currentChar == '\n') {
          return true;
        }
      }
    }
    return false;
  }

  public static byte[] encode(byte[] inputString) {
    // Passes this class's table rather than the library's default, so the bytes excluded above are
    // escaped.
    return org.apache.commons.codec.net.QuotedPrintableCodec.encodeQuotedPrintable(PRINTABLE_CHARS, inputString);
  }

  /**
   * Encode a string to quoted printable
   * 
   * @param inputString String to encode
   * @param charsetName Charset name
   * @return Encoded string
   * @throws IOException Encoding error
   */
  public static String encode(String inputString, String charsetName) throws IOException {
    try {
      // A null input or an unknown charset name fails here, and like any other failure it surfaces
      // wrapped in IOException.
      byte[] encodedString = encode(inputString.getBytes(charsetName));
      return org.apache.commons.codec.binary.StringUtils.newStringUsAscii(encodedString);
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  /**
   * Decode a quoted printable string to a regular string
   * 
   * @param inputString Input string
   * @param charsetName Charset name
   * @return Decoded string
   * @throws IOException Decoding Exception
   */
  public static String decode(String inputString, String charsetName) throws IOException {
    if (inputString == null) {
      return null;
    }
    String usedCharsetName;
    try {
      // An unsupported name falls back to UTF-8; isSupported throws for a null or illegal name,
      // which the catch also maps to UTF-8.
      if (!Charset.isSupported(charsetName)) {
        usedCharsetName = StandardCharsets.UTF_8.name();
      } else {
        usedCharsetName = charsetName;
      }
    } catch (Exception e) {
      LOGGER.info("Failed to check if charset is supported due to: {}.", e.getMessage());
      usedCharsetName = StandardCharsets.UTF_8.name();
    }
    // The decoded bytes are read back with this same charset, so "=C3=A5" gives "å" under UTF-8.
    byte[] inputBytes = inputString.getBytes(usedCharsetName);

    try {
      byte[] decodedBytes = org.apache.commons.codec.net.QuotedPrintableCodec.decodeQuotedPrintable(inputBytes);

      return new String(decodedBytes, usedCharsetName);
    } catch (DecoderException e) {
      // Malformed escapes such as "=G1" end here.
      throw new IOException(
          "Failed to decode QuotedPrintable, input string: " + inputString + ", charset:" + charsetName, e);
    }
  }
}
