/*
 * Main screen of the help module. The help button shares the user's last known location with the
 * share-location server and texts the saved SMS with its map link to the festival's help number
 * and the user's contacts; other buttons call the
 * organiser or the medical team, open the incident report, the guide and the settings. The
 * set-up wizard opens first while no first name is saved.
 */
package com.jalrifen.cmlhelpalarm.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalrifen.cmlhelpalarm.R;
import com.jalrifen.cmlhelpalarm.Util;
import com.jalrifen.cmlhelpalarm.async.ShareLocationAsync;
import com.jalrifen.cmlhelpalarm.wizard.WizardActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Each on...Button method is public, returns void and takes a View, which is the signature Android
 * requires for a handler named in a layout's android:onClick attribute.
 */
public class HelpActivity extends AppCompatActivity {

    /**
     * This is the request code for the location permission dialog, and onRequestPermissionsResult
     * checks it to recognise the answer.
     */
    private static final int REQUEST_LOCATION = 212;

    /**
     * helpPreferences supplies FIRST_NAME, SURNAME, CONTACT_NUMBER1 to CONTACT_NUMBER3 and
     * SMS_BODY, while appPreferences supplies ORGANISER_NAME, ORGANISER_NUMBER, MEDICAL_NUMBER and
     * HELP_MESSAGE_NUMBER.
     */
    private SharedPreferences helpPreferences;
    private SharedPreferences appPreferences;
    private Button organiserButton;
    private Button medicalButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        helpPreferences = getSharedPreferences("SHARED_PREFERENCES", MODE_PRIVATE);
        appPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);

        organiserButton = findViewById(R.id.organiser_button);
        medicalButton = findViewById(R.id.medical_button);

        // The null check limits the wizard to a fresh start, so recreating the activity (for
        // example on rotation) does not open it a second time, and an empty first name is the sign
        // that set-up is unfinished.
        if (savedInstanceState == null && Util.isNullOrEmpty(helpPreferences.getString("FIRST_NAME", ""))) {
            startActivity(new Intent(this, WizardActivity.class));
        }
    }

    @Override
    protected void onResume() {
        // The buttons are refreshed here and not in onCreate, so numbers changed on the settings
        // screen take effect as soon as the user comes back.
        super.onResume();

        String organiserName = appPreferences.getString("ORGANISER_NAME", "");
        if (Util.isNullOrEmpty(appPreferences.getString("ORGANISER_NUMBER", ""))) {
            organiserButton.setVisibility(View.GONE);
        } else {
            organiserButton.setVisibility(View.VISIBLE);
            // With an organiser name saved, the label reads "Call " followed by that name, and
            // without one it falls back to the generic text.
            organiserButton.setText(Util.isNullOrEmpty(organiserName) ? "Call the organiser" : "Call " + organiserName);
        }

        if (Util.isNullOrEmpty(appPreferences.getString("MEDICAL_NUMBER", ""))) {
            medicalButton.setVisibility(View.GONE);
        } else {
            medicalButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The help message is sent whatever the user answered, because after a denial
        // getLastLocation returns null and the SMS goes out without a location.
        if (requestCode == REQUEST_LOCATION) {
            sendHelpMessage();
        }
    }

    public void onHelpButton(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            sendHelpMessage();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
    }

    public void onOrganiserButton(View view) {
        dial(appPreferences.getString("ORGANISER_NUMBER", ""));
    }

    public void onMedicalButton(View view) {
        dial(appPreferences.getString("MEDICAL_NUMBER", ""));
    }

    public void onReportIncidentButton(View view) {
        Intent intent = new Intent(this, ReportIncidentActivity.class);
        // The location is null without permission or without any cached fix, and in that case the
        // report screen receives no coordinate extras.
        Location location = getLastLocation();
        if (location != null) {
            intent.putExtra("latitude", location.getLatitude());
            intent.putExtra("longitude", location.getLongitude());
        }
        startActivity(intent);
    }

    public void onGuideButton(View view) {
        startActivity(new Intent(this, WebViewActivity.class));
    }

    public void onSettingsButton(View view) {
        startActivity(new Intent(this, HelpSettingsActivity.class));
    }

    public void onBackButton(View view) {
        finish();
    }

    private void sendHelpMessage() {
        // The help-message number comes first, then contacts one to three, and addNumber drops
        // empty and repeated entries, so a contact equal to HELP_MESSAGE_NUMBER appears only once.
        List<String> numbers = new ArrayList<>();
        addNumber(numbers, appPreferences.getString("HELP_MESSAGE_NUMBER", ""));
        addNumber(numbers, helpPreferences.getString("CONTACT_NUMBER1", ""));
        addNumber(numbers, helpPreferences.getString("CONTACT_NUMBER2", ""));
        addNumber(numbers, helpPreferences.getString("CONTACT_NUMBER3", ""));

        if (numbers.isEmpty()) {
            Toast.makeText(this, "Add at least one contact in the settings first", Toast.LENGTH_LONG).show();
            return;
        }

        String body = helpPreferences.getString("SMS_BODY", "");
        // An empty saved body falls back to the sms_body string resource, formatted with the
        // user's first name.
        if (Util.isNullOrEmpty(body)) {
            body = String.format(getString(R.string.sms_body), helpPreferences.getString("FIRST_NAME", ""));
        }
        final Location location = getLastLocation();
        // With no known location the SMS opens at once, and the location server is not contacted.
        if (location == null) {
            sendSms(numbers, body);
            return;
        }
        // The anonymous listener can only capture effectively final locals, and body is reassigned
        // above, so it is copied here first.
        final String smsBody = body;
        final List<String> smsNumbers = numbers;
        JSONObject shared = new JSONObject();
        try {
            // trim removes the joining space when either part is missing, so a first name with an
            // empty surname is sent without a trailing space.
            shared.put("name", (helpPreferences.getString("FIRST_NAME", "") + " " + helpPreferences.getString("SURNAME", "")).trim());
            shared.put("latitude", location.getLatitude());
            shared.put("longitude", location.getLongitude());
        } catch (JSONException e) {
            // A failed put is only logged, and the request still goes out with whatever fields
            // were added.
            e.printStackTrace();
        }
        new ShareLocationAsync(new ShareLocationAsync.ShareLocationListener() {
            @Override
            public void onComplete(String channelId, String channelIdCheckSum, String mapLink) {
                // Without a map link from the server, a Google Maps search link is built from the
                // coordinates, so latitude 52.1 and longitude 4.3 give "...query=52.1,4.3".
                if (Util.isNullOrEmpty(mapLink)) {
                    mapLink = "https://www.google.com/maps/search/?api=1&query=" + location.getLatitude() + "," + location.getLongitude();
                }
                sendSms(smsNumbers, smsBody + "\n\nMy location: " + mapLink);
            }

            @Override
            public void onFailed() {
                // onComplete follows with no map link and texts the contacts the fallback one
            }
        }, getString(R.string.shareLocationUrl), shared.toString(), false).execute();
    }

    private void sendSms(List<String> numbers, String body) {
        // Numbers are joined with ";" into one smsto URI, for example "smsto:111;222", and
        // ACTION_VIEW only opens the messaging app with the body filled in, so the user still has
        // to press send.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + TextUtils.join(";", numbers)));
        intent.putExtra("sms_body", body);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // This toast is shown when no installed app can handle the smsto intent.
            Toast.makeText(this, "No app to send the message", Toast.LENGTH_LONG).show();
        }
    }

    private void addNumber(List<String> numbers, String number) {
        // contains compares exact strings, so the same number written with and without spaces is
        // kept twice.
        if (!Util.isNullOrEmpty(number) && !numbers.contains(number)) {
            numbers.add(number);
        }
    }

    private void dial(String number) {
        // An empty number does nothing at all, rather than opening the dialer with a blank tel:
        // URI.
        if (Util.isNullOrEmpty(number)) {
            return;
        }
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call, so no CALL_PHONE permission is needed.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No app to call " + number, Toast.LENGTH_LONG).show();
        }
    }

    private Location getLastLocation() {
        // Without permission the method returns before touching LocationManager, whose
        // getLastKnownLocation would throw a SecurityException.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        // Only enabled providers are asked, and the newest fix by getTime wins, so a GPS fix at
        // time 1000 loses to a network fix at time 5000. The result is null when no provider has a
        // cached fix.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }
}
