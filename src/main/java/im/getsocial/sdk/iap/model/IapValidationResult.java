package im.getsocial.sdk.iap.model;

import im.getsocial.sdk.internal.model.ReceiptItem;

import java.util.List;

/**
 * The validated receipt items and the checkpoint to send with the next validation.
 */
public final class IapValidationResult {

    public List<ReceiptItem> items;
    public String checkpoint;
}
