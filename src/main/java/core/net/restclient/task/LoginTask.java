/*
 * Logs in with a username and password, or with no arguments, and runs the shared device, settings
 * and sync account steps. Only the user request's status code reaches the callback as progress, so
 * the UI can react to it before onLoginComplete reports overall success.
 */
package core.net.restclient.task;

import core.net.restclient.RestInterface;
import core.net.restclient.defs.Settings;
import core.net.restclient.defs.User;

public class LoginTask extends ApplicationLoginTask<String, Integer> {
	
	public interface LoginCallback {
		void onGetUserStatusCode(int code);
		void onLoginComplete(boolean result);
	}

	private LoginCallback mCallback;
	
	public LoginTask(RestInterface client, LoginCallback callback) {
		super(client);
		mCallback = callback;
	}

	@Override
	protected Settings doInBackground(String... params) {

		RestInterface.RestResult<User> result = (params != null && params.length == 2) ? mRestClient.getUser(params[0], params[1]) : mRestClient.getUser();

		if(result != null) {
			publishProgress(result.getStatus());
		}

		// A non-OK code or an empty body skips handleUser and yields false.
		return (result != null && result.getData() != null && result.getStatus() == RestInterface.RestResponseCodes.User.STATUS_OK) ? handleUser(result.getData()) : null;
	}

	@Override
	protected void onProgressUpdate(Integer... codes) {
		mCallback.onGetUserStatusCode(codes[0]);
	}

	@Override
	protected void onPostExecute(Settings result) {
		mCallback.onLoginComplete((result != null) ? true : false);
	}
}
