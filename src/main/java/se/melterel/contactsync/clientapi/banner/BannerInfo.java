package se.melterel.contactsync.clientapi.banner;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The info banner of the remote config value "infobanner", a JSON object such as
 * {"show": true, "level": "WARNING", "text": "...", "link": null}.
 */
public class BannerInfo {
    private static final Logger LOGGER = LoggerFactory.getLogger(BannerInfo.class);
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * How serious the message is. A CRITICAL banner cannot be dismissed and blocks sync.
     */
    public enum Level {
        INFO,
        WARNING,
        SEVERE,
        CRITICAL;

        /**
         * A missing or unknown level reads as INFO.
         */
        static Level fromName(String name) {
            if (name != null) {
                for (Level level : values()) {
                    if (level.name().equalsIgnoreCase(name.trim())) {
                        return level;
                    }
                }
            }
            return INFO;
        }
    }

    private final boolean mShow;
    private final Level mBannerLevel;
    private final String mText;
    private final String mLink;

    public BannerInfo(boolean show, Level bannerLevel, String text, String link) {
        mShow = show;
        mBannerLevel = bannerLevel;
        mText = text;
        mLink = link;
    }

    /**
     * Returns null when the value is empty or not a JSON object. Missing fields read as: show
     * false, level INFO, text "" and link null; an empty link is null too.
     */
    public static BannerInfo buildFromJson(String json) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        try {
            JsonNode node = OBJECT_MAPPER.readTree(json);
            if (node == null || !node.isObject()) {
                return null;
            }
            boolean show = node.path("show").asBoolean(false);
            JsonNode levelNode = node.get("level");
            Level level = Level.fromName(levelNode == null || levelNode.isNull() ? null : levelNode.asText());
            JsonNode textNode = node.get("text");
            String text = textNode == null || textNode.isNull() ? "" : textNode.asText();
            JsonNode linkNode = node.get("link");
            String link = linkNode == null || linkNode.isNull() || linkNode.asText().trim().isEmpty()
                    ? null : linkNode.asText().trim();
            return new BannerInfo(show, level, text, link);
        } catch (Exception e) {
            LOGGER.warn("Failed to parse info banner: {}", e.getMessage());
            return null;
        }
    }

    /**
     * A banner is shown when it is switched on and has a text.
     */
    public boolean shouldShow() {
        return mShow && !mText.trim().isEmpty();
    }

    /**
     * Sync is blocked while a CRITICAL banner is shown.
     */
    public boolean shouldBlockSync() {
        return shouldShow() && mBannerLevel == Level.CRITICAL;
    }

    public Level getBannerLevel() {
        return mBannerLevel;
    }

    public String getText() {
        return mText;
    }

    public String getLink() {
        return mLink;
    }

    @Override
    public String toString() {
        return "BannerInfo{show=" + mShow + ", level=" + mBannerLevel + ", text='" + mText + "', link=" + mLink + "}";
    }
}
