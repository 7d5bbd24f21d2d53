/*
 * Contract for storing the known news ids and which of them are marked read.
 */
package app.repository

interface NewsStatusRepository {
    fun allNewsRead(): Boolean
    fun setNewsIds(slugs: List<String>)
    fun getNewsIds(): List<String>
    fun setRead(newsId: String, markRead: Boolean)
    fun isRead(newsId: String): Boolean
    fun getReadIds(): List<String>
}
