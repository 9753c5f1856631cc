/*
 * Carries two lists of billing Purchase objects, one for in-app products and one for
 * subscriptions, set and read through plain accessors. Both are null until set, and the getters
 * return the stored list itself.
 */
package com.solbelio.businesscard.util;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class ActivePurchasesWrapper {
    private List<Purchase> inAppActivePurchases;
    private List<Purchase> subActivePurchases;

    public List<Purchase> getInAppActivePurchases() {
        return inAppActivePurchases;
    }

    public List<Purchase> getSubActivePurchases() {
        return subActivePurchases;
    }

    public void setInAppActivePurchases(List<Purchase> inAppActivePurchases) {
        this.inAppActivePurchases = inAppActivePurchases;
    }

    public void setSubActivePurchases(List<Purchase> subActivePurchases) {
        this.subActivePurchases = subActivePurchases;
    }
}
