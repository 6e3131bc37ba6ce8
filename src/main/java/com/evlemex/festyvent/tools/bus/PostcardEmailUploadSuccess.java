/*
 * Upload response whose only added behaviour is setting the inherited public code field.
 */
package com.evlemex.festyvent.tools.bus;

public class PostcardEmailUploadSuccess extends PostcardUploadResponse {
    public PostcardEmailUploadSuccess(String code) {
        this.code = code;
    }
}
