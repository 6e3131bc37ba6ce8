/* Stand-in for the Play store's in-app billing service, which cannot be had here: a bound service
 * answering the IInAppBillingService calls for a user who owns nothing. Billing is supported, the
 * asked-for products are listed with a price, no purchase is owned, and a buy request comes back
 * as cancelled by the user with no buy flow to start, so nothing is ever bought. OWNED_SKUS is
 * empty and only tests fill it. */
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingService extends Service {

    static final int RESULT_OK = 0;
    static final int RESULT_USER_CANCELED = 1;
    static final int RESULT_BILLING_UNAVAILABLE = 3;
    static final int RESULT_DEVELOPER_ERROR = 5;
    static final int RESULT_ITEM_ALREADY_OWNED = 7;

    /** SKUs the user owns; empty, so every check answers "unpaid". Only tests add to it. */
    public static final List<String> OWNED_SKUS = Collections.synchronizedList(new ArrayList<String>());

    /** SKUs a buy was asked for, in order (none of them is bought). */
    public static final List<String> BUY_REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    /** The price shown for every product. */
    public static String price = "€0.99";

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            Bundle result = new Bundle();
            ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
            if (isBillingSupported(apiVersion, packageName, type) != RESULT_OK) {
                result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
                return result;
            }
            if (skus == null) {
                result.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
                return result;
            }
            ArrayList<String> details = new ArrayList<String>();
            try {
                for (String sku : skus) {
                    JSONObject item = new JSONObject();
                    item.put("productId", sku);
                    item.put("type", type);
                    item.put("price", price);
                    item.put("title", sku);
                    item.put("description", "");
                    details.add(item.toString());
                }
            } catch (JSONException e) {
                result.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
                return result;
            }
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                                   String developerPayload) {
            // No store to pay in: the buy ends as cancelled by the user, with no BUY_INTENT.
            BUY_REQUESTS.add(sku);
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", OWNED_SKUS.contains(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_USER_CANCELED);
            return result;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle result = new Bundle();
            if (isBillingSupported(apiVersion, packageName, type) != RESULT_OK) {
                result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
                return result;
            }
            ArrayList<String> items = new ArrayList<String>();
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            synchronized (OWNED_SKUS) {
                for (String sku : OWNED_SKUS) {
                    items.add(sku);
                    data.add("{\"productId\":" + JSONObject.quote(sku)
                            + ",\"packageName\":" + JSONObject.quote(packageName)
                            + ",\"purchaseState\":0}");
                    signatures.add("");
                }
            }
            result.putInt("RESPONSE_CODE", RESULT_OK);
            result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            result.putString("INAPP_CONTINUATION_TOKEN", null);
            return result;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
