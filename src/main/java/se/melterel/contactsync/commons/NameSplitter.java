package se.melterel.contactsync.commons;

/**
 * Splits full names into their parts with the word lists of the current language: name prefixes
 * (Mr, Dr), last-name prefixes (van, de), name suffixes (Jr, III) and the conjunctions that join
 * two given names.
 */
public class NameSplitter {

    private final String[] mPrefixes;
    private final String[] mLastNamePrefixes;
    private final String[] mSuffixes;
    private final String[] mConjunctions;

    public NameSplitter(String[] prefixes, String[] lastNamePrefixes, String[] suffixes, String[] conjunctions) {
        mPrefixes = prefixes;
        mLastNamePrefixes = lastNamePrefixes;
        mSuffixes = suffixes;
        mConjunctions = conjunctions;
    }
}
