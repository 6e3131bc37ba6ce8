/*
 * Builds and sends an incident report from a form: the name comes from one preferences file, the
 * date and time from chained pickers, the coordinates from intent extras, and the incident type,
 * receiver email and receiver number from a second preferences file. An optional photo or video is
 * chosen through a permission check, then a gallery pick, then onActivityResult, which stores its
 * name and a FileProvider URI in fields. createBody assembles the text that both the email and SMS
 * senders use, and both refuse to send until two checkboxes are ticked. onCreate must run
 * setupSpinner before setupButtons, because only setupSpinner loads receiverNumber.
 */
package com.jalrifen.cmlhelpalarm.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.jalrifen.cmlhelpalarm.R;
import com.jalrifen.cmlhelpalarm.custom_views.CEditText;
import com.jalrifen.cmlhelpalarm.custom_views.Text;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class ReportIncidentActivity extends AppCompatActivity {

    /**
     * Request codes that match a permission answer or picker result to the call that started it:
     * REQUEST_PERMISSION for onRequestPermissionsResult, SELECT_PHOTO for onActivityResult.
     */
    private static final int REQUEST_PERMISSION = 211;
    private static final int SELECT_PHOTO = 232;
    private Context context;
    /**
     * Both coordinates stay 0 when no location extras arrive, and getGoogleUrlWithCoordinates
     * reads 0,0 as having no location.
     */
    private double lat = 0;
    private double lon = 0;
    private CEditText contentEditText, locationEditText, userNameText, dateText;
    private SharedPreferences sharedPreferences;
    private LinearLayout assetWrapper;
    private String displayName;
    private Uri URI = null;
    private CheckBox firstCheckbox, secondCheckbox;
    private Spinner spinner;
    private String receiverEmail;
    private String receiverNumber;
    private Text assetName;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    /**
     * Filled by the date and time picker callbacks and read by updateDate(false); month is
     * zero-based, as in Calendar.
     */
    private int day, month, year, hour, minute;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Detects request codes
        if (requestCode == SELECT_PHOTO && data != null) {
            //Looks up the media file the user selected
            Uri selectedImage = data.getData();
            // DATA gives the file's storage path and DISPLAY_NAME the name shown in the gallery;
            // both are read from the first row of the query.
            String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
            Cursor cur = null;

            if (selectedImage != null) {
                //retrieve path and name of the media file
                cur = this.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            }

            if (cur != null) {
                cur.moveToFirst();

                // getColumnIndex returns -1 for a column the provider does not return, so the
                // checks below skip any column that is missing.
                int columnIndex = cur.getColumnIndex(filePathColumn[0]);
                int nameIndex = cur.getColumnIndex(filePathColumn[1]);

                //gets the name of the file as it appears in the user's gallery
                if (nameIndex >= 0) {
                    displayName = cur.getString(nameIndex);
                }

                //gets the location of the file to attach as email attachment
                if (columnIndex >= 0) {
                    String path = cur.getString(columnIndex);
                    URI = path != null ? Uri.parse("file://" + path) : null;
                }

                cur.close();
            }

            //updates the UI with a statement of file name and an option to remove selection
            if (displayName != null) {
                assetName.setText(displayName);
                assetWrapper.setVisibility(View.VISIBLE);
            }

            //generates app secure URI path to share
            if (URI != null && URI.getPath() != null) {
                File image = new File(URI.getPath());

                // The authority is the package name plus ".provider"; for a package a.b it is
                // "a.b.provider". The content URI lets other apps read the file through the
                // chooser.
                URI = FileProvider.getUriForFile(getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider", image);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //checks request code
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            //send user to gallery after permission has been granted
            onMediaButton(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_incident);

        // Kept so that code inside anonymous listeners, such as openTimePicker's dialog, can use
        // this activity as the context.
        context = this;

        //gets a reference to the body of the email file
        contentEditText = findViewById(R.id.content_text);

        //gets the user's information from sharedPreferences
        sharedPreferences = getSharedPreferences("SHARED_PREFERENCES", MODE_PRIVATE);

        //sets up the user name field
        setupUsername();

        //sets up the date picker field
        setupDateTimePicker();

        //sets up the location field if coordinates were passed in terms of lat and long
        setupLocation();

        //sets up the spinner with the selection of choices saved in sharedPreferences
        setupSpinner();

        //sets up the option for adding a media file
        setupMedia();

        //sets up the checkboxes the user has to tick before sending
        setupCheckboxes();

        //hides the SMS button when no receiver number is stored
        setupButtons();
    }

    private void setupUsername(){
        // Missing keys give empty strings, so FIRST_NAME "Ann" with no SURNAME yields "Ann " and
        // no names at all yields a single space.
        String name = String.format("%s %s", sharedPreferences.getString("FIRST_NAME", ""),
                sharedPreferences.getString("SURNAME", ""));

        userNameText = findViewById(R.id.user_name);
        userNameText.setText(name);
    }

    private void setupDateTimePicker(){
        dateText = findViewById(R.id.date_time_text);
        // TYPE_NULL stops typed input; the field only gets text from updateDate.
        dateText.setInputType(InputType.TYPE_NULL);

        dateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides any keyboard, then starts the date picker, which then opens
                // the time picker. Every path later clears focus so the next tap can gain focus
                // and open the picker again.
                if (hasFocus){
                    if (v != null){
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                    openDatePicker();
                }
            }
        });
    }

    /**
     * A receiver number shorter than two characters, including the empty default, hides the view
     * with id sms_button.
     */
    private void setupButtons(){
        Button emailButton = findViewById(R.id.sms_button);
        if (!(receiverNumber != null && receiverNumber.length() > 1)) {
            emailButton.setVisibility(View.GONE);
        }
    }

    private void openDatePicker(){
        // The dialog is built once and reused, so its max date is fixed at the moment of first
        // creation and later openings show the date picked last.
        if (datePickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            datePickerDialog = new DatePickerDialog(this, com.jalrifen.cmlhelpalarm.R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    datePickerDialog.dismiss();
                    // Values are read from the picker view; they match the callback arguments.
                    // Picking a date leads straight into the time picker.
                    day = view.getDayOfMonth();
                    ReportIncidentActivity.this.month = view.getMonth();
                    ReportIncidentActivity.this.year = view.getYear();
                    openTimePicker();
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Dates later than the moment the dialog was built cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(calendar.getTime().getTime());
            datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling puts the current time into the field instead of leaving it empty.
                    dateText.clearFocus();
                    updateDate(true);
                }
            });
        }
        datePickerDialog.show();
    }

    private void openTimePicker(){
        if (timePickerDialog == null) {
            Calendar calendar = Calendar.getInstance();
            // The final true selects 24-hour mode, matching the HH pattern in updateDate.
            timePickerDialog = new TimePickerDialog(context, com.jalrifen.cmlhelpalarm.R.style.DatePickerTheme, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    hour = view.getCurrentHour();
                    ReportIncidentActivity.this.minute = view.getCurrentMinute();
                    timePickerDialog.dismiss();
                    // Only after both pickers finish is the chosen date and time written out.
                    updateDate(false);
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
            timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dateText.clearFocus();
                    updateDate(true);
                }
            });
        }
        timePickerDialog.show();
    }

    /**
     * With clearDate true the field gets the current time; with false it gets the picked fields.
     * Either way the text uses the default locale's month abbreviation, and seconds are not shown.
     */
    private void updateDate(boolean clearDate) {
        if (!clearDate) {
            String dateFormat = "dd MMM yyyy HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            String date = sdf.format(calendar.getTime());
            dateText.setText(date);
        } else {
            String dateFormat = "dd MMM yyyy HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
            Calendar calendar = Calendar.getInstance();
            String date = sdf.format(calendar.getTime());
            dateText.setText(date);
        }
        // Clearing focus lets the next tap on the field gain focus and reopen the picker.
        dateText.clearFocus();
    }

    private void setupLocation(){
        Bundle bundle = getIntent().getExtras();
        // getDouble returns 0.0 for a missing key, so extras without coordinates leave lat and lon
        // at 0, which later means no map link. %.5f rounds, so 51.123456 is shown as 51.12346, and
        // the decimal mark follows the default locale.
        if (bundle != null) {
            lat = bundle.getDouble("latitude");
            lon = bundle.getDouble("longitude");
            locationEditText = findViewById(R.id.current_location);
            locationEditText.setText(String.format("Location: %.5f %.5f", lat, lon));
        }
    }

    private void setupSpinner(){
        spinner = findViewById(R.id.types_spinner);
        // A different preferences file from the one setupUsername reads. Receiver email and number
        // are loaded here too, and setupButtons depends on that.
        SharedPreferences sp = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        Set<String> set = sp.getStringSet("INCIDENT_TYPES", new HashSet<String>());
        receiverEmail = sp.getString("INCIDENT_EMAIL", "");
        receiverNumber = sp.getString("INCIDENT_NUMBER", "");
        // With no stored types the spinner gets no adapter, so it has no selection and createBody
        // leaves out the type line. Types come from a HashSet, so their order is not fixed.
        if (set.size() > 0){
            ArrayList<String> list = new ArrayList<>(set);
            // Index 0 is a prompt: isEnabled makes it unselectable in the list, it shows grey, and
            // createBody skips it.
            list.add(0, "Select incident type");
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, list) {
                @Override
                public boolean isEnabled(int position) {
                    if (position == 0) {
                        return false;
                    }
                    return super.isEnabled(position);
                }

                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    View view = super.getDropDownView(position, convertView, parent);
                    TextView tv = (TextView) view;
                    if (position == 0) {
                        tv.setTextColor(Color.GRAY);
                    }
                    else {
                        tv.setTextColor(Color.BLACK);
                    }
                    return view;
                }
            };
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(arrayAdapter);
        }
    }

    private void setupMedia(){
        assetWrapper = findViewById(R.id.asset_wrapper);
        assetName = findViewById(R.id.attached_asset);
    }

    private void setupCheckboxes(){
        firstCheckbox = findViewById(R.id.first_checkbox);
        secondCheckbox = findViewById(R.id.second_checkbox);
    }

    public void onMediaButton(View view){
        //checks if the READ_EXTERNAL_STORAGE has been granted
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        //if the permission has been granted, send to the user's file explorer or gallery
        if (permissionCheck == PackageManager.PERMISSION_GRANTED){
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("*/*");
            String[] mimeTypes = {"image/*", "video/*"};
            photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            startActivityForResult(photoPickerIntent, SELECT_PHOTO);
        }
        //if the permission has not been granted, ask the user for permission
        else{
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    public void onRemoveAsset(View view) {
        //release URI held by app
        URI = null;
        //update UI to remove messaging and button
        assetWrapper.setVisibility(View.GONE);
    }

    public void onEmailButton(View view) {
        if (firstCheckbox.isChecked() && secondCheckbox.isChecked()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            String[] to = {receiverEmail};
            intent.putExtra(Intent.EXTRA_EMAIL, to);
            intent.putExtra(Intent.EXTRA_SUBJECT, "Incident report");
            intent.putExtra(Intent.EXTRA_TEXT, createBody());
            // The attachment is added only when a URI exists and the read permission is still
            // granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && URI != null) {
                intent.putExtra(Intent.EXTRA_STREAM, URI);
            }
            startActivity(Intent.createChooser(intent, "Send email..."));
        } else {
            Toast.makeText(this, "You need to select both checkboxes to continue.", Toast.LENGTH_LONG).show();
        }
    }

    private String getGoogleUrlWithCoordinates() {
        String url;
        // Exactly 0,0 counts as no location and gives an empty string.
        if (lat == 0 && lon == 0) {
            url = "";
        } else {
            // For lat 51.5 and lon -0.12 this ends in "query=51.5,-0.12"; String.valueOf keeps
            // full precision, unlike the five decimals shown in the form.
            url = "Google maps location: " + "https://www.google.com/maps/search/?api=1&query=" + String.valueOf(lat) + "," + String.valueOf(lon);
        }
        return url;
    }

    private String createBody() {
        // An empty date field is filled with the current time, so the report always carries a
        // date.
        if (dateText.getText() != null && !(dateText.getText().toString().length() > 0)) {
            updateDate(true);
        }

        String userName = String.format("Name: %s\n\n", (userNameText.getText() != null) ? userNameText.getText().toString() : "");
        String date = String.format("Date and time of incident: %s\n\n", (dateText.getText() != null) ? dateText.getText().toString() : "");
        String mapsUrl = getGoogleUrlWithCoordinates();
        String incidentType = "";
        // For this ArrayAdapter the item id equals the position, so id 0 is the prompt and gets no
        // type line.
        if (spinner.getSelectedItem() != null && spinner.getSelectedItemId() != 0) {
            incidentType = String.format("Type of incident: %s\n\n", spinner.getSelectedItem().toString());
        }
        String incidentDescription = (contentEditText.getText() != null) ? contentEditText.getText().toString() : "";
        // Order: name, date, map link, a blank line, type, description; the blank line is added
        // even when the map link is empty.
        return String.format("%s%s%s\n\n%s%s", userName, date, mapsUrl, incidentType, incidentDescription);
    }

    public void onSmsButton(View view) {
        if (firstCheckbox.isChecked() && secondCheckbox.isChecked()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // "sms_body" and "address" are the extras SMS apps read for the text and the
            // recipient; the chooser lets the user pick any app that handles ACTION_SEND.
            intent.putExtra("sms_body", createBody());
            intent.putExtra("address", receiverNumber);
            if (URI != null) {
                intent.putExtra(Intent.EXTRA_STREAM, URI);
                // The MIME type comes from the content resolver for the FileProvider URI, and
                // image/png is used if it returns none.
                String type = getContentResolver().getType(URI);
                intent.setType(type != null ? type : "image/png");
            } else {
                intent.setType("text/plain");
            }
            startActivity(Intent.createChooser(intent, "Send"));
        } else {
            Toast.makeText(this, "You need to select both checkboxes to continue.", Toast.LENGTH_LONG).show();
        }
    }

    public void onFirstPermissionText(View view) {
        // Tapping the text next to a checkbox toggles it, so both the text and the box can tick
        // it.
        firstCheckbox.setChecked(!firstCheckbox.isChecked());
    }

    public void onSecondPermissionText(View view) {
        secondCheckbox.setChecked(!secondCheckbox.isChecked());
    }

    public void onBackButton(View view) {
        finish();
    }
}
