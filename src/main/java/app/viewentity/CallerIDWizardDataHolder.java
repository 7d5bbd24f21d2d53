/*
 * Groups caller ID wizard page lists under string keys and also carries a request ID and a
 * subscription ID. Lists go in through putData and come back out by key.
 */
package app.viewentity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to hold data for caller id display
 */

public class CallerIDWizardDataHolder {
    private final Map<String, List<CallerIDInfo>> mDataHolder;
    private int mRequestID;
    private String mSubscriptionID;

    /**
     * Package-private, so instances are made inside app.viewentity, for example by the factory's
     * create method; the map starts empty.
     */
    CallerIDWizardDataHolder() {
        mDataHolder = new HashMap<>();
    }

    public void putData(String key, List<CallerIDInfo> data) {
        // A second put with the same key replaces the earlier list.
        mDataHolder.put(key, data);
    }

    public List<CallerIDInfo> getCallerIDWizardViewDataForType(String dataKey) {
        // Returns null for a key that was never put.
        return mDataHolder.get(dataKey);
    }

    public int getRequestID() {
        // Stays 0 until setRequestID is called, and the subscription ID stays null until set.
        return mRequestID;
    }

    public void setRequestID(int mRequestID) {
        this.mRequestID = mRequestID;
    }

    public void setSubscriptionID(final String mSubscriptionID) {
        this.mSubscriptionID = mSubscriptionID;
    }

    public String getSubscriptionID() {
        return mSubscriptionID;
    }
}
