/*
 * Caches server responses and local app state in a SnappyDB key-value store, whose Kryo instance
 * is set up in the constructor, and answers EventBus events on background threads. Request events
 * go through publishObjectAndNetRefresh: it posts any cached copy as a sticky event, then asks the
 * server with the cached etag, and stores and reposts any fresh copy. Posted SingleEvent,
 * Programme and RefreshSocialStreams events start a chain that refreshes the social feed, viewed
 * events and image cache. Attended events and lineups are mirrored into the device calendar, with
 * each entry's calendar row id kept under a "local/calender/event/" key. The constructor restores
 * the saved token, viewed events and device server once the serializers are registered.
 */
package com.evlemex.festyvent.tools.net;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.CalenderEvent;
import com.evlemex.festyvent.model.ServerWrapper;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.ViewedEvents;
import com.evlemex.festyvent.model.device.DeviceServer;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.Artists;
import com.evlemex.festyvent.model.event.BeaconBehaviour;
import com.evlemex.festyvent.model.event.BeaconMessage;
import com.evlemex.festyvent.model.event.Beacons;
import com.evlemex.festyvent.model.event.Behaviour;
import com.evlemex.festyvent.model.event.Bounds;
import com.evlemex.festyvent.model.event.Country;
import com.evlemex.festyvent.model.event.EventVisibility;
import com.evlemex.festyvent.model.event.Frames;
import com.evlemex.festyvent.model.event.IconOverrides;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.LocationDistance;
import com.evlemex.festyvent.model.event.LocationLatLon;
import com.evlemex.festyvent.model.event.LocationWrapper;
import com.evlemex.festyvent.model.event.MapBounds;
import com.evlemex.festyvent.model.event.MapLocations;
import com.evlemex.festyvent.model.event.MenuOverrides;
import com.evlemex.festyvent.model.event.MyDailyLineUps;
import com.evlemex.festyvent.model.event.NamedLinks;
import com.evlemex.festyvent.model.event.Performances;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Singleton;
import com.evlemex.festyvent.model.event.SponsorImages;
import com.evlemex.festyvent.model.event.Sponsors;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.event.URL;
import com.evlemex.festyvent.model.event.URLOptions;
import com.evlemex.festyvent.model.event.UserDefinedLocations;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.platinum.PlatinumProgramme;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.search.EventSearch;
import com.evlemex.festyvent.model.search.EventSearchUpcoming;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.search.SuggestedEvent;
import com.evlemex.festyvent.model.search.Tag;
import com.evlemex.festyvent.model.search.Tags;
import com.evlemex.festyvent.model.social.SocialElement;
import com.evlemex.festyvent.model.social.SocialFeed;
import com.evlemex.festyvent.model.user.FlaggedAsAttending;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.AddEventToCalender;
import com.evlemex.festyvent.tools.bus.EventGoingSuccess;
import com.evlemex.festyvent.tools.bus.EventRequest;
import com.evlemex.festyvent.tools.bus.EventRequestFailed;
import com.evlemex.festyvent.tools.bus.GCMFormatedNotification;
import com.evlemex.festyvent.tools.bus.GCMMsgObject;
import com.evlemex.festyvent.tools.bus.NetworkStatus;
import com.evlemex.festyvent.tools.bus.NoConnectionAvailable;
import com.evlemex.festyvent.tools.bus.PlatinumRequest;
import com.evlemex.festyvent.tools.bus.PlatinumRequestFailed;
import com.evlemex.festyvent.tools.bus.ProgrammeRequest;
import com.evlemex.festyvent.tools.bus.ProgrammeRequestFailed;
import com.evlemex.festyvent.tools.bus.RefreshSocialStreams;
import com.evlemex.festyvent.tools.bus.RemoveEventFromCalender;
import com.evlemex.festyvent.tools.bus.SaveServerUser;
import com.evlemex.festyvent.tools.bus.SearchRequest;
import com.evlemex.festyvent.tools.bus.TagRequest;
import com.evlemex.festyvent.tools.bus.TimesasBeenUpdated;
import com.evlemex.festyvent.tools.bus.UserLoginSuccess;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.tools.bus.UserPaidHasBeenChecked;
import com.evlemex.festyvent.tools.bus.UserSuggest;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.serializers.CollectionSerializer;
import com.esotericsoftware.kryo.serializers.FieldSerializer;
import com.facebook.login.LoginManager;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance serves as both the persistence layer and an EventBus subscriber. Every handler is
 * ASYNC, so handlers can run at the same time on pool threads.
 */
public class CacheManager {

	/**
	 * Server data is kept under request paths such as "event/<id>" or "/user", and device-only
	 * state under "local/..." keys. Calendar keys map to a long calendar row id rather than to an
	 * object.
	 */
	DB snappydb;
	Context context;
	String TAGNAME = "CacheManager";

    // Calendar columns read when picking a calendar.
    String[] EVENT_PROJECTION = new String[] {
            CalendarContract.Calendars._ID,                           // 0
            CalendarContract.Calendars.OWNER_ACCOUNT,                 // 1
            CalendarContract.Calendars.ACCOUNT_NAME,                  // 2
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME          // 3
    };

    // The indices for the projection array above.
    private static final int PROJECTION_ID_INDEX = 0;
    /**
     * These indices must follow the order of EVENT_PROJECTION, because getCalendarId reads columns
     * by position.
     */
    private static final int PROJECTION_OWNER_ACCOUNT_INDEX = 1;
    private static final int PROJECTION_ACCOUNT_NAME_INDEX = 2;
    private static final int PROJECTION_DISPLAY_NAME_INDEX = 3;

    /**
     * updateCalendarTimes reads columns 1 to 3 by position as strings, so this order must stay as
     * it is.
     */
    String[] EVENT_DETAILS_PROJECTION = new String[] {
            CalendarContract.Events.CALENDAR_ID,                  // 0
            CalendarContract.Events.DTSTART,          // 1
            CalendarContract.Events.DTEND,          // 2
            CalendarContract.Events.TITLE,                  // 3
    };


