/*
 * Asks the server off the UI thread whether this client must be upgraded, sending the last seen
 * message id. On a response with data and an OK status, the message text and id are published to
 * onMessage, then onCheckComplete gets true only for the MUST level. A failed request skips
 * onMessage and reports false.
 */
package core.net.restclient.task;

import android.os.AsyncTask;

import core.net.restclient.RestInterface;
import core.net.restclient.defs.UpgradeStatus;

import sync.service.log.Log;

public class VersionCheckTask extends AsyncTask <Void, String, Boolean> {

	public interface VersionCheckCallback {
		void onCheckComplete(boolean mustUpgrade);
		void onMessage(String message, String id);
	}

	private static final String TAG = VersionCheckTask.class.getSimpleName();
	
	private RestInterface mRestClient;
	private VersionCheckCallback mCallback;
	private String mLastMessageId;


	public VersionCheckTask(RestInterface client, String lastMessageId, VersionCheckCallback listener) {
		mRestClient = client;
		mLastMessageId = lastMessageId;
		mCallback = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		// Presume no upgrade is required
		boolean upgradeRequired = false;
		
		Log.debug(TAG, "Version check starting... (last ID = " + mLastMessageId + ")");
		RestInterface.RestResult<UpgradeStatus> result = mRestClient.getUpgradeStatus(mLastMessageId);

		// Successful data retrieval
		if (result != null && result.getData() != null && result.getStatus() == RestInterface.RestResponseCodes.UpgradeStatus.STATUS_OK) {
			UpgradeStatus updateStatus = result.getData();
			String msgId = updateStatus.getMessageId();
			String msgText = updateStatus.getMessageText();
			// Text goes first and id second, matching the onMessage argument order; the message is
			// sent even when both fields are null.
			publishProgress(msgText, msgId);

			if (UpgradeStatus.MUST.equals(updateStatus.getUpgradeLevel())) {
				upgradeRequired = true;
				Log.debug(TAG, "Server signals upgrade is required (upgrade level " + updateStatus.getUpgradeLevel() + ")");		
			} else {
				Log.debug(TAG, "Server signals upgrade is NOT required (upgrade level " + updateStatus.getUpgradeLevel() + ")");
			}
		}
		
		// Stays false unless a successful response says MUST, so an error cannot force an upgrade.
		return Boolean.valueOf(upgradeRequired);
	}
	
	@Override
	protected void onProgressUpdate(String... message) {
		// Should always be two elements in the array
		if(message != null && message.length == 2) {
			mCallback.onMessage(message[0], message[1]);
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// The null check maps any null result to false.
		mCallback.onCheckComplete((result != null && result.booleanValue()) ? true : false);
	}
}
