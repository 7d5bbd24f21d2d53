package core.net.restclient.defs;

import org.json.JSONArray;

/**
 * Built from a key/value array, so every field is parsed from a string value.
 */
public class StorageInfo extends JSONRestType {

	public StorageInfo(JSONArray object) {
		super(object);
	}

	public int getUsedSpace() {
		return getAsInteger("used-space");
	}
	
	public long getFreeSpace() {
		return getAsLong("free-space");
	}
	
	public long getMaxFileUploadSize() {
		return getAsLong("max-file-upload-size");
	}

	public long getLastModified() {
		return getAsLong("Last-Modified");
	}
}
