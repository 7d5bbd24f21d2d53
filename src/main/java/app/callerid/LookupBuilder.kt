/*
 * Collects caller-id fields through chainable setters or public properties and turns them into a
 * Lookup with build. build refuses a result with no name, no address and no email unless its
 * reputation is other than NORMAL, throwing LookupBuilderException whose message carries the
 * builder's toString. The emptiness checks treat null and empty strings alike.
 */
package app.callerid

import android.text.TextUtils

import app.entity.LookupReputationType

import java.util.Date

class LookupBuilder {
    var date: Date? = null
    var phoneNumber: String? = null
    var phoneNumberFull: String? = null
    var phoneNumberApi: String? = null
    var type: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var streetAddress: String? = null
    var postalCode: String? = null
    var postalName: String? = null
    var email: String? = null
    var callId: String? = null
    var reputationType: String? = null

    /**
     * Each setter stores the value and returns this so calls can be chained; the properties can
     * also be set directly.
     */
    fun setDate(value: Date?): LookupBuilder {
        this.date = value
        return this
    }

    fun setPhoneNumber(value: String?): LookupBuilder {
        this.phoneNumber = value
        return this
    }

    fun setPhoneNumberFull(value: String?): LookupBuilder {
        this.phoneNumberFull = value
        return this
    }

    fun setPhoneNumberApi(value: String?): LookupBuilder {
        this.phoneNumberApi = value
        return this
    }

    fun setType(value: String?): LookupBuilder {
        this.type = value
        return this
    }

    fun setFirstName(value: String?): LookupBuilder {
        this.firstName = value
        return this
    }

    fun setLastName(value: String?): LookupBuilder {
        this.lastName = value
        return this
    }

    fun setStreetAddress(value: String?): LookupBuilder {
        this.streetAddress = value
        return this
    }

    fun setPostalCode(value: String?): LookupBuilder {
        this.postalCode = value
        return this
    }

    fun setPostalName(value: String?): LookupBuilder {
        this.postalName = value
        return this
    }

    fun setEmail(value: String?): LookupBuilder {
        this.email = value
        return this
    }

    fun setCallId(value: String?): LookupBuilder {
        this.callId = value
        return this
    }

    fun setReputationType(value: String?): LookupBuilder {
        this.reputationType = value
        return this
    }

    /**
     * A phone number alone with NORMAL reputation throws, while the same number with a non-NORMAL
     * reputation, or with just an email, builds.
     */
    @Throws(LookupBuilderException::class)
    fun build(): Lookup {
        if (
            hasNoName() &&
            hasNoAddress() &&
            hasNoEmail() &&
            LookupReputationType.NORMAL == LookupReputationType.from(reputationType)
        ) {
            throw LookupBuilderException("invalid result, $this")
        }
        return Lookup(this)
    }

    /**
     * TextUtils.isEmpty is true for null and "", so a name made only of empty strings counts as no
     * name.
     */
    private fun hasNoName(): Boolean {
        return TextUtils.isEmpty(firstName) &&
                TextUtils.isEmpty(lastName)
    }

    /**
     * True only when all three address parts are null or empty.
     */
    private fun hasNoAddress(): Boolean {
        return TextUtils.isEmpty(postalCode) &&
                TextUtils.isEmpty(postalName) &&
                TextUtils.isEmpty(streetAddress)
    }

    private fun hasNoEmail(): Boolean {
        return TextUtils.isEmpty(email)
    }

    /**
     * Lists every field, unset ones as null; build puts this text into the exception message.
     */
    override fun toString(): String {
        return "LookupBuilder{" +
                "date=" + date +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", phoneNumberFull='" + phoneNumberFull + '\'' +
                ", phoneNumberApi='" + phoneNumberApi + '\'' +
                ", type='" + type + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", streetAddress='" + streetAddress + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", postalName='" + postalName + '\'' +
                ", email='" + email + '\'' +
                ", callId='" + callId + '\'' +
                ", reputationType='" + reputationType + '\'' +
                '}'
    }

    /**
     * Thrown by build; the fixed serialVersionUID keeps its serialized form stable.
     */
    class LookupBuilderException(message: String?) : Exception(message) {
        companion object {
            private const val serialVersionUID = -4702566067971635495L
        }
    }
}
