/*
 * Wraps a device JSON object and reads its sync token string.
 */
package core.net.restclient.defs;

import org.json.JSONObject;

public class Device extends JSONRestType {

	public Device(JSONObject object) {
		super(object);
	}
	
	public String getSyncToken() {
		return get("sync-token");
	}

}
