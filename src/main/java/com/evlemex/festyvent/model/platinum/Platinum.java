/*
 * Holds a platinum record: ids, name, logo, theme, a list of programmes, permission and terms
 * config strings, and silver and gold flags with their events. It implements ServerWrapper by
 * storing an etag and an expiry calendar. The no-argument constructor sets nothing, so each value
 * arrives through a setter or whatever fills the fields directly, and getters return the stored
 * objects as they are.
 */
package com.evlemex.festyvent.model.platinum;

import com.evlemex.festyvent.model.ServerWrapper;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.programme.Programme;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The Platinum class is representing the platinum object from the server.
 */
public class Platinum implements ServerWrapper {

    /**
     * Numeric id; uidString is a separate field, and neither setter updates the other.
     */
    private long uid;
    private String name;
    /**
     * Null until setProgrammes is called; getProgrammes returns the stored list itself, so changes
     * made by callers reach this object.
     */
    private ArrayList<PlatinumProgramme> programmes;
    private String logo;
    private Theme theme;
    private String uidString;
    /**
     * The etag and expiry required by ServerWrapper are only stored here; nothing in this class
     * compares or checks them.
     */
    private String eTag;
    private Calendar expired;
    /**
     * Each permission config is kept as a raw string with no parsing or validation in this class.
     */
    private String calendarPermissionConfig;
    private String locationPermissionConfig;
    private String contactsPermissionConfig;
    private String shareFavouritesPermissionConfig;
    private String mobileAdvertisingPermissionConfig;
    private String termsAndConditionsConfig;
    /**
     * Exposed through getSafeAtFestivalPermission only; no setter is declared here.
     */
    private String safeAtFestivalPermission;

    /**
     * Boxed Boolean flags stay null until set, so isSilver and isGold can return null, and
     * unboxing that result into a boolean throws NullPointerException.
     */
    private Boolean isSilver;
    /**
     * The gold event is a Programme while the silver event is a SingleEvent.
     */
    private Programme goldEvent;
    private Boolean isGold;
    private SingleEvent silverEvent;

    public Platinum(){

    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<PlatinumProgramme> getProgrammes() {
        return programmes;
    }

    public void setProgrammes(ArrayList<PlatinumProgramme> programmes) {
        this.programmes = programmes;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public String getUidString() {
        return uidString;
    }

    public void setUidString(String uidString) {
        this.uidString = uidString;
    }

    /**
     * Stores the value as given, including null.
     */
    @Override
    public void setEtag(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public String getEtag() {
        return eTag;
    }

    /**
     * Returns null until setExpired has been called.
     */
    @Override
    public Calendar getExpired() {
        return expired;
    }

    @Override
    public void setExpired(Calendar expired) {
        this.expired = expired;
    }

    public String getCalendarPermissionConfig() {
        return calendarPermissionConfig;
    }

    public void setCalendarPermissionConfig(String calendarPermissionConfig) {
        this.calendarPermissionConfig = calendarPermissionConfig;
    }

    public String getLocationPermissionConfig() {
        return locationPermissionConfig;
    }

    public void setLocationPermissionConfig(String locationPermissionConfig) {
        this.locationPermissionConfig = locationPermissionConfig;
    }

    public String getShareFavouritesPermissionConfig() {
        return shareFavouritesPermissionConfig;
    }

    public void setShareFavouritesPermissionConfig(String shareFavouritesPermissionConfig) {
        this.shareFavouritesPermissionConfig = shareFavouritesPermissionConfig;
    }

    public String getMobileAdvertisingPermissionConfig() {
        return mobileAdvertisingPermissionConfig;
    }

    public void setMobileAdvertisingPermissionConfig(String mobileAdvertisingPermissionConfig) {
        this.mobileAdvertisingPermissionConfig = mobileAdvertisingPermissionConfig;
    }

    public String getTermsAndConditionsConfig() {
        return termsAndConditionsConfig;
    }

    public void setTermsAndConditionsConfig(String termsAndConditionsConfig) {
        this.termsAndConditionsConfig = termsAndConditionsConfig;
    }

    public String getContactsPermissionConfig() {
        return contactsPermissionConfig;
    }

    public void setContactsPermissionConfig(String contactsPermissionConfig) {
        this.contactsPermissionConfig = contactsPermissionConfig;
    }

    /**
     * Returns the boxed flag, not a primitive, so a null result means no value was set.
     */
    public Boolean isSilver() {
        return isSilver;
    }

    public void setSilver(Boolean silver) {
        isSilver = silver;
    }

    public SingleEvent getSilverEvent() {
        return silverEvent;
    }

    public void setSilverEvent(SingleEvent silverEvent) {
        this.silverEvent = silverEvent;
    }

    public Boolean isGold() {
        return isGold;
    }

    public void setGold(Boolean gold) {
        isGold = gold;
    }

    public Programme getGoldEvent() {
        return goldEvent;
    }

    public void setGoldEvent(Programme goldEvent) {
        this.goldEvent = goldEvent;
    }

    public String getSafeAtFestivalPermission() {
        return safeAtFestivalPermission;
    }
}
