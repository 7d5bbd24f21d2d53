package se.melterel.contactsync.sync.session;

import se.melterel.contactsync.sync.engine.syncml.store.RxItemImpl;
import se.melterel.contactsync.sync.engine.syncml.store.TxItemImpl;

/**
 * Items split over several SyncML messages: the received item still waiting for its next chunk,
 * and the outgoing item whose next chunk goes in the next request. Each is null when none is
 * pending.
 */
public class ChunkedContacts {

    private RxItemImpl chunkedContactToSave;
    private TxItemImpl chunkedContactToSend;

    public RxItemImpl getChunkedContactToSave() {
        return chunkedContactToSave;
    }

    public void setChunkedContactToSave(RxItemImpl chunkedContactToSave) {
        this.chunkedContactToSave = chunkedContactToSave;
    }

    public TxItemImpl getChunkedContactToSend() {
        return chunkedContactToSend;
    }

    public void setChunkedContactToSend(TxItemImpl chunkedContactToSend) {
        this.chunkedContactToSend = chunkedContactToSend;
    }
}
