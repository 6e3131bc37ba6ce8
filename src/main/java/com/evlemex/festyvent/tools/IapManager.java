/*
 * Binds the Play Store in-app billing service on construction and, once connected, checks whether
 * the user owns the SKU named by R.string.sku_show_times. Ownership is announced with a sticky
 * UserHasPaidLineupTimes, the end of the check with a sticky UserPaidHasBeenChecked, and a
 * RefreshIapInfo tells listeners that getUnlockTimesTitle holds a new title built from the
 * product's name and price. purchaseIap starts the purchase flow on the host activity with request
 * code 1001. Billing calls go through mService, so they need the connection to be up, and destroy
 * unbinds it.
 */
package com.evlemex.festyvent.tools;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.bus.RefreshIapInfo;
import com.evlemex.festyvent.tools.bus.UserHasPaidLineupTimes;
import com.evlemex.festyvent.tools.bus.UserPaidHasBeenChecked;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class IapManager {


    /**
     * Set when the service connects and cleared when it disconnects; null before the first
     * connection.
     */
    IInAppBillingService mService;
    Activity context;

    private String TAG = "IapManager";

    /**
     * Empty until the SKU details have loaded; written from a background thread.
     */
    String unlockTimesTitle = "";

    ServiceConnection mServiceConn;


    public IapManager(Activity context) {

        this.context = context;


        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);

                // The check runs on every connection, so paid state is refreshed after a reconnect
                // too.
                checkIfPaid();

            }
        };


        // The explicit package makes the bind target the Play Store's billing service.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        context.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);


    }


    /**
     * Unbinds the connection made by the constructor; call it once when the host activity goes
     * away.
     */
    public void destroy() {

        if (mServiceConn != null)
            context.unbindService(mServiceConn);

    }


    public void purchaseIap() {


        // Billing calls are remote binder calls, so they run on AsyncTask's shared pool rather
        // than the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                Bundle buyIntentBundle;
                try {
                    // Billing API version 3 for a one-time "inapp" item; the last argument is the
                    // developer payload.
                    buyIntentBundle = mService.getBuyIntent(3, context.getPackageName(), context.getResources().getString(R.string.sku_show_times), "inapp", "blablabla");

                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    // The result comes back to the activity's onActivityResult with request code
                    // 1001; the three zeros are the flags mask, flag values and extra flags.
                    context.startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));

                } catch (RemoteException e) {
                } catch (IntentSender.SendIntentException e) {
                } catch (NullPointerException e) {

                }

            }
        });
    }


    public void checkIfPaid() {

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    // A null continuation token asks for the first page of owned items.
                    Bundle ownedItems = mService.getPurchases(3, context.getPackageName(), "inapp", null);

                    int response = ownedItems.getInt("RESPONSE_CODE");

                    // A response code of 0 means the query succeeded; otherwise the owned-item
                    // lists are not read.
                    if (response == 0) {

                        ArrayList<String> ownedSkus =
                                ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                        ArrayList<String> purchaseDataList =
                                ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        ArrayList<String> signatureList =
                                ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        String continuationToken =
                                ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                        // The three lists are parallel, so index i refers to the same purchase in
                        // each.
                        for (int i = 0; i < purchaseDataList.size(); ++i) {
                            String purchaseData = purchaseDataList.get(i);
                            String signature = signatureList.get(i);
                            String sku = ownedSkus.get(i);

                            // Owning the configured SKU is the only case that posts the paid
                            // event; being sticky, late subscribers still see it.
                            if (sku.equals(context.getResources().getString(R.string.sku_show_times)))
                                EventBus.getDefault().postSticky(new UserHasPaidLineupTimes());

                        }

                    }

                    // Posted once the ownership query returns, whether or not it reported success,
                    // so waiters can move on.
                    EventBus.getDefault().postSticky(new UserPaidHasBeenChecked());


                    ArrayList<String> skuList = new ArrayList<String>();
                    skuList.add(context.getResources().getString(R.string.sku_show_times));
                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

                    // A second query fetches the product details of the same SKU to build the
                    // displayed title.
                    Bundle skuDetails = mService.getSkuDetails(3,
                            context.getPackageName(), "inapp", querySkus);

                    int resp = skuDetails.getInt("RESPONSE_CODE");

                    if (resp == 0) {

                        ArrayList<String> responseList
                                = skuDetails.getStringArrayList("DETAILS_LIST");


                        for (String thisResponse : responseList) {


                            // getString throws JSONException when a key is missing, which ends the
                            // rest of the check.
                            JSONObject object = new JSONObject(thisResponse);
                            String sku = object.getString("productId");
                            String title = object.getString("title");
                            String price = object.getString("price");


                            if (sku.equals(context.getResources().getString(R.string.sku_show_times))) {

                                // Drops the trailing "(...)" part of the product title
                                String regex = "(.*) [(].*";
                                // Example: title "Show times (My App)" with price "1.99" gives
                                // group 1 "Show times" and the stored title "Show times 1.99"; a
                                // title with no " (" is kept whole.
                                Pattern checkRegex = Pattern.compile(regex);

                                Matcher regexMatcher = checkRegex.matcher(object.getString("title"));

                                if (regexMatcher.matches()) {

                                    unlockTimesTitle = regexMatcher.group(1) + " " + price;
                                } else {
                                    unlockTimesTitle = title + " " + price;
                                }

                                // Not sticky, so only current subscribers are told the title
                                // changed.
                                EventBus.getDefault().post(new RefreshIapInfo());
                            }

                        }


                    }

                } catch (RemoteException e) {
                } catch (JSONException e) {
                }


            }
        });
    }


    public String getUnlockTimesTitle() {
        return unlockTimesTitle;
    }


}
