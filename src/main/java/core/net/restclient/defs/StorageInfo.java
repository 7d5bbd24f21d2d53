package core.net.restclient.defs;

import org.json.JSONArray;

/**
 * Built from a key/value array, so every field is parsed from a string value. A missing or
 * non-numeric value gives null.
 */
public class StorageInfo extends JSONRestType {

	public StorageInfo(JSONArray object) {
		super(object);
	}

	public Integer getUsedSpace() {
		return getAsInteger("used-space");
	}
	
	public Long getFreeSpace() {
		return getAsLong("free-space");
	}
	
	public Long getMaxFileUploadSize() {
		return getAsLong("max-file-upload-size");
	}

	public Long getLastModified() {
		return getAsLong("Last-Modified");
	}
}
