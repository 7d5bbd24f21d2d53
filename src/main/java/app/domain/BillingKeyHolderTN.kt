package app.domain

import se.melterel.contactsync.telenorcommonlibrary.billing.BillingKeyHolder

/**
 * The app's Play billing public key. The source holds none, so the key is empty and no purchase
 * signature verifies: Play Store purchases count as unpaid until a key is supplied here.
 */
class BillingKeyHolderTN : BillingKeyHolder {

    override fun getPubKey(): String = BILLING_PUBLIC_KEY

    private companion object {
        const val BILLING_PUBLIC_KEY = ""
    }
}
