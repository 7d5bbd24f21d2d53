package app.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A category the user can pick when reporting a number, with its name in the requested language.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LookupReportCategory {

    private int categoryId;
    private String categoryName;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
