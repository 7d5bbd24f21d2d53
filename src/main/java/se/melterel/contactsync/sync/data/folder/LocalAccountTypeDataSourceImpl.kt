/*
 * Supplies a fixed built-in set of account type strings, filled once when the companion
 * initialises, as a single-value Single. The repository implementation in this package falls back
 * to this source when the remote source fails or returns an empty set. The list therefore decides
 * which account types are recognised whenever remote data is unavailable.
 */
package se.melterel.contactsync.sync.data.folder

import io.reactivex.rxjava3.core.Single

class LocalAccountTypeDataSourceImpl : LocalAccountTypeDataSource {
    /**
     * Single.just captures the value at call time, and each call emits a new HashSet copied from
     * the shared set, so changing an emitted set leaves later results unaffected.
     */
    override fun getAccountTypes(): Single<Set<String>> = Single.just(HashSet(LOCAL_ACCOUNT_TYPES))

    companion object {
        // The set is mutable only so the init block can fill it; it is private, and no code after
        // init changes it.
        private val LOCAL_ACCOUNT_TYPES: MutableSet<String> = HashSet()

        // The set holds 32 distinct entries, each stored exactly as written, and adding a
        // duplicate would leave its size unchanged.
        init {
            LOCAL_ACCOUNT_TYPES.add("com.telvivik.mobile")
            LOCAL_ACCOUNT_TYPES.add("ru.megalabs.memorybank")
            LOCAL_ACCOUNT_TYPES.add("ru.megafon.memorybank")
            LOCAL_ACCOUNT_TYPES.add("com.mobitel")
            LOCAL_ACCOUNT_TYPES.add("no.telenor.sync")
            LOCAL_ACCOUNT_TYPES.add("com.telenordigital.contacts")
            LOCAL_ACCOUNT_TYPES.add("vnd.android.cursor.item/vnd.sonyericsson.syncml.account")
            LOCAL_ACCOUNT_TYPES.add("com.google")
            LOCAL_ACCOUNT_TYPES.add("com.google.android.gm.exchange")
            LOCAL_ACCOUNT_TYPES.add("com.android.exchange")
            LOCAL_ACCOUNT_TYPES.add("com.htc.android.mail.eas")
            LOCAL_ACCOUNT_TYPES.add("com.samsung.android.exchange")
            LOCAL_ACCOUNT_TYPES.add("com.htc.android.pcsc")
            LOCAL_ACCOUNT_TYPES.add("com.sonyericsson.localcontacts")
            LOCAL_ACCOUNT_TYPES.add("com.mobileleader.sync")
            LOCAL_ACCOUNT_TYPES.add("vnd.sec.contact.phone")
            LOCAL_ACCOUNT_TYPES.add("com.motorola.blur.contacts.UNCONNECTED_ACCOUNT")
            LOCAL_ACCOUNT_TYPES.add("com.motorola.blur.service.bsutils.motorola")
            LOCAL_ACCOUNT_TYPES.add("com.motorola.blur.service.bsutils.MOTHER_USER_CREDS_TYPE")
            LOCAL_ACCOUNT_TYPES.add("com.android.acersync")
            LOCAL_ACCOUNT_TYPES.add("com.android.huawei.phone")
            LOCAL_ACCOUNT_TYPES.add("com.lge.sync")
            LOCAL_ACCOUNT_TYPES.add("Local Phone Account")
            LOCAL_ACCOUNT_TYPES.add("com.android.localphone")
            LOCAL_ACCOUNT_TYPES.add("asus.local.phone")
            LOCAL_ACCOUNT_TYPES.add("sprd.com.android.account.phone")
            LOCAL_ACCOUNT_TYPES.add("com.oppo.contacts.device")
            LOCAL_ACCOUNT_TYPES.add("com.amazon.account.contacts")
            LOCAL_ACCOUNT_TYPES.add("com.android.contacts.default")
            LOCAL_ACCOUNT_TYPES.add("com.verizon.phone")
            LOCAL_ACCOUNT_TYPES.add("com.funambol")
            LOCAL_ACCOUNT_TYPES.add("com.osp.app.signin")
        }
    }
}
