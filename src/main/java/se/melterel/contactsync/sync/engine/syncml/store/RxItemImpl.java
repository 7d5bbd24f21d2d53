package se.melterel.contactsync.sync.engine.syncml.store;

import java.io.ByteArrayOutputStream;
import java.util.Objects;

import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.representation.BinaryNode;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;

/**
 * An item received from the server, put together from one or more chunks. The first chunk gives
 * id, parent, content type and announced size; {@link #append(Item)} adds each chunk's data,
 * including the first one's.
 */
public class RxItemImpl implements Item
{
	private static final String DATA = "Data";

	private final String mId;
	private final String mParentId;
	private final String mMimeType;
	private final int mAnnouncedSize;
	private final ByteArrayOutputStream mData = new ByteArrayOutputStream();
	private boolean mMoreData = true;

	/**
	 * @param first the first chunk, whose data is added by {@link #append(Item)}
	 */
	public RxItemImpl(final Item first)
	{
		if (first == null)
		{
			throw new IllegalArgumentException("No item received.");
		}
		mId = first.getId();
		mParentId = first.getParentId();
		mMimeType = first.getMimeType();
		mAnnouncedSize = first.getTotalSize();
	}

	/**
	 * @throws IllegalArgumentException when the chunk has no data, belongs to another item, or the
	 *                                  last chunk leaves the data at another size than announced
	 */
	public void append(final Item chunk)
	{
		if (!mMoreData)
		{
			throw new IllegalArgumentException("Item " + mId + " is already complete.");
		}
		if (chunk == null || !Objects.equals(mId, chunk.getId()))
		{
			throw new IllegalArgumentException("Chunk does not belong to item " + mId + ".");
		}
		final byte[] data = DocumentUtil.asBytes(chunk.getData());
		if (data == null)
		{
			throw new IllegalArgumentException("Chunk of item " + mId + " has no data.");
		}
		mData.write(data, 0, data.length);
		mMoreData = chunk.isMoreData();
		if (!mMoreData && mAnnouncedSize > 0 && mData.size() != mAnnouncedSize)
		{
			throw new IllegalArgumentException("Item " + mId + " has " + mData.size() + " bytes, "
					+ mAnnouncedSize + " were announced.");
		}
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
		return new BinaryNode(DATA, mData.toByteArray());
	}

	/**
	 * @return the announced size, or the bytes received when no size was announced
	 */
	@Override
	public int getTotalSize()
	{
		return mAnnouncedSize > 0 ? mAnnouncedSize : mData.size();
	}

	@Override
	public boolean isDeleted()
	{
		return false;
	}

	@Override
	public boolean isMoreData()
	{
		return mMoreData;
	}
}
