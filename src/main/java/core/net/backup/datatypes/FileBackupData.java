/*
 * Wraps a file as a backup item, reading the whole file again on each getData call into a char
 * array with one byte per element. The target is checked once in the constructor. The metadata
 * table is mutable and is handed out by reference.
 */
package core.net.backup.datatypes;

import core.net.backup.BackupData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;
import java.util.Hashtable;

import sync.service.log.Log;

public class FileBackupData implements BackupData {

	private static final String TAG = FileBackupData.class.getSimpleName();
	private String mMimeType;
	private File mFile;
	private Hashtable<String, String> mMetaData;
	private String mTargetLocation;
	
	public FileBackupData ( File file, String mimeType, String targetLocation ) {
		// Null, or any string other than the two target constants, is rejected with
		// InvalidParameterException.
		if ( targetLocation == null
				|| ( !targetLocation.equals(BackupData.TARGET_STORAGE) && !targetLocation.equals(BackupData.TARGET_LOG)) ) {
			throw new InvalidParameterException ( "invalid target location:" + targetLocation);
		}
		
		mTargetLocation = targetLocation;
		mFile = file;
		mMimeType = mimeType;
		mMetaData = new Hashtable<String, String>();
	}
	
	@Override
	public Hashtable<String, String> getMetaData() {
		// This is the live table, so a caller's edits change this item's metadata.
		return mMetaData;
	}

	@Override
	public char[] getData() {
		Log.debug(TAG, "getData");
		char[] data = null;

		try {
			InputStream in = new BufferedInputStream( new FileInputStream( mFile ) );
			// On a missing file or a read error the stack trace is printed and getData returns
			// null, so callers must handle a null result.
			data = readBytes( in, mFile.length());
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		

		return data;
	}

	private char[] readBytes(InputStream in, long fileLength) throws IOException {
		 
		Log.debug(TAG, "readBytes");
		// An array of this length cannot be created, so null is returned without reading.
		if(fileLength > Integer.MAX_VALUE) {
			Log.debug(TAG, "file is too big!");
			return null;
		}
		// Create the array to hold the data
		char[] bytes = new char[(int)fileLength];
 
		// Read in the bytes, one char per byte
		int offset = 0;
		int b;
		// read() gives 0..255, so each byte keeps that value as a char; byte 0xFF becomes char
		// 255, with no sign extension.
		while ( offset < bytes.length && (b = in.read()) >= 0) {
			bytes[offset] = (char)b;
			offset++;
		}
 
		// Ensure all the bytes have been read in
		if (offset < bytes.length) {
			// A file that yields fewer bytes than its reported length ends here, and getData then
			// returns null.
			throw new IOException("Could not completely read file ");
		}
 
		return bytes;
	}

	@Override
	public File getFile() {
		return mFile;
	}

	@Override
	public String getMimeType() {
		return mMimeType;
	}

	@Override
	public void addMetaData(String key, String value) {
		mMetaData.put(key, value);
	}

	@Override
	public void removeMetaData(String key) {
		mMetaData.remove(key);
	}

	@Override
	public String getTargetPathLocation() {
		return mTargetLocation;
	}

}
