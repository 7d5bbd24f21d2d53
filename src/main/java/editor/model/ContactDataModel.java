/*
 * Holds the edit state of one contact. loadContactData fills the fields from the provider's data
 * rows, the setters and setPhoto change them, and commitToDatabase turns the differences into one
 * batch of operations. write compares against the row ids and loaded text recorded at load, so an
 * existing contact must be loaded first. Without that, every set value becomes an insert of a new
 * row.
 */
package editor.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import core.customization.CustomConstants;
import sync.service.log.Log;

/**
 * The editable data of one raw contact of the sync account: given and family name, one phone
 * number, one e-mail address and the photo. A raw contact id of -1 stands for a new contact,
 * prefilled from the insert intent's extras.
 */
public class ContactDataModel {
    private static final String TAG = ContactDataModel.class.getSimpleName();
    /**
     * The index in this array is the kind number used by mRowIds, mLoaded and write: 0 name, 1
     * phone, 2 e-mail, 3 photo.
     */
    private static final String[] KINDS = { StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE,
            Email.CONTENT_ITEM_TYPE, Photo.CONTENT_ITEM_TYPE };

    private final Context mContext;
    private final long mRawContactId;
    private final Bundle mExtras;
    /** Per kind (index in KINDS): the data row id, -1 when the contact has no such row. */
    private final long[] mRowIds = { -1, -1, -1, -1 };
    /**
     * Holds the text of kinds 0 to 2 as loaded, with the name as given + "\n" + family, the same
     * form commitToDatabase builds. The photo has no entry; mPhotoChanged tracks it instead.
     */
    private final String[] mLoaded = new String[3];
    private String mGivenName;
    private String mFamilyName;
    private String mPhone;
    private String mEmail;
    private byte[] mPhoto;
    private boolean mPhotoChanged;

    public ContactDataModel(Context context, long rawContactId, Bundle extras) {
        mContext = context;
        mRawContactId = rawContactId;
        mExtras = extras;
    }

