package se.melterel.contactsync.sync.session;

import java.util.Objects;

/**
 * Pairs the local id of an item added from the server with the server's id for it, to be sent in
 * a Map command.
 */
public class ContactMappingDTO {

    private final String clientId;
    private final String serverId;

    public ContactMappingDTO(String clientId, String serverId) {
        this.clientId = clientId;
        this.serverId = serverId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getServerId() {
        return serverId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactMappingDTO)) {
            return false;
        }
        ContactMappingDTO that = (ContactMappingDTO) o;
        return Objects.equals(clientId, that.clientId) && Objects.equals(serverId, that.serverId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(clientId, serverId);
    }

    @Override
    public String toString() {
        return "ContactMappingDTO{clientId=" + clientId + ", serverId=" + serverId + "}";
    }
}
