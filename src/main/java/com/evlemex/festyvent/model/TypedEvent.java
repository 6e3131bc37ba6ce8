/*
 * Read-only view of a full event: identity, text, start and end dates, address and location,
 * social handles and media, theme, images and country. It also looks up artists, sponsors and
 * named links. Artists can be searched by last and first name, filtered by tag, listed with
 * optional name sorting or fetched by uid. Each artist leads to its attendable objects, and each
 * of those has its listing attributes fetched in a separate call.
 */
package com.evlemex.festyvent.model;

import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.AttendableListingAttributes;
import com.evlemex.festyvent.model.event.Country;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.LocationLatLon;
import com.evlemex.festyvent.model.event.NamedLinks;
import com.evlemex.festyvent.model.event.Sponsors;
import com.evlemex.festyvent.model.event.Theme;

import java.util.ArrayList;
import java.util.Date;

public interface TypedEvent {
    String getImageString();

    String getHashTag();

    String getInstagramHandle();

    String getVideo();

    String getSoundtrackUrl();

    String getTwitterHandle();

    String getUid();

    String getName();

    String getShortDescription();

    String getLongDescription();

    Date getOfficialStart();

    Date getOfficialEnd();

    String getStreetAddress();

    String getPostalCode();

    LocationLatLon getLocation();

    String getFbId();

    Theme getTheme();

    Images getImage(String type);

    Country getCountry();

    /**
     * The last name comes before the first name, so callers must pass them in that order.
     */
    ArrayList<Artist> searchArtistsByName(String last, String first);

    ArrayList<Artist> getAllArtists(boolean sortByName);

    ArrayList<Artist> getAllArtistsByTag(String tag);

    /**
     * The objects returned here are what getAttendableListingAttributes takes to give details for
     * each listing.
     */
    ArrayList<AttendableObject> getAttendableObjects(Artist artist);

    AttendableListingAttributes getAttendableListingAttributes(AttendableObject attendableObject);

    Artist getArtist(long uid);

    String getOfficialStartString();

    ArrayList<Images> getImages();

    /**
     * Sponsors are looked up by a boxed Long, while getArtist takes a primitive long.
     */
    Sponsors getSponsor(Long uid);

    ArrayList<Sponsors> getSponsorsWithAds();

    ArrayList<Sponsors> getSponsors();

    ArrayList<NamedLinks> getNamedLinks();
}
