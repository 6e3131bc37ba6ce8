/*
 * Wraps a programme's server data as plain fields with getters and setters, and adds derived
 * artist and event views. getAllArtists builds a sorted artist list with duplicate ids removed,
 * once, and caches it in two fields. searchArtistsByName and getAllArtistsByTag read that cached
 * list and filter it again by name or tag. getEvents and getEventsAlphabetical sort the one shared
 * events list in place, so its order is whatever the last of them set. Several interface members
 * return null or fixed values, covering address, country, location, dates, long description and
 * listing attributes.
 */
package com.evlemex.festyvent.model.programme;

import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.ServerWrapper;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.AttendableListingAttributes;
import com.evlemex.festyvent.model.event.Country;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.LocationLatLon;
import com.evlemex.festyvent.model.event.NamedLinks;
import com.evlemex.festyvent.model.event.Sponsors;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.search.Events;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class Programme implements ServerWrapper, TypedEvent {
    private String hashTag;
    private String image;
    private String calendarPermissionConfig;
    private String locationPermissionConfig;
    private String mobileAdvertisingPermissionConfig;
    private String contactsPermissionConfig;
    private String shareFavouritesPermissionConfig;
    private String termsAndConditionsConfig;
    private String video;
    private String name;
    private String shortDescription;
    private String uid;
    private String soundtrackUrl;
    private String twitterHandle;
    private String instagramHandle;
    private String homepageUrl;
    private String fbId;
    private String safeAtFestivalPermission;
    private ArrayList<Sponsors> sponsors;
    private ArrayList<Events> events;
    private ArrayList<Artist> artists;
    private ArrayList<NamedLinks> namedLinks;
    private ArrayList<Images> images;
    private ArrayList<String> ticketUrls;
    private Theme theme;
    /**
     * Package-private, unlike the other fields; read and written through getEtag and setEtag.
     */
    String eTag;
    /**
     * Set and read only through setExpired and getExpired; nothing in this class interprets it.
     */
    private Calendar expired;
    /**
     * Both caches are filled together by the first getAllArtists call, and a non-null
     * cachedAllArtists marks both as ready; setArtists does not clear them.
     */
    private ArrayList<Artist> cachedAllArtists;
    private ArrayList<Artist> cachedAllArtistsForTags;

    @Override
    public void setEtag(String etag) {
        this.eTag = etag;
    }

    @Override
    public String getEtag() {
        return this.eTag;
    }

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Returns the artists with duplicate ids dropped, sorted by ArtistComparator; the first call
     * builds and caches the result and every later call returns the cached list. The forTags flag
     * only picks which of two lists is returned. Both are built from the same input in the same
     * order, so they hold the same artists but are separate list objects.
     */
    @Override
    public ArrayList<Artist> getAllArtists(boolean forTags) {
        // Only cachedAllArtists is tested, which works because both caches are assigned together
        // below.
        if (cachedAllArtists != null) {
            if (forTags) {
                return cachedAllArtistsForTags;
            } else {
                return cachedAllArtists;
            }
        }
        ArrayList<Artist> allArtistList = new ArrayList<>();
        ArrayList<Artist> allArtistListForTags = new ArrayList<>();
        // Keeps the first artist seen for each id by checking every already-kept artist, so cost
        // grows with the square of the list size; for example ids 3, 5, 3 keep the first 3 and the
        // 5.
        for (Artist a : getArtists()) {
            boolean addThisArtist = true;
            for (Artist existing : allArtistList) {
                if (existing.getId() == a.getId()) {
                    addThisArtist = false;
                    break;
                }
            }
            if (addThisArtist) {
                allArtistList.add(a);
                allArtistListForTags.add(a);
            }
        }
        Collections.sort(allArtistList, new ArtistComparator());
        Collections.sort(allArtistListForTags, new ArtistComparator());

        cachedAllArtists = allArtistList;
        cachedAllArtistsForTags = allArtistListForTags;

        return (forTags ? allArtistListForTags : allArtistList);
    }


    /**
     * Returns artists whose name contains searchTerm and whose tag contains tag, both matched
     * case-insensitively; an empty string for either disables that filter. For example searchTerm
     * "dj" matches an artist named "DJ Nova", and with tag "" every name match is returned. The
     * base list comes from the cache, chosen by whether tag is non-empty, and the result is a new
     * list re-sorted with ArtistComparator.
     */
    @Override
    public ArrayList<Artist> searchArtistsByName(String searchTerm, String tag) {
        ArrayList<Artist> resultArray = new ArrayList<>();
        ArrayList<Artist> allArtistList = getAllArtists(!tag.equals(""));

        for (Artist a : allArtistList) {
            boolean addThisArtist = true;
            // The cached list is already free of duplicate ids, so this check only guards against
            // repeats within resultArray.
            for (Artist existing : resultArray) {
                if (existing.getId() == a.getId()) {
                    addThisArtist = false;
                    break;
                }
            }
            if (addThisArtist) {
                boolean searchTermMatch = true;
                if (!searchTerm.equals("") && !a.getName().toLowerCase().contains(searchTerm.toLowerCase())) {
                    searchTermMatch = false;
                }
                boolean tagMatch = true;
                if (tag != null && !tag.equals("") && !a.getTag().toLowerCase().contains(tag.toLowerCase())) {
                    tagMatch = false;
                }
                if (searchTermMatch && tagMatch) {
                    resultArray.add(a);
                }
            }
        }
        Collections.sort(resultArray, new ArtistComparator());
        return resultArray;
    }

    /**
     * Linear search of the raw artists list, not the cached list with duplicates removed; returns
     * the first artist with the given id, or null when none matches or artists is null.
     */
    @Override
    public Artist getArtist(long eventId) {
        if (artists != null) {
            for (Artist a : artists) {
                if (a.getId() == eventId) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * Collects the events whose uid, parsed as a long, is among the artist's event ids; a uid that
     * is not a decimal number makes Long.parseLong throw NumberFormatException. The result follows
     * the order the events list currently has.
     */
    @Override
    public ArrayList<AttendableObject> getAttendableObjects(Artist event) {
        ArrayList<AttendableObject> results = new ArrayList<>();
        for (Events e : events) {
            if (event.getEventIds().contains(Long.parseLong(e.getUid()))) {
                results.add(e);
            }
        }
        return results;
    }

    /**
     * Ignores its argument and returns the same fixed attributes for every object: empty name and
     * colour, times and stage hidden, not a payment and not hidden completely.
     */
    @Override
    public AttendableListingAttributes getAttendableListingAttributes(AttendableObject instanceEvent) {
        return new AttendableListingAttributes() {
            @Override
            public String getName() {
                return "";
            }

            @Override
            public String getColour() {
                return "";
            }

            @Override
            public boolean hideTimes() {
                return true;
            }

            @Override
            public boolean isHideStageCompletely() {
                return true;
            }

            @Override
            public boolean isPayment() {
                return false;
            }

            @Override
            public boolean isHideCompletely() {
                return false;
            }
        };
    }

    /**
     * Works like searchArtistsByName without the name filter: returns a new sorted list of artists
     * whose tag contains tag case-insensitively, or all cached artists when tag is empty.
     */
    @Override
    public ArrayList<Artist> getAllArtistsByTag(String tag) {
        ArrayList<Artist> resultArray = new ArrayList<>();
        ArrayList<Artist> allArtistList = getAllArtists(!tag.equals(""));
        if (allArtistList != null) {
            for (Artist a : allArtistList) {
                boolean addThisArtist = true;
                for (Artist existing : resultArray) {
                    if (existing.getId() == a.getId()) {
                        addThisArtist = false;
                        break;
                    }
                }
                if (addThisArtist) {
                    boolean matchesTag = true;
                    if (!tag.equals("") && !a.getTag().toLowerCase().contains(tag.toLowerCase())) {
                        matchesTag = false;
                    }
                    if (matchesTag) {
                        resultArray.add(a);
                    }
                }
            }
        }
        Collections.sort(resultArray, new ArtistComparator());
        return resultArray;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    @Override
    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    @Override
    public String getImageString() {
        return getImage();
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public ArrayList<NamedLinks> getNamedLinks() {
        return namedLinks;
    }

    public void setNamedLinks(ArrayList<NamedLinks> namedLinks) {
        this.namedLinks = namedLinks;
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

    @Override
    public String getTwitterHandle() {
        return twitterHandle;
    }

    public void setTwitterHandle(String twitterHandle) {
        this.twitterHandle = twitterHandle;
    }

    @Override
    public String getInstagramHandle() {
        return instagramHandle;
    }

    public void setInstagramHandle(String instagramHandle) {
        this.instagramHandle = instagramHandle;
    }

    public String getHomepageUrl() {
        return homepageUrl;
    }

    public void setHomepageUrl(String homepageUrl) {
        this.homepageUrl = homepageUrl;
    }

    @Override
    public String getSoundtrackUrl() {
        return soundtrackUrl;
    }

    public void setSoundtrackUrl(String soundtrackUrl) {
        this.soundtrackUrl = soundtrackUrl;
    }

    public ArrayList<String> getTicketUrls() {
        return ticketUrls;
    }

    public void setTicketUrls(ArrayList<String> ticketUrls) {
        this.ticketUrls = ticketUrls;
    }

    @Override
    public Theme getTheme() {
        return theme;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    /**
     * A programme holds no country, location, postal code or street address, so these return null
     * and callers must handle null.
     */
    @Override
    public Country getCountry() {
        return null;
    }

    @Override
    public LocationLatLon getLocation() {
        return null;
    }

    @Override
    public String getPostalCode() {
        return null;
    }

    @Override
    public String getStreetAddress() {
        return null;
    }

    /**
     * Sorts the shared events list in place by official start, ascending, and returns that same
     * list. Events without a start go after those that have one. Because getEventsAlphabetical
     * reorders the same list, a reference obtained from either method changes order when the other
     * is called.
     */
    public ArrayList<Events> getEvents() {
        Collections.sort(events, new Comparator<Events>() {
            @Override
            public int compare(Events events, Events t1) {
                if (events.getOfficialStart() != null && t1.getOfficialStart() != null) {
                    return events.getOfficialStart().compareTo(t1.getOfficialStart());
                } else if (events.getOfficialStart() != null) {
                    return -1;
                } else if (t1.getOfficialStart() != null) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return events;
    }

    /**
     * Sorts the shared events list in place by name with String.compareTo, so ordering is
     * case-sensitive and uppercase letters sort before lowercase; returns the same list.
     */
    public ArrayList<Events> getEventsAlphabetical() {
        Collections.sort(events, new Comparator<Events>() {
            @Override
            public int compare(Events events, Events t1) {
                return events.getName().compareTo(t1.getName());
            }
        });
        return events;
    }

    /**
     * Returns the instance in events whose uid equals the child's uid, or the child itself when
     * none matches, so a non-null child always gives a non-null result.
     */
    public Events getEvent(Events child) {
        for (Events e : events) {
            if (child.getUid().equals(e.getUid()))
                return e;
        }
        return child;
    }

    public void setEvents(ArrayList<Events> events) {
        this.events = events;
    }

    @Override
    public ArrayList<Sponsors> getSponsors() {
        return sponsors;
    }

    public void setSponsors(ArrayList<Sponsors> sponsors) {
        this.sponsors = sponsors;
    }

    /**
     * Programme-level start, end and long description are not held here and are returned as null.
     */
    @Override
    public String getOfficialStartString() {
        return null;
    }

    @Override
    public String getLongDescription() {
        return null;
    }

    @Override
    public Date getOfficialEnd() {
        return null;
    }

    @Override
    public Date getOfficialStart() {
        return null;
    }


    @Override
    public ArrayList<Images> getImages() {
        return images;
    }

    public void setImages(ArrayList<Images> images) {
        this.images = images;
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
     * Returns the first image whose role equals the given role ignoring case, skipping images with
     * a null role; for example role "logo" matches an image with role "LOGO". Returns null when
     * images is null or nothing matches.
     */
    @Override
    public Images getImage(String role) {
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).getRole() != null) {
                    if (images.get(i).getRole().toUpperCase().equals(role.toUpperCase())) {
                        return images.get(i);
                    }
                }
            }
        }
        return null;
    }


    /**
     * Linear search by id that unboxes the Long for the comparison; returns the first sponsor with
     * that id, or null.
     */
    @Override
    public Sponsors getSponsor(Long id) {
        for (int i = 0; i < sponsors.size(); i++) {
            if (sponsors.get(i).getId() == id.longValue()) {
                return sponsors.get(i);
            }
        }
        return null;
    }

    /**
     * Keeps, in original order, each sponsor that has at least one of the three ad image roles:
     * small, medium or full.
     */
    @Override
    public ArrayList<Sponsors> getSponsorsWithAds() {
        ArrayList<Sponsors> result = new ArrayList<Sponsors>();
        for (Sponsors sponsor : sponsors) {
            if (sponsor.getImage("SPONSOR_ADSMALL") != null ||
                    sponsor.getImage("SPONSOR_ADMEDIUM") != null ||
                    sponsor.getImage("SPONSOR_ADFULL") != null) {
                result.add(sponsor);
            }
        }
        return result;
    }


    @Override
    public Calendar getExpired() {
        return expired;
    }

    @Override
    public void setExpired(Calendar expired) {
        this.expired = expired;
    }

    public ArrayList<Artist> getArtists() {
        return artists;
    }

    public void setArtists(ArrayList<Artist> artists) {
        this.artists = artists;
    }

    public String getSafeAtFestivalPermission() {
        return safeAtFestivalPermission;
    }

    /**
     * Orders artists by priority ascending, then by name ignoring case when priorities compare
     * equal; for example, with equal priorities the names "beta" and "Alpha" put Alpha first.
     */
    private class ArtistComparator implements Comparator<Artist> {
        @Override
        public int compare(Artist lhs, Artist rhs) {
            if (lhs.getPriority().compareTo(rhs.getPriority()) == 0) {
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            } else {
                return lhs.getPriority().compareTo(rhs.getPriority());
            }
        }
    }
}
