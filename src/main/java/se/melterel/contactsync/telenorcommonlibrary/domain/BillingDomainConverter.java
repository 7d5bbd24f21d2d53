package se.melterel.contactsync.telenorcommonlibrary.domain;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import se.melterel.contactsync.telenorcommonlibrary.entity.PurchaseResponse;
import se.melterel.contactsync.telenorcommonlibrary.entity.SubscriptionDetails;
import se.melterel.contactsync.telenorcommonlibrary.entity.SubscriptionResponse;

/**
 * Converts between Play Billing types and the app's subscription entities, and builds the
 * operator offer from its configured price.
 */
public class BillingDomainConverter {

    /**
     * One subscription product per id, in the given order.
     */
    public List<QueryProductDetailsParams.Product> toProductList(List<String> subscriptionIds) {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        if (subscriptionIds == null) {
            return products;
        }
        for (String subscriptionId : subscriptionIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(subscriptionId)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build());
        }
        return products;
    }

    /**
     * @param responseCode the billing response code; the billing API converts OK replies only
     */
    public SubscriptionResponse toSubscriptionResponse(int responseCode, List<ProductDetails> productDetailsList) {
        List<SubscriptionDetails> details = new ArrayList<>();
        if (productDetailsList != null) {
            for (ProductDetails productDetails : productDetailsList) {
                details.add(toSubscriptionDetails(productDetails));
            }
        }
        return new SubscriptionResponse(details);
    }

    /**
     * Collects the product ids of the purchases, each once, in purchase order.
     *
     * @param responseCode the billing response code; the billing API converts OK replies only
     */
    public PurchaseResponse toPurchaseResponse(int responseCode, List<Purchase> purchases) {
        Set<String> productIds = new LinkedHashSet<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                productIds.addAll(purchase.getProducts());
            }
        }
        return new PurchaseResponse(new ArrayList<>(productIds));
    }

    /**
     * The operator's SMS offer. It has no Play Store product id, so that stays empty.
     *
     * @param price the price text from remote configuration
     */
    public SubscriptionDetails toSubscriptionDetails(String price) {
        return new SubscriptionDetails("", price);
    }

    /**
     * The price is the last pricing phase of the first offer, which is the one the purchase flow
     * buys; the last phase is the recurring price after any trial or introductory phase.
     */
    private SubscriptionDetails toSubscriptionDetails(ProductDetails productDetails) {
        String price = "";
        List<ProductDetails.SubscriptionOfferDetails> offers = productDetails.getSubscriptionOfferDetails();
        if (offers != null && !offers.isEmpty()) {
            List<ProductDetails.PricingPhase> phases = offers.get(0).getPricingPhases().getPricingPhaseList();
            if (!phases.isEmpty()) {
                price = phases.get(phases.size() - 1).getFormattedPrice();
            }
        }
        return new SubscriptionDetails(productDetails.getProductId(), price);
    }
}
