/*
 * Tests the premium purchase dialog in three states: no store reachable, offline, and a ready
 * store with one product. Tests set connectivity through the ConnectivityManager shadow, or
 * replace app.billingManager, before opening the dialog. They then read the views of the fragment
 * tagged "fragment_purchase". Pressing try again is expected to swap in a new BillingManager and
 * refill the same dialog view. Buying while already premium is expected to end with a toast and
 * the dialog dismissed.
 */
package com.solbelio.businesscard.ui.view.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.SkuDetails;
import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.ui.view.Home.HomeActivity;
import com.solbelio.businesscard.util.BillingManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseDialogWithSlideSinglePageTest {

    private MyApplication app;
    /**
     * A bare FragmentActivity hosts the dialog in openDialog, so none of Home's own logic runs
     * around it.
     */
    private FragmentActivity activity;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    // As HomeActivity's upgrade button does.
    private View openDialog() {
        PurchaseDialogWithSlideSinglePage.showDialog(activity.getSupportFragmentManager());
        // Runs the pending fragment transaction, so the dialog and its view exist when it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_purchase")).getView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline. A connected Wi-Fi network with subtype 0 and
        // available set to true reads as online.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void unpaidUserSeesFeaturesAndStoreErrorWithTryAgain() {
        // MyApplication.onCreate started the real billing client, which found no store.
        assertFalse(app.billingManager.isReady());
        // This test opens the dialog through Home's upgradeButton rather than openDialog, so the
        // real entry point is covered once.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.upgradeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View v = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("fragment_purchase")).getView();

        ViewGroup features = v.findViewById(R.id.featuresList);
        String[] expected = app.getResources().getStringArray(R.array.premium_features);
        // The features list holds one row per premium_features string.
        assertEquals(expected.length, features.getChildCount());
        TextView first = features.getChildAt(0).findViewById(R.id.featureTitle);
        assertEquals(expected[0], first.getText().toString());
        // The first row's background must be a plain ColorDrawable in purchase_color1; any other
        // drawable type fails the cast.
        assertEquals(app.getResources().getColor(R.color.purchase_color1), ((ColorDrawable) first.getBackground()).getColor());

        assertEquals(View.VISIBLE, v.findViewById(R.id.errorContainer).getVisibility());
        // While an error is shown, the plans container is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, v.findViewById(R.id.plansContainer).getVisibility());
        assertEquals(app.getString(R.string.problem_getting_details), text(v, R.id.errorMessage));
        assertEquals(app.getString(R.string.try_again), text(v, R.id.errorDescription));

        // Try again restarts billing; with no store the answer and the user's state stay the same.
        BillingManager before = app.billingManager;
        v.findViewById(R.id.tryNow).performClick();
        // Try again puts a new BillingManager instance in place of the old one.
        assertNotSame(before, app.billingManager);
        assertFalse(app.billingManager.isReady());
        assertFalse(app.getPreferenceManager().isPremium());
    }

    @Test
    public void offlineStateThenTryAgainOnceOnline() {
        setOnline(false);
        View v = openDialog();
        assertEquals(View.VISIBLE, v.findViewById(R.id.errorContainer).getVisibility());
        assertEquals(View.INVISIBLE, v.findViewById(R.id.plansContainer).getVisibility());
        assertEquals(app.getString(R.string.no_internet_connection), text(v, R.id.errorMessage));
        assertEquals(app.getString(R.string.connect_internet), text(v, R.id.errorDescription));

        // Restore while offline only shows the no-connection toast.
        v.findViewById(R.id.restore_subscription).performClick();
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());

        // Still offline: try again changes nothing.
        v.findViewById(R.id.tryNow).performClick();
        assertEquals(app.getString(R.string.no_internet_connection), text(v, R.id.errorMessage));

        // Back online: the same view is rebuilt into the store state, features listed once.
        setOnline(true);
        v.findViewById(R.id.tryNow).performClick();
        // Once online, the message moves on to the store error, because the new billing client
        // still finds no store.
        assertEquals(app.getString(R.string.problem_getting_details), text(v, R.id.errorMessage));
        // The row count still equals the array length after the rebuild, so the features were not
        // added a second time.
        assertEquals(app.getResources().getStringArray(R.array.premium_features).length,
                ((ViewGroup) v.findViewById(R.id.featuresList)).getChildCount());
    }

    @Test
    public void readyStoreOffersFirstProductAndRefusesPremiumUser() throws Exception {
        // A connected store with one product (test double: the real client finds no store here).
        BillingManager connected = new BillingManager(app, null, app.getPreferenceManager()) {
            @Override
            public boolean isReady() {
                return true;
            }
        };
        // The product is parsed from JSON; its "price" string, $4.99, is what the button shows.
        connected.inAppProductDetails = Collections.singletonList(new SkuDetails(
                "{\"productId\":\"one_time_premium_product\",\"type\":\"inapp\",\"price\":\"$4.99\","
                        + "\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\"}"));
        app.billingManager = connected;
        // The user is premium before the dialog opens, so the purchase must be refused.
        app.getPreferenceManager().setPremium(true);

        View v = openDialog();
        assertEquals(View.VISIBLE, v.findViewById(R.id.plansContainer).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.errorContainer).getVisibility());
        Button buy = v.findViewById(R.id.purchaseButton);
        // The button label is the buy string, then " @ ", then the product's price.
        assertEquals(app.getString(R.string.buy) + " @ $4.99", buy.getText().toString());

        buy.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.purchase_already_purchased), ShadowToast.getTextOfLatestToast());
        // Refusing the purchase must not record a premium attempt.
        assertFalse(app.getPreferenceManager().triedPremium());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_purchase"));
    }
}
