package app.entity

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * A news article as the news service sends it. The slug identifies the article; the banner slug
 * and hash identify its image.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class NewsResponse {
    var slug: String? = null
    var created: String? = null
    var url: String? = null
    var title: String? = null
    var summary: String? = null
    var category: String? = null
    var icon: String? = null
    var bannerSlug: String? = null
    var bannerHash: String? = null
    var pinned: Boolean = false
}
