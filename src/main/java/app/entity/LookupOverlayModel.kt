/*
 * Holds the overlay's name, number and address together with one reputation type. Each boolean
 * property tests that type against one of the five LookupReputationType values, so exactly one of
 * them is true.
 */
package app.entity

class LookupOverlayModel(
    val overlayName: String?,
    val overlayNbr: String?,
    val overlayAddress: String?,
    private val mLookupReputationType: LookupReputationType
) {
    val isNoSpam: Boolean get() = mLookupReputationType == LookupReputationType.NORMAL
    val isFraud: Boolean get() = mLookupReputationType == LookupReputationType.FRAUD
    val isSpam: Boolean get() = mLookupReputationType == LookupReputationType.SPAM
    val isSpamWarning: Boolean get() = mLookupReputationType == LookupReputationType.WARNING_SPAM
    val isFraudWarning: Boolean get() = mLookupReputationType == LookupReputationType.WARNING_FRAUD
}
