/*
 * Builds a performance record from a JSON object: a numeric id, a string id and three string lists
 * for URLs, artists and images. Each list key may hold either a JSON array or a single value, and
 * the constructor turns both forms into an ArrayList. An absent key leaves an empty list rather
 * than null. The no-argument constructor leaves every field null or zero until the setters fill
 * it.
 */
package com.evlemex.festyvent.model.user;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Performance {

    private double id;
    private String idString;
    private ArrayList<String> urls;
    private ArrayList<String> artists;
    private ArrayList<String> images;

    public Performance() {
    }

    public Performance(JSONObject perf) {
        // optDouble yields NaN, not zero, when "id" is missing or not numeric.
        this.id = perf.optDouble("id");
        // optString returns an empty string when the key is missing.
        this.idString = perf.optString("idString");
        JSONArray perfs;
        this.urls = new ArrayList<>();
        perfs = perf.optJSONArray("urls");
        if (perfs != null) {
            int len = perfs.length();
            for (int i = 0; i < len; ++i) {
                // A JSON null entry comes back here as an empty string and is kept in the list.
                String url = perfs.optString(i);
                if (url != null) urls.add(url);
            }
        } else {
            // Reached when "urls" is absent or not an array; with null as the fallback a missing
            // key adds nothing, while a scalar such as 5 is added in its string form "5" as the
            // only element.
            String url = perf.optString("urls", null);
            if (url != null) {
                urls.add(url);
            }
        }


        this.artists = new ArrayList<>();
        // Artists and images below follow the same array-or-single-value rule as urls.
        perfs = perf.optJSONArray("artists");
        if (perfs != null) {
            int len = perfs.length();
            for (int i = 0; i < len; ++i) {
                String artist = perfs.optString(i);
                if (artist != null) artists.add(artist);
            }
        } else {
            String artist = perf.optString("artists", null);
            if (artist != null) {
                artists.add(artist);
            }
        }

        this.images = new ArrayList<>();
        perfs = perf.optJSONArray("images");
        if (perfs != null) {
            int len = perfs.length();
            for (int i = 0; i < len; ++i) {
                String image = perfs.optString(i);
                if (image != null) images.add(image);
            }
        } else {
            String image = perf.optString("images", null);
            if (image != null) {
                images.add(image);
            }
        }
    }


    public double getId() {
        return id;
    }

    public void setId(double id) {
        this.id = id;
    }

    public String getIdString() {
        return idString;
    }

    public void setIdString(String idString) {
        this.idString = idString;
    }

    public ArrayList<String> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }

    public ArrayList<String> getArtists() {
        return artists;
    }

    public void setArtists(ArrayList<String> artists) {
        this.artists = artists;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
