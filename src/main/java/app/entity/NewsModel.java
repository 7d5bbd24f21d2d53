/*
 * Carries one news article for the news list, together with its read flag, as a bean that Jackson
 * writes and reads through its getters and setters. The getter and setter names therefore set the
 * stored JSON format: renaming one changes the format, and stored properties that no longer match
 * are skipped on reading.
 */
package app.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A news article for display, with the read state kept on this device. The id is the article's
 * slug. Stored as JSON between launches.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewsModel {

    private String id;
    private String created;
    private String url;
    private String title;
    private String summary;
    private String category;
    private String icon;
    private String bannerSlug;
    private String bannerHash;
    /**
     * Jackson maps this as "pinned" through getPinned and setPinned; when the property is missing,
     * the value is false.
     */
    private boolean pinned;
    /**
     * False until it is set, so a stored article without "read" comes back as unread.
     */
    private boolean read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Creation time as ISO-8601 text, which also sorts in time order.
     */
    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBannerSlug() {
        return bannerSlug;
    }

    public void setBannerSlug(String bannerSlug) {
        this.bannerSlug = bannerSlug;
    }

    public String getBannerHash() {
        return bannerHash;
    }

    public void setBannerHash(String bannerHash) {
        this.bannerHash = bannerHash;
    }

    public boolean getPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /**
     * The read state; {@link #isRead()} reads the same value.
     */
    @JsonProperty("read")
    public boolean getRead() {
        return read;
    }

    @JsonIgnore
    public boolean isRead() {
        return read;
    }

    @JsonProperty("read")
    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * Shows only the id, the title and the read state; the other fields stay out of the text.
     */
    @Override
    public String toString() {
        return "NewsModel{id='" + id + "', title='" + title + "', read=" + read + "}";
    }
}
