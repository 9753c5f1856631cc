/*
 * Robolectric tests of MyAdUtil where every interstitial and banner load fails with "no fill"
 * after a post to the main looper. Each test subscribes to a status observable, starts a load and
 * checks that the status reads LOADING. It then idles the main looper so the posted failure is
 * delivered, and checks the final status and what the observable emitted.
 */
package com.solbelio.businesscard.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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

@RunWith(RobolectricTestRunner.class)
public class MyAdUtilTest {

    private MyApplication app;
    private Activity activity;
    /**
     * Counts how often the navigation callback has run across the showAd calls of one test.
     */
    private int navigated;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void showAdRunsCallbackAtOnceAndInterstitialNeverFills() {
        MyAdUtil ads = app.getMyAdUtil();
        List<Object> statuses = new ArrayList<>();
        ads.interAdObservable.subscribe(statuses::add);

        // The callback runs synchronously, before any ad is available, while the interstitial load
        // it starts stays LOADING.
        ads.showAd(() -> navigated++, activity, true);
        assertEquals(1, navigated);
        assertEquals(MyAdUtil.AdLoadStatus.LOADING, ads.interAdLoadStatus);

        // Idling delivers the posted no-fill failure, which sets LOAD_FAILED and emits it exactly
        // once.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyAdUtil.AdLoadStatus.LOAD_FAILED, ads.interAdLoadStatus);
        assertEquals(Arrays.asList(MyAdUtil.AdLoadStatus.LOAD_FAILED), statuses);
        assertNull(ads.mGoogleInterstitialAd);

        // With no interstitial loaded, the second call still runs the callback at once.
        ads.showAd(() -> navigated++, activity, false);
        assertEquals(2, navigated);
    }

    @Test
    public void homeRectangleReportsNoFill() {
        MyAdUtil ads = app.getMyAdUtil();
        List<Object> statuses = new ArrayList<>();
        ads.homeRectangleAdObservable.subscribe(statuses::add);

        assertEquals(1, ads.loadHomeAd());
        assertEquals(MyAdUtil.AdLoadStatus.LOADING, ads.homeRectangleAdLoadStatus);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyAdUtil.AdLoadStatus.LOAD_FAILED, ads.homeRectangleAdLoadStatus);
        assertEquals(Arrays.asList(MyAdUtil.AdLoadStatus.LOAD_FAILED), statuses);

        // Resetting after the failure drops the ad and sets the status back to NOT_LOADED.
        ads.resetHomeRectangleAd();
        assertNull(ads.getHomeRectangleAd());
        assertEquals(MyAdUtil.AdLoadStatus.NOT_LOADED, ads.homeRectangleAdLoadStatus);
    }

    @Test
    public void premiumUserGetsNoAdRequests() {
        // Premium is set before getMyAdUtil and initializeAd run, so both see the premium flag
        // already stored.
        app.getPreferenceManager().setPremium(true);
        MyAdUtil ads = app.getMyAdUtil();
        ads.initializeAd();
        ads.showAd(() -> navigated++, activity, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, navigated);
        // Even after idling, the status stays NOT_LOADED, so no interstitial load was requested,
        // yet the callback still ran exactly once.
        assertEquals(MyAdUtil.AdLoadStatus.NOT_LOADED, ads.interAdLoadStatus);
    }
}
