/*
 * Reads device settings from a JSON object. String fields come back as they are or as null, while
 * the numeric limits fall back to defaults when missing or non-numeric. The two status constants
 * are compared against REST result codes by the login tasks.
 */
package core.net.restclient.defs;

import org.json.JSONObject;

import sync.service.log.Log;

public class Settings extends JSONRestType {

    public static final int STATUS_OK = 200;
    public static final int STATUS_DEVICE_DOES_NOT_EXIST = 404;

	private static final String TAG = Settings.class.getSimpleName();
	
	public Settings(JSONObject object) {
		super(object);
	}
	
	public String getSyncInterval() {
		return get("sync-interval");
	}
	
	public String getSyncToken() {
		return get("sync-token");
	}
	
	public int getMaxSyncsPerHour() {
		// A missing or unparsable value gives 1, which the login flow turns into one sync every
		// 3,600,000 ms.
		Integer i = getAsInteger("max-syncs-per-hour");
		int maxPerHour;
		if(i != null) {
			maxPerHour = i.intValue();
		} else {
			Log.warn(TAG, "Failed to read max number of syncs per hour limit, defaulting to one(1) per hour");
			maxPerHour = 1;
		}
		return maxPerHour;
	}
	
	public int getMinSyncInterval() {
		Integer i = getAsInteger("min-sync-interval");
		int min;
		if(i != null) {
			min = i.intValue();
		} else {
			Log.warn(TAG, "Failed to read min sync interval limit, returning -1");
			// -1 marks the limit as absent, and the login flow only uses this value when it is
			// above zero.
			min = -1;
		}
		return min;
	}
	
	public String getMashRegistrationDomain() {
		return get("mash-registration-domain");
	}
	
	public int getMashRegistrationPort() {
		Integer i = getAsInteger("mash-registration-port");
		int port;
		if(i != null) {
			port = i.intValue();
		} else {
			Log.warn(TAG, "Failed to read registration port, defaulting to 1234");
			port = 1234;
		}
		return port;
	}
	
	public String getMashApplicationId() {
		return get("mash-application-id");
	}
	
	public String getSyncServerUrl() {
		return get("sync-server-url");
	}
	
	public String getWapProvisioningDoc() {
		return get("wap-provisioning-doc");
	}
}
