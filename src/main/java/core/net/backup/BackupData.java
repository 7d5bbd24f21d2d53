/*
 * Contract for one upload item: its content, MIME type, string metadata, source file and target.
 * FileBackupData accepts only these two targets.
 */
package core.net.backup;

import java.io.File;
import java.util.Hashtable;

public interface BackupData {
	public static final String TARGET_STORAGE = "storage";
	public static final String TARGET_LOG = "log";
	
	public char[] getData();
	public String getMimeType();
	public void addMetaData(String key, String value);
	public void removeMetaData(String key);
	public Hashtable<String, String> getMetaData();
	public File getFile();
	public String getTargetPathLocation();
}
