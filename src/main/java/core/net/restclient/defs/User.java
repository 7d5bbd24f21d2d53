/*
 * Reads a user account JSON object. The username comes from the "id" field, and each getter
 * returns null when its field is absent.
 */
package core.net.restclient.defs;

import org.json.JSONObject;

public class User extends JSONRestType {

	public User(JSONObject object) {
		super(object);
	}
	
	public String getUsername() {
		return get("id");
	}
	
	public String getPassword() {
		return get("password");
	}
	
	public String getDisplayName() {
		return get("display-name");
	}
	
	public String getEmail() {
		return get("email-address");
	}
	
	public String getPhoneNumber() {
		return get("telephone-number");
	}

	@Override
	public String toString() {
		// The password is left out of the text.
		return "[" + getUsername() + "] " + getDisplayName() + ", " + getEmail() + ", " + getPhoneNumber();
	}
}
