/*
 * Adds nothing to PostPostcard, so subscribers tell the Twitter variant apart only by its type;
 * both constructors pass straight through.
 */
package com.evlemex.festyvent.tools.bus;

public class PostPostcardTwitter extends PostPostcard {
    public PostPostcardTwitter(byte[] imageFile, String eventUid) {
        super(imageFile, eventUid);
    }

    public PostPostcardTwitter(byte[] imageFile, String audioURL, String eventUid) {
        super(imageFile, audioURL, eventUid);
    }
}
