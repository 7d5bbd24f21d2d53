package se.melterel.contactsync.sync.engine.syncml.store;

import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;

/**
 * An item exchanged in a sync, such as a contact or a folder. A large item travels in chunks;
 * {@link #isMoreData()} is true while chunks follow the current one.
 */
public interface Item
{
	String	getId();

	/**
	 * @return id of the folder the item belongs to, or null
	 */
	String	getParentId();

	/**
	 * @return content type of the data, for example text/x-vcard
	 */
	String	getMimeType();

	/**
	 * @return the data (of the current chunk for an outgoing chunked item), or null for a delete
	 */
	DocumentNode<?>	getData();

	/**
	 * @return size of the whole item data in bytes
	 */
	int	getTotalSize();

	boolean	isDeleted();

	boolean	isMoreData();
}
