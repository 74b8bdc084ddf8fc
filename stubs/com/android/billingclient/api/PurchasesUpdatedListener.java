package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing (billing is not rebuilt): a billing flow's listener. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
