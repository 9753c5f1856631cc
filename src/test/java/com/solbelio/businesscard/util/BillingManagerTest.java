/*
 * Robolectric tests of BillingManager where no Play Store answers. They check that starting
 * billing reports an error, that a refresh neither grants nor revokes premium, that a purchase
 * attempt reports not-ready, and how purchase result codes reach the listener and the premium
 * flag. Both listeners append a short tag to the shared events list, so each test checks the exact
 * order of callbacks by comparing that list. JUnit creates a new instance per test, so every test
 * starts with an empty list.
 */
package com.solbelio.businesscard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.solbelio.businesscard.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private MyApplication app;
    private PreferenceManager prefs;
    /**
     * Shared log of callback tags from both listeners; an extra or reordered callback makes the
     * list comparisons fail.
     */
    private final List<String> events = new ArrayList<>();

    private final BillingManager.BillingInitializeListener initListener = new BillingManager.BillingInitializeListener() {
        public void onBillingInitCompleted() { events.add("completed"); }
        public void onBillingClientError() { events.add("error"); }
        public void onPurchaseFetchError() { events.add("fetchError"); }
        public void onNoInternetConnection() { events.add("offline"); }
    };

    /**
     * onPurchaseError keeps the response code in its tag, so ERROR (6) is logged as "error 6".
     */
    private final BillingManager.CustomPurchaseListener purchaseListener = new BillingManager.CustomPurchaseListener() {
        public void notReady() { events.add("notReady"); }
        public void alreadyPurchased() { events.add("alreadyPurchased"); }
        public void onPurchased() { events.add("purchased"); }
        public void onPurchaseUserCancelled() { events.add("cancelled"); }
        public void onPurchaseError(int responseCode) { events.add("error " + responseCode); }
    };

    @Before
    public void setUp() {
        // The cast holds only if the app's declared Application class is MyApplication, which
        // Robolectric creates anew for each test.
        app = (MyApplication) RuntimeEnvironment.getApplication();
        prefs = app.getPreferenceManager();
    }

    @Test
    public void startWithoutStoreLeavesUserUnpaid() {
        // B4: MyApplication.onCreate ran initBillingManager against the real billing client.
        assertFalse(app.billingManager.isReady());
        assertFalse(prefs.isPremium());
        assertEquals(null, app.billingManager.inAppProductDetails);

        // createBillingObservable runs before test() so that billingObservable exists when the
        // TestObserver subscribes, and the subscription comes before initialize so the status it
        // emits is captured.
        BillingManager manager = new BillingManager(app, null, prefs);
        manager.createBillingObservable();
        TestObserver<Integer> status = manager.billingObservable.test();
        manager.initialize(initListener);
        // Without a store, exactly one status, STATUS_ERROR, is emitted, and only
        // onBillingClientError fires.
        status.assertValues(BillingManager.STATUS_ERROR);
        assertEquals(Arrays.asList("error"), events);

        // A refresh without a store reports nothing and keeps the user unpaid.
        manager.updateIsPremium(created -> events.add("fetched"));
        // The list still holding only "error" shows that the refresh callback never ran.
        assertFalse(prefs.isPremium());
        assertEquals(Arrays.asList("error"), events);
    }

    @Test
    public void premiumIsNotResetWhenTheStoreCannotAnswer() {
        // Premium is set first so the test can see whether a store query that cannot be answered
        // clears it.
        prefs.setPremium(true);
        app.initBillingManager();
        app.billingManager.updateIsPremium(created -> events.add("fetched"));
        // The flag survives and no callback fires: an unanswered query is not taken as "not
        // purchased".
        assertTrue(prefs.isPremium());
        assertTrue(events.isEmpty());
    }

    @Test
    public void triggerPurchaseWithoutStoreReportsNotReady() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // SkuDetails is built directly from its JSON form because no store can supply one here.
        SkuDetails sku = new SkuDetails("{\"productId\":\"one_time_premium_product\",\"type\":\"inapp\",\"price\":\"$4.99\"}");
        // A return of 0, the notReady callback and triedPremium still false show that the attempt
        // stops before any purchase is recorded.
        assertEquals(0, app.billingManager.triggerPurchase(activity, sku, purchaseListener));
        assertEquals(Arrays.asList("notReady"), events);
        assertFalse(prefs.triedPremium());
        assertFalse(prefs.isPremium());
    }

    @Test
    public void purchaseResultsReachTheListener() {
        BillingManager manager = app.billingManager;
        // The listener is assigned directly because no purchase flow registered it;
        // onPurchasesUpdated is then driven by hand with built results.
        manager.customPurchaseListener = purchaseListener;
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ERROR), null);
        assertFalse(prefs.isPremium());
        // The store says the item is already owned: the user is premium.
        manager.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertEquals(Arrays.asList("cancelled", "error 6", "alreadyPurchased"), events);
        assertTrue(prefs.isPremium());
    }

    /**
     * Builds a BillingResult that carries only a response code.
     */
    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }
}
