package core.net.backup;

import java.util.ArrayList;

public interface Backup {
	
	///methods
	public void sendData ( BackupData data );
	public void sendData ( ArrayList<BackupData> data );
	public BackupData restoreData ();
	
	///listener methods
	public interface BackupListener {
		/**
		 * BackupService shows this value on a progress bar whose maximum is 100.
		 */
		public void onBackupProgress (int totalProgress);		//total backup progress
		public void onBackupDone ( boolean success );			//backup final result
	}
	
	public void setListener (BackupListener listener);
}
