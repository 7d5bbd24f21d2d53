/*
 * Wraps the Play Billing client for subscription queries and purchases and reports each result
 * through a BillingApiCallback. The query methods run through executeServiceRequest, which
 * connects on demand and runs the request once setup succeeds; mIsServiceConnected tracks that
 * link. A purchase stores its callback in mPurchaseCallback and launches the billing flow.
 * onPurchasesUpdated finishes it, because the client calls it as this object's listener. A
 * purchase counts only when it is PURCHASED and its signature checks against the key from
 * BillingKeyHolder, and newly bought purchases are acknowledged.
 */
package se.melterel.contactsync.telenorcommonlibrary.domain;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import se.melterel.contactsync.telenorcommonlibrary.billing.BillingApi;
import se.melterel.contactsync.telenorcommonlibrary.billing.BillingKeyHolder;
import se.melterel.contactsync.telenorcommonlibrary.billing.Security;
import se.melterel.contactsync.telenorcommonlibrary.entity.CallerIDErrorCode;
import se.melterel.contactsync.telenorcommonlibrary.entity.PurchaseResponse;
import se.melterel.contactsync.telenorcommonlibrary.entity.SubscriptionResponse;

public class BillingApiImpl implements BillingApi, PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(BillingApiImpl.class);

    private final BillingDomainConverter mDomainConverter;
    private final BillingKeyHolder mBillingKeyHolder;

    private BillingClient mBillingClient;

    /**
     * True after a successful setup and false after the service disconnects; while it is false,
     * executeServiceRequest reconnects before running a request.
     */
    private boolean mIsServiceConnected;

    public BillingApiImpl(Context context, BillingDomainConverter domainConverter, BillingKeyHolder billingKeyHolder) {

        // enablePendingPurchases lets the flow return PENDING purchases, which
        // handleSuccessfulPurchase handles. setListener(this) sends purchase results to
        // onPurchasesUpdated.
        mBillingClient = BillingClient
                .newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        mContext = context;
        mDomainConverter = domainConverter;
        mBillingKeyHolder = billingKeyHolder;
    }


    /**
     * Looks up details for the given subscription ids. An OK result with no details counts as
     * failure, because isResponseOk needs a non-empty list. On success each detail is logged at
     * debug level before conversion.
     */
    @Override
    public void queryAvailableSubscriptions(final List<String> subscriptionIds, final BillingApiCallback<SubscriptionResponse> callback) {

        executeServiceRequest(callback, new Runnable() {
            @Override
            public void run() {
                QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
                params.setProductList(mDomainConverter.toProductList(subscriptionIds));
                mBillingClient.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> detailsList) {
                        if (isResponseOk(result.getResponseCode(), detailsList)) {
                            LOGGER.debug("skudetails:");
                            for (ProductDetails details : detailsList) {
                                LOGGER.debug(details.toString());
                            }
                            callback.onSuccess(mDomainConverter.toSubscriptionResponse(result.getResponseCode(), detailsList));
                        } else {
                            callback.onFailure(CallerIDErrorCode.NO_AVAILABLE_PLAYSTORE_SKUS);
                        }
                    }
                });
            }
        });
    }

    /**
     * Callback of the purchase in progress. purchaseSubscription sets it, and onPurchasesUpdated
     * reads it; a new purchase replaces it.
     */
    private BillingApiCallback<PurchaseResponse> mPurchaseCallback;
    private Context mContext;

    /**
     * Success is never reported here. Once the flow launches, the result reaches mPurchaseCallback
     * through onPurchasesUpdated. Only a failed lookup, or a launch whose code is not OK, fails
     * the purchase directly in this method.
     */
    @Override
    public void purchaseSubscription(final Activity activity, String sku, final BillingApiCallback<PurchaseResponse> callback) {
        mPurchaseCallback = callback;

        List<String> skuList = new ArrayList<>();
        skuList.add(sku);

        QueryProductDetailsParams.Builder params = QueryProductDetailsParams.newBuilder();
        params.setProductList(mDomainConverter.toProductList(skuList));
        mBillingClient.queryProductDetailsAsync(params.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List<ProductDetails> detailsList) {
                if (isResponseOk(result.getResponseCode(), detailsList)) {
                    // Only one product id is requested, so the first details entry is that
                    // product. Its first subscription offer supplies the token that chooses which
                    // offer is bought.
                    ProductDetails productDetails = detailsList.get(0);

                    String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParams = Collections.singletonList(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .setOfferToken(offerToken)
                                    .build()
                    );

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParams)
                            .build();

                    BillingResult billingResult = mBillingClient.launchBillingFlow(activity, billingFlowParams);

                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        mPurchaseCallback.onFailure(CallerIDErrorCode.NO_PLAYSTORE_CONNECTION);
                    }

                } else {
                    mPurchaseCallback.onFailure(CallerIDErrorCode.NO_AVAILABLE_PLAYSTORE_SKUS);
                }
            }
        });
    }

    /**
     * Lists the user's owned subscriptions and keeps only the verified ones. An OK result with
     * verified purchases succeeds with them. An OK result with none, for example only pending
     * purchases or failed signatures, succeeds with an empty list. Any other code fails, with the
     * code as the reason.
     */
    @Override
    public void queryPurchasedSubscriptions(final BillingApiCallback<PurchaseResponse> callback) {
        executeServiceRequest(callback, new Runnable() {
            @Override
            public void run() {

                mBillingClient.queryPurchasesAsync(
                        QueryPurchasesParams.newBuilder()
                                .setProductType(BillingClient.ProductType.SUBS)
                                .build(),
                        new PurchasesResponseListener() {
                            @Override
                            public void onQueryPurchasesResponse(
                                    BillingResult billingResult,
                                    List<Purchase> purchases
                            ) {
                                List<Purchase> verifiedPurchases = getVerifiedPurchases(purchases);
                                if (isResponseOk(billingResult.getResponseCode(), verifiedPurchases)) {
                                    callback.onSuccess(mDomainConverter.toPurchaseResponse(billingResult.getResponseCode(), verifiedPurchases));
                                } else if (billingResult.getResponseCode() == 0) { // OK, but no verified purchases
                                    callback.onSuccess(mDomainConverter.toPurchaseResponse(billingResult.getResponseCode(), Collections.emptyList()));
                                } else {
                                    callback.onFailure(CallerIDErrorCode.NO_PLAYSTORE_PURCHASES.setReason(("responsecode = " + billingResult.getResponseCode())));
                                }
                            }
                        }
                );
            }
        });
    }

    /**
     * Keeps purchases in PURCHASED state whose JSON verifies against their signature; pending ones
     * are dropped. A null list gives an empty result.
     */
    private List<Purchase> getVerifiedPurchases(List<Purchase> purchases) {
        List<Purchase> verifiedPurchases = new ArrayList<Purchase>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    String purchaseData = purchase.getOriginalJson();
                    String signature = purchase.getSignature();
                    if (verifyValidSignature(purchaseData, signature)) {
                        verifiedPurchases.add(purchase);
                    }
                }
            }
        }
        return verifiedPurchases;
    }

    @Override
    public void destroy() {
        // The connection is ended only when the client reports itself ready.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
        }
    }

    /**
     * Updates that arrive with no purchase in progress are ignored. Past the empty-list test the
     * list is non-empty, so isResponseOk is true exactly when the code is OK, and USER_CANCELED
     * gets its own reason.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        LOGGER.debug("onPurchasesUpdated, responsecode = " + result.getResponseCode());
        if (mPurchaseCallback == null) {
            return;
        }

        if (purchases == null || purchases.isEmpty()) {
            mPurchaseCallback.onFailure(CallerIDErrorCode.NO_PLAYSTORE_PURCHASES);
            return;
        }

        if (isResponseOk(result.getResponseCode(), purchases)) {
            handleSuccessfulPurchase(result, purchases);
        } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            mPurchaseCallback.onFailure(CallerIDErrorCode.NO_PLAYSTORE_PURCHASES.setReason(("user cancelled the purchase flow")));
        } else {
            mPurchaseCallback.onFailure(CallerIDErrorCode.NO_PLAYSTORE_PURCHASES.setReason(("got unknown resultCode: " + result.getResponseCode())));
        }
        // Cleared so that later updates are ignored until the next purchaseSubscription call.
        mPurchaseCallback = null;
    }

    /**
     * Verified purchases win over pending ones. For example, one PENDING and one verified
     * PURCHASED purchase report success with only the verified one. Pending purchases alone give
     * PLAYSTORE_PURCHASE_PENDING, and anything else fails. Each verified purchase is also
     * acknowledged.
     */
    private void handleSuccessfulPurchase(BillingResult result, List<Purchase> purchases) {
        List<Purchase> verifiedPurchases = new ArrayList<>();
        List<Purchase> pendingPurchases = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    verifiedPurchases.add(purchase);
                    acknowledgePurchase(purchase);
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                pendingPurchases.add(purchase);
            }
        }
        if (!verifiedPurchases.isEmpty()) {
            mPurchaseCallback.onSuccess(mDomainConverter.toPurchaseResponse(result.getResponseCode(), verifiedPurchases));
        } else if (!pendingPurchases.isEmpty()) {
            mPurchaseCallback.onFailure(CallerIDErrorCode.PLAYSTORE_PURCHASE_PENDING);
        } else {
            mPurchaseCallback.onFailure(CallerIDErrorCode.NO_PLAYSTORE_PURCHASES.setReason("could not verifiy purchase"));
        }
    }

    /**
     * Play refunds purchases that are left unacknowledged. Purchases already acknowledged are
     * skipped. The response goes to onAcknowledgePurchaseResponse, which only logs it.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
        }
    }

    /**
     * Runs the request at once when connected. Otherwise it connects first, and the runnable then
     * runs inside onBillingSetupFinished.
     */
    private void executeServiceRequest(BillingApiCallback callback, Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            startServiceConnection(callback, runnable);
        }
    }

    /**
     * If setup fails, the runnable never runs, and the callback, when given, fails with
     * NO_PLAYSTORE_CONNECTION and the response code as the reason. Either argument may be null.
     */
    public void startServiceConnection(final BillingApiCallback callback, final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                LOGGER.debug("Setup finished. Response code: " + billingResult.getResponseCode());

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else if (callback != null) {
                    callback.onFailure(CallerIDErrorCode.NO_PLAYSTORE_CONNECTION.setReason("billingresponseCode = " + billingResult.getResponseCode()));
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsServiceConnected = false;
            }
        });
    }

    /**
     * When the key still contains the marker text, this throws an unchecked exception instead of
     * returning false, and the exception leaves the billing listener that called it. An
     * IOException from Security.verifyPurchase counts as not verified.
     */
    private boolean verifyValidSignature(String signedData, String signature) {

        // Refuse to run with the placeholder public key
        if (mBillingKeyHolder.getPubKey().contains("CONSTRUCT_YOUR")) {
            throw new RuntimeException("Please update your app's public key at: "
                    + "BASE_64_ENCODED_PUBLIC_KEY");
        }

        try {
            return Security.verifyPurchase(mBillingKeyHolder.getPubKey(), signedData, signature);
        } catch (IOException e) {
            LOGGER.error("Got an exception trying to validate a purchase: {}", String.valueOf(e));
            return false;
        }
    }

    /**
     * OK with a null or empty list gives false. Callers therefore treat "nothing found" as an
     * error unless they check the code separately, as queryPurchasedSubscriptions does.
     */
    protected boolean isResponseOk(int responseCode, List<?> detailsList) {
        return (responseCode == BillingClient.BillingResponseCode.OK) && detailsList != null && !detailsList.isEmpty();
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        LOGGER.debug("onAcknowledgePurchaseResponse()");
    }

}
