/*
 * Full-screen dialog that offers the premium purchase and reports its outcome. initDialog wires
 * the back, restore and purchase buttons and fills the features list. It then shows a no-network
 * error, a billing-details error, or a purchase button priced from AppConstants.premiumCost. The
 * same view is rebuilt when a local billing-products broadcast arrives, and when "try now" is
 * pressed and the network is back. Billing results come back through the CustomPurchaseListener
 * methods. These show a toast, some dismiss the dialog, and all forward to the optional listener
 * given to showDialog.
 */
package com.galterix.generalappnew.ui.view.common;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.android.billingclient.api.SkuDetails;
import com.galterix.generalappnew.MyApplication;
import com.galterix.generalappnew.R;
import com.galterix.generalappnew.data.model.PurchaseDataToSend;
import com.galterix.generalappnew.util.AppConstants;
import com.galterix.generalappnew.util.AppUtil;
import com.galterix.generalappnew.util.BillingManager;
import com.galterix.generalappnew.util.PreferenceManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;

public class PurchaseDialogWithSlideSinglePage extends DialogFragment implements BillingManager.CustomPurchaseListener {
    public static final String SLIDE_TYPE_KEY = "slide_type";
    Context context;
    SkuDetails selectedSkuDetails;
    String slideType;
    BroadcastReceiver broadcastReceiver;
    String templateName;
    /**
     * Optional outside receiver of purchase results; every callback checks it for null before
     * forwarding.
     */
    private BillingManager.CustomPurchaseListener customPurchaseListener;
    private PurchaseDataToSend purchaseData;

