/*
 * Adds nothing to PostPostcard, so subscribers tell the Facebook variant apart only by its type;
 * both constructors pass straight through.
 */
package com.evlemex.festyvent.tools.bus;

public class PostPostcardFacebook extends PostPostcard {
    public PostPostcardFacebook(byte[] imageFile, String eventUid) {
        super(imageFile, eventUid);
    }

    public PostPostcardFacebook(byte[] imageFile, String audioURL, String eventUid) {
        super(imageFile, audioURL, eventUid);
    }
}
