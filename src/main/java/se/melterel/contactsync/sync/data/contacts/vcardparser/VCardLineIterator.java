package se.melterel.contactsync.sync.data.contacts.vcardparser;

import java.io.Reader;

import org.apache.commons.io.LineIterator;
import org.apache.commons.lang3.StringUtils;

/**
 * Unfolds lines: physical lines without ':' are appended to the preceding logical line.
 */
class VCardLineIterator extends LineIterator {

  private static final String HTAB = "\t";
  private static final String SPACE = " ";
  public static final String DELIMITER_PARAMETER = ";";
  public static final String DELIMITER_VALUE = ":";

  private String peek;

  VCardLineIterator(Reader reader) {
    super(reader);
  }

  /**
   * A line starting with a space or tab is a fold; otherwise a line with a ':' starts a new logical line.
   */
  protected boolean isNotValidLine(String peek) {
    return StringUtils.startsWithAny(peek, SPACE, HTAB)
        || StringUtils.containsNone(peek, DELIMITER_VALUE) || StringUtils.isBlank(peek);
  }

  @Override
  public String nextLine() {
    StringBuilder combinedLine = new StringBuilder();
    if (peek != null) {
      combinedLine.append(peek);
      peek = null;
    } else {
      combinedLine.append(super.nextLine());
    }

    // Append continuation lines; a line that starts a new property is kept for the next call
    while (hasNext() && isNotValidLine(peek = super.nextLine())) {
      // Only one leading space or tab is stripped; a continuation without one is appended
      // unchanged.
      if (StringUtils.startsWithAny(peek, SPACE, HTAB)) {
        peek = peek.substring(1, peek.length());
      }
      combinedLine.append(peek);
      peek = null;
    }
    return combinedLine.toString();
  }
  
  @Override
  public boolean hasNext() {
    // A line read ahead into peek is still pending after the reader runs out.
    return super.hasNext() || peek != null;
  }
}
