/*
 * Declares per-session operations on a sync item store: insert, update and delete items, commit
 * the anchor, and fetch the next item.
 */
package se.melterel.contactsync.sync.engine.syncml.store;

import se.melterel.contactsync.sync.session.SyncSession;

public interface Store
{
	String	insert(SyncSession session, Item item);

	void	update(SyncSession session, Item item);

	boolean	delete(SyncSession session, String id);

	void	commitAnchor(SyncSession session);

	TxItemImpl	next(SyncSession session);

}
