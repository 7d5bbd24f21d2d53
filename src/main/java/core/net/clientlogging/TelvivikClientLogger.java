package core.net.clientlogging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import sync.service.log.ClientLogger;

/**
 * This class implements the ClientLogger interface and should be added as the
 * sync clients clientlogger.
 * <p>
 * This class contains a list of log messages with a maximum number of lines;
 * when it is full the oldest line is dropped. This list is returned when the
 * getLog() method is called.
 */
public class TelvivikClientLogger implements ClientLogger {

    private ArrayList< String > mLogData;
    private boolean mIsStarted = false;
    private Long mStartTime;
    private Long mEndTime;
    private Date mTimeStamp;
    private int mMaxNbrLines;

    /**
     * The constructor
     * <p>
     * @param maxNbrLines the maximum number of lines to store in the
     *        logfile
     * @throws IOException
     */
    public TelvivikClientLogger( int maxNbrLines ) throws IOException {
        mMaxNbrLines = maxNbrLines;
        mLogData = new ArrayList< String >();
        mTimeStamp = new Date();
        // Both stay 0 until startLogger or stopLogger runs. A log name built before start would
        // use time 0.
        mStartTime = 0l;
        mEndTime = 0l;
    }

    /**
     * @see ClientLogger#getLog()
     */
    public ArrayList< String > getLog() {
        // Returns the live list, not a copy. Later addMessage or clear calls change what the
        // caller holds.
        return mLogData;
    }

    /**
     * @see ClientLogger#startLogger()
     */
    public void startLogger() {
        mIsStarted = true;
        mStartTime = System.currentTimeMillis();
    }

    /**
     * @see ClientLogger#stopLogger()
     */
    public void stopLogger() {
        mIsStarted = false;
        mEndTime = System.currentTimeMillis();
    }

    /**
     * @see ClientLogger#isStarted()
     */
    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * @see ClientLogger#addMessage(String, String)
     */
    public void addMessage( String tag, String msg ) {
        // Keeps at most mMaxNbrLines lines. At the limit the oldest line is dropped before the new
        // one is added. Lines are still recorded while the logger is stopped.
        if( mLogData.size() >= mMaxNbrLines ) {
            mLogData.remove( 0 );
        }
        // One Date instance is reused for every line to stamp the current time.
        mTimeStamp.setTime( System.currentTimeMillis() );
        final String line =
            mTimeStamp.toString() + "; " + tag + "; " + msg;
        mLogData.add( line );
    }

    /**
     * Return the end time of the logger
     * <p>
     * @return the end time of the logger
     */
    public long getEndTime() {
        return mEndTime;
    }

    /**
     * Return the start time of the logger
     * <p>
     * @return the start time of the logger
     */
    public long getStartTime() {
        return mStartTime;
    }

    /**
     * Clears the current log data
     *
     * @see ClientLogger#clear()
     */
    public void clear() {
        mLogData.clear();
    }
}
