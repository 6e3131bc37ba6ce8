/*
 * Event carrying postcard image bytes, an event uid and an optional audio URL; the email, Facebook
 * and Twitter postcard events in this package extend it.
 */
package com.evlemex.festyvent.tools.bus;

public class PostPostcard {
    byte[] imageFile;
    String eventUid;
    String audioURL;

    /**
     * Leaves audioURL null, so getAudioURL returns null for postcards built without audio.
     */
    public PostPostcard(byte[] imageFile, String eventUid) {
        this.imageFile = imageFile;
        this.eventUid = eventUid;
    }

    public PostPostcard(byte[] imageFile, String audioURL, String eventUid) {
        this.imageFile = imageFile;
        this.audioURL = audioURL;
        this.eventUid = eventUid;
    }

    public String getEventUid() {
        return eventUid;
    }

    /**
     * Returns the stored array itself, not a copy, so a receiver's changes show in this event.
     */
    public byte[] getImageFile() {
        return imageFile;
    }

    public String getAudioURL() {
        return audioURL;
    }
}
