package se.melterel.contactsync.sync.engine.syncml.protocol;

import se.melterel.contactsync.sync.engine.syncml.builder.SyncMLUtil;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLCommands;
import se.melterel.contactsync.sync.engine.syncml.store.Item;

/**
 * One Item of a received Add, Replace or Delete, read from the parsed command. Meta values of the
 * item take precedence over those of the command.
 */
public class SyncMLItemImpl implements Item {

	private final ParentNode mCommand;
	private final DocumentNode<?> mItem;

	/**
	 * @throws IllegalArgumentException when the command or the item is missing
	 */
	public SyncMLItemImpl(final ParentNode command, final DocumentNode<?> item) {
		if (command == null || item == null) {
			throw new IllegalArgumentException("A SyncML item needs its command and item.");
		}
		mCommand = command;
		mItem = item;
	}

	/**
	 * The client's id (Target) when the server addresses an item the client has, otherwise the
	 * server's id (Source), as for an Add.
	 */
	@Override
	public String getId() {
		final String target = SyncMLUtil.getLocURI(mItem, SyncMLAttributes.Target);
		return target != null ? target : SyncMLUtil.getLocURI(mItem, SyncMLAttributes.Source);
	}

	/**
	 * The client's folder id (TargetParent), otherwise the server's (SourceParent).
	 */
	@Override
	public String getParentId() {
		final String target = SyncMLUtil.getLocURI(mItem, SyncMLAttributes.TargetParent);
		return target != null ? target : SyncMLUtil.getLocURI(mItem, SyncMLAttributes.SourceParent);
	}

	@Override
	public String getMimeType() {
		return getMeta(SyncMLAttributes.Type);
	}

	@Override
	public DocumentNode<?> getData() {
		return DocumentUtil.getDirectChild(mItem, SyncMLAttributes.Data);
	}

	/**
	 * The Size announced in Meta. Without it, the size of this item's data when no chunks follow,
	 * and 0 (unknown) for a chunk.
	 */
	@Override
	public int getTotalSize() {
		final String size = getMeta(SyncMLAttributes.Size);
		if (size != null) {
			try {
				return Integer.parseInt(size.trim());
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Bad item size: " + size, e);
			}
		}
		return isMoreData() ? 0 : DocumentUtil.getSizeInBytes(getData());
	}

	@Override
	public boolean isDeleted() {
		return SyncMLCommands.Delete.name().equals(mCommand.getName());
	}

	@Override
	public boolean isMoreData() {
		return DocumentUtil.getDirectChild(mItem, SyncMLAttributes.MoreData) != null;
	}

	private String getMeta(final SyncMLAttributes element) {
		final String value = DocumentUtil.getText(DocumentUtil.getDirectChild(mItem, SyncMLAttributes.Meta), element);
		return value != null ? value : DocumentUtil.getText(DocumentUtil.getDirectChild(mCommand, SyncMLAttributes.Meta), element);
	}
}
