/*
 * Keeps one billing handler for the whole process and flips the remove-ads flag when the store
 * reports that product as owned. Callers must use getInstance first and then setBilling, which
 * builds the shared static processor with this object as its handler. The processor then calls
 * onProductPurchased with a product id, or onPurchaseHistoryRestored with none, which makes this
 * class ask the processor itself. Both paths end in removeAds, which stores the flag and then
 * notifies the single registered listener, if there is one.
 */
package com.braratro.routefinder.Utils;

import android.content.Context;
import android.util.Log;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.braratro.routefinder.R;

/**
 * Holds the in-app billing processor and turns the remove-ads setting on once the remove-ads
 * product is owned, bought now or restored from the store.
 */
public class DialogForInApp implements BillingProcessor.IBillingHandler {
    /**
     * Static and null until setBilling runs, so checkinAppAdsProductID answers false before then;
     * each setBilling call replaces it.
     */
    public static BillingProcessor bp;
    private static DialogForInApp instance;
    private final Context context;
    private DateChangeListener dateChangeListener;

    public interface DateChangeListener {
        void onDateChange();
    }

    private DialogForInApp(Context context) {
        this.context = context;
    }

    public static DialogForInApp getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the first caller's activity is not held;
            // contexts passed in later calls are ignored.
            instance = new DialogForInApp(context.getApplicationContext());
        }
        return instance;
    }

    public void setDateChangeListener(DateChangeListener dateChangeListener) {
        // One listener at a time: a new call replaces the old one, and null turns notification
        // off.
        this.dateChangeListener = dateChangeListener;
    }

    // No licence key is given, so purchase signatures are not checked here.
    public void setBilling() {
        bp = new BillingProcessor(context, null, this);
    }

    public boolean checkinAppAdsProductID() {
        return bp != null && bp.isPurchased(context.getString(R.string.remove_ads_product_id));
    }

    private void removeAds() {
        // The flag is written before the listener runs, so a listener that reads
        // SettingsSharedPref already sees true.
        new SettingsSharedPref(context).setRemoveAdsDialog(true);
        if (dateChangeListener != null) {
            dateChangeListener.onDateChange();
        }
    }

    @Override
    public void onProductPurchased(String productId, TransactionDetails details) {
        if (context.getString(R.string.remove_ads_product_id).equals(productId)) {
            removeAds();
        }
    }

    @Override
    public void onPurchaseHistoryRestored() {
        if (checkinAppAdsProductID()) {
            removeAds();
        }
    }

    @Override
    public void onBillingError(int errorCode, Throwable error) {
        // Only logged; the stored flag stays as it was.
        Log.e("Billing", "Billing error " + errorCode);
    }

    @Override
    public void onBillingInitialized() {
    }
}