	/**
	 * Set at the end of the constructor. It is used for conditional GETs, the social feed fetch
	 * and the access token.
	 */
	ConnectionManager connectionManager;
	/**
	 * Holds the current event id under the key named by the snappydb_eventId string resource. The
	 * EventRequest handler writes it only while it is unset.
	 */
	SharedPreferences sharedPref;
	/**
	 * Synchronized on this, so writes never interleave with reads through getObjectFromCacheInner.
	 * A put failure is logged here and not rethrown, so callers never see a store error from a
	 * write.
	 */
	private synchronized void storeObjectInner(String key, Object value) throws SnappydbException {
		try {
			snappydb.put(key, value);
		} catch (SnappydbException e) {
			Log.e(TAGNAME, "Error: " + e.getMessage());
		}
	}

	/**
	 * Fire-and-forget write for local state, where a failed store only costs a later cache miss.
	 */
	private void storeObject(String key, Object value) {
		try {
			storeObjectInner(key, value);
		} catch (SnappydbException e) {
			Log.e(TAGNAME, "Error: " + e.getMessage());
		}
	}
	/**
	 * Synchronized read that passes SnappyDB failures, including a missing key, on to the caller.
	 * publishObjectAndNetRefresh relies on this to tell a hit from a miss.
	 */
	private synchronized Object getObjectFromCacheInner(String key, Class type) throws SnappydbException {
		return snappydb.getObject(key,type);
	}
	/**
	 * Turns any store failure into null, logging the key as a miss. This suits optional local data
	 * that callers test for null.
	 */
	private Object getObjectFromCache(String key, Class type) {
		try {
			return getObjectFromCacheInner(key, type);
		} catch (SnappydbException e) {
			Log.e(TAGNAME, "Miss db: " + key + " error:" + e.getMessage());
			return null;
		}
	}
	/**
	 * Always posts the cached copy, even when a sticky event of the same type already exists.
	 */
	private void publishObjectAndNetRefresh(String url, Class<? extends ServerWrapper> type) throws CacheException {
		publishObjectAndNetRefresh(url, type, false);
	}
	/**
	 * Works in two phases. First the cache: a hit is posted as sticky, its etag is kept, and
	 * foundInCache is set. Then the server, asked with that etag: a non-null result is stored and
	 * posted, and a null result leaves the cached copy as the current sticky. A failure is thrown
	 * as CacheException only when the cache had nothing, so callers post their failure events only
	 * when the user would see no data at all.
	 */
	private void publishObjectAndNetRefresh(String url, Class<? extends ServerWrapper> type, boolean onlyPostIfNoSticky) throws CacheException {
		String etag = null;
		boolean foundInCache = false;

		try {
			 ServerWrapper originalObject = (ServerWrapper) getObjectFromCacheInner(url, type);

			// Every caller in this class uses the two-argument overload, so the flag is false here
			// and the cached copy is always posted. With the flag set, the cached copy would be
			// skipped when a sticky of that type exists, but its etag would still be used.
			if(!onlyPostIfNoSticky || EventBus.getDefault().getStickyEvent(type)==null) {
				EventBus.getDefault().postSticky(originalObject);
			}
			etag = originalObject.getEtag();
			foundInCache = true;
			// A Platinum wrapper can carry a silver SingleEvent and a gold Programme. Each is
			// posted as its own sticky so their subscribers get them directly, and the Boolean
			// getters are null-checked before unboxing.
			if (type == Platinum.class) {
				Platinum platinum = (Platinum) originalObject;
				if (platinum.isSilver() != null && platinum.isSilver()) {
					SingleEvent singleEvent = platinum.getSilverEvent();
					EventBus.getDefault().postSticky(singleEvent);
				}
				if (platinum.isGold() != null && platinum.isGold()) {
					Programme programme = platinum.getGoldEvent();
					EventBus.getDefault().postSticky(programme);
				}
			}
		} catch (SnappydbException e) {
			Log.e(TAGNAME, "Error: " + e.getMessage());
		} catch (KryoException e) {
			Log.e(TAGNAME, "Error: " + e.getMessage());
		}

		try {
			Log.e(TAGNAME, "Trying to get server copy: " + url + " with etag " + etag);
			// The etag is null when nothing was cached, which makes this an unconditional fetch.
			ServerWrapper result = connectionManager.get(url, type, etag);
			if (result != null) {
				Log.e(TAGNAME, "Trying to store object and post new: " + url);
				// The fresh wrapper is unpacked the same way as the cached one. Its inner event
				// and programme are posted before the wrapper itself.
				if (type == Platinum.class) {
					Platinum platinum = (Platinum) result;
					if (platinum.isSilver() != null && platinum.isSilver()) {
						SingleEvent singleEvent = platinum.getSilverEvent();
						EventBus.getDefault().postSticky(singleEvent);
					}
					if (platinum.isGold() != null && platinum.isGold()) {
						Programme programme = platinum.getGoldEvent();
						EventBus.getDefault().postSticky(programme);
					}
				}
				// The result is stored before it is posted. A store failure is logged inside
				// storeObjectInner and the post still happens.
				storeObjectInner(url, result);
				EventBus.getDefault().postSticky(result);
			}
		} catch (NetException e) {
			Log.e(TAGNAME, "Error netexception: " + e.getMessage());

			// Example: a first launch while offline has no cache entry, so the NetException is
			// wrapped and thrown. The handlers then post EventRequestFailed,
			// ProgrammeRequestFailed and so on.
			if (foundInCache == false) {
				throw new CacheException(e.getMessage(),e);
			} else if (e.resultCode == 404) {
				try {
					snappydb.del(url);
				} catch (SnappydbException e1) {
				}
			}
		} catch (SnappydbException e) {
			Log.e(TAGNAME, "Error snappy: " + e.getMessage());
			if (foundInCache == false) {
				throw new CacheException(e.getMessage());
			}
		}

	}
	/**
	 * Gold apps ignore search requests. A non-empty search string takes precedence over a tag, and
	 * with neither the upcoming list is fetched. Example: searchString "jazz fest" gives
	 * "event/search?q=jazz%20fest".
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(SearchRequest request) {
		if (!FestyventApplication.isGoldApp()) {
			String urlToGet = "event/upcoming";
			if (request.searchString != null && request.searchString.length()>0) {
				urlToGet = "event/search?q=" + Uri.encode(request.searchString);
			} else if (request.tag != null) {
				urlToGet = "event/search/tags?t=" + Uri.encode(request.tag.getLabel());
			}
			try {
				publishObjectAndNetRefresh(urlToGet, EventSearchUpcoming.class);
			} catch (CacheException e) {
				// NoConnectionAvailable is posted only when no search string was set. An empty
				// string is not null, so it gets no notice.
				if (request.searchString == null) {
					EventBus.getDefault().post(new NoConnectionAvailable());
				}
			}
		}

	}

	/**
	 * Tags are refreshed through the cache, and a failure with no cached copy is silently dropped.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(TagRequest request) {
		try {
			publishObjectAndNetRefresh("event-tags", Tags.class);
		} catch (CacheException e) {
		}

	}
	/**
	 * Old sticky events and failures are cleared first, so subscribers cannot mistake the previous
	 * event for the one now requested. Without a token the event goes through the cache and etag
	 * path. With a token it is POSTed to "event/code" and posted directly, without being cached
	 * here.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(EventRequest request) {
		EventBus.getDefault().removeStickyEvent(SingleEvent.class);
		EventBus.getDefault().removeStickyEvent(EventRequestFailed.class);
		String message = "Event request: "+request.eventId;

		try {
			if (request.getToken()==null) {
				String eventIdInCache = sharedPref.getString(context.getResources().getString(R.string.snappydb_eventId), null);
				// The event id is recorded only while the preference is unset. Example: with
				// logoutIfIdMissing true and a sticky ServerUser present, "" is stored instead of
				// the id. After that the preference is non-null and is never overwritten by this
				// handler.
				if (eventIdInCache == null) {
					ServerUser temp = EventBus.getDefault().getStickyEvent(ServerUser.class);
					if (context.getResources().getBoolean(R.bool.logoutIfIdMissing) && temp != null) {
						sharedPref.edit().putString(context.getResources().getString(R.string.snappydb_eventId), "").commit();
					} else {
						sharedPref.edit().putString(context.getResources().getString(R.string.snappydb_eventId), request.eventId).commit();
					}
				}
				publishObjectAndNetRefresh("event/" + request.eventId, SingleEvent.class);
			} else {
				if (FestyventApplication.isGoldApp()) {
					// Gold apps send their build-time programme id as puid along with the code
					// request.
					request.puid = Long.parseLong(StaticDataBuildInfo.getInstance(context).getProgrammeId());
				}
				SingleEvent event = FestyventApplication.getConnectionManager().callServer("event/code", "POST", request, false, SingleEvent.class, null);
				String eventIdInCache = sharedPref.getString(context.getResources().getString(R.string.snappydb_eventId), null);
				if (eventIdInCache == null) {
					ServerUser temp = EventBus.getDefault().getStickyEvent(ServerUser.class);
					if (context.getResources().getBoolean(R.bool.logoutIfIdMissing) && temp != null) {
						// This path uses apply, so the write happens in the background, while the
						// cache path above uses a blocking commit.
						sharedPref.edit().putString(context.getResources().getString(R.string.snappydb_eventId), "").apply();
					} else {
						sharedPref.edit().putString(context.getResources().getString(R.string.snappydb_eventId), request.eventId).apply();
					}
				}
				// getAllArtists(true) runs on the event returned by the server before it is
				// posted; its result is discarded.
				event.getAllArtists(true);
				EventBus.getDefault().postSticky(event);
			}
		} catch (CacheException e) {
			// A 404 with no cached copy is reported with the third flag set, unlike every other
			// failure.
			if(e.netException!=null && e.netException.resultCode==404) {
				EventBus.getDefault().postSticky(new EventRequestFailed(request.eventId,e.getMessage(),true));
			} else {
				EventBus.getDefault().postSticky(new EventRequestFailed(request.eventId,e.getMessage()));
			}
		} catch (NetException e) {
			// A NetException can only come from the direct callServer on the token path; the cache
			// path wraps its failures in CacheException.
			EventBus.getDefault().postSticky(new EventRequestFailed(request.eventId,e.getMessage()));
		}

	}
	/**
	 * The old Programme sticky is removed first, so after a failed first fetch none is left
	 * behind, only ProgrammeRequestFailed.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(ProgrammeRequest request) {
		EventBus.getDefault().removeStickyEvent(Programme.class);
		try {
			publishObjectAndNetRefresh("programme/" + request.uid, Programme.class);
		} catch (CacheException e) {
			EventBus.getDefault().postSticky(new ProgrammeRequestFailed());
		}

	}
	/**
	 * Works like the programme handler: the stale Platinum sticky is dropped before refreshing.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(PlatinumRequest request) {
		EventBus.getDefault().removeStickyEvent(Platinum.class);
		try {
			publishObjectAndNetRefresh("platinum/" + request.uid, Platinum.class);
		} catch (CacheException e) {
			EventBus.getDefault().postSticky(new PlatinumRequestFailed());
		}

	}
	/**
	 * Adds the app's fixed event or programme id as a query parameter and leaves other app types
	 * unchanged. Example: silver with eventId "42" turns "x" into "x?e=42". Both ids go through
	 * new Long, so they must be numeric.
	 */
	private String appendEventUid(String url) {
		String urlToGet = url;
		if (FestyventApplication.isSilverApp()) {
			urlToGet += "?e=" + new Long(context.getResources().getString(R.string.eventId));
		} else if (FestyventApplication.isGoldApp()) {
			urlToGet += "?p=" + new Long(StaticDataBuildInfo.getInstance(context).getProgrammeId());
		}
		return urlToGet;
	}
	/**
	 * Does nothing until a UserPaidHasBeenChecked sticky exists. Attended lineups in areas that
	 * show times and are not payment-blocked are synced with the event as parent. The event itself
	 * is synced or removed depending on attendance, and lineup keys that no longer qualify are
	 * pruned. TimesasBeenUpdated is posted when anything was updated or queued for re-adding.
	 */
	private void updateAllEventsInCalendar(SingleEvent event) {
		if (EventBus.getDefault().getStickyEvent(UserPaidHasBeenChecked.class) == null) {
			return;
		}
		ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
		boolean updated = false;
		for (Areas area : event.getAreas()) {
			if (area.hideTimes() == false && !Utils.isPaymentBlocked(area)) {
				String toprint = "Calendar, Hide area not active for area: "+area.getName();
				for (Lineup lineup : area.getLineup()) {
					if (user!=null && user.isAttendingLineup(lineup)) {
						String toprint2 = "Calendar, updating lineup: "+lineup.getName();
						// The call is placed before || so it runs for every lineup even after
						// updated is already true.
						updated = updateCalendarTimes(lineup, event) || updated;

					}
				}
			} else {
				String toprint = "Calendar, Hide area active for area: "+area.getName();
			}
		}
		// The event itself is synced with a null parent, so its key is the bare calendar uid
		// without a lineup suffix.
		if (user!=null && user.isAttending(event)) {
			updated = updateCalendarTimes(event, null) || updated;
		} else {
			removeCalendarEvent("local/calender/event/" + event.getCalendarUid(event));
		}
		try {
			// Lineup entries are stored as "<event key>-<lineup uid>"; drop those no longer attended.
			String[] allKeys = snappydb.findKeys("local/calender/event/" + event.getCalendarUid(event)+"-");
			String toprint3 = "Calendar key count found: "+allKeys.length;
			for (String key : allKeys) {
				// Example: key "local/calender/event/E-1234" splits into a prefix and "1234", and
				// lineup 1234 is kept only if it is still attended in a visible, unblocked area.
				// With no user, every lineup key is removed.
				String[] splitted = key.split("-");
				boolean keyCheck = false;
				if (splitted.length > 1 && user!=null) {
					long lineupId = Long.parseLong(splitted[1]);
					for (Areas area : event.getAreas()) {
						if (area.hideTimes() == false && !Utils.isPaymentBlocked(area)) {
							for (Lineup lineup : area.getLineup()) {
								if (lineup.getUid() == lineupId && user.isAttendingLineup(lineup)) {
									keyCheck = true;
								}
							}
						}
					}
				}
				if (keyCheck == false) {
					removeCalendarEvent(key);
				}

			}
		} catch (SnappydbException e) {

		}
		// The notice is posted only on change, so subscribers are not woken by a sync that found
		// every entry matching.
		if (updated) {
			EventBus.getDefault().post(new TimesasBeenUpdated());
		}

	}
	/**
	 * Deletes every mirrored calendar row, lineup keys included, and their store keys. A failed
	 * key lookup ends the pass quietly.
	 */
	private void removeAllCalendarEvents() {
		try {
			String[] allKeys = snappydb.findKeys("local/calender/event/" );
			ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
			for(String key:allKeys) {
				removeCalendarEvent(key);
			}
		} catch (SnappydbException e) {

		}

	}
	/**
	 * This resumes the calendar sync that updateAllEventsInCalendar skipped before payment status
	 * was known.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(UserPaidHasBeenChecked userPaidHasBeenChecked) {
		SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
		if (event != null) {
			updateAllEventsInCalendar(event);
		}
	}
	/**
	 * Runs for every SingleEvent post, whether it is a cached copy, a fresh copy or one from the
	 * token path, so one request can sync the calendar twice.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(SingleEvent event) {
		EventBus.getDefault().post(new RefreshSocialStreams(event));
		updateAllEventsInCalendar(event);
	}
	/**
	 * Programmes only trigger the social refresh; they have no calendar mirroring.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(Programme programme) {
		EventBus.getDefault().post(new RefreshSocialStreams(programme));
	}
	/**
	 * The cached feed is read, and a new one is fetched when there is none or
	 * isOlderThenFifteenMinutes reports true. A failed fetch that returns null falls back to the
	 * stale copy. Whatever is kept is stored again and posted sticky, and with neither copy
	 * nothing is posted.
	 */
	private void getSocialFeed(String eventUid) {
		SocialFeed cachedFeed=null;
		try {
			cachedFeed = (SocialFeed) getObjectFromCacheInner("socialFeed/"+eventUid,SocialFeed.class);
		} catch (SnappydbException e) {
			e.printStackTrace();
		}

		if (cachedFeed==null || cachedFeed.isOlderThenFifteenMinutes()) {
			String socialsUrl = getSocialsUrl(eventUid);
			SocialFeed newFeed = connectionManager.getSocialFeed(socialsUrl);
			if (newFeed != null) {
				cachedFeed = newFeed;
			}
		}
		if (cachedFeed!=null) {
			storeObject("socialFeed/"+eventUid,cachedFeed);
			EventBus.getDefault().postSticky(cachedFeed);
		}
	}

