/*
 * Describes one tab returned by a request: its kind, name, detail rows and URL, plus fields for a
 * weather code and an API key. The kind is held as an enum and converted to and from the
 * upper-case names SINGLE, MULTIPLE and WEATHER by getStringType and by the constructor that takes
 * a String.
 */
package com.evlemex.festyvent.model.spotify;

import com.evlemex.festyvent.model.event.TabDetails;

import java.util.ArrayList;

/**
 *  This class is used when a request has returned information about the tab
 */
public class SpotifyTabData {

    //don't forget to change getSTringtype
    public enum SpotifyTabType{
        SINGLE(0), MULTIPLE(1), WEATHER(2);

        private final int value;
        SpotifyTabType(int value) {
            this.value = value;
        }
        public int getValue() { return value; }
    }

    private String url;
    private SpotifyTabType type;
    private String tabName;
    private ArrayList<TabDetails> tabDetails;
    private String weatherCode;
    private String weatherApiKey;

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public String getWeatherApiKey() {
        return weatherApiKey;
    }

    public void setWeatherApiKey(String weatherApiKey) {
        this.weatherApiKey = weatherApiKey;
    }

    /**
     * Maps the kind back to its name so it matches what the String constructor reads. A null type
     * throws NullPointerException, because equals is called on it.
     */
    public String getStringType(){
        if (type.equals(SpotifyTabType.MULTIPLE)){
            return "MULTIPLE";
        } else if (type.equals(SpotifyTabType.WEATHER)){
            return "WEATHER";
        }else {
            return "SINGLE";
        }
    }

    /**
     * Leaves the tab name, URL and weather fields null.
     */
    public SpotifyTabData(ArrayList<TabDetails> tabDetails, SpotifyTabType type) {
        this.tabDetails = tabDetails;
        this.type = type;
    }

    /**
     * Matching is exact and case-sensitive: "WEATHER" and "SINGLE" select those kinds, and any
     * other text, such as "weather" or "MULTIPLE", becomes MULTIPLE. A null type throws
     * NullPointerException. The URL and weather fields stay null here.
     */
    public SpotifyTabData(ArrayList<TabDetails> tabDetails, String type , String tabName) {

        this.tabDetails = tabDetails;
        this.tabName = tabName;
        if (type.equals("WEATHER")){
            this.type = SpotifyTabType.WEATHER;
        }else if (type.equals("SINGLE")){
            this.type = SpotifyTabType.SINGLE;
        }else {
            this.type = SpotifyTabType.MULTIPLE;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public SpotifyTabType getType() {
        return type;
    }

    public void setType(SpotifyTabType type) {
        this.type = type;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public ArrayList<TabDetails> getTabDetails() {
        return tabDetails;
    }

    public void setTabDetails(ArrayList<TabDetails> details) {
        this.tabDetails = details;
    }

}
