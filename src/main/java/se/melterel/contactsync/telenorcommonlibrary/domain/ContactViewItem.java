package se.melterel.contactsync.telenorcommonlibrary.domain;

import androidx.annotation.StringRes;

/**
 * One row of a contact's details: a label (a string resource), the value, and what kind of value
 * it is, which decides the row's action (call, e-mail, directions).
 */
public class ContactViewItem {

    public enum Type {
        PHONE,
        EMAIL,
        ADDRESS,
        OTHER
    }

    @StringRes
    private final int mHeader;
    private final String mText;
    private final Type mType;

    public ContactViewItem(@StringRes int header, String text, Type type) {
        mHeader = header;
        mText = text;
        mType = type;
    }

    @StringRes
    public int getHeader() {
        return mHeader;
    }

    public String getText() {
        return mText;
    }

    public Type getType() {
        return mType;
    }
}
