package se.melterel.contactsync.sync.data.contacts.cursor;

/**
 * Gives contact code the column reads, type checks and row movement of a database cursor through
 * an interface instead of through Android's Cursor itself.
 */
public interface CursorWrapper {

    long getLong(int column);

    int getInt(int column);

    float getFloat(int column);

    String getString(int column);

    byte[] getBlob(int column);

    boolean isNull(int column);

    boolean isLong(int column);

    boolean isFloat(int column);

    boolean isString(int column);

    boolean isBlob(int column);

    boolean moveToFirst();

    boolean moveToNext();

    void close();

    boolean isAfterLast();
}
