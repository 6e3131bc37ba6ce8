/*
 * Holds one event from a search result and serves it through the calendar, attendable and listing
 * interfaces it implements. Setters fill the fields, and the interface getters reuse them: the
 * slogan is the short description, the cell image wraps the thumbnail URL, and the id is the
 * numeric uid. Each date text is formatted from the official start in the default locale and time
 * zone, while the Context variants first pass the start through Utils.convertToOffsetHour.
 * Programme membership and the locked state are worked out from the programme ids, the key and the
 * restricted flag.
 */
package com.evlemex.festyvent.model.search;

import android.content.Context;

import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.CalenderEvent;
import com.evlemex.festyvent.model.event.AttendingListingInterface;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.LocationLatLon;
import com.evlemex.festyvent.tools.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Events implements CalenderEvent,AttendableObject, AttendingListingInterface {


	private String name;
	private String shortDescription;
	private Date officialEnd;
	private Date officialStart;
	private LocationLatLon location;
	private String key;
	private String tz;
	private String thumbnailImage;
	private String image;
	private String uid;
	private String streetAddress;

	/**
	 * Scans the programme ids one by one with Long.equals, so a null argument never matches and a
	 * null list gives false. For example, programmes [4, 7] with argument 7 returns true.
	 */
	public boolean isPartOfProgramme(Long programmeID) {
		String message = "Checking if " + programmeID + " is part of " + programmes + " for " + uid;
		if (programmes != null) {
			for (Long id : programmes) {
				if (id.equals(programmeID)) {
					return true;
				}
			}
		}
		return false;
	}

    private boolean restricted;
    private ArrayList<Tag> tags;
	private ArrayList<Long> programmes;
    private ArrayList<String> ticketUrls;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

	public String getThumbnailImage() {
		return thumbnailImage;
	}

	public void setThumbnailImage(String thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}

	@Override
    public Date getOfficialEnd() {
        return officialEnd;
    }

    public void setOfficialEnd(Date officialEnd) {
        this.officialEnd = officialEnd;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    @Override
    public Date getOfficialStart() {
        return officialStart;
    }

    public void setOfficialStart(Date officialStart) {
        this.officialStart = officialStart;
    }

    @Override
    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Builds a new Images around the thumbnail URL, not the full image, on each call.
	 */
	@Override
	public Images getCellImage() {
		return new Images(thumbnailImage);
	}

	@Override
	public String getSlogan() {
		return shortDescription;
	}

	/**
	 * Parses the uid as a decimal long on every call, so uid "42" gives 42. A null uid, or one
	 * with non-digit characters, throws NumberFormatException.
	 */
	@Override
	public long getId() {
		return Long.parseLong(uid);
	}

	public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public ArrayList<Long> getProgrammes() {
	    return programmes;
    }

	public void setProgrammes(ArrayList<Long> programmes) {
		this.programmes = programmes;
	}

	public ArrayList<String> getTicketUrls() {
		return ticketUrls;
	}

	public void setTicketUrls(ArrayList<String> ticketUrls) {
		this.ticketUrls = ticketUrls;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Locked when the restricted flag is set or when the key is exactly "LOCKED", matched
	 * case-sensitively. A null key leaves the answer to the flag alone.
	 */
	public boolean isLockedEvent() {
		if ( restricted || ( key != null && key.equals("LOCKED") )){
			return true;
		}
		return false;
	}


	/**
	 * Both calendar getters ignore their argument and answer from this event's own time zone text
	 * and uid.
	 */
	@Override
	public String getTz(CalenderEvent calenderEvent) {
		return this.tz;
	}

	@Override
	public String getCalendarUid(CalenderEvent calenderEvent) {
		return this.getUid();
	}

	public LocationLatLon getLocation() {
		return location;
	}

	public void setLocation(LocationLatLon location) {
		this.location = location;
	}

	/**
	 * Formats the official start as the full month name followed by a four-digit year, in the
	 * default locale and time zone. A null start makes the formatting throw.
	 */
	@Override
	public String getLocalMonth(){
		return new SimpleDateFormat("MMMM yyyy").format(getLocalDate());
	}

	public Date getOffsetStartTime(Context ctx) {
		return Utils.convertToOffsetHour(ctx, officialStart);
	}

	/**
	 * Returns the official start unchanged, and each getLocal formatter reads its date through
	 * here.
	 */
	private Date getLocalDate(){
		SimpleDateFormat parser = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		return getOfficialStart();
	}
	@Override
	public String getLocalWeekDate(){
		return new SimpleDateFormat("E dd").format(getLocalDate());
	}
	/**
	 * Unlike the overload without arguments, shifts the start through Utils.convertToOffsetHour
	 * before formatting it as an abbreviated weekday and a two-digit day of the month.
	 */
	@Override
	public String getLocalWeekDate(Context ctx){
		return new SimpleDateFormat("E dd").format(Utils.convertToOffsetHour(ctx, getLocalDate()));
	}
	@Override
	public String getLocalHour(){
		return new SimpleDateFormat("HH:mm").format(getLocalDate());
	}

	public String getStreetAddress() {
		return streetAddress;
	}

	public void setStreetAddress(String streetAddress) {
		this.streetAddress = streetAddress;
	}

	@Override
	public String getCalendarLocation(CalenderEvent calenderEvent) {
		return "";
	}
}
