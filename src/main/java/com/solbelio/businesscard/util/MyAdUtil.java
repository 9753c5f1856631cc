/*
 * Decides when to show a full-screen interstitial between screen changes, and loads a
 * medium-rectangle ad for the home screen, with both kinds gated by remote switches read through
 * AppUtil and interstitials also skipped for premium users. initializeGoogleAd or
 * requestGoogleInterstitial starts a load, and its callback stores the ad in mGoogleInterstitialAd
 * and pushes LOADED or LOAD_FAILED on interAdObservable. showAd and showGoogleAd then either
 * navigate at once, or show the ad and keep the listener so the full-screen callbacks navigate
 * later. The status fields and the two subjects share load outcomes with callers that poll or
 * subscribe.
 */
package com.solbelio.businesscard.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Date;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import io.reactivex.rxjava3.subjects.PublishSubject;

public class MyAdUtil {

    private static final String TAG="MyAdUtil";

    Context context;
    PreferenceManager preferenceManager;
    /**
     * Show the interstitial only on every adCount-th counted screen; read once at construction
     * from the remote key bcard_ad_count and replaceable through setAdCount.
     */
    long adCount;
    /**
     * Time of the last show; null until this instance shows its first ad, which lets that first
     * one skip the time gap check.
     */
    Date lastAdShown=null;

    /**
     * Set just before a show so the full-screen callbacks can navigate once the ad closes or
     * fails; removeInterListener clears it.
     */
    NavigateListener listener;
    public AdLoadStatus homeRectangleAdLoadStatus = AdLoadStatus.NOT_LOADED;
    public AdLoadStatus interAdLoadStatus = AdLoadStatus.NOT_LOADED;

    /**
     * Ready ad, or null before a load succeeds, after a load fails, and from the moment the ad has
     * shown.
     */
    public InterstitialAd mGoogleInterstitialAd;

    private AdView homeRectangleAd;

    /**
     * Screens counted since the last reset; compared modulo adCount in showGoogleAd.
     */
    int screenCount;
    int timeAdScreenCount;
    /**
     * Interstitials shown by this instance; once it passes 5, no more are shown.
     */
    int adShownCount;
    /**
     * Each emits an AdLoadStatus per load result; as PublishSubjects they reach only observers
     * subscribed before the emission, so late subscribers should read the status fields instead.
     */
    public PublishSubject interAdObservable;
    public PublishSubject homeRectangleAdObservable;

    public MyAdUtil(Context context, PreferenceManager preferenceManager) {
        this.context = context;
        adCount = AppUtil.getRemoteLongValue(context, "bcard_ad_count");
        this.preferenceManager = preferenceManager;
        interAdObservable = PublishSubject.create();
        homeRectangleAdObservable = PublishSubject.create();

    }

    /**
     * Builds a fresh instance on each call, so counters, timing and the loaded ad are not shared
     * between callers.
     */
    public static MyAdUtil getInstance(Context context,
                                       PreferenceManager preferenceManager) {
        return new MyAdUtil(context, preferenceManager);
    }

    public AdView getHomeRectangleAd() {
        return homeRectangleAd;
    }

    public void initializeAd() {
        initializeGoogleAd();
    }

    /**
     * Starts an interstitial load only when the user isn't premium and both bcard_show_ad and
     * bcard_show_inter_ad are on; it also resets screenCount so counting restarts with the new ad.
     */
    public void initializeGoogleAd() {
        if(preferenceManager.isPremium()) {
            return;
        }
        if(!AppUtil.getRemoteBooleanValue(context, "bcard_show_ad")) {
            return;
        }
        if(!AppUtil.getRemoteBooleanValue(context, "bcard_show_inter_ad")) {
            return;
        }
        screenCount=0;
        requestGoogleInterstitial();
    }



