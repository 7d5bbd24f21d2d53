package se.melterel.contactsync.logbackup;

import java.io.File;
import java.util.Arrays;

/**
 * The client log files of one directory that wait to be sent: files named "*.log", sent oldest
 * name first and deleted once sent.
 */
public class LogFileHandler {

    public static final String LOG_FILE_EXTENSION = ".log";

    private final File mDirectory;

    public LogFileHandler(String path) {
        mDirectory = new File(path);
    }

    public boolean hasUnsentFileLogs() {
        return getUnsentLogFiles().length > 0;
    }

    /**
     * The names of the unsent log files, in name order; empty when there are none.
     */
    public String[] getUnsentLogFiles() {
        String[] names = mDirectory.list((dir, name) -> name.endsWith(LOG_FILE_EXTENSION));
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names);
        return names;
    }

    /**
     * @return true when the file was deleted.
     */
    public boolean deleteLogFile(String name) {
        return new File(mDirectory, name).delete();
    }
}
