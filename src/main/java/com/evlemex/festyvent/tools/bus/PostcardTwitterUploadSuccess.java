/*
 * Upload response whose only added behaviour is setting the inherited public code field.
 */
package com.evlemex.festyvent.tools.bus;

public class PostcardTwitterUploadSuccess extends PostcardUploadResponse {
    public PostcardTwitterUploadSuccess(String code) {
        this.code = code;
    }
}
