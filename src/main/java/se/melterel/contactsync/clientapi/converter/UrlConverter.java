package se.melterel.contactsync.clientapi.converter;

/**
 * The addresses of the operator's web pages that the app opens.
 */
public interface UrlConverter {

    /**
     * The privacy policy's address in the given two-letter language.
     */
    String getPrivacyUrl(String lang);
}