    /**
     * Returns 1 once the request is sent, or -1 with no network, when either remote switch is off,
     * or on an exception. The result arrives later through homeRectangleAdObservable and
     * homeRectangleAdLoadStatus, so 1 means started, not loaded. Each call builds a new AdView and
     * replaces the stored reference.
     */
    public int loadHomeAd() {
        try {
            AppUtil.addFirebaseLog(TAG, "loadHomeAd: ");
            if (AppUtil.isNetworkAvailable(context)) {
                if (!AppUtil.getRemoteBooleanValue(context, "bcard_show_ad")) {
                    return -1;
                }
                if (!AppUtil.getRemoteBooleanValue(context, "bcard_show_home_ad")) {
                    return -1;
                }

                AppUtil.addFirebaseLog(TAG, "loadHomeAd: Loading Rectangle");
                // Set before the request so callers polling the status see LOADING until a
                // listener callback runs.
                homeRectangleAdLoadStatus = AdLoadStatus.LOADING;
                homeRectangleAd = new AdView(context);
                homeRectangleAd.setAdUnitId(AppUtil.getRemoteStringValue(context, "bcard_home_rectangle_ad"));
                homeRectangleAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                homeRectangleAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        homeRectangleAdLoadStatus = AdLoadStatus.LOAD_FAILED;
                        homeRectangleAdObservable.onNext(AdLoadStatus.LOAD_FAILED);
                        AppUtil.addFirebaseLog(TAG, "loadHomeAd: onAdFailedToLoad: " + error.toString());
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        AppUtil.addFirebaseLog(TAG, "loadHomeAd: Loaded Native");
                        homeRectangleAdLoadStatus = AdLoadStatus.LOADED;
                        homeRectangleAdObservable.onNext(AdLoadStatus.LOADED);
                    }
                });
                homeRectangleAd.loadAd(adRequest);
                return 1;
            }
        } catch (Exception e){
            AppUtil.logException(e);
        }
        return -1;

    }

    public void removeInterListener() {
        Log.d(TAG, "removeInterListener: ");
        listener=null;
    }


    /**
     * Loads one interstitial for the remote ad unit bcard_inter_ad; the status becomes LOADING now
     * and LOADED or LOAD_FAILED in the callback, which also emits on interAdObservable. Only
     * premium skips it here, because the remote switches are checked in initializeGoogleAd.
     */
    public void requestGoogleInterstitial() {
        if(preferenceManager.isPremium()) {
            return;
        }
        Log.d("Ad", "Ad Interstitial requested");

        AdRequest adRequest = new AdRequest.Builder().build();
        interAdLoadStatus = AdLoadStatus.LOADING;
        InterstitialAd.load(context, AppUtil.getRemoteStringValue(context, "bcard_inter_ad"), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.i(TAG, adError.getMessage());
                        mGoogleInterstitialAd = null;
                        interAdLoadStatus = AdLoadStatus.LOAD_FAILED;
                        interAdObservable.onNext(AdLoadStatus.LOAD_FAILED);
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interAdLoadStatus = AdLoadStatus.LOADED;
                        mGoogleInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        interAdObservable.onNext(AdLoadStatus.LOADED);
                        // Attached to each newly loaded ad, since every load yields a new
                        // InterstitialAd.
                        mGoogleInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // Reloads and navigates only while a listener is held; after
                                // removeInterListener, a dismiss does neither.
                                if(listener!=null) {
                                    requestGoogleInterstitial();
                                    listener.navigatePage();
                                }

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show. The deferred
                                // navigation runs here, as no dismiss will follow.
                                Log.d("TAG", "The ad failed to show.");
                                if(listener!=null) {
                                    listener.navigatePage();
                                }

                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                AppUtil.addFirebaseLog(TAG, "Google Inter Ad displayed: ");
                                // Cleared as soon as the ad shows, so the next showGoogleAd takes
                                // the null branch and starts a new load instead of reusing this
                                // ad.
                                mGoogleInterstitialAd =null;
                                Log.d("TAG", "The ad was shown.");
                                AppUtil.trackEvent(context,"Ad", "Inter Ad displayed", "");


                            }
                        });
                    }
                });
    }

    /**
     * Destroys the view and drops it so loadHomeAd can build a new one; does nothing when no view
     * exists.
     */
    public void resetHomeRectangleAd() {
        try {
            if (homeRectangleAd != null) {
                homeRectangleAdLoadStatus = AdLoadStatus.NOT_LOADED;
                homeRectangleAd.destroy();
                homeRectangleAd = null;
            }
        } catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    /**
     * Unlike resetHomeRectangleAd, only sets the status back and keeps the current view; with no
     * view, the status is left as it is.
     */
    public void setHomeRectangleAdNotLoaded() {
        try {
            if (homeRectangleAd != null) {
                homeRectangleAdLoadStatus = AdLoadStatus.NOT_LOADED;
            }
        }catch (Exception e) {
            AppUtil.logException(e);
        }
    }

    /**
     * Checks only the master switch and leaves everything else to showGoogleAd. The listener must
     * not be null, since every path ends in navigatePage, either directly or through a callback.
     */
    public void showAd(NavigateListener listener, Activity activity, boolean increment) {
        try {
            if (AppUtil.getRemoteBooleanValue(context, "bcard_show_ad")) {
                showGoogleAd(listener, activity, increment);
            } else {
                listener.navigatePage();
            }
        }catch (Exception e) {
            AppUtil.logException(e);
        }
    }


    /**
     * Every early exit calls navigatePage directly. Only a shown ad defers it to the dismiss or
     * failed-to-show callback.
     */
    public void showGoogleAd(NavigateListener listener, Activity activity, boolean increment) {

        try {
            if (preferenceManager.isPremium()) {
                listener.navigatePage();
                return;
            }
            if (!AppUtil.getRemoteBooleanValue(context, "bcard_show_ad")) {
                listener.navigatePage();
                return;
            }
            if (!AppUtil.getRemoteBooleanValue(context, "bcard_show_inter_ad")) {
                listener.navigatePage();
                return;
            }
            // adShownCount starts at 0, so shows are allowed at counts 0 to 5: six per instance.
            if (adShownCount > 5) {
                listener.navigatePage();
                return;
            }

            // No ready ad: start a load for next time and navigate now without waiting for it.
            if (mGoogleInterstitialAd == null) {
                initializeGoogleAd();
                listener.navigatePage();
                return;
            }

            // Incremented even when the time gate below fails, so those screens still count toward
            // the next adCount match.
            screenCount++;

            Date now = new Date();
            Long timeDiff = null;
            if (lastAdShown != null) {

                // Elapsed whole seconds; for example, a 90000 ms gap gives 90, which passes when
                // bcard_inter_ad_time is 60.
                timeDiff = (now.getTime() - lastAdShown.getTime()) / 1000;
            }
            if (timeDiff == null || timeDiff > AppUtil.getRemoteLongValue(context, "bcard_inter_ad_time")) {


                // Forcing the count to 0 makes the modulo test below pass, so such a call shows
                // the ad whenever the time gate allows.
                if (increment) {
                    screenCount = 0;
                }

                // With adCount 3 and no forced reset, counts 1 and 2 navigate directly and count 3
                // shows; screenCount isn't reset after a show, so the next match is at 6. An
                // adCount of 0 makes the modulo throw ArithmeticException, which the catch below
                // turns into plain navigation.
                if (screenCount % adCount == 0) {
                    Log.d("Ad", "Ad Loaded. Showing ad");

                    lastAdShown = new Date();
                    adShownCount++;
                    // Stored so the dismiss callback can navigate after the ad closes, or the
                    // failed-to-show callback at once.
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
            } else {
                Log.d("Ad", "Ad Loaded. Time not matched" + timeDiff);
                AppUtil.trackEvent(context, "Ad", "Time Not matched", "");
                listener.navigatePage();
            }
        } catch (ExceptionInInitializerError eiee) {
            AppUtil.logException(eiee);
            listener.navigatePage();
        } catch (Exception e) {
            AppUtil.logException(e);
            listener.navigatePage();
        }
    }

    public long getAdCount() {
        return adCount;
    }

    public void setAdCount(long adCount) {
        this.adCount = adCount;
    }

    /**
     * Values held in the two status fields and emitted on the two subjects.
     */
    public enum AdLoadStatus {
        LOADED,
        LOADING,
        NOT_LOADED,
        LOAD_FAILED,
        WONT_LOAD
    }

}
