/*
 * Fetches storage figures for a username and password off the UI thread. The response status code
 * is delivered first through onCheckStorageResultCode, then onStorageInfoResult gets the parsed
 * info, or null when the request failed or the status was not OK.
 */
package core.net.restclient.task;

import android.content.Context;
import android.os.AsyncTask;

import core.net.restclient.TelvivikRestClient;
import core.net.restclient.RestInterface;
import core.net.restclient.defs.StorageInfo;

public class CheckStorageInfoTask extends AsyncTask<String, Integer, StorageInfo> {

	public interface CheckStorageListener {
		void onStorageInfoResult(StorageInfo result);
		void onCheckStorageResultCode(int code);
	}
	
	private RestInterface mRestClient;
	private CheckStorageListener mListener;
	
	public CheckStorageInfoTask(Context c, CheckStorageListener listener) {
		mListener = listener;
		mRestClient = new TelvivikRestClient(c);
	}

	@Override
	protected StorageInfo doInBackground(String... params) {
		RestInterface.RestResult<StorageInfo> result = null;
		// Exactly two params, username then password, are needed. Otherwise no request is made, no
		// code is published and the listener gets null.
		if(params.length == 2) {
			String username = params[0];
			String password = params[1];
			result = mRestClient.getStorageInfo(username, password);
		}

		if(result != null) {
			publishProgress(result.getStatus());
		}
		return (result != null && result.getData() != null && result.getStatus() == RestInterface.RestResponseCodes.StorageInfo.STATUS_OK) ? result.getData() : null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mListener.onCheckStorageResultCode(values[0]);
	}
	
	@Override
	protected void onPostExecute(StorageInfo result) {
		mListener.onStorageInfoResult(result);
	}
}
