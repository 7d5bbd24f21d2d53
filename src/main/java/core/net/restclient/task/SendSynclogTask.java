/*
 * Uploads one sync log file through the backup mechanism and reports the outcome to a listener.
 * run wraps the file as text data in a one-item list, builds a REST client and a backup sender
 * with the given context, registers itself as the backup listener and starts the send. The
 * backup's onBackupDone call is forwarded as the result, while progress updates are ignored.
 */
package core.net.restclient.task;

import android.content.Context;

import core.net.backup.Backup;
import core.net.backup.BackupData;
import core.net.backup.datatypes.FileBackupData;
import core.net.backup.impl.TelvivikBackup;
import core.net.restclient.TelvivikRestClient;
import core.net.restclient.RestInterface;

import java.io.File;
import java.util.ArrayList;

import sync.service.log.Log;

public class SendSynclogTask implements Runnable, Backup.BackupListener {

	private static final String TAG = SendSynclogTask.class.getSimpleName();

	public interface SendSynclogListener {
		void synclogSent(boolean success);
	}

	private SendSynclogListener mListener;
	private Context mContext;
	private File mLogFile;
	public SendSynclogTask(Context context, File logFile, SendSynclogListener listener) {
		mLogFile = logFile;
		mContext = context;
		mListener = listener;
	}

	@Override
	public void run() {
		Log.debug(TAG, "run()");
		ArrayList<BackupData> data = new ArrayList<BackupData>();
		FileBackupData synclog = new FileBackupData(mLogFile, "plain/text", "log");
		data.add(synclog);
		RestInterface restClient = new TelvivikRestClient(mContext);
		Backup b = new TelvivikBackup(mContext, restClient);
		b.setListener(this);
		b.sendData(data);
	}

	@Override
	public void onBackupDone(boolean result) {
		if(mListener != null) {
			mListener.synclogSent(result);
		}
	}

	@Override
	public void onBackupProgress(int progress) {
		// Do nothing
	}
}
