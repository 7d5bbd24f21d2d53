/*
 * Encodes an SMS body as text. Run as start, body, end, the three hooks write the formatted
 * message date, a CRLF ending that line, a second CRLF giving a blank line, the body characters
 * unchanged, and a closing CRLF.
 */
package zaldero.rpc.sms;

import java.io.IOException;
import java.io.Writer;
import java.nio.CharBuffer;
import java.text.SimpleDateFormat;
import java.util.Locale;

import se.melterel.keso.codec2.CharacterToCharacterEncoder;

/**
 * Writes the message date, a blank line and then the message body.
 */
class BodyEncoder extends CharacterToCharacterEncoder {

  protected static final char[] CRLF = new char[]{'\r', '\n'};

  private final long mDate;

  private final SimpleDateFormat mDateFormatter;

  /**
   * @param date message date in milliseconds
   */
  public BodyEncoder(final long date) {
    mDate = date;
    // Locale.US keeps day and month names in English whatever the device locale; the pattern gives
    // a weekday, day, month, year, 24-hour time and a numeric zone offset.
    mDateFormatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
  }


  @Override
  protected void doEncoding(final CharBuffer from, CharBuffer memory, final Writer to)
      throws IOException {
    // The body is copied in chunks of at most 256 characters, so 600 remaining characters go out
    // as 256, 256 and 88.
    final char[] buffer = new char[256];
    int remaining = from.remaining();
    while (remaining > 0) {
      final int offered = Math.min(buffer.length, remaining);
      from.get(buffer, 0, offered);
      remaining -= offered;
      to.write(buffer, 0, offered);
    }
  }

  @Override
  protected void endEncoding(final CharBuffer memory, final Writer to) throws IOException {
    to.write(CRLF);
  }

  @Override
  protected void startEncoding(final Writer to) throws IOException {
    to.write(mDateFormatter.format(mDate));
    to.write(CRLF);
    // The first CRLF ends the date line; this one leaves the blank line before the body.
    to.write(CRLF);
  }

}
