/*
 * Copies a receipt's items and checkpoint into a new validation result; the items list is the same
 * object, not a copy.
 */
package im.getsocial.sdk.iap.converter;

import im.getsocial.sdk.iap.model.IapValidationResult;
import im.getsocial.sdk.internal.model.Receipt;

public final class IapConverter {

    private IapConverter() {
    }

    public static IapValidationResult toValidationResult(Receipt receipt) {
        IapValidationResult result = new IapValidationResult();
        result.items = receipt.items;
        result.checkpoint = receipt.checkpoint;
        return result;
    }
}
