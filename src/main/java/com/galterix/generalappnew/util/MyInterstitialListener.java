/*
 * Receives interstitial ad lifecycle callbacks from the Facebook Audience Network SDK, writes each
 * to logcat and reports it as an "Ad" event through AppUtil.trackEvent. Only dismissal does more:
 * it asks the application's ad helper for another interstitial, then calls navigatePage.
 */
package com.galterix.generalappnew.util;

import android.content.Context;
import android.util.Log;

import com.galterix.generalappnew.MyApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

public class MyInterstitialListener implements InterstitialAdListener {
    /**
     * Its application context must be a MyApplication, or the cast on dismissal throws
     * ClassCastException.
     */
    Context context;

    public MyInterstitialListener(Context context) {
        this.context = context;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.d("Ad", "Ad loaded");
        AppUtil.trackEvent(context, "Ad", "Ad Displayed", "");
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        Log.d("Ad", "Ad Closed");
        AppUtil.trackEvent(context, "Ad", "Dismissed", "");
        ((MyApplication) context.getApplicationContext()).getMyAdUtil().requestInterstitial();
        navigatePage();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d("Ad", "Ad Error" + adError.getErrorMessage());
        // The SDK's error message becomes the event label, where other events pass an empty one.
        AppUtil.trackEvent(context, "Ad", "Ad Error", adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d("Ad", "Ad Loaded");
        AppUtil.trackEvent(context, "Ad", "Ad Loaded", "");
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d("Ad", "Ad clicked");
        AppUtil.trackEvent(context, "Ad", "Ad Clicked", "");
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d("Ad", "Ad Impression");
        AppUtil.trackEvent(context, "Ad", "Ad Impression", "");
    }

    /**
     * Empty here; a subclass can override it to act after the ad closes.
     */
    public void navigatePage() {
    }
}