	/**
	 * Builds the socials request. server is "dev" when the configured serverUrl contains "dev",
	 * and "services" otherwise. The type is event for silver, programme for gold, and platinum for
	 * anything else. Example: silver, uid "55", production gives
	 * "<socialsUrl>?eventuid=55&type=event&server=services". The uid is not URL-encoded.
	 */
	private String getSocialsUrl(String eventUid) {
		String server = "services";
		if (context.getResources().getString(R.string.serverUrl).contains("dev")) {
			server = "dev";
		}
		String socialsUrl = String.format("%s?eventuid=%s&type=%s&server=%s",context.getResources().getString(R.string.socialsUrl),eventUid,FestyventApplication.isSilverApp()?"event":FestyventApplication.isGoldApp()?"programme":"platinum",server);
		return socialsUrl;
	}

	/**
	 * Refreshes everything tied to the shown event or programme: the social feed, the
	 * viewed-events list, saved user locations and visibility, and precached images. It is reached
	 * from both the SingleEvent and the Programme handlers.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(RefreshSocialStreams event) {
		TypedEvent event2 = event.getSingleEvent();
		getSocialFeed (event2.getUid());
		String toprint = "Got new single event. Requesting fburl: "+event2.getFbId();

		// ASYNC handlers can overlap, so adding to the list and storing it are done under the
		// list's own lock. Programmes are not added but still cause a store and repost.
		synchronized (viewedEvents) {
			if (event2 instanceof SingleEvent) {
				viewedEvents.addEvent((SingleEvent)event2);
			}
			storeObject("local/viewedEvents",viewedEvents);
		}
		EventBus.getDefault().postSticky(viewedEvents);

		// These keys match the ones written by the UserDefinedLocations and EventVisibility
		// handlers, so locally saved state is reposted each time an event is shown.
		UserDefinedLocations userDefined = (UserDefinedLocations) getObjectFromCache("local/"+event2.getUid()+"/userLocations", UserDefinedLocations.class);
		if (userDefined != null) {
			EventBus.getDefault().postSticky(userDefined);
		}
		EventVisibility visibility = (EventVisibility) getObjectFromCache("local/"+event2.getUid()+"/visibility",EventVisibility.class);
		if (visibility != null) {
			EventBus.getDefault().postSticky(visibility);
		}

		precacheImages(event2);

	}

	/**
	 * Blocks the calling thread while it downloads. A null uri or an already cached full image is
	 * skipped. Without priority or a sticky NetworkStatus on wifi, only the "_t" thumbnail is
	 * fetched, and only if it is not already cached.
	 */
	private void precacheImage(String uri, boolean priority) {
		if (uri == null) {
			return;
		}
		// disk cache
		File file = DiskCacheUtils.findInCache(uri, ImageLoader.getInstance().getDiskCache());
		if (file == null) {
			// Without priority or wifi only the "_t" thumbnail variant is fetched.
			if (priority == true || (EventBus.getDefault().getStickyEvent(NetworkStatus.class) != null && EventBus.getDefault().getStickyEvent(NetworkStatus.class).isWifi())) {
				ImageLoader.getInstance().loadImageSync(uri);
			} else if (DiskCacheUtils.findInCache(uri+"_t", ImageLoader.getInstance().getDiskCache())==null) {
				ImageLoader.getInstance().loadImageSync(uri+"_t");
			}
		}
	}

