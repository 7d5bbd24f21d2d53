package core.net.backup.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class is ment to be used when sending large amount of data. It is
 * basically a wrap around a normal {@link OutputStream} but also including
 * progress handling.
 */
public class ProgressOutputStream {
	
    /** The actual outputstream to write data */
    private BufferedOutputStream mOutputStream;
    /**
     * Called on every write of a non-empty file, so it must be set before writeFile is used.
     */
    private ProgressListener mListener;

    /**
     * The constructor
     * <p>
     * @param outputStream the outputstream to write data
     * @param listener the listener to listen to progress
     */
    public ProgressOutputStream( OutputStream outputStream,
                                 ProgressListener listener ) {
        // Writes are buffered, so bytes reach the wrapped stream only when the buffer fills or on
        // flush or close.
        mOutputStream = new BufferedOutputStream( outputStream );
        mListener = listener;
    }

    /**
     * Stores the data from a file to the output stream.
     * <p>
     * @param file the file to write to the output stream
     * <p>
     * @throws IOException
     */
    public void writeFile( File file ) throws IOException {
        // An empty file writes nothing and sends no progress callback, not even 100.
        if( file.length() > 0 ) {
            BufferedInputStream input =
                new BufferedInputStream( new FileInputStream( file ) );
            try {
            // Loop through all bytes in the file content and write them to
            // output stream.
            final int fileLength = (int)file.length();
            int c;
            for( int pointer=0; pointer < fileLength; pointer++ ) {
                c = input.read();
                if( c < 0 ) {
                    break;
                }
                mOutputStream.write( c );
                // Reports every 100000 bytes, starting at byte 0. For example, a 250000-byte file
                // reports 0, 40 and 80 here, then 100 after the loop.
                if( pointer % 100000 == 0 ) {
                    mListener.onProgress( (int)( ( 100L*pointer )/fileLength ) );
                }
            }
            } finally {
                input.close();
            }
            // Always sent once the loop ends, so listeners get a final 100 for every non-empty
            // file.
            mListener.onProgress( 100 );
        }
    }

    /**
     * Writes the bytes form a string to the output stream
     * <p>
     * @param data the string to write to the output stream
     * <p>
     * @throws IOException
     */
    public void writeBytes( String data ) throws IOException {
        // Encoded with the platform default charset.
        mOutputStream.write( data.getBytes() );
    }

    /**
     * Storing some unused data waiting in lists and buffers
     *
     * @throws IOException
     */
    public void flush() throws IOException {
        mOutputStream.flush();
    }

    /**
     * Stop writing to the outputstream
     *
     * @throws IOException
     */
    public void close() throws IOException {
        mOutputStream.close();
    }

    /**
     * Listener interface for the ProgressOutputStream class
     */
    public interface ProgressListener {

        /**
         * Callback that will tell how far the sender has done.
         * <p>
         * @param procent the progress with value between 0 and 100
         */
        public void onProgress( int procent );
    }
}
