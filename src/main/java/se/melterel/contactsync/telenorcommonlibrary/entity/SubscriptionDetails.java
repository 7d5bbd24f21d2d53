package se.melterel.contactsync.telenorcommonlibrary.entity;

/**
 * A subscription on offer: its product id and its price as shown to the user.
 */
public class SubscriptionDetails {

    private final String mProductID;
    private final String mPrice;

    /**
     * Null values are stored as empty strings.
     */
    public SubscriptionDetails(String productID, String price) {
        mProductID = productID != null ? productID : "";
        mPrice = price != null ? price : "";
    }

    public String getProductID() {
        return mProductID;
    }

    public String getPrice() {
        return mPrice;
    }

    @Override
    public String toString() {
        return "SubscriptionDetails{productID='" + mProductID + "', price='" + mPrice + "'}";
    }
}