	/**
	 * Goes through each image in order, one blocking download at a time; a null list throws.
	 */
	private void precacheImages(ArrayList<Images> images, boolean priority) {
		for (Images source: images) {
			precacheImage(source.getUri(),priority);
		}
	}
	private void precacheImageStrings(ArrayList<String> images, boolean priority) {
		for (String source: images) {
			precacheImage(source,priority);
		}
	}
	/**
	 * Splash images, event images and theme frames are fetched with priority; performance and
	 * artist images are fetched without it. The last splash call does nothing in silver apps,
	 * where it was already cached in full. Elsewhere it gets only the thumbnail unless the device
	 * is on wifi.
	 */
	private void precacheImages(TypedEvent event) {
		if (FestyventApplication.isSilverApp() && event.getTheme()!=null && event.getTheme().getSplashScreen()!=null) {
			precacheImage(event.getTheme().getSplashScreen(),true);
		}
		precacheImages(event.getImages(),true);
		if (event instanceof SingleEvent) {
			SingleEvent singleEvent = (SingleEvent) event;
			for (Performances performance : singleEvent.getPerformances()) {
				precacheImages(performance.getImages(),false);
				for (Artists artist : performance.getArtists()) {
					precacheImages(artist.getArtist().getImages(), false);
				}
			}
			if (singleEvent.getTheme() != null) {
				for (Frames frame : singleEvent.getTheme().getFrames()) {
					precacheImage(frame.getPortrait(),true);
					precacheImage(frame.getLandscape(),true);
				}
			}
		}
		if (event.getTheme()!=null) {
			precacheImage(event.getTheme().getSplashScreen(),false);
		}
	}
	/**
	 * Refreshes the logged-in user under "/user", the same key SaveServerUser writes and
	 * UserLogout deletes, then resyncs the calendar because attendance belongs to the user.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(UserLoginSuccess uri) {
		try {
			publishObjectAndNetRefresh("/user", ServerUser.class);
		} catch (CacheException e) {

		}
		SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
		if (event != null) {
			updateAllEventsInCalendar(event);
		}
	}
	/**
	 * Adds the event, and in gold apps its programme id, to the sticky user's attendance and
	 * reposts the user. This handler does not write the user to the store.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(EventGoingSuccess uri) {
		ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
		if (user != null) {
			Events singleEvent = new Events();
			singleEvent.setUid(uri.eventUid);
			if (FestyventApplication.isGoldApp()) {
				ArrayList<Long> prog = new ArrayList<>();
				prog.add(Long.parseLong(StaticDataBuildInfo.getInstance(context).getProgrammeId()));
				singleEvent.setProgrammes(prog);
			}
			user.attending(singleEvent);
			EventBus.getDefault().postSticky(user);
		}
	}
	/**
	 * Stored under "local/tag", which the constructor reads back into connectionManager at startup
	 * and UserLogout deletes.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(AccessToken uri) {
		String toStore = "Storing tag: "+uri.accessToken;
		storeObject("local/tag",uri);
	}

	/**
	 * Posted before it is stored, so subscribers get the user without waiting for the write.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(SaveServerUser uri) {
		EventBus.getDefault().postSticky(uri.serverUser);
		storeObject("/user",uri.serverUser);
	}

	/**
	 * Read back and reposted by the constructor on the next start.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(DeviceServer uri) {
		storeObject("local/deviceServer",uri);
	}
	/**
	 * Returns true when the calendar changed or a re-add was requested. Without READ_CALENDAR it
	 * returns false. With no stored id it posts AddEventToCalender. Otherwise the first row is
	 * compared on start, end and title and updated on any difference. Example: stored DTSTART 1000
	 * against officialStart at 2000 ms gives a mismatch, an update, and true.
	 */
	private boolean updateCalendarTimes (CalenderEvent newEvent, SingleEvent parent) {
		int permissionCheck = ContextCompat.checkSelfPermission(context,Manifest.permission.READ_CALENDAR);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			// Permission not granted
			return false;
		}
		try {
			long id = snappydb.getLong("local/calender/event/"+newEvent.getCalendarUid(parent));
			ContentResolver cr = context.getContentResolver();
			// calID 0 leaves CALENDAR_ID out of the values, so the update keeps the entry in the
			// calendar it is already in.
			ContentValues values = getCalendarContentValue(newEvent,0, parent);

			Uri updateUri = null;
			updateUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);
			Cursor cursor = context.getContentResolver().query(updateUri, EVENT_DETAILS_PROJECTION, null, null, null);
			while (cursor.moveToNext()) {
				if (!(newEvent.getOfficialStart().equals(new Date(Long.parseLong(cursor.getString(1)))) &&
							   newEvent.getOfficialEnd().equals(new Date(Long.parseLong(cursor.getString(2)))) &&
							   newEvent.getName().equals(cursor.getString(3)))) {

					String toPrint = "Cursor is mismatch: "+newEvent.getOfficialStart()+" and "+new Date(Long.parseLong(cursor.getString(1)));
					context.getContentResolver().update(updateUri, values, null, null);
					cursor.close();
					return true;

				} else {
					String toPrint = "Cursor is match: "+newEvent.getOfficialStart()+" and "+newEvent.getName();
					cursor.close();
					return false;
				}
			}
			// The stored calendar entry is gone, so add it again.
			snappydb.del("local/calender/event/"+newEvent.getCalendarUid(parent));
			EventBus.getDefault().post(new AddEventToCalender(newEvent,parent));
			cursor.close();

