package se.melterel.contactsync.clientapi.repository;

/**
 * Stores the signed-in Connect user's identity (connect id, identity-provider user id, names,
 * email, account creation date, country) and whether the user was logged out, plus the names of
 * the headers that carry that user id and the access token on REST calls.
 */
public interface ConnectSettingsStore {
    String getTelenorIdPlusUserHeaderKey();
    String getTelenorIdPlusAccessTokenHeaderKey();

    void setConnectID(String connectId);
    String getConnectID();

    void setTelenorIdPlusUser(String telenorIdPlus);
    String getTelenorIdPlusUser();

    void setPreferredUserName(String preferredUsername);
    String getPreferredUserName();

    void setConnectDisplayname(String displayname);
    String getConnectDisplayname();

    void setEmail(String email);
    String getEmail();

    void setCreatedDate(String date);
    String getCreatedDate();

    void setUserCountry(String userCountry);
    String getUserCountry();

    void setUserCountryCode(String userCountryCode);
    String getUserCountryCode();

    boolean wasLoggedOut();
    void setWasLoggedOut(boolean loggedOut);

    /**
     * The getter half of the {@code wasLoggedOut} property, so Kotlin callers can write
     * {@code store.wasLoggedOut = true}; answers {@link #wasLoggedOut()}.
     */
    default boolean getWasLoggedOut() {
        return wasLoggedOut();
    }

    /**
     * Clears the connect id and email.
     *
     * @return true when cleared
     */
    boolean clearUserIdentifiers();

    /**
     * Clears the stored account values (identifiers and creation date).
     *
     * @return true when cleared
     */
    boolean clearTelenorConnectRepository();
}
