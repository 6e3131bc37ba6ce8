/*
 * Holds build configuration read once from string and boolean resources as one shared instance:
 * app type, event, programme and platinum ids, server URLs, postcard settings and the calendar
 * flag. When the event id resource is empty, the event id is read from SharedPreferences instead,
 * and setEventId writes it back there. The programme id can be replaced in memory, either directly
 * or from the sticky Programme on the bus.
 */
package com.evlemex.festyvent.view.root;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.programme.Programme;

import org.greenrobot.eventbus.EventBus;

/**
 * Class containing all static data used by the application.
 */
public class StaticDataBuildInfo {


	String 		appType = "";
	String 		eventId = null;
	String 		programmeId = null;
	String 		platinumId = null;

	String 		serverUrl = "";
	String 		authServerUrl = "";

	String 		postcardUrl = "";
	String 		postcardObject = "";

	boolean 	calendarViewEnabled = false;

	private Context context;

	private static StaticDataBuildInfo instance;


	/**
	 * Every value is read once here; later resource changes are not picked up.
	 */
	private StaticDataBuildInfo(Context context) {
		this.context = context;
		appType = context.getResources().getString(R.string.appType);
		eventId = context.getResources().getString(R.string.eventId);
		programmeId = context.getResources().getString(R.string.programmeId);
		platinumId = context.getResources().getString(R.string.platinumId);
		calendarViewEnabled = context.getResources().getBoolean(R.bool.calendarViewEnabled);
		// An empty resource means no fixed event, so the saved value is used instead; it is null
		// when nothing was saved.
		if(eventId.length() == 0 ){
			SharedPreferences prefs = context.getSharedPreferences(
					festyventkey, Context.MODE_PRIVATE);
			eventId = prefs.getString(eventuidkey, null);
		}
		serverUrl = context.getResources().getString(R.string.serverUrl);
		authServerUrl = context.getResources().getString(R.string.authServerUrl);		

		postcardUrl = context.getResources().getString(R.string.postcardUrl);
		postcardObject = context.getResources().getString(R.string.postcardObject);

	}

	/**
	 * Created lazily under a lock. Only the first caller's context is kept and used for later
	 * preference writes.
	 */
	public synchronized static StaticDataBuildInfo getInstance(Context context) {
		if (instance == null) {
			instance = new StaticDataBuildInfo(context);
		}
		return instance;
	}
	
	
	
	public String getPostcardObject() {
		return postcardObject;
	}


	public String getAppType(){
		return appType;
	}

	public  String getEventId() {
		return eventId;
	}

	public  String getServerUrl() {
		return serverUrl;
	}

	public  String getAuthServerUrl() {
		return authServerUrl;
	}

	public  String getPostcardUrl() {
		return postcardUrl;
	}

	public String getProgrammeId() {
		return programmeId;
	}

	public void setProgrammeId(String programmeId) {
		this.programmeId = programmeId;
	}

	/**
	 * Takes the uid of the sticky Programme if there is one, otherwise keeps the current value,
	 * and returns the result.
	 */
	public String setProgrammeId() {
		Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
		if (programme != null) {
			programmeId = programme.getUid();
		}
		return programmeId;
	}

	public String getPlatinumId() {
		return platinumId;
	}

	public boolean isCalendarViewEnabled() {
		return calendarViewEnabled;
	}

	private static String festyventkey = "com.evlemex.festyvent";
	private static String eventuidkey = "com.evlemex.festyvent.eventuid";	
	/**
	 * Saves the id to preferences, so it survives a restart through the constructor fallback, and
	 * updates the in-memory value.
	 */
	public void setEventId(String eventId){
		SharedPreferences prefs = context.getSharedPreferences(
				festyventkey, Context.MODE_PRIVATE);
		prefs.edit().putString(eventuidkey, eventId).apply();		
		this.eventId = eventId;				
	}






}
