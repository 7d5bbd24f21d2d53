/*
 * Reads an upgrade check response: client identity, the available version, an upgrade level string
 * and an optional server message with its id.
 */
package core.net.restclient.defs;

import org.json.JSONObject;

public class UpgradeStatus extends JSONRestType {

	/**
	 * Level values the upgrade getter may hold. The checks in this code compare only against MUST,
	 * so any other value means no forced upgrade.
	 */
	public static final String MUST = "MUST";
	public static final String COULD = "COULD";
	public static final String SHOULD = "SHOULD";
	public static final String UNKNOWN = "UNKNOWN";
	public static final String NONE = "NONE";
	
	public UpgradeStatus(JSONObject object) {
		super(object);
	}
	
	public String getAvailableClientVersion() {
		return get("available-client-version");
	}
	
	public String getClientId() {
		return get("client-id");
	}
	
	public String getClientVersion() {
		return get("client-version");
	}
	
	public String getUpgradeLevel() {
		return get("upgrade");
	}
	
	public String getMessageId() {
		return get("message-id");
	}
	
	public String getMessageText() {
		return get("message-text");
	}
	
	@Override
	public String toString() {
		// Missing fields appear as "null" in the text.
		return "[" + getClientId() + "/" + getClientVersion() + "] " + 
					 "Available version: " + getAvailableClientVersion() + 
					 ", Upgrade level: " + getUpgradeLevel() +
					 ", Message ID: " + getMessageId() +
					 ", Message: " + getMessageText();
	}
}
