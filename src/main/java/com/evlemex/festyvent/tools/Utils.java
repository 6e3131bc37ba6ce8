/*
 * Static helpers used across the app. convertToOffsetHour, getConf and isPaymentBlocked read
 * sticky events (SingleEvent, Programme, Platinum, UserHasPaidLineupTimes) from the default
 * EventBus, so their answers depend on which events have been posted. getBitmapFromUri chains EXIF
 * orientation, downsampled decoding, rotateImage and compressImage. The save methods write contact
 * values to the SharedPreferences passed in.
 */
package com.evlemex.festyvent.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.util.StateSet;
import android.view.View;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.AttendableListingAttributes;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.tools.bus.UserHasPaidLineupTimes;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class Utils {

	/**
	 * Needs the Programme (gold app) or SingleEvent sticky event, or getTheme is called on null.
	 * For example, an offset of 6 turns 03:00 into 21:00 of the previous day.
	 */
	public static Date convertToOffsetHour(Context context, Date date) {

		Theme theme = null;

		if (FestyventApplication.isGoldApp()) {
			theme = EventBus.getDefault().getStickyEvent(Programme.class).getTheme();
		} else {
			theme = EventBus.getDefault().getStickyEvent(SingleEvent.class).getTheme();
		}

		int offset = theme != null ? theme.getHoursPastMidnight() : 0;

		Date newDate = new Date(date.getTime() - offset * 3600 * 1000);
		return newDate;
	}

	/**
	 * Haversine great-circle distance, returning 0 if either point is null. For example, points
	 * one degree of latitude apart give c ≈ 0.01745 rad, about 111.2 km.
	 */
	static public double calculateDistanceInKM(LatLng ll1, LatLng ll2) {
		if(ll1 != null && ll2 != null) {
			double lat1 = ll1.latitude;
			double lat2 = ll2.latitude;
			double lon1 = ll1.longitude;
			double lon2 = ll2.longitude;
			double distance;
			int radius = 6371; // Earth's mean radius in km
			double latDistance = Math.toRadians(lat2 - lat1);
			double lonDistance = Math.toRadians(lon2 - lon1);
			double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
					+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
					* Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
			double c = 2 * Math.asin(Math.sqrt(a));
			distance = radius * c;
			DecimalFormat df = new DecimalFormat("####");

			Integer km = Integer.valueOf(df.format(distance / 1.0));
			Integer meters = Integer.valueOf(df.format(distance % 1000));

			return distance;
		}
		return 0;

	}

	/**
	 * RGB_565 has no alpha, so the background or a white fill goes down first. A view not yet laid
	 * out has a zero size, and createBitmap throws for it.
	 */
	public static Bitmap getBitmapFromView(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),view.getHeight(), Bitmap.Config.RGB_565);
		Canvas c = new Canvas(bitmap);
		Drawable background=view.getBackground();
		if (background!=null)

			background.draw(c);
		else
			c.drawColor(Color.WHITE);

		view.draw(c);
		return bitmap;
	}

	public  static byte[] getBytestreamFromView(View view){
		Bitmap shareImage = getBitmapFromView(view);
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		shareImage.compress(Bitmap.CompressFormat.JPEG, 80, stream);
		byte[] byte_arr = stream.toByteArray();

		return byte_arr;

	}

	public static boolean appInstalledOrNot(Context context, String uri)
	{
		PackageManager pm = context.getPackageManager();
		boolean app_installed;
		try
		{
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Titles starting with spotify: get a fixed drawable reference. Any other title is UTF-8
	 * URL-encoded, with spaces becoming plus signs, and appended to the favicon base URL.
	 */
	public static String getFavIcon(String title) {
		if(title.indexOf("spotify:") == 0) {
			return "drawable://2131231120";
		}

		String fav = "";
		try {
			fav = URLEncoder.encode(title, "utf-8");
		} catch (UnsupportedEncodingException e) {

		}
		return FestyventApplication.faviconUrl() + fav;

	}

	public static boolean isPaymentBlocked(AttendableListingAttributes attributes) {
		final boolean noPayment = attributes.isPayment() && EventBus.getDefault().getStickyEvent(UserHasPaidLineupTimes.class) == null;

		return noPayment;
	}

	/**
	 * Two 1x1 bitmaps stretch to fill whatever uses the drawable. Color.parseColor throws
	 * IllegalArgumentException for an unknown color string.
	 */
	public static StateListDrawable convertColorIntoBitmap(String colorPressed, String color) {
		Rect rect = new Rect(0, 0, 1, 1);
		Bitmap output = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		int colorPressedInt = Color.parseColor(colorPressed);
		final Paint paint = new Paint();

		paint.setColor(colorPressedInt);
		canvas.drawRect(rect, paint);

		new RectF().round(rect);

		Rect rect1 = new Rect(0, 0, 1, 1);
		Bitmap output1 = Bitmap.createBitmap(rect1.width(), rect1.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas1 = new Canvas(output1);
		int colorInt = Color.parseColor(color);

		paint.setColor(colorInt);
		canvas1.drawRect(rect1, paint);

		// pressed and selected use the pressed color, every other state the normal color
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(output));
		states.addState(new int[] { android.R.attr.state_selected }, new BitmapDrawable(output));
		// The wildcard must come last, because StateListDrawable uses the first entry whose states
		// match.
		states.addState(StateSet.WILD_CARD, new BitmapDrawable(output1));

		return states;

	}

	/**
	 * Returns null for an empty list, and ties keep the earlier entry. For example, target 10:00
	 * with 09:00, 10:30 and 11:00 gives diffs of 60, 30 and 60 minutes and returns 10:30.
	 */
	public static Date getNearestDate(List<Date> dates, Date target) {
		Date nearest = null;
		long nearestDiff = -1L;

		final long target_millis = target.getTime();

		for(final Date d : dates) {
			final long millis = d.getTime();
			final long diff = Math.abs(target_millis - millis);

			if(nearestDiff != -1L && diff >= nearestDiff)
				continue;

			nearestDiff = diff;
			nearest = d;
		}

		return nearest;
	}

	public static String base64Encode(String value) {
		try {
			// Without NO_WRAP or NO_PADDING, the result keeps = padding and ends with a newline.
			return Base64.encodeToString(value.getBytes("UTF-8"), Base64.URL_SAFE);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/**
	 * Returns false for null, non-digit text and values outside the long range, such as
	 * 9223372036854775808.
	 */
	public static boolean isLong(String s) {
		try {
			Long.parseLong(s);
		} catch(NumberFormatException e) {
			return false;
		} catch(NullPointerException e) {
			return false;
		}
		// only got here if we didn't return false
		return true;
	}

	/**
	 * Returns null when no source has a theme, so callers must null-check.
	 */
	public static AppConfigurations getConf() {
		//first check if there is a festival selected, if so get the theme from the festival
		SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
		if (singleEvent != null && singleEvent.getTheme() != null) {
			return singleEvent.getTheme().getAppConfigurations();
		}

		//If not, get the theme from the programme or platinum config, depending on the app type
		if (FestyventApplication.isGoldApp()) {
			Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
			if (programme != null && programme.getTheme() != null) {
				return programme.getTheme().getAppConfigurations();
			}
		}
		if (FestyventApplication.isPlatinumApp()) {
			Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
			if (platinum != null && platinum.getTheme() != null) {
				return platinum.getTheme().getAppConfigurations();
			}
		}
		return null;
	}

	/**
	 * commit writes synchronously on the calling thread, and its result is ignored; the other save
	 * methods do the same.
	 */
	public static void saveHelpMessageNumber(SharedPreferences settings, String phoneNumber) {
		if (phoneNumber != null) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("HELP_MESSAGE_NUMBER", phoneNumber);
			editor.commit();
		}
	}

	public static void saveIncidentNumber(SharedPreferences settings, String numberToCall) {
		if (numberToCall != null) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("INCIDENT_NUMBER", numberToCall);
			editor.commit();
		}
	}

	public static void saveNameAndPhoneNumber(SharedPreferences settings, String name, String phoneNumber) {
		if (name != null && phoneNumber != null) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("ORGANISER_NAME", name);
			editor.putString("ORGANISER_NUMBER", phoneNumber);
			editor.commit();
		}
	}

	public static void saveMedicalNumber(SharedPreferences settings, String numberToCall) {
		if (numberToCall != null) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("MEDICAL_NUMBER", numberToCall);
			editor.commit();
		}
	}

	/**
	 * Duplicates and order are lost in the set. A null or empty list, or a null email, leaves the
	 * stored value unchanged.
	 */
	public static void saveIncidentTypes(SharedPreferences settings, ArrayList<String> incidentTypes, String incidentEmail) {
		SharedPreferences.Editor editor = settings.edit();
		if (incidentTypes != null && incidentTypes.size() > 0) {
			Set<String> incidentTypesSet = new HashSet<>(incidentTypes);
			editor.putStringSet("INCIDENT_TYPES", incidentTypesSet);
		}
		if (incidentEmail != null) {
			editor.putString("INCIDENT_EMAIL", incidentEmail);
		}
		editor.commit();
	}

	/**
	 * The Uri's path must be a file ExifInterface can open. Mirrored orientations return img as
	 * is; a rotation recycles img.
	 */
	public static Bitmap rotateImageIfRequired(Bitmap img, Uri selectedImage) throws IOException {

		final String path = selectedImage.getPath();
		ExifInterface ei = new ExifInterface(path);
		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return rotateImage(img, 90);
			case ExifInterface.ORIENTATION_ROTATE_180:
				return rotateImage(img, 180);
			case ExifInterface.ORIENTATION_ROTATE_270:
				return rotateImage(img, 270);
			default:
				return img;
		}
	}

	/**
	 * The content is opened twice, because the first stream is consumed reading EXIF and bounds.
	 */
	public static Bitmap getBitmapFromUri(Activity activity, Uri selectedImage) throws IOException {

		//Code to check if the picture from the gallery is not in an unusual orientation (like for example portrait / landscape / upsidedown rules)
		InputStream input = activity.getContentResolver().openInputStream(selectedImage);

		ExifInterface ei = new ExifInterface(input);
		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		BitmapFactory.decodeStream(input, null, options);
		input.close();

		BitmapFactory.Options options1 = new BitmapFactory.Options();
		// Decodes a quarter of each side, so 4000x3000 becomes 1000x750.
		options1.inSampleSize = 4;
		options1.inDither = true;
		options1.inPreferredConfig = Bitmap.Config.ARGB_8888;

		InputStream input2 = activity.getContentResolver().openInputStream(selectedImage);
		Bitmap bitmap = BitmapFactory.decodeStream(input2, null, options1);
		input2.close();
		switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return compressImage(rotateImage(bitmap, 90));
			case ExifInterface.ORIENTATION_ROTATE_180:
				return compressImage(rotateImage(bitmap, 180));
			case ExifInterface.ORIENTATION_ROTATE_270:
				return compressImage(rotateImage(bitmap, 270));
			default:
				return compressImage(bitmap);
		}
	}


	public static Bitmap compressImage(Bitmap bitmap) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);


		int compressRatio = 100;

		// Quality restarts at 100 and drops by 10 per pass until length / 1024 ≤ 100, that is,
		// under 103,424 bytes.
		while (outStream.toByteArray().length / 1024 > 100) {  //Dont compress more then 100kb.
			outStream.reset();//Reset baos.
			bitmap.compress(Bitmap.CompressFormat.JPEG, compressRatio, outStream);//The compression options
			compressRatio -= 10;
		}

		// Returns a fresh decode of the final JPEG bytes, with no alpha.
		Bitmap decoded = BitmapFactory.decodeStream(new ByteArrayInputStream(outStream.toByteArray()), null, null);
		return decoded;
	}

	private static Bitmap rotateImage(Bitmap source, int angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		// Callers must use only the returned bitmap afterwards.
		source.recycle();
		return rotatedBitmap;
	}
}
