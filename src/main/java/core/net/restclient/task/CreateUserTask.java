/*
 * Signs up a user, choosing the create call by how many strings are passed, then runs the shared
 * device, settings and sync account steps for the new user. The create result goes to the callback
 * as progress, and onLoginComplete tells whether the whole chain produced settings.
 */
package core.net.restclient.task;

import core.net.restclient.RestInterface;
import core.net.restclient.defs.Settings;
import core.net.restclient.defs.User;

public class CreateUserTask extends ApplicationLoginTask<String, RestInterface.RestResult<User>> {

	public interface CreateUserCallback {
		void onCreateUserComplete(RestInterface.RestResult<User> result);
		void onLoginComplete(boolean result);
	}
	
	private CreateUserCallback mCallback;
	
	public CreateUserTask(RestInterface client, CreateUserCallback callback) {
		super(client);
		mCallback = callback;
	}

	@Override
	protected Settings doInBackground(String... params) {
		RestInterface.RestResult<User> result;
		// Create user from username and password
		if(params != null && params.length == 2) {
			String username = params[0];
			String password = params[1];
			result = mRestClient.createUser(username, password);

		// Create user from phone, e-mail and PIN
		} else if (params != null && params.length == 3) {
			String phoneNumber = params[0];
			String email = params[1];
			String pin = params[2];
			result = mRestClient.createUser(phoneNumber, email, pin);

		// Create user from username, e-mail, phone and captcha
		} else if (params != null && params.length == 4) {
			String username = params[0];
			String email = params[1];
			String phone = params[2];
			String captcha = params[3];
			// The array order is username, email, phone, captcha, but phone is passed before email
			// in this call.
			result = mRestClient.createUser(username, phone, email, captcha);
		} else {
			// Null, empty, single or more than four params all use the no-argument create.
			result = mRestClient.createUser();
		}

		if(result != null) {
			publishProgress(result);
		}

		// Success here requires the created status code, not OK, before the shared steps run.
		return (result != null && result.getData() != null && result.getStatus() == RestInterface.RestResponseCodes.User.STATUS_CREATED) ? handleUser(result.getData()) : null;
	}

	@Override
	protected void onProgressUpdate(RestInterface.RestResult<User>... result) {
		if(result != null && result.length > 0) {
			mCallback.onCreateUserComplete(result[0]);
		}
	}

	@Override
	protected void onPostExecute(Settings result) {
		mCallback.onLoginComplete((result != null) ? true : false);
	}
}
