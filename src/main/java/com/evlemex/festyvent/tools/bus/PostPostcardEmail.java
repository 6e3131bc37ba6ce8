/*
 * Adds nothing to PostPostcard, so subscribers tell the email variant apart only by its type; both
 * constructors pass straight through.
 */
package com.evlemex.festyvent.tools.bus;

public class PostPostcardEmail extends PostPostcard {
    public PostPostcardEmail(byte[] imageFile, String eventUid) {
        super(imageFile, eventUid);
    }

    public PostPostcardEmail(byte[] imageFile, String audioURL, String eventUid) {
        super(imageFile, audioURL, eventUid);
    }
}
