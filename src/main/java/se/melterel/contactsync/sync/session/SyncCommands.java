package se.melterel.contactsync.sync.session;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Queue;

import se.melterel.contactsync.sync.engine.syncml.representation.Status;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLCommands;

/**
 * Various commands to be sent between the client and server.
 * Lengthy messages are chunked and added to continuation queues.
 */
public class SyncCommands {

    private final LinkedList<Status> statusQueue = new LinkedList<>();
    private final Queue<ContactMappingDTO> mappingsQueue = new LinkedList<>();
    private Queue<Object> clientChangesQueue = new LinkedList<>();
    private ChunkedContacts chunkedContacts = new ChunkedContacts();

    /**
     * Add SyncML status to queue.
     */
    public void addStatus(Status status) {
        // A SyncHdr status goes to the front so it is returned before statuses for other commands.
        // All other statuses keep their arrival order.
        if (SyncMLCommands.SyncHdr.equals(status.getCommandIdentifier().getCmd())) {
            statusQueue.addFirst(status);
        } else {
            statusQueue.addLast(status);
        }

    }

    /**
     * Add client and server mapping to queue.
     */
    public void addMapping(String clientId, String serverId) {
        ContactMappingDTO mapping = new ContactMappingDTO(clientId, serverId);
        mappingsQueue.add(mapping);
    }

    /**
     * @return true if we have unsent mappings
     */
    public boolean hasUnsentMappings() {
        return !mappingsQueue.isEmpty();
    }

    /**
     * Remove a client change from queue.
     *
     * @return optional with change, or empty if change queue is empty
     */
    public Optional<Object> removeClientChange() {
        if (clientChangesQueue.isEmpty()) {
            return Optional.empty();
        } else {
            // remove() throws on an empty queue, which is why the empty check comes first.
            return Optional.of(clientChangesQueue.remove());
        }
    }

    /**
     * @return Optional containing Status, or empty optional if queue is empty
     */
    public Optional<Status> removeStatus() {
        if (statusQueue.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(statusQueue.remove());

    }

    /**
     * @return optional id mapping between client and server
     */
    public Optional<ContactMappingDTO> removeUnsentMapping() {
        if (mappingsQueue.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(mappingsQueue.remove());
    }

    /**
     * Set client changes queue.
     *
     * @param clientChanges list of client changes
     */
    public void setClientChanges(List<Object> clientChanges) {
        // This replaces any changes not yet removed. The list is copied, so later edits to the
        // caller's list do not reach the queue. A null list throws.
        clientChangesQueue = new LinkedList<>(clientChanges);
    }

    /**
     * @return chunked contacts
     */
    public ChunkedContacts getChunkedContacts() {
        return chunkedContacts;
    }
}
