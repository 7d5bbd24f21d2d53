/*
 * Builds an immutable lookup query from raw text through Builder. The setters record the text, an
 * optional type, an optional country, and whether the caller insists the text is a number; build()
 * then validates and parses. One country value drives both the parsing and the number check. The
 * query copies the builder's fields once, so changing the builder later doesn't affect queries
 * already built.
 */
package app.entity

import app.callerid.LookupRequestException
import app.callerid.LookupType

import se.melterel.contactsync.telenorcommonlibrary.util.PhoneNumberParser

class LookupQuery private constructor(builder: Builder) {
    val original: String? = builder.mOriginal
    val parsed: String? = builder.mParsed
    val lookupType: LookupType? = builder.mLookupType
    private val mLookupCountry: String = builder.mLookupCountry
    val isPhoneNumber: Boolean = builder.mIsPhoneNumber

    class Builder(private val mPhoneNumberParser: PhoneNumberParser) {
        var mOriginal: String? = null
        var mParsed: String? = null
        var mIsPhoneNumber: Boolean = false
        var mLookupCountry: String
        var mLookupType: LookupType? = null

        /**
         * Starts from the parser's default country, so build() has a country even when
         * lookupCountry() is never called.
         */
        init {
            mLookupCountry = mPhoneNumberParser.defaultCountryCode

        }
        /**
         * Marks the text as an explicit number, so build() rejects text that the parser doesn't
         * accept as a number instead of only detecting it.
         */
        fun phoneNumber(phoneNumber: String?): Builder {
            mIsPhoneNumber = true
            mOriginal = phoneNumber
            return this
        }

        /**
         * Null or empty input keeps the current country, so lookupCountry("") leaves the default
         * in place.
         */
        fun lookupCountry(lookupCountry: String?): Builder {
            if (lookupCountry != null && !lookupCountry.isEmpty()) {
                mLookupCountry = lookupCountry
            }
            return this
        }

        /**
         * Leaves number detection to build(). If phoneNumber() was called earlier its flag stays
         * set, because nothing here clears it.
         */
        fun query(query: String?): Builder {
            mOriginal = query
            return this
        }

        fun type(lookupType: LookupType?): Builder {
            mLookupType = lookupType
            return this
        }

        @Throws(LookupRequestException::class)
        fun build(): LookupQuery {
            // Missing or empty text fails before any parsing is done.
            if (mOriginal == null || mOriginal!!.isEmpty()) {
                throw LookupRequestException("Query is incomplete")
            }
            // Parsing runs for every query, so parsed is filled in even when the text turns out
            // not to be a number.
            mParsed = mPhoneNumberParser.parseNumber(mOriginal, mLookupCountry)
            if (!mIsPhoneNumber) {
                mIsPhoneNumber = mPhoneNumberParser.isPhoneNumber(mOriginal, mLookupCountry)
            } else if (!mPhoneNumberParser.isPhoneNumber(mOriginal, mLookupCountry)) {
                throw LookupRequestException("Number query without valid number")
            }
            return LookupQuery(this)
        }
    }
}
