/*
 * Declares position-indexed accessors over a list of artists, covering bio, name, id, images,
 * links and social handles, plus a URL lookup by string and one shared background.
 */
package com.evlemex.festyvent.tools;

import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.URL;

import java.util.ArrayList;

public interface ArtistListInterface {

    int getSize();
    String getBio(int position);
    String getName(int position);
    String getId(int position);
    ArrayList<Images> getMediaImages(int position);
    ArrayList<URL> getUrls(int position);
    String getFbUrl(int position);
    String getTwitterUrl(int position);
    String getInstagramHandle(int position);
    String searchForSoundCloud(int position);
    URL getUrl(int position, String url);
    String getBackground();
}
