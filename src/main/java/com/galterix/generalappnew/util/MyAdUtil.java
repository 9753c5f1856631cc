/*
 * Decides when to show a full-screen interstitial ad between screen changes and hands control back
 * through a NavigateListener, so the caller's navigation runs whether or not an ad appears.
 * showGoogleAd either shows the preloaded ad, leaving navigation to the ad's dismiss or
 * show-failure callback, or navigates at once. Gating uses remote boolean flags, the premium
 * preference, a cap on ads shown, a minimum gap in seconds since the last ad, and a screen counter
 * that must be a multiple of adCount. One ad is loaded ahead by requestGoogleInterstitial; showing
 * clears it and dismissal loads the next. The counters and timestamp live in this instance, so
 * each getInstance call starts with fresh state.
 */
package com.galterix.generalappnew.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class MyAdUtil {
    private static final String TAG = "MyAdUtil";

    Context context;

    /**
     * Screens passed while an ad was ready; reset by initializeGoogleAd and by timer-triggered
     * calls.
     */
    int screenCount;
    /**
     * An ad is shown on every adCount-th counted screen; read once from remote config, changeable
     * through setAdCount.
     */
    long adCount;
    int timeAdScreenCount;
    /**
     * Ads shown by this instance; once it exceeds 5, that is after the sixth, showGoogleAd only
     * navigates.
     */
    int adShownCount;

    public InterstitialAd mGoogleInterstitialAd;

    PreferenceManager preferenceManager;

    /**
     * Time of the last show; null means no ad yet, so the time-gap check is skipped.
     */
    Date lastAdShown = null;
    /**
     * The navigation waiting on the ad being shown, set just before show and run by the
     * full-screen callbacks.
     */
    NavigateListener listener;

    public MyAdUtil(Context context, PreferenceManager preferenceManager) {
        this.context = context;
        this.adCount = AppUtil.getRemoteLongValue(context, "bcard_ad_count");
        this.preferenceManager = preferenceManager;
    }

    public void initializeGoogleAd() {
        // Loads only for non-premium users with both remote ad flags on; otherwise nothing is
        // requested and screenCount keeps its value.
        if (!preferenceManager.isPremium() && AppUtil.getRemoteBooleanValue(context, "bcard_show_ad") &&
                AppUtil.getRemoteBooleanValue(context, "bcard_show_inter_ad")) {
            screenCount = 0;
            requestGoogleInterstitial();
        }
    }

    public void requestGoogleInterstitial() {
        if (preferenceManager.isPremium()) {
            return;
        }
        Log.d("Ad", "Ad Interstitial requested");
        String interstitialUnitId = AppUtil.getRemoteStringValue(context, "bcard_inter_ad");
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the field stays null until onAdLoaded, so a showGoogleAd call
        // before then navigates without an ad and requests again.
        InterstitialAd.load(context, interstitialUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.i(TAG, loadAdError.getMessage());
                mGoogleInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mGoogleInterstitialAd = interstitialAd;
                Log.i(TAG, "onAdLoaded");
                mGoogleInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        if (listener != null) {
                            // The next ad starts loading before navigation so one may be ready for
                            // a later screen.
                            requestGoogleInterstitial();
                            listener.navigatePage();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show. The deferred navigation
                        // runs here, as no dismiss will follow.

                        Log.d("TAG", "The ad failed to show.");
                        if (listener != null) {
                            listener.navigatePage();
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mGoogleInterstitialAd = null;
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }
        });
    }

    public void showAd(final NavigateListener listener, Activity activity, boolean isTimer) {
        try {
            // Only bcard_show_ad is checked here; showGoogleAd checks it again along with the
            // other gates.
            if (AppUtil.getRemoteBooleanValue(context, "bcard_show_ad")) {
                showGoogleAd(listener, activity, isTimer);
            } else {
                listener.navigatePage();
            }
        } catch (Exception exception) {
            AppUtil.logException(exception);
        }

    }

    public void showGoogleAd(final NavigateListener listener, Activity activity, boolean isTimer) {
        try {
            if (preferenceManager.isPremium() || !AppUtil.getRemoteBooleanValue(context, "bcard_show_ad")
                    || !AppUtil.getRemoteBooleanValue(context, "bcard_show_inter_ad") || adShownCount > 5) {
                listener.navigatePage();
            } else if (mGoogleInterstitialAd == null) {
                // No ad is ready: a load starts for later screens and this screen navigates now
                // without being counted.
                initializeGoogleAd();
                listener.navigatePage();
            } else {
                // Counted only when an ad is ready, including screens the time check then skips.
                screenCount++;
                boolean isAdTimeMatched = true;
                Date currentDate = new java.util.Date();
                Long timeDifferenceinSeconds = null;
                if (lastAdShown != null) {
                    long diffInMs = (currentDate.getTime() - lastAdShown.getTime());
                    timeDifferenceinSeconds = diffInMs / 1000;
                }
                // Example: with bcard_inter_ad_time 60 and the last ad 45 seconds ago, 45 <= 60 so
                // this screen navigates without an ad; at 61 seconds it goes on to the count
                // check.
                if (timeDifferenceinSeconds != null && timeDifferenceinSeconds <= AppUtil.getRemoteLongValue(context, "bcard_inter_ad_time")) {
                    isAdTimeMatched = false;
                }

                if (!isAdTimeMatched) {
                    Log.d("Ad", "Ad Loaded. Time not matched" + timeDifferenceinSeconds);
                    AppUtil.trackEvent(context, "Ad", "Time Not matched", "");
                    listener.navigatePage();
                } else {
                    if (isTimer) {
                        // A timer-triggered call resets the count to 0, and 0 % adCount is 0, so
                        // it reaches the show branch whenever adCount is non-zero.
                        screenCount = 0;
                    }
                    // Example: with adCount 3, the third, sixth and ninth counted screens show an
                    // ad and the others navigate. An adCount of 0 makes % throw
                    // ArithmeticException, which the catch below turns into navigation.
                    if (screenCount % adCount == 0) {
                        Log.d("Ad", "Ad Loaded. Showing ad");
                        // Stamped before show, so the time gap counts from this attempt even if
                        // showing then fails.
                        lastAdShown = new java.util.Date();
                        adShownCount++;
                        // Navigation now waits for onAdDismissedFullScreenContent, or
                        // onAdFailedToShowFullScreenContent.
                        this.listener = listener;
                        if (mGoogleInterstitialAd != null) {
                            mGoogleInterstitialAd.show(activity);
                        } else {
                            listener.navigatePage();
                        }
                    } else {
                        Log.d("Ad", "Ad Loaded. Screen count not matched - Current Count : " + screenCount + " , Ad count: " + adCount);
                        AppUtil.trackEvent(context, "Ad", "Count Not matched", "");
                        listener.navigatePage();
                    }
                }
            }
        } catch (ExceptionInInitializerError initializerError) {
            AppUtil.logException(initializerError);
            listener.navigatePage();
        } catch (Exception exception) {
            AppUtil.logException(exception);
            listener.navigatePage();
        }
    }


    public static MyAdUtil getInstance(Context context, PreferenceManager preferenceManager) {
        return new MyAdUtil(context, preferenceManager);
    }

    public long getAdCount() {
        return adCount;
    }

    public void setAdCount(long adCount) {
        this.adCount = adCount;
    }

    public void initializeAd() {
        initializeGoogleAd();
    }
}
