/*
 * Logs in by fetching a user, either with one given string or with no argument, then runs the
 * shared device, settings and sync account steps. The raw user result is passed to the callback as
 * progress, and onLoginComplete reports whether those steps produced settings.
 */
package core.net.restclient.task;

import core.net.restclient.RestInterface;
import core.net.restclient.defs.Settings;
import core.net.restclient.defs.User;

public class ComoyoLoginTask extends ApplicationLoginTask<String, RestInterface.RestResult<User>> {

	public interface ComoyoLoginCallback {
		void onGetUserResult(RestInterface.RestResult<User> result);
		void onLoginComplete(boolean result);
	}
	
	private ComoyoLoginCallback mCallback;
	
	public ComoyoLoginTask(RestInterface client, ComoyoLoginCallback callback) {
		super(client);
		mCallback = callback;
	}

	@Override
	protected Settings doInBackground(String... params) {
		
		if(params != null && params.length == 2) {
			mRestClient.getUser(params[0], params[1]);
		}

		// Only a one-element array selects the one-argument lookup; a null, empty or two-element
		// array falls back to the no-argument call.
		RestInterface.RestResult<User> result = (params != null && params.length == 1) ? mRestClient.getUser(params[0]) : mRestClient.getUser();

		if(result != null) {
			publishProgress(result);
		}

		return (result != null && result.getData() != null && result.getStatus() == RestInterface.RestResponseCodes.User.STATUS_OK) ? handleUser(result.getData()) : null;
	}
	
	@Override
	protected void onProgressUpdate(RestInterface.RestResult<User>... result) {
		mCallback.onGetUserResult(result[0]);
	}
	
	@Override
	protected void onPostExecute(Settings result) {
		mCallback.onLoginComplete((result != null) ? true : false);
	}
}