    /** Reads the raw contact's rows, or for a new contact the insert extras. */
    public void loadContactData() {
        if (mRawContactId < 0) {
            if (mExtras != null) {
                String name = mExtras.getString(ContactsContract.Intents.Insert.NAME);
                if (name != null) {
                    // Splits at the last space of the trimmed name. "Anna Maria Berg" gives given
                    // "Anna Maria" and family "Berg"; "Cher" gives given "Cher" and a null family.
                    int space = name.trim().lastIndexOf(' ');
                    mGivenName = (space < 0) ? name.trim() : name.trim().substring(0, space);
                    mFamilyName = (space < 0) ? null : name.trim().substring(space + 1);
                }
                mPhone = mExtras.getString(ContactsContract.Intents.Insert.PHONE);
                mEmail = mExtras.getString(ContactsContract.Intents.Insert.EMAIL);
            }
            return;
        }
        // The columns are read by position: 0 is the row id, 1 the MIME type, 2 the number or
        // address, 3 and 4 the given and family name, and 5 the photo blob.
        Cursor c = mContext.getContentResolver().query(Data.CONTENT_URI,
                new String[] { Data._ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA15 },
                Data.RAW_CONTACT_ID + "=?", new String[] { String.valueOf(mRawContactId) }, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                int kind = kindOf(c.getString(1));
                // Only the first row of each kind is used. Later rows and unknown MIME types are
                // skipped, and commit leaves them untouched.
                if (kind < 0 || mRowIds[kind] >= 0) {
                    continue;
                }
                mRowIds[kind] = c.getLong(0);
                if (kind == 0) {
                    mGivenName = c.getString(3);
                    mFamilyName = c.getString(4);
                    mLoaded[0] = mGivenName + "\n" + mFamilyName;
                } else if (kind == 1) {
                    mPhone = mLoaded[1] = c.getString(2);
                } else if (kind == 2) {
                    mEmail = mLoaded[2] = c.getString(2);
                } else {
                    mPhoto = c.getBlob(5);
                }
            }
        } finally {
            c.close();
        }
    }

    private static int kindOf(String mimeType) {
        for (int i = 0; i < KINDS.length; i++) {
            if (KINDS[i].equals(mimeType)) {
                return i;
            }
        }
        return -1;
    }

    public String getGivenName() { return mGivenName; }
    public void setGivenName(String givenName) { mGivenName = givenName; }
    public String getFamilyName() { return mFamilyName; }
    public void setFamilyName(String familyName) { mFamilyName = familyName; }
    public String getPhone() { return mPhone; }
    public void setPhone(String phone) { mPhone = phone; }
    public String getEmail() { return mEmail; }
    public void setEmail(String email) { mEmail = email; }

    public boolean hasPhoto() {
        return mPhoto != null;
    }

    /** A null bitmap removes the photo. */
    public void setPhoto(Bitmap photo) {
        if (photo == null) {
            mPhoto = null;
        } else {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value has no effect on the bytes.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            mPhoto = out.toByteArray();
        }
        // The flag is set even for a null photo, so that removing the photo is also written.
        mPhotoChanged = true;
    }

    /**
     * Writes the changes: returns the number of operations applied, 0 when nothing changed, -1
     * when the contact has no name (nothing is written then), -2 when writing the changes failed.
     */
    public int commitToDatabase() {
        // With no name nothing is queued, even if the other fields changed.
        if (TextUtils.isEmpty(mGivenName) && TextUtils.isEmpty(mFamilyName)) {
            return -1;
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // For a new contact the raw contact insert must be operation 0, because the data inserts
        // point back to its result.
        if (mRawContactId < 0) {
            ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                    .withValue(RawContacts.ACCOUNT_NAME, CustomConstants.CUSTOM_ACCOUNT_NAME)
                    .withValue(RawContacts.ACCOUNT_TYPE, CustomConstants.CUSTOM_PACKAGE_NAME).build());
        }
        ContentValues name = new ContentValues();
        name.put(StructuredName.GIVEN_NAME, mGivenName);
        name.put(StructuredName.FAMILY_NAME, mFamilyName);
        write(ops, 0, mGivenName + "\n" + mFamilyName, name);
        ContentValues phone = new ContentValues();
        phone.put(Phone.NUMBER, mPhone);
        phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
        write(ops, 1, mPhone, phone);
        ContentValues email = new ContentValues();
        email.put(Email.ADDRESS, mEmail);
        email.put(Email.TYPE, Email.TYPE_HOME);
        write(ops, 2, mEmail, email);
        if (mPhotoChanged) {
            ContentValues photo = new ContentValues();
            photo.put(Photo.PHOTO, mPhoto);
            // A present photo passes "" and not null, because write treats only a null photo value
            // as empty.
            write(ops, 3, (mPhoto == null) ? null : "", photo);
        }
        if (ops.isEmpty()) {
            return 0;
        }
        try {
            // applyBatch returns one result per operation, so the count equals the number of
            // queued operations.
            return mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops).length;
        } catch (Exception e) {
            Log.error(TAG, "Saving the contact failed", e);
            return -2;
        }
    }

    /** Adds the insert, update or delete of one kind's row, when its value changed. */
    private void write(ArrayList<ContentProviderOperation> ops, int kind, String value, ContentValues values) {
        // By operator precedence this reads (isEmpty && kind != 3) || value == null. Text kinds
        // count "" as empty, while the photo counts only as empty when null.
        boolean empty = TextUtils.isEmpty(value) && kind != 3 || value == null;
        // An unchanged value is skipped only for an existing contact. The photo never reaches this
        // check, since commitToDatabase already gates it on mPhotoChanged.
        if (kind < 3 && TextUtils.equals(value, mLoaded[kind]) && mRawContactId >= 0) {
            return;
        }
        // An existing row is deleted when its value was emptied and updated otherwise, selected by
        // the id recorded at load.
        if (mRowIds[kind] >= 0) {
            ContentProviderOperation.Builder b = empty
                    ? ContentProviderOperation.newDelete(Data.CONTENT_URI)
                    : ContentProviderOperation.newUpdate(Data.CONTENT_URI).withValues(values);
            ops.add(b.withSelection(Data._ID + "=?", new String[] { String.valueOf(mRowIds[kind]) }).build());
        } else if (!empty) {
            ContentProviderOperation.Builder b = ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValue(Data.MIMETYPE, KINDS[kind]).withValues(values);
            if (mRawContactId < 0) {
                // Back reference 0 takes the raw contact id from the result of the first
                // operation, the raw contact insert.
                b.withValueBackReference(Data.RAW_CONTACT_ID, 0);
            } else {
                b.withValue(Data.RAW_CONTACT_ID, mRawContactId);
            }
            ops.add(b.build());
        }
    }
}
