/*
 * Turns a contact entity's column values into an OMADS folder item. encode builds the IItem
 * envelope, and serialize maps the values onto one reused Folder through copyValues, then writes
 * it with FolderEncoder into a reused stream. An entity whose "deleted" value is 1 becomes a
 * delete item with no payload and an id taken from "_id". Any other entity takes its id from "id"
 * and its parent from "parent_id". Because the Folder and the stream are fields, serialize calls
 * must not overlap.
 */
package zaldero.rpc.contacts;

import android.content.ContentValues;
import android.os.RemoteException;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

import se.melterel.keso.pim.folder.Folder;
import se.melterel.keso.pim.folder.FolderEncoder;
import se.melterel.keso.util.DirectOutputStream;

import sync.service.rpc.IItem;

public class ContactsFolderEncoder extends ContactsContractDataSource.ContactsContractEncoder {
	private static final String	TAG	= ContactsFolderEncoder.class.getSimpleName();

	private final DirectOutputStream mOutputStream;
	private final FolderEncoder mEncoder;
	private final Folder mFolder;

	public ContactsFolderEncoder() throws XmlPullParserException {
		mFolder = new Folder();
		mEncoder = new FolderEncoder();
		mOutputStream = new DirectOutputStream(512);
	}

	@Override
	public IItem encode(ContactsContractDataSource.REntity entity) throws RemoteException {
		// Returns null for a null entity, and also when a live entity serializes to no bytes, so
		// callers must treat null as nothing to send.
		IItem item = null;
		if (entity != null) {
			item = new IItem();
			item.contentType = mimeType();
			item.first = true;
            if (!deletedFlagSet(entity)) {
                item.parentId = getParentId(entity);
                item.data = serialize(entity);
                // serialize yields null when the entity has no values, so such an entity is
                // dropped rather than sent empty.
                if (item.data == null || item.data.length == 0) {
                    return null;
                }
                item.size = item.data.length;
                item.id = getId(entity);
            }else{
                Log.d(TAG,"Deleted is set (with parent /)!");
                // Deleted items always report "/" as their parent and take their id from "_id"
                // rather than from "id", unlike live items.
                item.parentId = "/";
                item.data = null;
                item.size = 0;
                item.delete = true;
                item.id = getDeleteId(entity);
            }
		}
		return item;
	}

    private boolean deletedFlagSet(ContactsContractDataSource.REntity entity) {
        if (entity != null) {
            ContentValues values = entity.getEntityValues();
            if (values != null) {
                // getAsInteger gives null when the column is absent or cannot be converted, so
                // only an explicit 1 marks a deletion; 0 or a missing value means a live entity.
                Integer deleted = values.getAsInteger("deleted");
                if (deleted != null && deleted == 1) {
                    return true;
                }
            }
        }

        return false;
    }

    private String getDeleteId(ContactsContractDataSource.REntity entity) {
        String id = null;
        if (entity != null && entity.getEntityValues() != null) {
            id = entity.getEntityValues().getAsString("_id") ;
        }
        return id;
    }

    private String getParentId(ContactsContractDataSource.REntity entity) {
        String id = null;
        // At least one value is required; otherwise the method logs and returns null.
        if (entity != null && entity.getEntityValues() != null && entity.getEntityValues().size() >= 1) {
            id = entity.getEntityValues().getAsString("parent_id") ;
        }else{
            Log.d(TAG,"entity to get parent id from is null or empty");
        }
        return id;
    }


    public byte[] serialize(ContactsContractDataSource.REntity entity) throws RemoteException {
		byte[] data = null;
		if (entity != null && entity.getEntityValues()!= null && entity.getEntityValues().size() >= 1) {
			// copyValues clears the shared Folder first, so fields from the previous entity do not
			// carry into this one.
			copyValues(mFolder, entity.getEntityValues());
			// Rewinds the shared stream so that toByteArray holds only this entity's encoding.
			mOutputStream.reset();
			try {
				mEncoder.encode(mFolder, mOutputStream);
				data = mOutputStream.toByteArray();
			} catch (XmlPullParserException e) {
				Log.w(TAG, "Error encoding entity", e);
				throw new RemoteException();
			} catch (IOException e) {
				Log.w(TAG, "Error encoding entity", e);
				throw new RemoteException();
			}
		}else{
            Log.d(TAG,"entity to serialize is null or empty");
        }
		return data;
	}

    private String getId(ContactsContractDataSource.REntity entity) {
        String id = null;
        if (entity != null && entity.getEntityValues() != null) {
            // The key here is "id", not the "_id" that getDeleteId reads for deletions.
            id = entity.getEntityValues().getAsString("id") ;
        }
        return id;
    }

	protected String mimeType() {
		return "application/vnd.omads-folder+xml";
	}

	protected void copyValues(Folder folder, ContentValues values) {
		folder.clear();
		Folder.Extension extensions[];

		ArrayList<Folder.Extension> list = new ArrayList<Folder.Extension>(8);
		Object value;
		for (Map.Entry<String, Object> entry : values.valueSet()) {
			value = entry.getValue();
			if (value != null) {
				String key = entry.getKey();
				// Both "name" and "account_name" set the folder name, so when both are present the
				// one visited last in valueSet order wins.
				if ("name".equals(key)) {
					folder.setName(String.valueOf(value));
				} else if ("account_name".equals(key)) {
					folder.setName(String.valueOf(value));
                } else {
					list.add(new Folder.Extension(key, String.valueOf(value)));
				}
			}
		}
		// Extensions are set only when at least one exists; with none, the folder keeps what
		// clear() left.
		if (!list.isEmpty()) {
			extensions = new Folder.Extension[list.size()];
			list.toArray(extensions);
			folder.setExtensions(extensions);
		}
	}
}
