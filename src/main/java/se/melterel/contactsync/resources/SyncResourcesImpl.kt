package se.melterel.contactsync.resources

import android.content.Context

import se.melterel.contactsync.commons.NameSplitter
import se.melterel.contactsynclibrary.R

/**
 * Reads the word lists from the library's string arrays, so a translation or an app overlay of
 * those arrays changes how names are split.
 */
class SyncResourcesImpl(private val mContext: Context) : SyncResources {

    override fun getNameSplitter(): NameSplitter {
        val resources = mContext.resources
        return NameSplitter(
            resources.getStringArray(R.array.name_prefixes),
            resources.getStringArray(R.array.last_name_prefixes),
            resources.getStringArray(R.array.name_suffixes),
            resources.getStringArray(R.array.name_conjunctions)
        )
    }
}
