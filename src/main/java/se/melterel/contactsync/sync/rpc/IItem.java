package se.melterel.contactsync.sync.rpc;

/**
 * An item as the contact and folder encoders hand it to the sync engine and take it back: a plain
 * holder with public fields.
 */
public class IItem {

    /**
     * Local id of the item.
     */
    public String id;

    /**
     * Id of the folder the item belongs to.
     */
    public String parentId;

    /**
     * Content type of {@link #data}, for example text/x-vcard.
     */
    public String contentType;

    /**
     * True when the item was deleted; a delete carries no data.
     */
    public boolean delete;

    /**
     * True when more chunks of the data follow.
     */
    public boolean moreData;

    /**
     * Size of the data in bytes.
     */
    public int size;

    /**
     * The encoded item, or null for a delete.
     */
    public byte[] data;

    /**
     * Leaves the data out, since it holds personal details.
     */
    @Override
    public String toString() {
        return "IItem{id=" + id + ", parentId=" + parentId + ", contentType=" + contentType
                + ", delete=" + delete + ", moreData=" + moreData + ", size=" + size + "}";
    }
}
