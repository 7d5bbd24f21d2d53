/*
 * Converts between date strings and java.time values. The two parse methods search the input for
 * the first run that looks like a basic (yyyyMMdd) or extended (yyyy-MM-dd) ISO date or date-time,
 * trying the basic form first. parseToLocalDateTime falls back to parseToLocalDate when no time
 * part is found. The format methods write the basic form, and the Instant parser returns null
 * instead of throwing on bad input.
 */
package se.melterel.contactsync.sync.data.contacts.util;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.chrono.ChronoLocalDate;
import java.time.chrono.ChronoLocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SimpleDateParserUtil {

  private static final Logger LOGGER = LoggerFactory.getLogger(SimpleDateParserUtil.class);

  /**
   * The patterns are unanchored and used with find(), so a date is taken from the first matching
   * run anywhere in the input; this one matches any eight consecutive digits.
   */
  private static final Pattern basicIsoPattern = Pattern.compile("\\d{4}\\d{2}\\d{2}");
  private static final Pattern isoPattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
  /**
   * Basic date-time form, e.g. 20190118T092050; parseToLocalDateTime tries it before the extended
   * form.
   */
  private static final Pattern basicIsoPatternDateTime = Pattern.compile("\\d{4}\\d{2}\\d{2}T\\d{6}");
  private static final Pattern isoPatternDateTime = Pattern.compile("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}");

  private SimpleDateParserUtil() {}

  public static LocalDate parseToLocalDate(String birthDate) {
    Matcher basicMatcher = basicIsoPattern.matcher(birthDate);
    Matcher isoMatcher = isoPattern.matcher(birthDate);

    // The basic form is tried first: "2019-01-18" has no eight-digit run, so it falls to the
    // extended branch. A matched run can still be an invalid date (e.g. "20191350"), and then
    // LocalDate.parse throws DateTimeParseException.
    if (basicMatcher.find()) {
      DateTimeFormatter basicDateFormatter = DateTimeFormatter.BASIC_ISO_DATE;
      return LocalDate.parse(basicMatcher.group(), basicDateFormatter);
    } else if (isoMatcher.find()) {
      return LocalDate.parse(isoMatcher.group());
    } else {
      throw new IllegalArgumentException("Unknown format for this date: " + birthDate);
    }
  }

  public static LocalDateTime parseToLocalDateTime(String dateTime) {
    Matcher basicMatcher = basicIsoPatternDateTime.matcher(dateTime);
    Matcher isoMatcher = isoPatternDateTime.matcher(dateTime);

    // For "2019-01-18T09:20:50.761Z" only "2019-01-18T09:20:50" matches the extended pattern, so
    // fractional seconds and zone are dropped.
    if (basicMatcher.find()) {
      DateTimeFormatter basicDateFormatter = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss");
      return LocalDateTime.parse(basicMatcher.group(), basicDateFormatter);
    } else if (isoMatcher.find()) {
      DateTimeFormatter isoDateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
      return LocalDateTime.parse(isoMatcher.group(), isoDateFormatter);
    } else {
      // Throws IllegalArgumentException when the input holds no recognisable date either.
      LocalDate localDate = parseToLocalDate(dateTime);
      // Date only: use noon as the time of day
      return LocalDateTime.of(localDate, LocalTime.NOON);
    }
  }

  /**
   * The trailing Z is a literal and the fields are written unchanged with no zone conversion, e.g.
   * 2019-01-18T09:20:50 becomes 20190118T092050Z.
   */
  public static String localDateTimeToISO8601String(ChronoLocalDateTime<?> localDateTime) {
    return localDateTime.format(DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'"));
  }

  public static String localDateToISO8601String(ChronoLocalDate localDate) {
    return localDate.format(DateTimeFormatter.ofPattern("yyyyMMdd"));
  }

  /**
   * Parses a string to a Instant object.
   * Example ISO 8601 time string: "2019-01-18T09:20:50.761Z".
   *
   * @param time String, in ISO 8601 format.
   * @return Instant object based on string representation, or null if it cannot be parsed.
   */
  public static Instant parseISO8601TimeToInstant(String time) {
    try {
      return Instant.parse(time);
    } catch (DateTimeParseException e) {
      LOGGER.info("Failed to parse time: {} due to: {}.", time, e.getMessage());
      return null;
    }
  }

}
