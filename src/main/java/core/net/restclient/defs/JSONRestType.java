/*
 * Holds one JSON object and reads named fields from it, returning null rather than throwing when a
 * field is missing or cannot be read. Subclasses add getters with fixed key names on top of get,
 * getAsInteger and getAsLong.
 */
package core.net.restclient.defs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sync.service.log.Log;

public class JSONRestType {

	private static final String TAG = JSONRestType.class.getSimpleName();
	
	protected JSONObject mObject;
	
	public JSONRestType(JSONObject object) {
		mObject = object;
	}
	
	/**
	 * Flattens a list of objects with string "key" and "value" fields into one map; a repeated key
	 * keeps the last value. The first bad element stops parsing but keeps the entries added so
	 * far, and a null array gives an empty map.
	 */
	public JSONRestType(JSONArray array) {
		mObject = new JSONObject();
		JSONObject temp = null;
		if(array != null) {
			try {
				for (int i = 0; i < array.length(); i++) {
					temp = array.getJSONObject(i);
					mObject.put(temp.getString("key"), temp.getString("value"));
				}
			} catch (JSONException e) {
				Log.debug(TAG, "Failed to parse JSONArray");
				e.printStackTrace();
			}
		}
	}
	
	protected String get(String element) {
		String s = null;
		try {
			s = mObject.getString(element);
		} catch (JSONException e) {
		}
		return s;
	}
	
	protected Integer getAsInteger(String element) {
		Integer i = null;
		try{
			i = Integer.parseInt(mObject.getString(element));
		} catch (JSONException e) {
			Log.warn(TAG, "Failed to parse value from JSON: " + element);
		} catch (NumberFormatException nfe) {
			Log.warn(TAG, "Failed to get value as int: " + element);
			nfe.printStackTrace();
		}
		return i;
	}

	protected Long getAsLong(String element) {
		Long l = null;
		String val;
		try {
			val = mObject.getString(element);
			l = Long.parseLong(val);
		} catch (NumberFormatException e) {
			Log.warn(TAG, "Failed to get value as long: " + element);
			e.printStackTrace();
		} catch (JSONException e) {
			Log.warn(TAG, "Failed to parse value from JSON: " + element);
			e.printStackTrace();
		}
		return l;
	}
	
	public String getAsStringByName(String column) {
		return get(column);
	}
}
