/*
 * Event carrying the URL of a started video, defaulting to an empty string.
 */
package com.evlemex.festyvent.tools.bus;

public class YoutubeVideoStarted {

    private String videoUrl;

    public YoutubeVideoStarted(){
        this.videoUrl = "";
    }

    public YoutubeVideoStarted(String videoUrl){
        this.videoUrl = videoUrl;
    }

    /**
     * Maps null to an empty string, so callers never get null, even after setVideoUrl(null).
     */
    public String getVideoUrl(){
        return videoUrl == null ? "" : videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
