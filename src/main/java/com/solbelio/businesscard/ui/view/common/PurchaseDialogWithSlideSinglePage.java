/*
 * Shows a full-screen purchase dialog for a single premium product. It lists the premium features,
 * offers restore and buy actions, and reports purchase results both as toasts and to an optional
 * outside listener. initDialog builds and rebinds the whole view, so it is run on creation, again
 * when a billing products broadcast arrives, and again from the retry button once the network is
 * back. The dialog implements the billing purchase callbacks itself and passes each one on after
 * its own handling.
 */
package com.solbelio.businesscard.ui.view.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.SkuDetails;
import com.solbelio.businesscard.MyApplication;
import com.solbelio.businesscard.R;
import com.solbelio.businesscard.data.model.PurchaseDataToSend;
import com.solbelio.businesscard.util.AppUtil;
import com.solbelio.businesscard.util.BillingManager;
import com.solbelio.businesscard.util.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bumptech.glide.Glide;

public class PurchaseDialogWithSlideSinglePage extends DialogFragment implements BillingManager.CustomPurchaseListener {

    public static final String SLIDE_TYPE_KEY = "slide_type";
    SkuDetails selectedSkuDetails;

    /**
     * Created in onCreateView and registered with LocalBroadcastManager; it redraws this dialog's
     * view whenever the billing products action is broadcast.
     */
    BroadcastReceiver broadcastReceiver;

    /**
     * Optional outside listener that receives each purchase callback after this dialog has handled
     * it. Only the showDialog overloads set it, and it may be null.
     */
    private BillingManager.CustomPurchaseListener customPurchaseListener;
    Context context;
    String templateName;
    String slideType;
    private PurchaseDataToSend purchaseData;


    /**
     * Static hook so the anonymous broadcast receiver can rerun initDialog on the view it
     * captured.
     */
    static void refreshDialog(PurchaseDialogWithSlideSinglePage dialog, View view) {
        dialog.initDialog(view);
    }

