/*
 * Holds one event's data as received from the server and answers lookups across its performances,
 * areas, lineups, artists, sponsors, images and links. Performances carry artists, and areas carry
 * lineups that point to performances by id, so most lookups match ids across these two lists and
 * copy lineup-side urls onto the performance objects. Two caches are filled on first use and
 * reused after that: a performance map keyed by id, and a pair of sorted artist lists. The date
 * helpers walk from the official start to the official end one day at a time and ask each area
 * whether it has lineup entries on that day.
 */
package com.evlemex.festyvent.model.event;

import android.content.Context;
import android.util.LongSparseArray;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.ServerWrapper;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.custom_serializable_models.Genre;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.tools.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

public class SingleEvent extends Events implements ServerWrapper, TypedEvent {
    private ArrayList<Performances> performances;
    private String uidString;
    private ArrayList<Areas> areas;
    private ArrayList<Images> images;
    private String imageString;
    private boolean hidden;
    private String homepageUrl;
    private String twitterHandle;
    private ArrayList<Sponsors> sponsors;
    private ArrayList<NamedLinks> namedLinks;
    private ArrayList<MapBounds> mapBounds;
    private String hashTag;
    private String fbId;
    private ArrayList<Beacons> beacons;
    private Theme theme;
    private String calendarPermissionConfig;
    private String locationPermissionConfig;
    private String shareFavouritesPermissionConfig;
    private String mobileAdvertisingPermissionConfig;
    private String safeAtFestivalPermission;
    private String termsAndConditionsConfig;
    private String contactsPermissionConfig;
    private ArrayList<MapLocations> mapLocations;
    private String mapImage;
    private String instagramHandle;
    private Country country;
    private String postalCode;
    private boolean beaconsActive;
    private boolean gpsActive;
    private Calendar expired;
    private String officialStartString;

    private String officialEndString;
    String eTag;
    private String video;
    private String soundtrackUrl;
    private String longDescription;

    /**
     * Filled lazily by getPerformanceForLineup and keyed by performance id. It holds only
     * performances that were found, so a lookup that misses is scanned again on each call.
     */
    private LongSparseArray<Performances> performancesMap;

    /**
     * Both lists are built together on the first getAllArtists call and returned as they are on
     * every later call; a null cachedAllArtists is what marks them as not built yet.
     */
    ArrayList<Artist> cachedAllArtists;
    ArrayList<Artist> cachedAllArtistsForTags;

    public String getUidString() {
        return uidString;
    }

