/*
 * Passes each CursorWrapper call through to a wrapped Android Cursor. Only getString changes a
 * result, and the is checks are made by comparing getType against one field type each.
 */
package se.melterel.contactsync.sync.data.contacts.cursor;

import android.database.Cursor;

public class CursorWrapperImpl implements CursorWrapper {

    private final Cursor mCursor;

    public CursorWrapperImpl(Cursor cursor) {
        mCursor = cursor;
    }

    public long getLong(int column) {
        return mCursor.getLong(column);
    }

    public int getInt(int column) {
        return mCursor.getInt(column);
    }

    public float getFloat(int column) {
        return mCursor.getFloat(column);
    }

    public String getString(int column) {
        // A NULL column gives "" instead of null, so getString alone cannot tell NULL from an
        // empty string; call isNull for that.
        if (isNull(column)) {
            return "";
        }
        return mCursor.getString(column);
    }

    public byte[] getBlob(int column) {
        return mCursor.getBlob(column);
    }

    public boolean isNull(int column) {
        return mCursor.isNull(column);
    }

    public boolean isLong(int column) {
        // For a NULL column getType reports FIELD_TYPE_NULL, so isLong, isFloat, isString and
        // isBlob all return false.
        return mCursor.getType(column) == Cursor.FIELD_TYPE_INTEGER;
    }

    public boolean isFloat(int column) {
        return mCursor.getType(column) == Cursor.FIELD_TYPE_FLOAT;
    }

    public boolean isString(int column) {
        return mCursor.getType(column) == Cursor.FIELD_TYPE_STRING;
    }

    public boolean isBlob(int column) {
        return mCursor.getType(column) == Cursor.FIELD_TYPE_BLOB;
    }

    public boolean moveToFirst() {
        return mCursor.moveToFirst();
    }

    public void close() {
        // Closes the wrapped cursor, so the wrapper must not be read from afterwards.
        mCursor.close();
    }

    @Override
    public boolean isAfterLast() {
        return mCursor.isAfterLast();
    }

    @Override
    public boolean moveToNext() {
        return mCursor.moveToNext();
    }
}