    /**
     * Safe to run more than once on the same view: click listeners are replaced, the feature list
     * is cleared first, and every state change sets visibility explicitly. It returns early when
     * the fragment has no context, because Glide, resources and the application object all need
     * one.
     */
    private void initDialog(View v) {
        if(getContext() == null) return;
        final ImageView headingImage = (ImageView) v.findViewById(R.id.premium_heading_image);
        Glide.with(getContext()).load("file:///android_asset/app_images/crown.png").into(headingImage);
        v.findViewById(R.id.back).setOnClickListener(view -> {
            dismiss();
        });
        MyApplication application = (MyApplication) getContext().getApplicationContext();
        PreferenceManager preferenceManager = application.getPreferenceManager();
        final Button purchaseBtn = (Button) v.findViewById(R.id.purchaseButton);
        final View planContainer = v.findViewById(R.id.plansContainer);
        final View restoreSubscriptionContainer = v.findViewById(R.id.restore_subscription);
        // Restore flow: with no network it only shows a toast. If the preference already says
        // premium, it toasts and dismisses. When the billing manager exists and is ready, it asks
        // the manager to refresh the premium flag and then re-reads the preference in the
        // callback.
        restoreSubscriptionContainer.setOnClickListener(view -> {
            try {
                if (!AppUtil.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (application.getPreferenceManager().isPremium()) {
                    Toast.makeText(getContext(), R.string.purchase_success, Toast.LENGTH_SHORT).show();
                    AppUtil.dismissDialog(this);
                }
                BillingManager billingManager = application.billingManager;
                if(billingManager != null && billingManager.isReady()){
                    application.billingManager.updateIsPremium(aBoolean -> {
                        try {
                            if (application.getPreferenceManager().isPremium()) {
                                Toast.makeText(getContext(), R.string.purchase_success, Toast.LENGTH_SHORT).show();
                                AppUtil.dismissDialog(this);
                            } else {
                                // Still not premium after the refresh, so the user is sent to an
                                // external subscriptions page instead.
                                AppUtil.externalUrl("http://play.google.com/store/account/subscriptions", getContext());
                            }

                        }catch (Exception e){
                            AppUtil.logException(e);
                        }
                    });
                }
            } catch (Exception e){
                AppUtil.logException(e);
            }

        });
        final ViewGroup featureList = (LinearLayout) v.findViewById(R.id.featuresList);
        // Cleared first so that a refresh does not append a second copy of every feature row.
        featureList.removeAllViews();
        String[] featureArr = getResources().getStringArray(R.array.premium_features);
        // The counter is 1-based so it can match the seven colour resources. For example, with
        // nine features, rows 1 to 7 get purchase_color1 to purchase_color7, and rows 8 and 9 keep
        // the layout's default background.
        for (int i = 1; i <= featureArr.length; i++) {
            String featureStr = featureArr[i-1];
            View featureView = LayoutInflater.from(getContext()).inflate(R.layout.premium_fragment_feature_item, featureList, false);
            TextView textView = (TextView) featureView.findViewById(R.id.featureTitle);
            textView.setText(featureStr);
            if(i == 1){
                textView.setBackgroundColor(getResources().getColor(R.color.purchase_color1));
            } else if(i == 2){
                textView.setBackgroundColor(getResources().getColor(R.color.purchase_color2));
            } else if(i == 3){
                textView.setBackgroundColor(getResources().getColor(R.color.purchase_color3));
            } else if(i == 4){
                textView.setBackgroundColor(getResources().getColor(R.color.purchase_color4));
            } else if(i == 5){
                textView.setBackgroundColor(getResources().getColor(R.color.purchase_color5));
            } else if(i == 6){
                textView.setBackgroundColor(getResources().getColor(R.color.purchase_color6));
            } else if(i == 7){
                textView.setBackgroundColor(getResources().getColor(R.color.purchase_color7));
            }
            featureList.addView(featureView);
        }
        BillingManager billingManager = application.billingManager;
        final View errorContainer = v.findViewById(R.id.errorContainer);
        errorContainer.setVisibility(View.GONE);
        final View tryNowContainer = v.findViewById(R.id.tryNow);
        TextView errorMsgTv = (TextView) v.findViewById(R.id.errorMessage);
        TextView errorDescription = (TextView) v.findViewById(R.id.errorDescription);
        // Exactly one of three states is shown: no network, billing not usable, or the plan with
        // its buy button. The error container is hidden above so that only the first two states
        // reveal it.
        if (!AppUtil.isNetworkAvailable(getContext())) {
            planContainer.setVisibility(View.INVISIBLE);
            errorMsgTv.setText(getString(R.string.no_internet_connection));
            errorDescription.setText(getString(R.string.connect_internet));
            errorContainer.setVisibility(View.VISIBLE);
            // Retrying redraws only if the network is now available; otherwise the tap does
            // nothing and the error stays visible.
            tryNowContainer.setOnClickListener(view -> {
                if (AppUtil.isNetworkAvailable(getContext())) {
                    initDialog(v);
                }
            });

        } else if (billingManager == null || !billingManager.isReady() || billingManager.inAppProductDetails == null || billingManager.inAppProductDetails.isEmpty()) {
            planContainer.setVisibility(View.INVISIBLE);
            errorMsgTv.setText(getString(R.string.problem_getting_details));
            errorDescription.setText(getString(R.string.try_again));
            errorContainer.setVisibility(View.VISIBLE);
            // This only restarts billing setup; the dialog itself is redrawn when the broadcast
            // receiver fires.
            tryNowContainer.setOnClickListener(v1 -> {
                application.initBillingManager();
            });
        } else {
            planContainer.setVisibility(View.VISIBLE);
            // Only the first in-app product is offered. Its price is shown on the button, and this
            // dialog is passed as the purchase callback.
            final SkuDetails skuDetails = billingManager.inAppProductDetails.get(0);
            purchaseBtn.setText(getString(R.string.buy) + " @ " + skuDetails.getPrice());
            purchaseBtn.setOnClickListener(v1 -> {
                application.billingManager.triggerPurchase(getActivity(), skuDetails, PurchaseDialogWithSlideSinglePage.this);

            });
        }
    }

    /**
     * Any fragment already under the same tag is removed first, so at most one purchase dialog is
     * shown at a time. An IllegalStateException from show, such as after the host has saved its
     * state, is logged rather than thrown.
     */
    public static void showDialog(FragmentManager fragmentManager) {
        try {
            Fragment prev = fragmentManager.findFragmentByTag("fragment_purchase");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            PurchaseDialogWithSlideSinglePage newFragment = new PurchaseDialogWithSlideSinglePage();
            newFragment.customPurchaseListener=null;
            newFragment.show(fragmentManager, "fragment_purchase");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }


    @Override
    public void alreadyPurchased() {
        // Each callback returns early when the fragment is detached, because getString and dismiss
        // need an attached fragment.
        if (!isAdded()) return;
        Toast.makeText(getContext(), getString(R.string.purchase_already_purchased), Toast.LENGTH_SHORT).show();
        try {
            dismiss();
        } catch (Exception e) {
        }
        if (customPurchaseListener != null) {
            customPurchaseListener.alreadyPurchased();
        }
    }

    @Override
    public void notReady() {
        if (!isAdded()) return;
        Toast.makeText(getContext(), getString(R.string.purchase_error), Toast.LENGTH_SHORT).show();
        try {
            dismiss();
        } catch (Exception e) {
        }
        if (customPurchaseListener != null) {
            customPurchaseListener.notReady();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither showDialog overload sets arguments, so when the dialog is opened through them,
        // templateName, slideType and purchaseData stay null.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        if(getArguments() != null){
            templateName = getArguments().getString("templateName", "");
            slideType = getArguments().getString(SLIDE_TYPE_KEY,"");
            purchaseData = (PurchaseDataToSend) getArguments().getSerializable("data");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final PreferenceManager mPreferenceHelper = new PreferenceManager(getContext());
        View view = inflater.inflate(R.layout.premium_fragment, container, false);
        initDialog(view);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshDialog(PurchaseDialogWithSlideSinglePage.this, view);
            }
        };
        // The receiver captures this view, so each broadcast redraws the same view in place.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("com.poster.postermaker.data.service.action.BILLING_PRODUCTS_BROADCAST_ACTION"));
        return view;
    }

    @Override
    public void onPurchaseError(int errorCode) {
        // Unlike the other results, an error leaves the dialog open so the user can try again.
        if (!isAdded()) return;

        Toast.makeText(getContext(), getString(R.string.purchase_error) + " " + errorCode, Toast.LENGTH_SHORT).show();
        if (customPurchaseListener != null) {
            customPurchaseListener.onPurchaseError(errorCode);
        }
    }

    @Override
    public void onPurchaseUserCancelled() {
        if (!isAdded()) return;
        AppUtil.trackEvent(getContext(), "PurchasedCancelled", templateName, "");
        if (customPurchaseListener != null) {
            customPurchaseListener.onPurchaseUserCancelled();
        }
    }

    @Override
    public void onPurchased() {
        // The purchase event is tracked before the attachment check, so it is recorded even when
        // the dialog is no longer added.
        AppUtil.trackEvent( getContext(), "Purchased", templateName, "");
        if (!isAdded()) return;
        try {
            Toast.makeText(getContext(), getString(R.string.purchase_success), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
        try {
            dismiss();
        } catch (Exception e) {
        }
        if (customPurchaseListener != null) {
            customPurchaseListener.onPurchased();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, stretching the dialog window to the full screen width.
        android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);


    }


    /**
     * Same as the other overload, but also stores the given listener to receive every purchase
     * callback.
     */
    public static void showDialog(FragmentManager fragmentManager, BillingManager.CustomPurchaseListener customPurchaseListener) {
        try {
            Fragment prev = fragmentManager.findFragmentByTag("fragment_purchase");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            PurchaseDialogWithSlideSinglePage newFragment = new PurchaseDialogWithSlideSinglePage();
            newFragment.customPurchaseListener=customPurchaseListener;
            newFragment.show(fragmentManager, "fragment_purchase");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }
}
