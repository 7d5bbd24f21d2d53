/*
 * Keeps news ids and read ids as comma-joined strings in delegated settings-storage properties.
 * Every query splits the stored string, and every change rejoins and rewrites the whole list.
 * setRead writes only when the state actually changes. allNewsRead compares the two lists.
 */
package app.repository

import se.melterel.contactsync.clientapi.domain.string
import se.melterel.contactsync.clientapi.repository.SettingsStorage

class NewsStatusRepositoryImpl(
    mSettingsStorage: SettingsStorage,
) : NewsStatusRepository {
    /**
     * Both properties hold comma-joined ids, so an id must not itself contain a comma.
     */
    private var mNewsIds: String by mSettingsStorage.string("", EXISTING_NEWS_IDS)
    private var mReadNewsIds: String by mSettingsStorage.string("", READ_NEWS_IDS)

    override fun setNewsIds(slugs: List<String>) {
        mNewsIds = slugs.toCommaString()
    }

    override fun getNewsIds(): List<String> = mNewsIds.toList()

    override fun setRead(newsId: String, markRead: Boolean) {
        when {
            // Checking isRead first keeps duplicates out. For example, "a,b" followed by
            // setRead("b", true) stays "a,b", and unread ids are never removed.
            markRead && !isRead(newsId) -> mReadNewsIds = mReadNewsIds.append(newsId)
            !markRead && isRead(newsId) -> mReadNewsIds = mReadNewsIds.remove(newsId)
            // else no change:
        }
    }

    override fun isRead(newsId: String): Boolean {
        return mReadNewsIds.toList().contains(newsId)
    }

    override fun getReadIds(): List<String> {
        return mReadNewsIds.toList()
    }

    override fun allNewsRead(): Boolean {
        // True when every known news id is among the read ids; stale read ids are ignored.
        return getReadIds().containsAll(getNewsIds())
    }

    /**
     * A null or empty id returns the string unchanged, so no blank entries are stored.
     */
    private fun String.append(newId: String?): String {
        newId?.takeIf { it.isNotEmpty() }?.let { newIdNotEmpty ->
            return this.toList().toMutableList().apply {
                add(newIdNotEmpty)
            }.toCommaString()
        }
        return this
    }

    private fun String.remove(newId: String?): String {
        newId?.takeIf { it.isNotEmpty() }?.let { newIdNotEmpty ->
            return this.toList().toMutableList().apply {
                // MutableList.remove drops only the first matching entry.
                remove(newIdNotEmpty)
            }.toCommaString()
        }
        return this
    }

    companion object {
        const val EXISTING_NEWS_IDS = "existing_news_ids"
        const val READ_NEWS_IDS = "read_news_ids"
    }

    /**
     * A null or empty list becomes "", which toList turns back into an empty list.
     */
    fun List<String>?.toCommaString(): String {
        val separator = ","
        return this?.takeIf { it.isNotEmpty() }?.joinToString(separator) ?: ""
    }

    /**
     * An empty string gives an empty list, not the [""] that split would return.
     */
    fun String?.toList(): List<String> {
        val separator = ","
        return this?.takeIf { it.isNotEmpty() }?.split(separator) ?: ArrayList()
    }
}
