package core.net.clientlogging;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * This class manages the logfile handling on the android device. The logfiles
 * are saved temporarly as files in the devices memory until they have
 * successfully been sent to the server.
 */
public class LogFileHandler {

    /** The extension/type string of the log files */
    public static final String LOG_FILE_EXTENSION = ".log";

    private static final String TAG =
        LogFileHandler.class.getSimpleName();

    /** The directory name of the clientlog directory */
    private static final String LOG_FOLDER = "clientlogs";

    private File mDirectory;
    private String mDirectoryPath;

    /**
     * Constructor
     * <p>
     * @param context the application context
     */
    public LogFileHandler( Context context ) {
        super();
        // getDir creates the directory if it is missing, private to this app.
        mDirectory = context.getDir( LOG_FOLDER, Context.MODE_PRIVATE );
        mDirectoryPath = mDirectory.getAbsolutePath();
    }

    /**
     * Method that stores the log file
     * <p>
     * @param name the name of the log file
     *
     * @param data the data to store in the new file
     *
     * @param head the text written before the data
     */
    public File createLogFile( String name, ArrayList< String > data, String head ) {
        File file = null;
        FileWriter fstream = null;
        BufferedWriter out = null;
        try {
            // Create file
            fstream =
                new FileWriter( mDirectoryPath + "/" + name );
            out = new BufferedWriter( fstream );
            // Null or empty head is skipped, so the file then starts directly with the data lines.
            if( head != null && head.length() > 0 ) {
                out.write( head );
            }
            if( data != null ) {
                for( String line: data ) {
                    out.write( line );
                    out.write( "\n" );
                }
            }
            out.flush();
            // Created only after all writes succeeded. Any IOException makes this method return
            // null.
            file = new File( mDirectoryPath, name );
        } catch( FileNotFoundException e ) {
            e.printStackTrace();
        } catch( IOException e ) {
            e.printStackTrace();
        } finally {
            // Both closes are attempted even when writing failed, and each close failure is only
            // printed.
            if( fstream != null ) {
                try {
                    fstream.close();
                } catch( IOException e ) {
                    e.printStackTrace();
                }
            }
            if( out != null ) {
                try {
                    out.close();
                } catch( IOException e ) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * This method will count the number of logfiles in the directory
     * <p>
     * @return the number of logfiles in the directory
     */
    public int getNbrOfUnsentLogs() {
        final String[] allFiles = mDirectory.list();
        int nbr = 0;
        // Only names ending in ".log" are counted. Other files in the directory are ignored.
        for( String name: allFiles ) {
            if( name.endsWith( LOG_FILE_EXTENSION ) ) {
                nbr++;
            }
        }
        return nbr;
    }

    /**
     * Returns a logfile if such exists. If no file exists then null is
     * returned.
     * <p>
     * @return a log file or null
     */
    public File popLogFile() {
        // listFiles gives no guaranteed order, so the file returned is not necessarily the oldest.
        final File[] allFiles = mDirectory.listFiles();
        int length = allFiles.length;
        for( int i=0; i < length; i++ ) {
            File file = allFiles[i];
            // The file is not removed here. It stays on disk until the caller deletes it.
            if( file.getName().endsWith( LOG_FILE_EXTENSION ) ) {
                return file;
            }
        }
        return null;
    }
}
