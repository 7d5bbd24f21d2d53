/*
 * Turns news responses into news models and marks each one read when its slug is in readIds. The
 * output puts unread items first, in their original order, and read items after them, also in
 * their original order.
 */
package app.domain

import app.entity.NewsModel
import app.entity.NewsResponse

class NewsDomainConverter {
    fun toNewsModels(news: List<NewsResponse>, readIds: List<String>): List<NewsModel> {
        val result = mutableListOf<NewsModel>()
        // This is the slot for the next unread item. For example, read A, then unread B, then
        // unread C gives [A], then [B, A], then [B, C, A].
        var unreadIndex = 0

        for (newsResponse in news) {
            val isRead = readIds.contains(newsResponse.slug)

            val newsModel = NewsModel().apply {
                created = newsResponse.created
                id = newsResponse.slug
                url = newsResponse.url
                summary = newsResponse.summary
                category = newsResponse.category
                title = newsResponse.title
                icon = newsResponse.icon
                bannerSlug = newsResponse.bannerSlug
                bannerHash = newsResponse.bannerHash
                pinned = newsResponse.pinned
                read = isRead
            }

            if (isRead) {
                result.add(newsModel)
            } else {
                // Unread items are kept in order, ahead of all read items
                result.add(unreadIndex, newsModel)
                unreadIndex++
            }
        }
        return result
    }
}
