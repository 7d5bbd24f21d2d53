/*
 * Storage contract for a Connect login: the access token and its header key, display name, connect
 * ID, the migration and reminder flags, and one method that clears everything.
 */
package se.melterel.contactsync.clientapi.repository;

public interface TelenorConnectRepository {
    boolean hasAccessToken();

    void setHasMigratedToConnect(boolean hasMigratedToConnect);
    boolean hasMigratedToConnect();

    void setAccessToken(String accessToken);
    String getAccessToken();
    String getAccessTokenHeaderKey();

    @Deprecated
    String getRefreshToken();

    void setConnectDisplayname(String connectDisplayname);
    String getConnectDisplayname();
    void setConnectID(String connectID);
    String getConnectID();

    boolean shouldMigrateTokens();

    void setShouldRemind(boolean shouldRemind);
    boolean shouldRemind();

    void clearTelenorConnectRepository();
}