    /**
     * Any fragment already tagged "fragment_purchase" is removed first, so repeated calls through
     * these helpers replace rather than stack the dialog. An IllegalStateException from the
     * transaction or show is logged instead of propagating.
     */
    public static void showDialog(FragmentManager fragmentManager) {
        try {
            Fragment prev = fragmentManager.findFragmentByTag("fragment_purchase");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            PurchaseDialogWithSlideSinglePage fragment =
                    new PurchaseDialogWithSlideSinglePage();
            // Explicit null: results are still handled here with toasts and dismissal, but are
            // forwarded nowhere.
            fragment.customPurchaseListener = null;
            fragment.show(fragmentManager, "fragment_purchase");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    public static void showDialog(FragmentManager fragmentManager,
                                  BillingManager.CustomPurchaseListener customPurchaseListener) {
        try {
            Fragment prev = fragmentManager.findFragmentByTag("fragment_purchase");
            if (prev != null) {
                fragmentManager.beginTransaction().remove(prev).commit();
            }
            PurchaseDialogWithSlideSinglePage fragment =
                    new PurchaseDialogWithSlideSinglePage();
            fragment.customPurchaseListener = customPurchaseListener;
            fragment.show(fragmentManager, "fragment_purchase");
        } catch (IllegalStateException e) {
            Log.e("IllegalStateException", "Exception", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is the normal dialog style; the full-screen theme plus the width change in
        // onResume make it cover the screen.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Neither showDialog helper sets arguments, so when shown through them templateName stays
        // null and is passed as such to the tracking calls.
        if (getArguments() != null) {
            templateName = getArguments().getString("templateName", "");
            slideType = getArguments().getString(SLIDE_TYPE_KEY, "");
            purchaseData = (PurchaseDataToSend) getArguments().getSerializable("data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        View inflatedView = inflater.inflate(R.layout.premium_fragment, container, false);
        initDialog(inflatedView);

        // Rebuild the dialog once billing product details are broadcast.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                initDialog(inflatedView);
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, new IntentFilter("com.poster.postermaker.data.service.action.BILLING_PRODUCTS_BROADCAST_ACTION"));
        return inflatedView;
    }

    private void initDialog(View inflatedView) {
        // initDialog can run from the broadcast or a "try now" click after the fragment has
        // detached; without a context the rest would fail, so it returns early.
        if (getContext() == null) return;
        ImageView premiumHeadingImage = inflatedView.findViewById(R.id.premium_heading_image);
        Glide.with(getContext()).load("file:///android_asset/app_images/crown.png").into(premiumHeadingImage);


        // Calls DialogFragment's own dismiss directly.
        inflatedView.findViewById(R.id.back).setOnClickListener(v -> {
            PurchaseDialogWithSlideSinglePage.super.dismiss();
        });
        MyApplication application = (MyApplication) getContext().getApplicationContext();
        PreferenceManager preferenceManager = application.getPreferenceManager();
        Button purchaseButton = inflatedView.findViewById(R.id.purchaseButton);


        View plansContainer = inflatedView.findViewById(R.id.plansContainer);

        inflatedView.findViewById(R.id.restore_subscription).setOnClickListener(view -> {
            BillingManager billingManager1 = application.billingManager;
            // The premium check below reads the preference immediately after this request, so it
            // reflects whatever isPremium holds at that moment.
            billingManager1.getActivePurchases();
            if (preferenceManager.isPremium()) {
                Toast.makeText(getContext(), getString(R.string.purchase_already_purchased), Toast.LENGTH_SHORT).show();
                if (isVisible()) {
                    dismiss();
                }
            } else {
                Toast.makeText(getContext(), getString(R.string.no_purchase), Toast.LENGTH_SHORT).show();
            }
        });

        purchaseButton.setOnClickListener(view -> {
            BillingManager billingManager1 = application.billingManager;
            // Without a loaded premium product the click does nothing; this fragment is passed as
            // the listener, so results arrive in the callbacks below.
            if (billingManager1.premiumSku != null) {
                billingManager1.triggerPurchase(getActivity(), this);
            }
        });

        LinearLayout featuresContainer = inflatedView.findViewById(R.id.featuresList);
        String[] features = getResources().getStringArray(R.array.premium_features);
        // The counter starts at 1 so it matches the colour resource numbers; only the first seven
        // features get a background colour. For example, with nine features items 8 and 9 keep the
        // default background.
        for (int i = 1; i <= features.length; i++) {
            String feature = features[i - 1];

            View view = LayoutInflater.from(getContext()).inflate(R.layout.premium_fragment_feature_item, featuresContainer, false);
            TextView textView = view.findViewById(R.id.featureTitle);
            textView.setText(feature);


            if (i == 1) {
                textView.setBackgroundColor(getResources().getColor(R.color.purchase_color1));
            } else if (i == 2) {
                textView.setBackgroundColor(getResources().getColor(R.color.purchase_color2));
            } else if (i == 3) {
                textView.setBackgroundColor(getResources().getColor(R.color.purchase_color3));
            } else if (i == 4) {
                textView.setBackgroundColor(getResources().getColor(R.color.purchase_color4));
            } else if (i == 5) {
                textView.setBackgroundColor(getResources().getColor(R.color.purchase_color5));
            } else if (i == 6) {
                textView.setBackgroundColor(getResources().getColor(R.color.purchase_color6));
            } else if (i == 7) {
                textView.setBackgroundColor(getResources().getColor(R.color.purchase_color7));
            }

            featuresContainer.addView(view);

        }

        BillingManager billingManager = application.billingManager;
        View errorContainer = inflatedView.findViewById(R.id.errorContainer);
        errorContainer.setVisibility(View.GONE);
        View tryNow = inflatedView.findViewById(R.id.tryNow);
        TextView errorMessage = inflatedView.findViewById(R.id.errorMessage);
        TextView errorDescription = inflatedView.findViewById(R.id.errorDescription);

        // Three states follow: no network, network but incomplete billing data, or everything
        // needed to show the price.
        if (!AppUtil.isNetworkAvailable(getContext())) {
            plansContainer.setVisibility(View.INVISIBLE);
            errorMessage.setText(getString(R.string.no_internet_connection));
            errorDescription.setText(getString(R.string.connect_internet));
            errorContainer.setVisibility(View.VISIBLE);
            // The retry rebuilds the dialog only once the network is available; pressing it while
            // still offline does nothing.
            tryNow.setOnClickListener(view -> {
                if (AppUtil.isNetworkAvailable(getContext())) {
                    initDialog(inflatedView);
                }
            });
        } else {
            plansContainer.setVisibility(View.VISIBLE);
            // Any missing piece, whether manager, readiness, product or cost, shows the same
            // details error and hides the plans.
            if (billingManager == null || !billingManager.isReady() ||
                    billingManager.premiumSku == null || AppConstants.premiumCost == null) {
                plansContainer.setVisibility(View.INVISIBLE);
                errorMessage.setText(getString(R.string.problem_getting_details));
                errorDescription.setText(getString(R.string.try_again));
                errorContainer.setVisibility(View.VISIBLE);
                tryNow.setOnClickListener(view -> {
                    // Only restarts billing; the dialog updates afterwards solely through the
                    // broadcast receiver registered in onCreateView.
                    application.initBillingManager();
                });
            } else {
                // The text is the buy string, " @ ", then the cost string as stored, for example
                // the buy string followed by " @ 4.99" when premiumCost is "4.99".
                String buttonText = getString(R.string.buy) + " @ " + AppConstants.premiumCost;
                purchaseButton.setText(buttonText);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the width is forced to match the parent; the height comes from the layout and
        // theme.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onPurchaseError(int responseCode) {
        // Results can arrive after the dialog is gone; without this guard getString and the toast
        // would run without an attached context.
        if (!isAdded()) return;
        Toast.makeText(getContext(), getString(R.string.purchase_error) + " " + responseCode, Toast.LENGTH_SHORT).show();

        if (customPurchaseListener != null) {
            customPurchaseListener.onPurchaseError(responseCode);
        }
    }

    @Override
    public void onPurchaseUserCancelled() {
        if (!isAdded()) return;
        // A cancelled purchase is only tracked and forwarded; the dialog stays open so the user
        // can try again.
        AppUtil.trackEvent(getContext(), "PurchasedCancelled", templateName, "");


        if (customPurchaseListener != null) {
            customPurchaseListener.onPurchaseUserCancelled();
        }
    }

    @Override
    public void alreadyPurchased() {
        if (!isAdded()) return;
        Toast.makeText(getContext(), getString(R.string.purchase_already_purchased), Toast.LENGTH_SHORT).show();
        // A failure while dismissing is ignored so the result is still forwarded below.
        try {
            dismiss();
        } catch (Exception e) {
        }
        if (customPurchaseListener != null) {
            customPurchaseListener.alreadyPurchased();
        }
    }

    @Override
    public void onPurchased() {
        // Tracking runs before the isAdded guard, so a completed purchase is recorded even when
        // the dialog is no longer attached.
        AppUtil.trackEvent(getContext(), "Purchased", templateName, "");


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

}