    @Override
    public void setEtag(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public String getEtag() {
        return eTag;
    }

    /**
     * Works in two passes: first it gathers each performance that lists the artist, matching by
     * id, then it walks every area's lineup and keeps each entry whose performance id matches one
     * of them. Each kept lineup has its performance replaced by the stored performance after
     * lineup urls are copied onto it, so the lineup objects inside the areas are changed by this
     * call.
     */
    public ArrayList<Lineup> getLineupsForArtist(Artist artist) {
        ArrayList<Performances> applicablePerformances = new ArrayList<>();
        for (Performances p : this.performances) {
            for (Artists a : p.getArtists()) {
                if (a.getArtist().getId() == artist.getId())
                    applicablePerformances.add(p);
            }
        }

        ArrayList<Lineup> tempLineups = new ArrayList<>();
        for (Areas a : areas) {
            for (Lineup l : a.getLineup()) {
                for (Performances p : applicablePerformances) {
                    if (l.getPerformance().getId() == p.getId()){
                        l.setPerformance(populatePerformanceFromLineup(p));
                        tempLineups.add(l);
                    }
                }
            }
        }

        return tempLineups;
    }

    /**
     * Returns the distinct areas, by id, of the given lineups in the order their first lineup
     * appears; every element is cast to Lineup. For lineups lying in areas 3, 5 and 3, the result
     * is areas 3 and 5.
     */
    public ArrayList<Areas> getAreaForLineups(ArrayList<AttendableObject> lineups) {
        ArrayList<Areas> areas = new ArrayList<>();
        for (AttendableObject l : lineups) {
            Areas tempArea = getAreaForLineup((Lineup) l);
            boolean exists = false;
            for (Areas a : areas) {
                if (a.getId() == tempArea.getId()) {
                    exists = true;
                    break;
                }
            }
            if (!exists)
                areas.add(tempArea);
        }

        return areas;
    }

    /**
     * Returns the first area whose lineup holds an entry that isEqual to the given one, or null
     * for a null lineup or when no area matches.
     */
    public Areas getAreaForLineup(Lineup lineup) {
        ArrayList<Areas> areas = new ArrayList<>();
        if (lineup != null) {
            for (Areas a : this.areas) {
                for (Lineup t : a.getLineup()) {
                    if (t != null && t.isEqual(lineup)) {
                        return a;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks in the cache first, keyed by the lineup's performance id. On a miss it scans the
     * performances, fills the match from the lineups and caches it; when no performance has that
     * id the result is null and nothing is stored.
     */
    public Performances getPerformanceForLineup(Lineup lineup) {
        if (performancesMap == null)
            performancesMap = new LongSparseArray<>();

        Performances tempPerformance = performancesMap.get(lineup.getPerformance().getId());
        if (tempPerformance == null) {
            for (Performances p: this.performances) {
                if (p.getId() == lineup.getPerformance().getId()) {
                    tempPerformance = populatePerformanceFromLineup(p);
                    performancesMap.append(p.getId(), tempPerformance);
                }
            }
        }

        return tempPerformance;
    }

    public String getSafeAtFestivalPermission() {
        return safeAtFestivalPermission;
    }

    /**
     * Returns the cached list once built; forTags picks the list of every distinct artist,
     * otherwise only those with at least one lineup entry.
     */
    @Override
    public ArrayList<Artist> getAllArtists(boolean forTags) {
        if (cachedAllArtists != null) {
            if (forTags)
                return cachedAllArtistsForTags;
            return cachedAllArtists;
        }

        ArrayList<Artist> tempArtists = new ArrayList<>();
        ArrayList<Artist> tags = new ArrayList<>();
        // Distinctness is checked against tags, which receives every first-seen artist, so an
        // artist with id 7 in two performances is added once: always to tags, and to tempArtists
        // only if getLineupsForArtist finds an entry.
        for (Performances p : performances){
            for (Artists a : p.getArtists()){
                boolean shouldUse = true;

                boolean hasLineups = getLineupsForArtist(a.getArtist()).size() > 0;

                for (Artist tempArtist : tags){
                    if (tempArtist.getId() == a.getArtist().getId())
                        shouldUse = false;
                }

                if (shouldUse) {
                    if (hasLineups)
                        tempArtists.add(a.getArtist());

                    tags.add(a.getArtist());
                }
            }
        }

        Collections.sort(tempArtists, new ArtistComparator());
        Collections.sort(tags, new ArtistComparator());

        // Stored after sorting, so later calls get the sorted order without sorting again.
        cachedAllArtists = tempArtists;
        cachedAllArtistsForTags = tags;

        if (forTags)
            return tags;

        return tempArtists;
    }

    /**
     * A non-empty tag draws from the list of all artists, while a null or empty tag draws from the
     * artists with lineup entries. Tag matching is a case-insensitive substring test, so the tag
     * "rock" keeps an artist tagged "Indie Rock".
     */
    @Override
    public ArrayList<Artist> getAllArtistsByTag(String tag){
        ArrayList<Artist> tempArtists = new ArrayList<>();
        ArrayList<Artist> artists = getAllArtists(tag != null && !tag.equals(""));
        if (artists != null) {
            for (Artist a : artists){
                boolean shouldUse = true;
                for (Artist tempArtist : tempArtists){
                    if (tempArtist.getId() == a.getId())
                        shouldUse = false;
                }

                boolean matchesTag = true;
                if (tag != null && !tag.equals("") && !a.getTag().toLowerCase().contains(tag.toLowerCase()))
                    matchesTag = false;

                if (shouldUse && matchesTag)
                    tempArtists.add(a);
            }
        }

        Collections.sort(tempArtists, new ArtistComparator());

        return tempArtists;
    }

    /**
     * Filters the same source list as getAllArtistsByTag by both name and tag, each as a
     * case-insensitive substring test. query is compared with equals directly, so it must be
     * non-null; an empty query keeps every name.
     */
    @Override
    public ArrayList<Artist> searchArtistsByName(String query, String tag) {
        ArrayList<Artist> tempArtists = new ArrayList<>();
        for (Artist a : getAllArtists(tag != null && !tag.equals(""))){
            boolean shouldUse = true;
            for (Artist tempArtist : tempArtists){
                if (tempArtist.getId() == a.getId())
                    shouldUse = false;
            }

            boolean matchesQuery = true;
            if (!query.equals("") && !a.getName().toLowerCase().contains(query.toLowerCase()))
                matchesQuery = false;

            boolean matchesTag = true;
            if (tag != null && !tag.equals("") && !a.getTag().toLowerCase().contains(tag.toLowerCase()))
                matchesTag = false;

            if (shouldUse && matchesQuery && matchesTag)
                tempArtists.add(a);
        }

        Collections.sort(tempArtists, new ArtistComparator());

        return tempArtists;
    }

    /**
     * Returns the first artist with this id found in any performance, in list order, or null when
     * none has it.
     */
    @Override
    public Artist getArtist(long id) {
        for (Performances p : performances) {
            Artists temp = p.getArtist(id);
            if (temp != null) {
                return temp.getArtist();
            }
        }
        return null;
    }

    @Override
    public ArrayList<AttendableObject> getAttendableObjects(Artist artist) {
        ArrayList<AttendableObject> attendableObjects = new ArrayList<>();
        for (Lineup l : getLineupsForArtist(artist))
            attendableObjects.add(l);
        return attendableObjects;
    }

    /**
     * The area holding the lineup serves as its listing attributes; ao must be a Lineup.
     */
    @Override
    public AttendableListingAttributes getAttendableListingAttributes(AttendableObject ao) {
        return getAreaForLineup((Lineup) ao);
    }

    /**
     * Builds the days between official start and official end that have lineup entries for the
     * given tab filter. Candidates are the start plus whole 24-hour steps, each passed through
     * Utils.convertToOffsetHour. The loop ends at the first candidate after end, so a candidate
     * equal to end is still checked.
     */
    public ArrayList<Date> getUniqueLineupDays(Context context, boolean forTags, String tag) {
        ArrayList<Date> lineups = new ArrayList<>();
        Date start = getOfficialStart();
        Date end = getOfficialEnd();

        long counter = 0;
        boolean loop = true;
        do {
            // Each step is 24 * 60 * 60 * 1000 = 86,400,000 ms; the long literals keep the product
            // in long arithmetic so that large counters do not overflow int.
            Date tempDate = new Date(start.getTime() + 24L * counter * 60L * 60L * 1000L);
            tempDate = Utils.convertToOffsetHour(null, tempDate);

            loop = !tempDate.after(end);

            if (loop) {
                if (dayHasEvents(tempDate, context, forTags, tag))
                    lineups.add(tempDate);
            }

            counter++;
        }
        while (loop);

        return lineups;
    }

    /**
     * Uses the event's time zone for both the area's lineup dates and the same-day test, so days
     * are compared in event time. Areas that shouldShouldInTab rejects for this filter are
     * skipped, and the first matching date ends the search.
     */
    private boolean dayHasEvents(Date day, Context context, boolean forTags, String tag) {
        String timeZone = getTz();
        TimeZone timeZoneObject = TimeZone.getTimeZone(timeZone);

        for (Areas area: areas) {
            if (!area.shouldShouldInTab(forTags, tag))
                continue;

            for (Date eventDate: area.getAllLineupDates(timeZoneObject, context)) {
                if (area.isSameDate(day, eventDate,timeZoneObject))
                    return true;
            }
        }

        return false;
    }

    /**
     * Sorts a shallow clone so the stored area order is left as is. The app-level setting is the
     * default, and a non-null value from the configuration overrides it. Alphabetical order
     * compares lowercased names; otherwise CustomComparator orders areas by their order value.
     */
    public ArrayList<Areas> getAreasSorted(){
        ArrayList<Areas> sortedAreas = (ArrayList<Areas>) this.areas.clone();

        boolean sortedAlphabetically = FestyventApplication.sortLineUpAlphabetical();
        AppConfigurations conf = Utils.getConf();
        if (conf != null && conf.sortLineUpAlphabetical != null)
            sortedAlphabetically = conf.sortLineUpAlphabetical;

        if (sortedAlphabetically)
            Collections.sort(sortedAreas, new Comparator<Areas>() {
                @Override
                public int compare(Areas lhs, Areas rhs) {
                    return lhs.getName().toLowerCase().compareTo(rhs.getName().toLowerCase());
                }
            });
        else
            Collections.sort(sortedAreas, new CustomComparator());

        return sortedAreas;
    }

    /**
     * Private class that orders areas based on the order field.
     */
    private class CustomComparator implements java.util.Comparator<Areas> {
        @Override
        public int compare(Areas one, Areas two) {
            return ((int) (one.getOrder() - two.getOrder()));

        }
    }

    /**
     * Orders artists by priority, and artists of equal priority by name ignoring case.
     */
    private class ArtistComparator implements java.util.Comparator<Artist> {
        @Override
        public int compare(Artist artist, Artist artist2) {
            if (artist.getPriority().compareTo(artist2.getPriority()) == 0)
                return artist.getName().compareToIgnoreCase(artist2.getName());
            else
                return artist.getPriority().compareTo(artist2.getPriority());
        }
    }

    //  Getters and setters.

    @Override
    public String getVideo() {
        return video;
    }

    public void setVideo(String videoUrl) {
        this.video = videoUrl;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    @Override
    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public boolean isGpsActive() {
        return gpsActive;
    }

    public boolean isBeaconsActive()
    {
        return beaconsActive;
    }

    public String getTz() {
        return getTz(null);
    }

    @Override
    public String getOfficialStartString() {
        return officialStartString;
    }

    public void setOfficialStartString(String officialStartString) {
        this.officialStartString = officialStartString;
    }

    public String getOfficialEndString() {
        return officialEndString;
    }

    public void setOfficialEndString(String officialEndString) {
        this.officialEndString = officialEndString;
    }

    public boolean getBeaconsActive() {
        return beaconsActive;
    }

    public void setBeaconsActive(boolean beaconsActive) {
        this.beaconsActive = beaconsActive;
    }

    @Override
    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public boolean getGpsActive() {
        return gpsActive;
    }

    public void setGpsActive(boolean gpsActive) {
        this.gpsActive = gpsActive;
    }

    public boolean getHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getHomepageUrl() {
        return homepageUrl;
    }

    public void setHomepageUrl(String homepageUrl) {
        this.homepageUrl = homepageUrl;
    }

    @Override
    public String getTwitterHandle() {
        return twitterHandle;
    }

    public void setTwitterHandle(String twitterHandle) {
        this.twitterHandle = twitterHandle;
    }

    /**
     * Returns an empty list instead of null when no images are set.
     */
    @Override
    public ArrayList<Images> getImages() {
        return images != null ? images : new ArrayList<Images>();
    }

    public void setImages(ArrayList<Images> images) {
        this.images = images;
    }

    @Override
    public ArrayList<Sponsors> getSponsors() {
        return sponsors;
    }

    /**
     * Keeps sponsors that have at least one of the three ad image roles. sponsors must be set,
     * since it is iterated directly.
     */
    @Override
    public ArrayList<Sponsors> getSponsorsWithAds() {
        ArrayList<Sponsors> tempSponsors = new ArrayList<>();
        for (Sponsors s : this.sponsors) {
            if (s.getImage("SPONSOR_ADSMALL") != null || s.getImage("SPONSOR_ADMEDIUM") != null || s.getImage("SPONSOR_ADFULL") != null)
                tempSponsors.add(s);
        }

        return tempSponsors;
    }

    public void setSponsors(ArrayList<Sponsors> sponsors) {
        this.sponsors = sponsors;
    }

    /**
     * Returns a new list without the link named festyventWristbandSetup, which is reachable only
     * through getWristbandUrl; a null link list gives an empty result.
     */
    @Override
    public ArrayList<NamedLinks> getNamedLinks() {
        Map<String, String> hiddenLinks = new HashMap<>();
        hiddenLinks.put("festyventWristbandSetup", "festyventWristbandSetup");

        ArrayList<NamedLinks> namedLinksCopy = new ArrayList<>();
        if (namedLinks != null) {
            for (NamedLinks n : namedLinks)
                if (!hiddenLinks.containsKey(n.getName()))
                    namedLinksCopy.add(n);
        }

        return namedLinksCopy;
    }

    /**
     * Returns the link of the first named link called festyventWristbandSetup, or null when there
     * is none or no links are set.
     */
    public String getWristbandUrl() {
        String url = null;
        if (namedLinks == null)
            return url;
        for (NamedLinks nl : namedLinks) {
            if (nl.getName().equals("festyventWristbandSetup")) {
                url = nl.getLink();
                break;
            }
        }
        return url;
    }

    public void setNamedLinks(ArrayList<NamedLinks> namedLinks) {
        this.namedLinks = namedLinks;
    }

    public ArrayList<Areas> getAreas() {
        return areas;
    }

    public void setAreas(ArrayList<Areas> areas) {
        this.areas = areas;
    }

    public ArrayList<Performances> getPerformances() {
        return performances;
    }

    public void setPerformances(ArrayList<Performances> performances) {
        this.performances = performances;
    }

    /**
     * A null image string is returned as an empty string.
     */
    @Override
    public String getImageString() {
        return imageString != null ? imageString : "";
    }

    public void setImageString(String imageString) {
        this.imageString = imageString;
    }

    public ArrayList<MapBounds> getMapBounds() {
        return mapBounds;
    }

    public void setMapBounds(ArrayList<MapBounds> mapBounds) {
        this.mapBounds = mapBounds;
    }

    @Override
    public String getHashTag() {
        return hashTag;
    }

    public void setHashTag(String hashTag) {
        this.hashTag = hashTag;
    }

    @Override
    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public ArrayList<Beacons> getBeacons() {
        return beacons;
    }

    public void setBeacons(ArrayList<Beacons> beacons) {
        this.beacons = beacons;
    }

    @Override
    public Theme getTheme() {
        return theme;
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

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public ArrayList<MapLocations> getMapLocations() {
        return mapLocations;
    }

    public void setMapLocations(ArrayList<MapLocations> mapLocations) {
        this.mapLocations = mapLocations;
    }

    /**
     * mapLocations must already be set; this adds to that list in place.
     */
    public void addMapLocation(MapLocations ml) {
        mapLocations.add(ml);
    }

    public String getMapImage() {
        return mapImage;
    }

    public void setMapImage(String mapImage) {
        this.mapImage = mapImage;
    }

    @Override
    public String getInstagramHandle() {
        return instagramHandle;
    }

    public void setInstagramHandle(String instagramHandle) {
        this.instagramHandle = instagramHandle;
    }

    /**
     * Copies the urls and soundcloud url of the matching lineup performance onto the performance.
     */
    private Performances populatePerformanceFromLineup(Performances p) {
        // Uses only the first lineup entry, across all areas, for this performance id. Urls are
        // copied only when that entry has any, and the soundcloud url only when it is non-null.
        // Returns p itself, changed in place, or unchanged when no lineup matches.
        for (Areas a : this.areas) {
            for (Lineup l : a.getLineup()) {
                if (l.getPerformance().getId() == p.getId()) {
                    if (l.getPerformance().getUrls().size() > 0) {
                        p.setUrls(l.getPerformance().getUrls());
                    }

                    if (l.getPerformance().getSoundcloudUrl() != null) {
                        p.setSoundcloudUrl(l.getPerformance().getSoundcloudUrl());
                    }

                    return p;
                }
            }
        }

        return p;
    }

    /**
     * Returns the performance with this id after sorting its artists in place and filling it from
     * the lineups, or null when none has the id.
     */
    public Performances getPerformances(Long id) {
        for (int i = 0; i < performances.size(); i++) {
            if (performances.get(i).getId() == id) {
                // Sort the performance's artists before returning it.
                performances.get(i).sortArtists();

                return populatePerformanceFromLineup(performances.get(i));
            }
        }

        return null;
    }

    /**
     * Linear search by id; returns null when no sponsor matches.
     */
    @Override
    public Sponsors getSponsor(Long id) {
        for (int i = 0; i < sponsors.size(); i++) {
            if (sponsors.get(i).getId() == id) {
                return sponsors.get(i);
            }
        }
        return null;
    }

    @Override
    public String getSoundtrackUrl() {
        return soundtrackUrl;
    }

    public void setSoundtrackUrl(String soundtrackUrl) {
        this.soundtrackUrl = soundtrackUrl;
    }

    /**
     * Matches roles ignoring case and skips images without a role. Returns the first match, or
     * null when none match or no images are set.
     */
    @Override
    public Images getImage(String imageRole) {
        if (images == null)
            return null;
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).getRole() != null && images.get(i).getRole().toUpperCase().equals(imageRole.toUpperCase())) {
                return images.get(i);
            }
        }
        return null;
    }

    @Override
    public Calendar getExpired() {
        return expired;
    }

    @Override
    public void setExpired(Calendar expired) {
        this.expired = expired;
    }

    /**
     * Collects each genre string once, in order of first appearance across performances, and wraps
     * each in a Genre; strGenres serves only the duplicate check.
     */
    public ArrayList<Genre> getGenres() {
        ArrayList<String> strGenres = new ArrayList<>();
        ArrayList<Genre> genres = new ArrayList<>();

        for (Performances p: performances) {
            for (String g: p.getGenres()) {
                if (!strGenres.contains(g)) {
                    strGenres.add(g);
                    genres.add(new Genre(g));
                }
            }
        }

        return genres;
    }
}
