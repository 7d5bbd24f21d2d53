package se.melterel.contactsync.sync.engine.syncml.store;

import java.util.Arrays;

import se.melterel.contactsync.sync.engine.syncml.representation.BinaryNode;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;

/**
 * An item sent to the server, split into chunks when its data does not fit the room left in a
 * message.
 * <p>
 * {@link #setAvailable(int)} is called once for each message the item goes into, with the bytes
 * left in that message. The first call picks the first chunk; every later call takes the previous
 * chunk as sent and picks the next one. {@link #getData()} then returns the picked chunk and
 * {@link #isMoreData()} tells whether chunks remain after it.
 */
public class TxItemImpl implements Item
{
	private static final String DATA = "Data";

	private final String mId;
	private final String mParentId;
	private final String mMimeType;
	private final byte[] mData;
	private final boolean mDeleted;
	private int mOffset;
	private int mChunkLength;
	private boolean mChunkPicked;

	/**
	 * A delete of the item with the given id.
	 */
	public TxItemImpl(final String id)
	{
		mId = id;
		mParentId = null;
		mMimeType = null;
		mData = null;
		mDeleted = true;
	}

	/**
	 * An added or changed item. Until {@link #setAvailable(int)} is called, the whole data is one
	 * chunk.
	 */
	public TxItemImpl(final String id, final String parentId, final String mimeType, final byte[] data)
	{
		mId = id;
		mParentId = parentId;
		mMimeType = mimeType;
		mData = data == null ? new byte[0] : data;
		mDeleted = false;
		mChunkLength = mData.length;
	}

	/**
	 * @param numberOfBytes bytes left for item data in the message being written; a chunk carries
	 *                      at least one byte, so a full message still makes progress
	 */
	public void setAvailable(final int numberOfBytes)
	{
		if (mData == null)
		{
			return;
		}
		if (mChunkPicked)
		{
			mOffset += mChunkLength;
		}
		final int remaining = mData.length - mOffset;
		mChunkLength = Math.min(remaining, Math.max(1, numberOfBytes));
		mChunkPicked = true;
	}

	@Override
	public String getId()
	{
		return mId;
	}

	@Override
	public String getParentId()
	{
		return mParentId;
	}

	@Override
	public String getMimeType()
	{
		return mMimeType;
	}

	@Override
	public DocumentNode<?> getData()
	{
		if (mData == null)
		{
			return null;
		}
		return new BinaryNode(DATA, Arrays.copyOfRange(mData, mOffset, mOffset + mChunkLength));
	}

	@Override
	public int getTotalSize()
	{
		return mData == null ? 0 : mData.length;
	}

	@Override
	public boolean isDeleted()
	{
		return mDeleted;
	}

	@Override
	public boolean isMoreData()
	{
		return mData != null && mOffset + mChunkLength < mData.length;
	}
}
