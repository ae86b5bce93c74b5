/*
 * Stand-in for the Play store's in-app billing service (version 3), which can't be had here: the interface as the
 * game SDK's IabHelper calls it, and a service that answers unpaid.
 */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Answers unpaid: billing is supported, the sku details come from stubs/data/skus.json, there are no purchases, a buy
 * is cancelled and a consume finds nothing.
 */
public class BillingStandInService extends Service {

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_ITEM_NOT_OWNED = 8;

    public static final IInAppBillingService.Stub BINDER = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Answers OK for any version and type, where the real service can refuse unsupported
            // ones.
            return RESULT_OK;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle result = new Bundle();
            ArrayList<String> details = new ArrayList<>();
            try {
                JSONArray skus = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/skus.json")),
                        StandardCharsets.UTF_8));
                ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
                for (int i = 0; i < skus.length(); i++) {
                    JSONObject sku = skus.getJSONObject(i);
                    if (asked != null && asked.contains(sku.optString("productId")) && type.equals(sku.optString("type"))) {
                        details.add(sku.toString());
                    }
                }
            } catch (Exception e) {
                result.putInt("RESPONSE_CODE", 6);
                return result;
            }
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle result = new Bundle();
            // Always answers cancelled with no BUY_INTENT, where the real service returns a
            // purchase intent with an OK code.
            result.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return result;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return result;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Always answers item-not-owned, since no purchase exists here; the real service
            // consumes an owned purchase.
            return RESULT_ITEM_NOT_OWNED;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return BINDER;
    }
}
