package se.melterel.contactsync.logbackup;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;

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

    /**
     * Writes a log file: the head, then each line of data. An earlier file of that name is
     * replaced.
     *
     * @return the path of the file, or null when it could not be written.
     */
    public String createLogFile(String name, List<String> data, String head) {
        File file = new File(mDirectory, name);
        try (Writer out = new FileWriter(file)) {
            if (head != null) {
                out.write(head);
            }
            if (data != null) {
                for (String line : data) {
                    out.write(line);
                    out.write('\n');
                }
            }
        } catch (IOException e) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    public int getNbrOfUnsentLogs() {
        return getUnsentLogFiles().length;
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
