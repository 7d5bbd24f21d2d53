/*
 * Checks the server for an upgrade on whatever thread runs it and reports through a listener. The
 * request sends the last seen message id, and a response counts only when it has data and the
 * upgrade status code is OK. The listener then gets true only for the MUST level, along with the
 * message text and id, while a failed request gives false with null text and id.
 */
package core.net.restclient.task;

import android.content.Context;

import core.net.restclient.TelvivikRestClient;
import core.net.restclient.RestInterface;
import core.net.restclient.defs.UpgradeStatus;

import sync.service.log.Log;

public class CheckForUpdateTask implements Runnable {

	public interface CheckForUpdateTaskListener {
		void checkForUpdateTaskDone(boolean upgradeRequired, String updateMessage, String updateMessageId);
	}

	private static final String TAG = CheckForUpdateTask.class.getSimpleName();

	private Context mContext;
	private CheckForUpdateTaskListener mListener;
	private RestInterface mRestClient;
	private String mLastMessageId;

	public CheckForUpdateTask(Context c, String lastMessageId, CheckForUpdateTaskListener listener) {
		mContext = c;
		mRestClient = new TelvivikRestClient(mContext);
		mLastMessageId = lastMessageId;
		mListener = listener;
	}

	@Override
	public void run() {
		Log.debug(TAG, "Running update check");
		RestInterface.RestResult<UpgradeStatus> result = mRestClient.getUpgradeStatus(mLastMessageId);

		// Successful data retrieval
		if (result != null && result.getData() != null && result.getStatus() == RestInterface.RestResponseCodes.UpgradeStatus.STATUS_OK) {
			UpgradeStatus updateStatus = result.getData();

			String msgId = updateStatus.getMessageId();
			String msgText = updateStatus.getMessageText();

			// MUST is the only level that flags a required upgrade; SHOULD, COULD, NONE, UNKNOWN
			// or a missing level all report false.
			if (UpgradeStatus.MUST.equals(updateStatus.getUpgradeLevel())) {
				Log.debug(TAG, "Server signals upgrade is required (upgrade level " + updateStatus.getUpgradeLevel() + "), we should notify the user");
				if (mListener != null) {
					mListener.checkForUpdateTaskDone(true, msgText, msgId);
				}
			} else {
				Log.debug(TAG, "Server signals upgrade is NOT required (upgrade level " + updateStatus.getUpgradeLevel() + ")");
				if (mListener != null) {
					mListener.checkForUpdateTaskDone(false, msgText, msgId);
				}
			}
		} else {
			// Unsuccessful status check
			Log.warn(TAG, "Error occurred during upgrade status check, could not get status data");

			// Pass NULL in arguments to specify unsuccessful check
			if (mListener != null) {
				// A successful response whose message fields are absent also passes nulls, so
				// callers cannot tell the two cases apart by these arguments alone.
				mListener.checkForUpdateTaskDone(false, null, null);
			}
		}
	}
}
