package se.melterel.contactsync.telenorcommonlibrary.util;

/**
 * Each operation has two overloads. One falls back to the default country code and the other takes
 * the country code explicitly.
 */
public interface PhoneNumberParser {

    /**
     * Given a phone number, it will be parsed according to the best guess country. If no country
     * code is provided the default will be used.
     *
     * @param phoneNumber to be parsed
     * @return a parsed phone number
     */
    String parseNumber(String phoneNumber);

    /**
     * Given a phone number, and a CC it will be parsed according to the CC.
     *
     * @param phoneNumber to be parsed
     * @return a parsed phone number
     */
    String parseNumber(String phoneNumber, String countryCode);

    /**
     * Checks the phone number for validity.
     *
     * @param phoneNumber the number to be tested
     * @return boolean valid or not
     */
    boolean isPhoneNumber(String phoneNumber);

    /**
     * Checks the phone number for validity.
     *
     * @param phoneNumber the number to be tested
     * @param countryCode
     * @return boolean valid or not
     */
    boolean isPhoneNumber(String phoneNumber, String countryCode);

    /**
     * Parses the country code from a provided phone number.
     * Checks if number already has international format, if not, reverts to default country.
     *
     * @param phoneNumber
     * @return the country code
     */
    int parseCountryCode(String phoneNumber);

    /**
     * Parses the country code from a provided phone number.
     * Checks if number already has international format, if not, reverts to provided
     * country for CC
     *
     * @param phoneNumber
     * @param countryCode
     * @return the country code
     */
    int parseCountryCode(String phoneNumber, String countryCode);

    /**
     * Parses the ISO 3166-1 country code for a number. Similar to {@link #parseCountryCode} but it
     * will resolve the ISO code for the parsed/detected country code.
     *
     * @param phoneNumber
     * @return ISO 3166-1 2 char country code
     */
    String parseCountryForNumber(String phoneNumber);

    /**
     * Given a phone number, it will be parsed to a pretty format.
     * @param phoneNumber to be parsed pretty.
     * @return the pretty parsed phone number
     */
    String parseNumberPretty(String phoneNumber);

    /**
     * Country used by the one-argument methods when a number has no international prefix.
     */
    String getDefaultCountryCode();

    /**
     * Changes the fallback for every later one-argument call on this parser.
     */
    void setDefaultCountryCode(final String defaultCountryCode);

}
