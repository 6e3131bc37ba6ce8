/* Stand-in for com.android.vending.billing.IInAppBillingService, the in-app billing (version 3)
 * AIDL interface of the Play store, which no registry serves: the calls the app makes and the
 * Stub (binder side, see BillingService), which is bound in-process. */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

    /** Returns 0 when the given API version and item type ("inapp") are supported. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** Details of the SKUs listed under "ITEM_ID_LIST" in skusBundle: "RESPONSE_CODE", "DETAILS_LIST". */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    /** Starts buying a SKU: "RESPONSE_CODE" and, when a buy flow can be shown, "BUY_INTENT". */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    /** Owned items: "RESPONSE_CODE", "INAPP_PURCHASE_ITEM_LIST", "INAPP_PURCHASE_DATA_LIST", ... */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a binder: the stub itself, bound in-process; null for null. */
        public static IInAppBillingService asInterface(IBinder obj) {
            return obj == null ? null : (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