			return true;

		} catch (SnappydbException e) {
			EventBus.getDefault().post(new AddEventToCalender(newEvent,parent));
			return true;
		}
	}
	/**
	 * Returns -1 when the query gives no cursor or no rows, and the AddEventToCalender handler
	 * then skips the insert.
	 */
	private long getCalendarId() {
		Cursor cur = null;
		ContentResolver cr = context.getContentResolver();
		Uri uri = CalendarContract.Calendars.CONTENT_URI;
		cur = cr.query(uri, EVENT_PROJECTION, null, null, null);

		long calID = -1;

		// Use the cursor to step through the returned records; stops at the first calendar
		// owned by its own account, otherwise the last one read is used.
		if (cur!=null) while (cur.moveToNext()) {


			// Get the field values
			calID = cur.getLong(PROJECTION_ID_INDEX);
			String displayName = cur.getString(PROJECTION_DISPLAY_NAME_INDEX);
			String accountName = cur.getString(PROJECTION_ACCOUNT_NAME_INDEX);
			String ownerName = cur.getString(PROJECTION_OWNER_ACCOUNT_INDEX);
			if (calID > 0 && accountName.equals(ownerName)) {
				break;
			}

		}
		if (cur!=null)cur.close();
		return calID;
	}
	/**
	 * Passing each Date through Calendar yields the same epoch milliseconds as the Date itself.
	 * For a lineup, the location and timezone are derived with the parent event; for the event
	 * itself, parent is null. CALENDAR_ID is written only for positive ids, so updates can pass 0.
	 */
	private ContentValues getCalendarContentValue(CalenderEvent newEvent,long calID, CalenderEvent parent) {
		long startMillis = 0;
		Calendar beginTime = Calendar.getInstance();
		beginTime.setTime(newEvent.getOfficialStart());
		startMillis = beginTime.getTimeInMillis();
		long endMillis = 0;
		Calendar endTime = Calendar.getInstance();
		endTime.setTime(newEvent.getOfficialEnd());
		endMillis = endTime.getTimeInMillis();

		ContentValues values = new ContentValues();

		values.put(CalendarContract.Events.DTSTART, startMillis);
		values.put(CalendarContract.Events.DTEND, endMillis);

		values.put(CalendarContract.Events.TITLE, newEvent.getName());
		values.put(CalendarContract.Events.DESCRIPTION, newEvent.getShortDescription());
		values.put(CalendarContract.Events.EVENT_LOCATION, newEvent.getCalendarLocation(parent));

		values.put(CalendarContract.Events.EVENT_TIMEZONE, newEvent.getTz(parent));
		if (calID > 0) {
			values.put(CalendarContract.Events.CALENDAR_ID, calID);
		}
		return values;
	}
	/**
	 * Inserts a row into the chosen calendar, replaces any row already mapped to this key, records
	 * the new id, and adds an alert reminder.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(AddEventToCalender newEvent) {
		int permissionCheck = ContextCompat.checkSelfPermission(context,Manifest.permission.READ_CALENDAR);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			// Permission not granted
			return;
		}

		long calID = getCalendarId();

		// Insert
		if (calID > -1) {
			ContentResolver cr = context.getContentResolver();
			ContentValues values = getCalendarContentValue(newEvent.event,calID,newEvent.singleEvent);




			Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);

// get the event ID that is the last element in the Uri
			long eventID = Long.parseLong(uri.getLastPathSegment());
			try {
				// getLong throws when there is no earlier mapping, which skips removal. The old
				// row and key are removed before the new id is written; the reverse order would
				// delete the new mapping.
				long id = snappydb.getLong("local/calender/event/"+newEvent.event.getCalendarUid(newEvent.singleEvent));
				removeCalendarEvent("local/calender/event/"+newEvent.event.getCalendarUid(newEvent.singleEvent));
			}  catch (SnappydbException e1) {
			}
			try {
				snappydb.putLong("local/calender/event/"+newEvent.event.getCalendarUid(newEvent.singleEvent),eventID);
			} catch (Exception e1) {
			}


			// Add a reminder
			values = new ContentValues();
			values.put(CalendarContract.Reminders.EVENT_ID, eventID);
			values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
			// The alert fires fifteen minutes before DTSTART.
			values.put(CalendarContract.Reminders.MINUTES, 15);

			cr.insert(CalendarContract.Reminders.CONTENT_URI, values);
		}
	}
	/**
	 * Looks up the row id, deletes that calendar row, and then drops the key. A missing key means
	 * nothing is done, and the deleted row count is not checked.
	 */
	private void removeCalendarEvent( String keyToStore) {
		try {
			long id = snappydb.getLong(keyToStore);
			ContentResolver cr = context.getContentResolver();
			ContentValues values = new ContentValues();
			Uri deleteUri = null;
			deleteUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id);

			int rows = context.getContentResolver().delete(deleteUri, null, null);
			snappydb.del(keyToStore);

			return;

		} catch (SnappydbException e) {
		}

	}

    /**
     * The key is built the same way as in updateCalendarTimes, so it removes exactly the entry
     * that was added for this event, or for this lineup under its parent.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(RemoveEventFromCalender newEvent) {
		removeCalendarEvent( "local/calender/event/"+newEvent.event.getCalendarUid(newEvent.singleEvent));
    }

	/**
	 * Clears the sticky user, the Facebook session, the stored user and token, and the token in
	 * connectionManager, then removes every mirrored calendar entry.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(UserLogout uri) {
		EventBus.getDefault().removeStickyEvent(ServerUser.class);
		LoginManager.getInstance().logOut();
		try {
			snappydb.del("/user");
			snappydb.del("local/tag");
		} catch (SnappydbException e) {
			Log.e(TAGNAME, "Failed to remove user");
		}
		connectionManager.setAccessToken(null);
		removeAllCalendarEvents();
		LoginManager loginManager = LoginManager.getInstance();
		if (loginManager != null) {
			loginManager.logOut();
		}

	}

	/**
	 * Gold apps ask for their programme's featured events and use an empty uid when no Programme
	 * sticky exists, giving "programme//featured". Other apps use "event/recommended". Failures
	 * are ignored.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(UserSuggest uri) {
		try {
			if (FestyventApplication.isGoldApp()) {
				Programme myProgramme = EventBus.getDefault().getStickyEvent(Programme.class);
				String eventUID = "";
				if (myProgramme!= null) {
					eventUID = myProgramme.getUid();
				}
				publishObjectAndNetRefresh("programme/" + eventUID + "/featured", SuggestedEvent.class);
			} else {
				publishObjectAndNetRefresh("event/recommended", SuggestedEvent.class);
			}
		} catch (CacheException e) {
		}

	}
	/**
	 * Saved per event and reposted by the RefreshSocialStreams handler the next time that event is
	 * shown.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(UserDefinedLocations uri) {
		String toPrint = "Storinguser defined locations at: "+uri.getEventUId();
		storeObject("local/"+uri.getEventUId()+"/userLocations",uri);
	}
	/**
	 * Builds a push notification with branding read only from the cache, without any network call.
	 * The cached event comes first. In gold and platinum apps the theme is filled only if still
	 * null, and logo and name only while both are null. The message fields are copied as they are
	 * and posted without stickiness.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(GCMMsgObject uri) {
		SingleEvent cachedEvent = null;
		// The key matches what the EventRequest cache path stores when the requested id equals the
		// eventId resource; otherwise this lookup misses.
		cachedEvent = (SingleEvent) getObjectFromCache("event/"+context.getResources().getString(R.string.eventId), SingleEvent.class);
		GCMFormatedNotification toPost = new GCMFormatedNotification();
		toPost.setuId(uri.getuId());
		Theme theme = null;
		if (cachedEvent!=null) {
			theme = cachedEvent.getTheme();
			toPost.setLogo(cachedEvent.getImageString());
			toPost.setEventName(cachedEvent.getName());
		}

		if (FestyventApplication.isGoldApp()) {
			Programme cachedProgramme = (Programme)getObjectFromCache("programme/"+context.getResources().getString(R.string.programmeId),Programme.class);
			if (cachedProgramme!=null) {
				if (theme == null) {
					theme = cachedProgramme.getTheme();
				}
				if (toPost.getLogo() == null && toPost.getEventName() == null) {
					toPost.setLogo(cachedProgramme.getImage());
					toPost.setEventName(cachedProgramme.getName());
				}
			}
		}
		if (FestyventApplication.isPlatinumApp()) {
			Platinum cachedPlatinum = (Platinum) getObjectFromCache("platinum/" + context.getResources().getString(R.string.platinumId), Platinum.class);
			if (cachedPlatinum!=null) {
				if (theme == null) {
					theme = cachedPlatinum.getTheme();
				}
				if (toPost.getLogo() == null && toPost.getEventName() == null) {
					toPost.setLogo(cachedPlatinum.getLogo());
					toPost.setEventName(cachedPlatinum.getName());
				}
			}
		}
		if (theme!=null) {
			toPost.setColor(theme.getPrimaryColour());
			toPost.setTextColor(theme.getTextColour());
		}


		toPost.setMsg(uri.getMsg());

		toPost.setLatitude(uri.getLatitude());
		toPost.setLongitude(uri.getLongitude());
		toPost.setType(uri.getType());
		toPost.setDevice(uri.getDevice());
		toPost.setPhone(uri.getPhone());
		toPost.setToken(uri.getToken());
		toPost.setDestination(uri.getDestination());
		EventBus.getDefault().post(toPost);
	}
	/**
	 * Stored under the same key pattern that the RefreshSocialStreams handler reads.
	 */
	@Subscribe(threadMode=ThreadMode.ASYNC)
	public void onEventAsync(EventVisibility uri) {
		storeObject("local/"+uri.getEvent_id()+"/visibility",uri);
	}
	/**
	 * Shared across handler threads. Writes are made under its own monitor in the
	 * RefreshSocialStreams handler.
	 */
	ViewedEvents viewedEvents;
	/**
	 * Opens the store, then configures the store's own Kryo instance. Registration must finish
	 * before any read or write below. Kryo numbers classes in registration order, so reordering or
	 * inserting registrations can stop stored data from decoding. Such reads fail with
	 * KryoException and are treated as misses by publishObjectAndNetRefresh.
	 */
	public CacheManager(Context context,ConnectionManager connectionManager) throws SnappydbException {
		this.snappydb = DBFactory.open(context);
		this.context = context;
		sharedPref = context.getSharedPreferences(
				"sharedPrefs", context.MODE_PRIVATE);
		Kryo kryo = snappydb.getKryoInstance();

		// With a fixed element class, list elements are written without class tags. Because
		// setElementsCanBeNull is false, these lists must not contain null elements.
		CollectionSerializer entriesSerializer9 = new CollectionSerializer();
		entriesSerializer9.setElementClass(Events.class, new FieldSerializer<Events>(kryo, Events.class));
		entriesSerializer9.setElementsCanBeNull(false);
		FieldSerializer<EventSearch> sampleObjectSerializer9 = new FieldSerializer<EventSearch>(kryo, EventSearchUpcoming.class);
		sampleObjectSerializer9.getField("events").setClass(ArrayList.class,entriesSerializer9);
		kryo.register(EventSearch.class, sampleObjectSerializer9);
		kryo.register(FlaggedAsAttending.class);
		kryo.register(ServerUser.class);

		FieldSerializer<SuggestedEvent> sampleObjectSerializer2 = new FieldSerializer<SuggestedEvent>(kryo, SuggestedEvent.class);

		sampleObjectSerializer2.getField("events").setClass(ArrayList.class, entriesSerializer9);
		kryo.register(SuggestedEvent.class, sampleObjectSerializer2);

		FieldSerializer<Areas> artistAreas = new FieldSerializer<Areas>(kryo, Areas.class);

		CollectionSerializer entriesSerializer = new CollectionSerializer();
		entriesSerializer.setElementClass(Areas.class, artistAreas);
		entriesSerializer.setElementsCanBeNull(false);

		CollectionSerializer beaconsBehaviourEntriesSerializer = new CollectionSerializer();
		FieldSerializer<BeaconBehaviour> beaconBehaviourSerializer = new FieldSerializer<BeaconBehaviour>(kryo, BeaconBehaviour.class);
		beaconsBehaviourEntriesSerializer.setElementClass(BeaconBehaviour.class, beaconBehaviourSerializer);
		FieldSerializer<Beacons> beaconSerializer = new FieldSerializer<Beacons>(kryo, Beacons.class);
		// The behaviours list is declared as an ArrayList of BeaconBehaviour, written without
		// element class tags.
		beaconSerializer.getField("behaviours").setClass(ArrayList.class,beaconsBehaviourEntriesSerializer);
		kryo.register(Beacons.class, beaconSerializer);

		CollectionSerializer beaconsEntriesSerializer = new CollectionSerializer();
		beaconsEntriesSerializer.setElementClass(Beacons.class, beaconSerializer);

		FieldSerializer<SingleEvent> sampleObjectSerializer1 = new FieldSerializer<SingleEvent>(kryo, SingleEvent.class);

		// SingleEvent areas and beacons use the element serializers built above.
		sampleObjectSerializer1.getField("areas").setClass(ArrayList.class, entriesSerializer);
		sampleObjectSerializer1.getField("beacons").setClass(ArrayList.class, beaconsEntriesSerializer);

		kryo.register(SingleEvent.class, sampleObjectSerializer1);

		CollectionSerializer entriesSerializer4 = new CollectionSerializer();
		entriesSerializer4.setElementClass(PlatinumProgramme.class, new FieldSerializer<PlatinumProgramme>(kryo, PlatinumProgramme.class));
		entriesSerializer4.setElementsCanBeNull(false);
		FieldSerializer<Platinum> sampleObjectSerializer4 = new FieldSerializer<Platinum>(kryo, Platinum.class);
		// The Platinum programmes list holds non-null PlatinumProgramme elements.
		sampleObjectSerializer4.getField("programmes").setClass(ArrayList.class,entriesSerializer4);

		CollectionSerializer entriesSerializer5 = new CollectionSerializer();
		entriesSerializer5.setElementClass(Events.class, new FieldSerializer<Events>(kryo, Events.class));
		FieldSerializer<PlatinumProgramme> sampleObjectSerializer5 = new FieldSerializer<PlatinumProgramme>(kryo, PlatinumProgramme.class);
		sampleObjectSerializer5.getField("events").setClass(ArrayList.class,entriesSerializer5);


		CollectionSerializer entriesSerializer6 = new CollectionSerializer();
		entriesSerializer6.setElementClass(SocialElement.class, new FieldSerializer<SocialElement>(kryo, SocialElement.class));
		entriesSerializer6.setElementsCanBeNull(false);
		FieldSerializer<SocialFeed> sampleObjectSerializer6 = new FieldSerializer<SocialFeed>(kryo, SocialFeed.class);
		sampleObjectSerializer6.getField("items").setClass(ArrayList.class,entriesSerializer6);
		kryo.register(SocialFeed.class, sampleObjectSerializer6);

		kryo.register(PlatinumProgramme.class, sampleObjectSerializer5);
		kryo.register(Platinum.class, sampleObjectSerializer4);
		kryo.register(ArrayList.class);
		kryo.register(Events.class);
		kryo.register(Tags.class);
		kryo.register(Tag.class);
		kryo.register(Areas.class);
		kryo.register(Artist.class);
		kryo.register(BeaconMessage.class);
		kryo.register(Behaviour.class);
		kryo.register(BeaconBehaviour.class);
		kryo.register(SocialElement.class);
		kryo.register(Bounds.class);
		kryo.register(Country.class);
		kryo.register(Frames.class);
		kryo.register(IconOverrides.class);
		kryo.register(Images.class);
		kryo.register(Lineup.class);
		kryo.register(LocationDistance.class);
		kryo.register(LocationLatLon.class);
		kryo.register(LocationWrapper.class);
		kryo.register(MapBounds.class);
		kryo.register(MapLocations.class);
		kryo.register(MenuOverrides.class);
		kryo.register(MyDailyLineUps.class);
		kryo.register(NamedLinks.class);
		kryo.register(Performances.class);
		kryo.register(Singleton.class);
		kryo.register(SponsorImages.class);
		kryo.register(Sponsors.class);
		kryo.register(Theme.class);
		kryo.register(URL.class);
		kryo.register(URLOptions.class);
		// Map markers are not persisted.
		kryo.register(Marker.class, new Serializer<Marker>() {
			@Override
			public void write(Kryo kryo, Output output, Marker marker) {

			}

			@Override
			public Marker read(Kryo kryo, Input input, Class<Marker> aClass) {
				// Every Marker reference comes back null after a cache read, so markers have to be
				// rebuilt after loading.
				return null;
			}
		});
		kryo.register(Programme.class);

		// Handlers can fire from here on, even though connectionManager is assigned only on the
		// next line.
		EventBus.getDefault().register(this);

		this.connectionManager = connectionManager;
		// Restores the token saved by the AccessToken handler, so requests made after a restart
		// are authenticated.
		AccessToken tempToken = (AccessToken) getObjectFromCache("local/tag", AccessToken.class);
		if (tempToken!=null) {
			connectionManager.setAccessToken(tempToken);
		}

		// Falls back to an empty list on a first run or an unreadable entry, so viewedEvents is
		// never null for the handlers.
		viewedEvents = (ViewedEvents) getObjectFromCache("local/viewedEvents", ViewedEvents.class);
		if (viewedEvents == null) {
			viewedEvents = new ViewedEvents();
		}
		EventBus.getDefault().postSticky(viewedEvents);

		// Reposts the device server saved by the DeviceServer handler; nothing is posted when none
		// was stored.
		DeviceServer deviceServer = (DeviceServer) getObjectFromCache("local/deviceServer", DeviceServer.class);
		if (deviceServer!=null) {
			EventBus.getDefault().postSticky(deviceServer);
		}
	}
}
