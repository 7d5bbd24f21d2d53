/*
 * Parcelable carrier for a verified user's id and a last-sync text, so the pair can be passed
 * between Android components. The Parcel constructor and writeToParcel must read and write the two
 * strings in the same order.
 */
package app.viewentity;

import android.os.Parcel;
import android.os.Parcelable;

public class ConnectVerifiedUserView implements Parcelable {
    /**
     * Android uses this creator to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<ConnectVerifiedUserView> CREATOR = new Parcelable.Creator<ConnectVerifiedUserView>() {
        public ConnectVerifiedUserView createFromParcel(Parcel in) {
            return new ConnectVerifiedUserView(in);
        }

        public ConnectVerifiedUserView[] newArray(int size) {
            return new ConnectVerifiedUserView[size];
        }
    };
    private String mUserId;
    private String mLastSyncString;

    public ConnectVerifiedUserView(Parcel in) {
        // Read order must match writeToParcel: user id first, then last-sync text; swapping either
        // side swaps the values.
        mUserId = in.readString();
        mLastSyncString = in.readString();
    }

    public ConnectVerifiedUserView() {
        // Defaults to empty strings, so the getters return null only if a setter was given null.
        mUserId = "";
        mLastSyncString = "";
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getLastSyncString() {
        return mLastSyncString;
    }

    public void setLastSyncString(String mLastSyncString) {
        this.mLastSyncString = mLastSyncString;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mUserId);
        parcel.writeString(mLastSyncString);
    }
}
