/*
 * Holds one caller-id result as a Room table row that can also be passed between Android
 * components as a Parcel. Instances come from LookupBuilder through the builder constructor, from
 * Room, or from CREATOR reading a Parcel. writeToParcel and the private Parcel constructor must
 * handle the fields in the same order, with a missing date written as -1. getName and getAddress
 * join whichever parts are present and return null when none are.
 */
package app.callerid

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.util.ArrayList
import java.util.Date

@Entity
class Lookup() : Parcelable {
    /**
     * Left at 0 by the builder constructor, so Room assigns a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
    var phoneNumber: String? = null
    var phoneNumberFull: String? = null
    var phoneNumberApi: String? = null

    // Type identifies where the caller id originated from. See LookupType.
    var type: String? = null

    var date: Date? = null

    var firstName: String? = null

    var lastName: String? = null

    var streetAddress: String? = null

    var postalCode: String? = null

    var postalName: String? = null

    var email: String? = null

    // CallId identifies the phone call where the lookup originated from.
    var callId: String? = null

    // Reputation of the looked up number. See LookupReputationType.
    var reputationType: String? = null

    /**
     * Only null parts are skipped; an empty string is still joined. First "A" and last "B" give "A
     * B"; only last "B" gives "B".
     */
    fun getName(): String? {
        val result: MutableList<String> = ArrayList()
        if (firstName != null) {
            result.add(firstName!!)
        }
        if (lastName != null) {
            result.add(lastName!!)
        }
        return if (result.isEmpty()) {
            null
        } else TextUtils.join(" ", result)
    }

    /**
     * Parts go in street, postal code, postal name order: "S", null, "N" gives "S, N".
     */
    fun getAddress(): String? {
        val addressParts: MutableList<String> = ArrayList()

        streetAddress?.let { addressParts.add(it) }
        postalCode?.let { addressParts.add(it) }
        postalName?.let { addressParts.add(it) }

        return if (addressParts.isEmpty()) {
            null
        } else {
            TextUtils.join(", ", addressParts)
        }
    }

    fun getNotificationId(): Int {
        // Only ids below Int.MAX_VALUE are converted, so an id equal to it also gets -1.
        return if (id < Int.MAX_VALUE) {
            id.toInt()
        } else {
            // Ids that don't fit in an Int get no notification id
            -1
        }
    }

    /**
     * Copies every builder field except id.
     */
    constructor(builder: LookupBuilder) : this() {
        date = builder.date
        phoneNumber = builder.phoneNumber
        phoneNumberFull = builder.phoneNumberFull
        phoneNumberApi = builder.phoneNumberApi
        type = builder.type
        firstName = builder.firstName
        lastName = builder.lastName
        streetAddress = builder.streetAddress
        postalCode = builder.postalCode
        postalName = builder.postalName
        email = builder.email
        callId = builder.callId
        reputationType = builder.reputationType
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one must be made to
     * the other.
     */
    private constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        phoneNumber = parcel.readString()
        phoneNumberFull = parcel.readString()
        phoneNumberApi = parcel.readString()
        type = parcel.readString()
        // -1 stands for a null date, as written by writeToParcel.
        val date: Long = parcel.readLong()
        if (date != -1L) {
            this.date = Date(date)
        }

        firstName = parcel.readString()
        lastName = parcel.readString()
        streetAddress = parcel.readString()
        postalCode = parcel.readString()
        postalName = parcel.readString()
        email = parcel.readString()
        callId = parcel.readString()
        reputationType = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(phoneNumber)
        parcel.writeString(phoneNumberFull)
        parcel.writeString(phoneNumberApi)
        parcel.writeString(type)
        if (date != null) {
            parcel.writeLong(date!!.time)
        } else {
            parcel.writeLong(-1L)
        }
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(streetAddress)
        parcel.writeString(postalCode)
        parcel.writeString(postalName)
        parcel.writeString(email)
        parcel.writeString(callId)
        parcel.writeString(reputationType)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android looks up by that name when
         * reading a Parcelable.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Lookup> = object : Parcelable.Creator<Lookup> {
            override fun createFromParcel(source: Parcel): Lookup {
                return Lookup(source)
            }

            override fun newArray(size: Int): Array<Lookup?> {
                return arrayOfNulls(size)
            }
        }
    }
}
