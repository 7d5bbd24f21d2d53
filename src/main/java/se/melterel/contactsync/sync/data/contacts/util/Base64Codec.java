package se.melterel.contactsync.sync.data.contacts.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import org.apache.commons.lang3.StringUtils;

/**
 * Static helpers around Android Base64; an encoded result is always one line, with no line breaks.
 */
public final class Base64Codec {

  private Base64Codec() {
  }

  /**
   * Base64 encodes a string using UTF-8 and flag NO_WRAP. Returns an empty string for blank input.
   *
   * See also {@link #encode(byte[])} if you want to Base64 encode a already decoded string/byte[].
   */
  public static String encode(String inputString) {
    // Whitespace-only input also yields "" instead of the Base64 of the spaces.
    if (StringUtils.isBlank(inputString)) {
      return "";
    }
    return Base64.encodeToString(inputString.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
  }

  /**
   * Base64 encodes a byte[] using flag NO_WRAP.
   *
   * Note that the input parameter is expected to be a already decoded string/byte[].
   */
  public static String encode(byte[] digestAsArray) {
    return Base64.encodeToString(digestAsArray, Base64.NO_WRAP);
  }

  /**
   * Base64 encodes byte[] and returns the encoded text as UTF-8 bytes, or null for null input.
   */
  public static byte[] base64EncodeToByteArray(byte[] digestAsByteArray) {
    // Base64 output is ASCII, so each UTF-8 byte equals one encoded character.
    return digestAsByteArray == null ? null : encode(digestAsByteArray).getBytes(StandardCharsets.UTF_8);
  }

  /**
   * Decodes a Base64 string to a byte[]
   */
  public static byte[] decode(String inString) {
    return Base64.decode(inString, Base64.DEFAULT);
  }

  /**
   * Decodes Base64 encoded bytes to a byte[]
   */
  public static byte[] decode(byte[] inBytes) {
    return Base64.decode(inBytes, Base64.DEFAULT);
  }
}
