/*
 * Wraps an Android billing client to connect, load product prices, restore owned purchases and
 * start purchase flows. It mirrors each result into PreferenceManager's premium flags and into
 * Firebase messaging topics. initialize must run first: a successful connection runs
 * getActivePurchases and getProductDetails, then reports to the BillingInitializeListener and
 * billingObservable. Product loading chains queryInApp into querySubscriptions, and only the
 * subscription step sends BILLING_PRODUCTS_BROADCAST_ACTION as a local broadcast. The
 * active-purchase check fires two async queries whose answers meet in afterQueryActivePurchase
 * through the shared queryActiveSub and queryActiveInApp flags, while new purchases arrive in
 * onPurchasesUpdated and go to the CustomPurchaseListener stored by triggerPurchase.
 */
package com.solbelio.businesscard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import io.reactivex.rxjava3.subjects.PublishSubject;

import org.apache.commons.lang3.StringUtils;

/**
 * One instance serves both as the purchases-updated listener of the client built in initialize and
 * as the acknowledge callback passed by acknowledgePurchase.
 */
public class BillingManager implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    /**
     * Values pushed to billingObservable: STATUS_COMPLETED after a successful setup, STATUS_ERROR
     * after a failed setup or a service disconnect.
     */
    public static final int STATUS_ERROR = 0;
    public static final int STATUS_COMPLETED = 1;
    public static final String BILLING_PRODUCTS_BROADCAST_ACTION = "com.poster.postermaker.data.service.action.BILLING_PRODUCTS_BROADCAST_ACTION";
    private static final String TAG = "BillingManager";
    private static final String BILLING_LOG = "Billing";
    /**
     * Concatenation of the remote subscription list string and the lifetime product id used by the
     * last getProductDetails call; getProductDetailsIfChanged compares against it to avoid
     * reloading.
     */
    public String loadedProduct;
    /**
     * Stays null until createBillingObservable runs, and emissions are skipped while it is null;
     * as a PublishSubject it gives no earlier value to late subscribers.
     */
    public PublishSubject<Integer> billingObservable;
    /**
     * Replaced on each successful subscription query and sorted cheapest first.
     */
    public List<SkuDetails> subscriptionProductDetails;
    public List<SkuDetails> inAppProductDetails;
    /**
     * Assigned only when both active-purchase queries succeed; triggerPurchase reads it to find a
     * subscription to replace.
     */
    public ActivePurchasesWrapper activePurchasesWrapper = null;
    /**
     * These three flags are tri-state: null while the matching query is in flight or has not run,
     * then TRUE or FALSE for its outcome.
     */
    public Boolean querySubscriptionSuccess = null;
    public Boolean queryInAppSuccess = null;
    public Boolean queryActivePurchaseSuccess = null;
    /**
     * Set in initialize and cleared when the first active-purchase check completes or when
     * building the client throws; a failed setup leaves it true.
     */
    public boolean isBillingInitializeRunning = false;
    CustomPurchaseListener customPurchaseListener;
    /**
     * Per-query outcome for the current getActivePurchases run; null means that query has not
     * answered yet.
     */
    Boolean queryActiveSub;
    Boolean queryActiveInApp;
    PreferenceManager preferenceManager;
    private Context mContext;
    private BillingClient mBillingClient;
    public BillingInitializeListener billingInitializeListener;
    private Activity mActivity;

    public BillingManager(Context context, Activity mActivity, PreferenceManager preferenceManager) {
        this.mActivity = mActivity;
        this.mContext = context;
        this.preferenceManager = preferenceManager;
    }


    /**
     * Acts only on purchases not yet acknowledged; the answer arrives in
     * onAcknowledgePurchaseResponse.
     */
    private void acknowledgePurchase(Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            mBillingClient.acknowledgePurchase(params, this);
        }
    }

    /**
     * Called after each of the two queries but acts only once both flags are non-null, so the
     * listener fires once per run. Example: subscriptions answer OK first while queryActiveInApp
     * is still null, so nothing happens until the in-app answer arrives.
     */
    private void afterQueryActivePurchase(FetchActivePurchaseListener fetchActivePurchaseListener, ActivePurchasesWrapper activePurchasesWrapper) {
        if ((queryActiveInApp != null && queryActiveSub != null)) {
            queryActivePurchaseSuccess = (queryActiveInApp && queryActiveSub);
            // Premium is revoked only when this remote flag is on, both queries succeeded, the
            // user is not a one-time buyer and neither list holds a purchase; a failed query never
            // downgrades.
            boolean subResetPremium = AppUtil.getRemoteBooleanValue(mContext, "bcard_sub_reset_premium");
            if (subResetPremium) {
                if (queryActivePurchaseSuccess != null && queryActivePurchaseSuccess && !preferenceManager.isOneTimePremium() && getActiveSubscription(activePurchasesWrapper) == null && getActiveInApp(activePurchasesWrapper) == null) {
                    preferenceManager.setPremium(false);
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("premium-user");
                        FirebaseMessaging.getInstance().subscribeToTopic("FreeUser");
                    } catch (Exception e) {
                        AppUtil.logException(e);
                    }
                }
            }
            // The new wrapper is kept only on full success, so a partial failure leaves the
            // previous activePurchasesWrapper in place.
            if (Boolean.TRUE.equals(queryActivePurchaseSuccess)) {
                this.activePurchasesWrapper = activePurchasesWrapper;
                fetchActivePurchaseListener.onComplete(true);
            } else {
                fetchActivePurchaseListener.onComplete(false);
            }

        }
    }

    /**
     * The shared flags are reset before both queries start so the completion check waits for two
     * fresh answers; both callbacks fill halves of the same new wrapper.
     */
    private void getActivePurchases(FetchActivePurchaseListener fetchActivePurchaseListener) {

        queryActivePurchaseSuccess = null;
        ActivePurchasesWrapper activePurchasesWrapper = new ActivePurchasesWrapper();
        queryActiveSub = null;
        queryActiveInApp = null;

        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (billingResult, list) -> {
            // Response code 0 is the billing OK code. Only the first PURCHASED subscription is
            // acknowledged and acted on, because the loop then breaks.
            if (billingResult.getResponseCode() == 0) {
                Log.d(BILLING_LOG, "getActivePurchases: " + list);
                activePurchasesWrapper.setSubActivePurchases(list);
                for (Purchase purchase : list) {
                    // Purchases in any other state, such as pending ones, grant nothing here.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        //purchase found
                        acknowledgePurchase(purchase);
                        preferenceManager.setPremium(true);
                        preferenceManager.setEverPurchased(true);
                        try {
                            FirebaseMessaging.getInstance().subscribeToTopic("premium-user");
                            FirebaseMessaging.getInstance().unsubscribeFromTopic("FreeUser");
                        } catch (Exception e) {
                            AppUtil.logException(e);
                        }
                        break;
                    }
                }

                // Set after the wrapper is filled, so the completion check sees this half's list.
                queryActiveSub = true;
                afterQueryActivePurchase(fetchActivePurchaseListener, activePurchasesWrapper);

            } else {
                // A failure still reaches afterQueryActivePurchase, so the listener gets false
                // once the other query has answered.
                queryActiveSub = false;
                afterQueryActivePurchase(fetchActivePurchaseListener, activePurchasesWrapper);
            }
        });


        // Mirrors the subscription query, but a purchased in-app item also marks one-time premium,
        // which stops afterQueryActivePurchase from revoking premium later.
        mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                if (billingResult.getResponseCode() == 0) {
                    Log.d(BILLING_LOG, "getActivePurchases: " + list);
                    activePurchasesWrapper.setInAppActivePurchases(list);
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            //purchase found
                            acknowledgePurchase(purchase);
                            preferenceManager.setPremium(true);
                            preferenceManager.setOneTimePremium(true);
                            preferenceManager.setEverPurchased(true);
                            try {
                                FirebaseMessaging.getInstance().subscribeToTopic("premium-user");
                                FirebaseMessaging.getInstance().unsubscribeFromTopic("FreeUser");
                            } catch (Exception e) {
                                AppUtil.logException(e);
                            }
                            break;
                        }
                    }
                    queryActiveInApp = true;
                    afterQueryActivePurchase(fetchActivePurchaseListener, activePurchasesWrapper);

                } else {
                    queryActiveInApp = false;
                    afterQueryActivePurchase(fetchActivePurchaseListener, activePurchasesWrapper);
                }

            }
        });

    }
  
    /**
     * Runs for each purchase in a successful onPurchasesUpdated. It grants premium, records that a
     * purchase happened, switches messaging topics, acknowledges the purchase and then tells the
     * listener from the last triggerPurchase.
     */
    private void handlePurchase(Purchase purchase) {

        Log.d(BILLING_LOG, "handlePurchase: " + purchase.toString());
        AppUtil.trackEvent(mContext, "Purchase", "Purchased", purchase.getOrderId());
        preferenceManager.setPremium(true);
        try {
            // Topic failures are only logged, so they never undo or block the premium grant.
            FirebaseMessaging.getInstance().subscribeToTopic("premium-user");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("FreeUser");
        } catch (Exception e) {
            AppUtil.logException(e);
        }
        preferenceManager.setEverPurchased(true);
        acknowledgePurchase(purchase);
        if (customPurchaseListener != null)
            customPurchaseListener.onPurchased();
    }

    /*
     * @purpose method to check is premium
     */
    private boolean isPremiumCheckOnServer(FetchActivePurchaseListener fetchActivePurchaseListener) {
        // Starts the async purchase query and returns the stored premium flag as it stands at that
        // moment; the query's callbacks update preferences later. Returns false while the client
        // is not connected.
        if (isReady()) {
            getActivePurchases(fetchActivePurchaseListener);
            return preferenceManager.isPremium();
        } else {
            return false;
        }
    }

    /**
     * In-app details load first, and only a success chains the subscription query; on failure the
     * subscription query is skipped and querySubscriptionSuccess keeps its earlier value.
     */
    private void queryInApp(SkuDetailsParams.Builder inAppQuery, SkuDetailsParams.Builder subsQuery) {
        try {
            queryInAppSuccess = null;
            mBillingClient.querySkuDetailsAsync(inAppQuery.build(), (billingResult, list) -> {
                if (billingResult.getResponseCode() == 0) {
                    inAppProductDetails = list;
                    queryInAppSuccess = Boolean.TRUE;
                    querySubscriptions(subsQuery);
                } else {
                    if (billingInitializeListener != null)
                        billingInitializeListener.onBillingClientError();
                    queryInAppSuccess = Boolean.FALSE;
                }

            });
        } catch (Exception exception) {
            AppUtil.logException(exception);
        }
    }

    /**
     * A failed query leaves subscriptionProductDetails as it was and sends no broadcast.
     */
    private void querySubscriptions(SkuDetailsParams.Builder query) {
        try {
            querySubscriptionSuccess = null;
            mBillingClient.querySkuDetailsAsync(query.build(), (billingResult, list) -> {
                if (billingResult.getResponseCode() == 0) {
                    subscriptionProductDetails = list;
                    if (subscriptionProductDetails != null)
                        Collections.sort(subscriptionProductDetails, Comparator.comparing(SkuDetails::getPriceAmountMicros));
                    querySubscriptionSuccess = true;
                    // The local broadcast tells listening screens that fresh product details are
                    // ready to read.
                    Intent intent = new Intent(BILLING_PRODUCTS_BROADCAST_ACTION);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                } else {
                    if (billingInitializeListener != null)
                        billingInitializeListener.onBillingClientError();
                    querySubscriptionSuccess = false;
                }

            });
        } catch (Exception exception) {
            AppUtil.logException(exception);
        }
    }

    public void checkIfInitCompleted() {
        if (queryActivePurchaseSuccess != null
                && queryInAppSuccess != null
                && querySubscriptionSuccess != null) {
            if (queryActivePurchaseSuccess && queryInAppSuccess &&
                    querySubscriptionSuccess) {
            }
        }
    }

    /**
     * Creates the subject only once, so repeated calls keep existing subscribers attached.
     */
    public void createBillingObservable() {
        if (billingObservable == null)
            billingObservable = PublishSubject.create();
    }

    /**
     * Returns null, not an empty list, when the wrapper, its list or the list contents are
     * missing, so callers only test for null.
     */
    public List<Purchase> getActiveInApp(ActivePurchasesWrapper activePurchasesWrapper) {
        if (activePurchasesWrapper != null && activePurchasesWrapper.getInAppActivePurchases() != null && !activePurchasesWrapper.getInAppActivePurchases().isEmpty())
            return activePurchasesWrapper.getInAppActivePurchases();
        else return null;
    }

    public List<Purchase> getActiveSubscription(ActivePurchasesWrapper activePurchasesWrapper) {
        if (activePurchasesWrapper != null && activePurchasesWrapper.getSubActivePurchases() != null && !activePurchasesWrapper.getSubActivePurchases().isEmpty())
            return activePurchasesWrapper.getSubActivePurchases();
        else return null;
    }
 

    /**
     * Replaces the shared billingInitializeListener, which also receives errors from the product
     * queries.
     */
    public void getProductDetails(BillingInitializeListener listener) {
        billingInitializeListener = listener;
        getProductDetails();
    }

    /**
     * Reloads only when the remote values differ from the last load; e.g. a changed lifetime id
     * makes the concatenation differ from loadedProduct, so details are queried again.
     */
    public void getProductDetailsIfChanged() {
        try {


            String subscriptionProducts = AppUtil.getRemoteStringValue(mContext, "bcard_sub_subscription_products");
            String lifetimeProduct = AppUtil.getRemoteStringValue(mContext, "bcard_sub_lifetime_product");
            if (!StringUtils.equals(loadedProduct, subscriptionProducts + lifetimeProduct))
                getProductDetails();
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    /**
     * Builds a new client with pending purchases enabled and this object as purchase listener,
     * then connects; calling again replaces mBillingClient for every later call.
     */
    public void initialize(BillingInitializeListener listener) {
        try {
            Log.d(TAG, "initialize: ");
            billingInitializeListener = listener;
            isBillingInitializeRunning = true;
            mBillingClient = BillingClient.newBuilder(mContext).enablePendingPurchases().setListener(this).build();

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == 0) {
                        Log.d(BILLING_LOG, "Billing Setup Response received");
                        // Runs alongside getProductDetails, and the init listener is told of
                        // completion at once, before either async query answers.
                        getActivePurchases(succeed -> {
                            isBillingInitializeRunning = false;
                        });
                        getProductDetails();
                        try {
                            if (billingInitializeListener != null)
                                billingInitializeListener.onBillingInitCompleted();
                            if (billingObservable != null)
                                billingObservable.onNext(STATUS_COMPLETED);
                        } catch (Exception e) {
                            AppUtil.logException(e);
                        }
                    } else {
                        try {
                            if (billingInitializeListener != null)
                                billingInitializeListener.onBillingClientError();
                            if (billingObservable != null)
                                billingObservable.onNext(STATUS_ERROR);
                        } catch (Exception e) {
                            AppUtil.logException(e);
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Uses the listener passed to initialize rather than the field, so a later
                    // getProductDetails(listener) does not change who hears of disconnects.
                    Log.d(BILLING_LOG, "Billing Service Disconnected");
                    //Billing Client Error
                    if (listener != null)
                        listener.onBillingClientError();
                    if (billingObservable != null)
                        billingObservable.onNext(STATUS_ERROR);

                }
            });

            Log.d(TAG, "initialize: End");
        } catch (Exception exception) {
            // Only exceptions thrown while building or starting the client reach this point.
            isBillingInitializeRunning = false;
            AppUtil.logException(exception);
        }
    }

    /*
     * @purpose method to check premium
     * */
    public boolean isPremium() {
        // Reads the stored flag only; it runs no billing query.
        boolean isPremium = preferenceManager.isPremium();
        return isPremium;
    }

    /*
     * @purpose method to check billing client is initialized or not
     * */

    public boolean isReady() {
        // False before initialize has run as well as while disconnected.
        return mBillingClient != null && mBillingClient.isReady();
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK code with a null list falls through to the final branch and is reported as an
        // error with code 0.
        if (billingResult.getResponseCode() == 0 && purchases != null) {

            for (Purchase purchase :
                    purchases) {
                handlePurchase(purchase);
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            AppUtil.trackEvent(mContext, "Purchase", "Cancelled", "");
            // Handle an error caused by a user cancelling the purchase flow.
            if (customPurchaseListener != null)
                customPurchaseListener.onPurchaseUserCancelled();
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            AppUtil.trackEvent(mContext, "Purchase", "Already Purchased", "");
            // Writes premium through a new PreferenceManager on mContext rather than the held
            // instance.
            new PreferenceManager(mContext).setPremium(true);
            if (customPurchaseListener != null)
                customPurchaseListener.alreadyPurchased();

        } else {
            AppUtil.trackEvent(mContext, "Purchase", "Error", billingResult.getResponseCode() + "");
            if (customPurchaseListener != null)
                customPurchaseListener.onPurchaseError(billingResult.getResponseCode());
            // Handle any other error codes.
        }
    }

    /*
     * @Purpose Initiate the purchase flow.
     * */

    public int triggerPurchase(Activity activity, SkuDetails skuDetails, CustomPurchaseListener customPurchaseListener) {
        // Returns 1 once the flow is launched and 0 when refused; a refusal calls the passed
        // listener directly, before it is stored for later callbacks.
        if (!isReady()) {
            customPurchaseListener.notReady();
            return 0;
        }
        if (preferenceManager.isPremium()) {
            customPurchaseListener.alreadyPurchased();
            return 0;
        }

        // For a subscription while one is active, the token of the last PURCHASED entry becomes
        // the old token, so the flow replaces that subscription; e.g. with two PURCHASED entries,
        // the second's token is used.
        String oldSubscription = null;
        if (skuDetails.getType().equalsIgnoreCase(BillingClient.SkuType.SUBS) && getActiveSubscription(activePurchasesWrapper) != null) {

            for (Purchase purchase :
                    getActiveSubscription(activePurchasesWrapper)) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                    oldSubscription = purchase.getPurchaseToken();
            }
        }
        // Stored so onPurchasesUpdated and handlePurchase report this flow's outcome to this
        // listener.
        this.customPurchaseListener = customPurchaseListener;

        BillingFlowParams.Builder skuDetailsParamsBuilder = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails);


        if (oldSubscription != null) {
            skuDetailsParamsBuilder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldSkuPurchaseToken(oldSubscription)
                    .build());
        }

        preferenceManager.setTriedPremium(true);
        // The result of the flow arrives asynchronously in onPurchasesUpdated.
        mBillingClient.launchBillingFlow(activity, skuDetailsParamsBuilder.build());
        return 1;

    }

    /*
     * @purpose to update premium status
     * */
    public void updateIsPremium(FetchActivePurchaseListener fetchActivePurchaseListener) {
        // Runs only while not premium; the async query started by isPremiumCheckOnServer may grant
        // premium later through its callbacks.
        if (!preferenceManager.isPremium())
            preferenceManager.setPremium(isPremiumCheckOnServer(fetchActivePurchaseListener));
    }

    /**
     * Subscription ids come from a remote string parsed as a JSON array, e.g. ["a","b"] gives two
     * ids, and the lifetime value is added as one in-app id. loadedProduct is set before the async
     * queries, so a change check during a load does not start it again.
     */
    public void getProductDetails() {
        //Specify a list of product IDs associated with subscriptions.

        String subscriptionProducts = AppUtil.getRemoteStringValue(mContext, "bcard_sub_subscription_products");

        List<String> subsList;
        Type type = new TypeToken<List<String>>() {
        }.getType();
        subsList = new Gson().fromJson(subscriptionProducts, type);
        List<String> subscriptionIds;
        // A null parse result falls back to an empty id list.
        if (subsList != null)
            subscriptionIds = new ArrayList<>(subsList);
        else subscriptionIds = new ArrayList<>();

        SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder();
        params.setSkusList(subscriptionIds).setType(BillingClient.SkuType.SUBS);
        List<String> inAppIds = new ArrayList<>();

        String lifeTimeIds = AppUtil.getRemoteStringValue(mContext, "bcard_sub_lifetime_product");
        inAppIds.add(lifeTimeIds);
        SkuDetailsParams.Builder inAppParams =
                SkuDetailsParams.newBuilder();
        inAppParams.setSkusList(inAppIds).setType(BillingClient.SkuType.INAPP);

        loadedProduct = subscriptionProducts + lifeTimeIds;

        queryInApp(inAppParams, params);


    }

    /**
     * notReady and alreadyPurchased can come synchronously from triggerPurchase; alreadyPurchased,
     * onPurchased, onPurchaseUserCancelled and onPurchaseError come later from the purchase update
     * callback.
     */
    public interface CustomPurchaseListener {
        public void notReady();

        public void alreadyPurchased();

        public void onPurchased();

        public void onPurchaseUserCancelled();

        public void onPurchaseError(int responseCode);
    }

    /**
     * onComplete receives true only when both purchase queries succeeded.
     */
    public interface FetchActivePurchaseListener {
        /*
         * Called once both the subscription and the in-app purchase queries have returned.
         * */
        public void onComplete(boolean created);
    }

    /**
     * onBillingClientError is raised by failed setup, disconnects and failed product queries, so
     * it can fire several times after one initialize.
     */
    public interface BillingInitializeListener {
        public void onBillingInitCompleted();

        public void onBillingClientError();

        public void onPurchaseFetchError();

        public void onNoInternetConnection();
    }


}
