package se.melterel.contactsync.telenorcommonlibrary.domain;

import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.LinkedHashSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser;

/**
 * A phonenumber parser that ensures a correct result,
 * or returns the value that was fed to it.
 *
 * The aim is to alter the output as little as possible,
 * while always validating your phonenumbers.
 */
public class PhoneNumberParserImpl implements PhoneNumberParser {

    private static final Logger LOGGER = LoggerFactory.getLogger(PhoneNumberParserImpl.class);

    /**
     * Region used whenever none is given; setDefaultCountryCode replaces it for all later calls
     * that rely on the default.
     */
    private static final String DEFAULT_CC = "NO";
    private final PhoneNumberUtil mPhoneNumberUtil;
    private String mCountryCode;

    public PhoneNumberParserImpl(PhoneNumberUtil phoneNumberUtil) {
        mPhoneNumberUtil = phoneNumberUtil;
        mCountryCode = DEFAULT_CC;
    }

    /**
     * @param number the number to parse
     * @return an e.164 phone number, or the incoming value if it cannot be verified as a phonenumber
     */
    @Override
    public String parseNumber(String number) {
        return parseNumber(number, getDefaultCountryCode());
    }

    @Override
    public String parseNumber(String number, String countryCode) {
        // Empty number or region throws here, while parseNumberPretty and isPhoneNumber treat bad
        // input as a non-number instead.
        if (TextUtils.isEmpty(number) || TextUtils.isEmpty(countryCode)) {
            throw new IllegalArgumentException("invalid parameters");
        }
        return parseAndFormatNumber(number, countryCode, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /**
     * Any parse failure returns the input unchanged, so a caller gets back either a formatted
     * number or exactly what it passed in.
     */
    private String parseAndFormatNumber(String number, String countryCode, PhoneNumberUtil.PhoneNumberFormat phoneNumberFormat) {
        try {
            Phonenumber.PhoneNumber phonenumber = parse(number, countryCode);
            return format(phonenumber, phoneNumberFormat);
        } catch (NumberParseException e) {
            e.printStackTrace();
            return number;
        }
    }

    /**
     * @param number      the phonenumber to parse
     * @param countryCode the home countrycode
     * @return a valid phonenumber
     * @throws NumberParseException if the number cannot be parsed
     */
    private Phonenumber.PhoneNumber parse(String number, String countryCode) throws NumberParseException {
        Phonenumber.PhoneNumber phoneNumber;

        // Only digits, spaces, hyphens, parentheses and plus pass; letters and empty input fail
        // before the library sees them.
        if (!isValidInput(number)) {
            throw new NumberParseException(NumberParseException.ErrorType.NOT_A_NUMBER, "");
        }

        // Variations are tried in insertion order and the first that both parses and validates
        // wins. For "0046701234567" the tries are "0046701234567", "46701234567", then
        // "+46701234567".
        for (String numberVariation : variations(number)) {
            try {
                phoneNumber = mPhoneNumberUtil.parse(numberVariation, countryCode);
                if (mPhoneNumberUtil.isValidNumber(phoneNumber)) {
                    return phoneNumber;
                }
            } catch (NumberParseException e) {
                // A failed variation is only logged and the next one tried; the method throws only
                // after all of them fail.
                LOGGER.debug(number + " is not a valid phonenumber");
            }
        }

        throw new NumberParseException(NumberParseException.ErrorType.NOT_A_NUMBER, "");
    }

    /**
     * @param phoneNumber   the clean number
     * @param formatChoice  The desired formatting
     * @return the phonenumber in the correct format from your choice
     * @throws NumberParseException if the phonenumber is invalid
     */
    private String format(Phonenumber.PhoneNumber phoneNumber, PhoneNumberUtil.PhoneNumberFormat formatChoice) throws NumberParseException {
        // Validity is checked again so format never renders a number that does not validate.
        if (phoneNumber == null || !mPhoneNumberUtil.isValidNumber(phoneNumber)) {
            throw new NumberParseException(NumberParseException.ErrorType.NOT_A_NUMBER, "");
        }
        return mPhoneNumberUtil.format(phoneNumber, formatChoice);
    }


    @Override
    public String parseNumberPretty(String number) {
        return parseAndFormatNumber(number, getDefaultCountryCode(), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    /**
     * Gives you a selection of variations of your phonenumber
     *
     * @param numberOriginal the original number to parse
     * @return a set of all variations of the phonenumber
     */
    protected LinkedHashSet<String> variations(String numberOriginal) {
        // The set drops duplicates but keeps order; for "123", which has no leading zeros, the
        // first two entries collapse, leaving two attempts.
        LinkedHashSet<String> variations = new LinkedHashSet<>();
        variations.add(numberOriginal);
        variations.add(removeLeadingZeroes(numberOriginal));
        variations.add("+" + removeLeadingZeroes(numberOriginal));
        return variations;
    }

    /**
     * Removes the leading zeroes in the number if present
     *
     * @param number the phonenumber
     * @return a phonenumber with no leading zeroes in it
     */
    private String removeLeadingZeroes(String number) {
        // The lookahead keeps one zero when the string is all zeros: "000" becomes "0", "007"
        // becomes "7".
        return number.replaceFirst("^0+(?!$)", "");
    }

    /**
     * Tries to validate the number with the default country code
     *
     * @param number the number to parse
     * @return true if it is a phonenumber
     */
    @Override
    public boolean isPhoneNumber(String number) {
        return isPhoneNumber(number, getDefaultCountryCode());
    }

    /**
     * @param number      the phonenumber
     * @param countryCode the country the number originated from
     * @return true if it is a phonenumber
     */
    @Override
    public boolean isPhoneNumber(String number, String countryCode) {
        // Only null falls back to the default region; an empty region string goes to the parser as
        // is.
        if (countryCode == null) {
            countryCode = getDefaultCountryCode();
        }
        try {
            parse(number, countryCode);
            return true;
        } catch (NumberParseException e) {
            LOGGER.debug(number + " is not a phonenumber");
            return false;
        }
    }

    @Override
    public void setDefaultCountryCode(String countryCode) {
        mCountryCode = countryCode;
    }

    @Override
    public int parseCountryCode(String number) {
        return parseCountryCode(number, getDefaultCountryCode());
    }

    @Override
    public int parseCountryCode(String number, String countryCode) {
        if (countryCode == null) {
            countryCode = getDefaultCountryCode();
        }
        int countryCodeNumber;
        try {
            countryCodeNumber = parse(number, countryCode).getCountryCode();
        } catch (NumberParseException e) {
            LOGGER.debug(number + " is not a phonenumber");
            // On failure the calling code of the given region is returned, so an unparseable
            // number is never signalled; an unknown region gives 0.
            countryCodeNumber = mPhoneNumberUtil.getCountryCodeForRegion(countryCode);
        }
        return countryCodeNumber;
    }

    @Override
    public String parseCountryForNumber(String number) {
        // The region comes from the calling code alone, so numbers whose code is shared map to
        // that code's main region.
        return mPhoneNumberUtil.getRegionCodeForCountryCode(parseCountryCode(number));
    }

    @Override
    public String getDefaultCountryCode() {
        return mCountryCode;
    }

    /**
     * @param s the phone number
     * @return true if it has only valid characters, false otherwise
     */
    private boolean isValidInput(String s) {
        // Empty input fails here, so parse rejects it with NOT_A_NUMBER.
        return !TextUtils.isEmpty(s) && s.matches("[\\d\\-\\)\\(\\+ ]+");
    }
}
