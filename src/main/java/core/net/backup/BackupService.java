package core.net.backup;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.telvivik.mobile.R;

import core.net.backup.datatypes.FileBackupData;
import core.net.backup.impl.TelvivikBackup;
import core.net.restclient.TelvivikRestClient;
import core.net.restclient.RestInterface;

import java.io.File;
import java.util.ArrayList;

import sync.service.log.Log;

/**
 * Takes share intents from other apps one at a time on the IntentService worker thread, uploads
 * images and videos, and shows progress in a status bar notification.
 */
public class BackupService extends IntentService implements Backup.BackupListener {

	///Logging tag
	private static final String TAG = BackupService.class.getSimpleName();
	
	////INTENT CONSTANTS
	//Intent extra for action type
	public static final String ACTION_KEY = "action";
	
	/**
	 * A fixed id makes every notify call update the same notification rather than add a new one.
	 */
	private static final int NOTIFICATION_ID = 666;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	
	
	public BackupService(  ) {
		super("BackupService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		//fetch Extras
		Bundle extras = intent.getExtras();

		//handle only if there were extras
		if ( extras != null ) {
			
			//start status bar indicator that upload is running
			startStatusBarIndicator();
			
			//check what action that was requested
			String action = extras.getString(ACTION_KEY);

			//array to put the data in that was selected
			ArrayList<BackupData> data = new ArrayList<BackupData>();

			//sent coming from the gallery
			if ( action.equals(Intent.ACTION_SEND) ) {

				//receive the Uri path to the file
				Uri dataUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
				// A single shared item arrives as one Uri in EXTRA_STREAM.
				BackupData item = handleData(dataUri);
				if ( item != null ) data.add(item);
			}
			//multiple sent series coming from the gallery
			else if ( action.equals(Intent.ACTION_SEND_MULTIPLE) ) {
				// A multiple share arrives as a list of Uris under the same extra key.
				ArrayList<Parcelable> dataUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);					
				for ( Parcelable dataUri : dataUris ) {
					BackupData item = handleData( (Uri)dataUri );
					if ( item != null ) data.add(item);
				}
			}

			if ( !data.isEmpty() ) {
				RestInterface restClient = new TelvivikRestClient(this);
				
				//initialize the backup ws
				Backup backup = new TelvivikBackup(this, restClient);
				// The listener is set before sendData so that progress and completion callbacks
				// reach the notification.
				backup.setListener(this);
				backup.sendData(data);
			}
		}
	}
	
	///starts upload indicator in status bar
	private void startStatusBarIndicator() {
		
		//fetch status bar manager and clear previous notifications
		mNotificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		// Removes the notification of an earlier upload before the new one is posted.
		mNotificationManager.cancel(NOTIFICATION_ID);

		//add message about storage running
		mNotification = new Notification(R.drawable.app_icon, 
				getResources().getString(R.string.app_storage_notification_text),
				System.currentTimeMillis());
		// Tapping the notification dismisses it.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

		//set notification title and image
		mNotification.contentView = new RemoteViews(this.getPackageName(), R.layout.upload_progress);
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// Tapping the notification opens the home screen.
		mNotification.contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		mNotification.contentView.setImageViewResource(R.id.status_icon, R.drawable.app_icon);
		
		//set initial text and progress bar
		mNotification.contentView.setTextViewText(R.id.status_text, 
				getResources().getString(R.string.app_storage_notification_status_inprogress));
		// The bar runs from 0 to 100, the same scale as the values passed to onBackupProgress.
		mNotification.contentView.setProgressBar(R.id.status_progress, 100, 0, false);
		
		//set up notificaion
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	/**
	 * helper function to retrieve the path from where the file was sent and
	 * returns a BackupData object with the file information.
	 */
	private BackupData handleData ( Uri dataUri ) {

		if ( dataUri != null ) {

			String mimeType = getContentResolver().getType ( dataUri );
			// Only image and video content is backed up; any other type, or no known type, gives
			// null.
			if ( mimeType != null && ( mimeType.startsWith("image") ||  mimeType.startsWith("video")) ) {
				
				String filePathColumn;
				
				if (mimeType.startsWith("image")) {
					// Images and videos keep their file path in different MediaStore columns, so
					// the column is chosen by the MIME prefix.
					filePathColumn = MediaStore.Images.Media.DATA;
				}
				else {
					filePathColumn = MediaStore.Video.Media.DATA;
				}
				
				
				String filePath = getFilePath( filePathColumn,  dataUri);

				if ( filePath != null ) {
					return new FileBackupData( new File( filePath ), mimeType, BackupData.TARGET_STORAGE);						
				}
			}
		}
		
		// Null when the Uri is missing, the type is not supported, or no file path could be found.
		return null;
	}
	

	
	/**
	 * Returns the named column of the first row that the query on uri returns, or null when there
	 * is no cursor or no row.
	 */
	private String getFilePath(String filePathColumn,  Uri uri ) {
		
		// Get the cursor
		Cursor projectedCursor = null;
		try {
			
		projectedCursor = getContentResolver().query(uri,
				new String[] { filePathColumn },
				null, null, null);

		//return data path for this file
		if(projectedCursor != null && projectedCursor.moveToFirst()){
			// Throws IllegalArgumentException if the provider does not return the requested
			// column.
			int columnIndex = projectedCursor.getColumnIndexOrThrow(filePathColumn);
			return projectedCursor.getString(columnIndex);
		} 
		
		return null;
		} finally {
			// The cursor is closed on every path, including the early return and any exception.
			if (projectedCursor != null)
			 projectedCursor.close();
		}
	}

	@Override
	public void onBackupDone(boolean success) {
		Log.debug(TAG, "Backup is complete, result is " + success);
		
		mNotification.contentView.setImageViewResource(R.id.status_icon, R.drawable.app_icon);
		
		if ( success ) {
			mNotification.contentView.setTextViewText(R.id.status_text, "Upload completed successfully");			
		}
		else {
			mNotification.contentView.setTextViewText(R.id.status_text, "Upload failed");
		}
		
		// The bar is filled on success and on failure alike to show that the upload has ended.
		mNotification.contentView.setProgressBar(R.id.status_progress, 100, 100, false);
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}

	@Override
	public void onBackupProgress(int progress) {
		Log.debug(TAG, "total progress is " + progress);
		// Re-posting with the same id updates the existing notification in place.
		mNotification.contentView.setProgressBar(R.id.status_progress, 100, progress, false);
		mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}
}
