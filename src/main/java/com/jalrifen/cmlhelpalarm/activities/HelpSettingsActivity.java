/*
 * Runs a settings screen for three emergency contacts, an SMS message body, and the user's first
 * name and surname, all kept as strings in one private SharedPreferences file. Each text field
 * switches between a locked state with a pencil icon and an editing state with a tick icon, and
 * leaving the editing state writes the value at once. The done button offers to save any field
 * still being edited. Contacts arrive from ContactView's own save callback or from the system
 * contact picker. An OpenContactsPicker event records the slot tag, the picker result is stored
 * under that tag, and a sticky UpdateContactView event refreshes the matching view.
 */
package com.jalrifen.cmlhelpalarm.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jalrifen.cmlhelpalarm.R;
import com.jalrifen.cmlhelpalarm.Util;
import com.jalrifen.cmlhelpalarm.bus.OpenContactsPicker;
import com.jalrifen.cmlhelpalarm.bus.UpdateContactView;
import com.jalrifen.cmlhelpalarm.custom_views.CEditText;
import com.jalrifen.cmlhelpalarm.custom_views.ContactView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelpSettingsActivity extends AppCompatActivity {

    private Context context;
    private ContactView contactView1;
    private ContactView contactView2;
    private ContactView contactView3;
    private CEditText smsEditText;
    private ImageView smsEditImage;
    private CEditText firstNameEditText;
    private ImageView firstNameEditImage;
    private ImageView surnameEditImage;
    private CEditText surnameEditText;
    /**
     * The "SHARED_PREFERENCES" file used for every setting on this screen; some methods reopen the
     * same file into a local variable instead of using this field.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Slot tag ("1", "2" or "3") of the contact whose picker result is awaited; it is saved in the
     * instance state because the picker runs in another activity while this one may be recreated.
     */
    private String currentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_settings);

        this.context = this;
        // Restores the pending slot so a picker result delivered after recreation is still stored
        // under the right contact keys.
        if (savedInstanceState != null)
            currentTag = savedInstanceState.getString("CURRENT_TAG");

        // Shared by the three edit toggles: the tick is shown while a field is editable, the
        // pencil while it is locked.
        final Drawable greenTick = getDrawable(R.drawable.ok);
        final Drawable orangePencil = getDrawable(R.drawable.pencil);

        sharedPreferences = getSharedPreferences("SHARED_PREFERENCES", MODE_PRIVATE);

        Button rateButton = findViewById(R.id.rate_button);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the Play Store app scheme first; the catch below falls back to the web
                // page when no app handles the market scheme.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store out of this task's back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as its own entry in recents.
                googlePlayIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(googlePlayIntent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        // Views must be bound here before setUpSmsBody writes into smsEditText and before onResume
        // fills the contact and name fields.
        initContactViews();
        initSmsView(orangePencil, greenTick);
        initFirstNameView(orangePencil, greenTick);
        initSurnameView(orangePencil, greenTick);
        setUpSmsBody();
        setupDoneButton();

    }

    private void setupDoneButton() {
        final Button doneButton = findViewById(R.id.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A text field counts as "being edited" exactly when it is enabled, because the
                // toggles enable it only while the tick is shown; contact views report their own
                // state through isEditing.
                if (contactView1.isEditing() || contactView2.isEditing() || contactView3.isEditing()
                        || smsEditText.isEnabled() || firstNameEditText.isEnabled() ||
                        surnameEditText.isEnabled()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
                    builder.setTitle("Changes");
                    builder.setMessage("You have made changes!");
                    builder.setNegativeButton("Discard", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            HelpSettingsActivity.this.finish();
                        }
                    });
                    builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each contact view's save is called whether or not that view was
                            // editing.
                            contactView1.save();
                            contactView2.save();
                            contactView3.save();
                            // Only fields still in the editing state are written, since locked
                            // fields were already stored when they were locked.
                            if (smsEditText.isEnabled())
                                sharedPreferences.edit().putString("SMS_BODY", smsEditText.getEditableText().toString()).commit();
                            if (firstNameEditText.isEnabled()) {
                                // The old name is read before it is overwritten so updateSmsBody
                                // can find it. The SMS body stored just above is then updated, for
                                // example "Anna needs help" becomes "Ben needs help" when Anna is
                                // renamed to Ben.
                                String previousFirstName = sharedPreferences.getString("FIRST_NAME", "");
                                String newFirstName = firstNameEditText.getEditableText().toString();
                                updateSmsBody(previousFirstName, newFirstName);
                                sharedPreferences.edit().putString("FIRST_NAME", newFirstName).commit();
                            }
                            if (surnameEditText.isEnabled())
                                sharedPreferences.edit().putString("SURNAME", surnameEditText.getEditableText().toString()).commit();
                            HelpSettingsActivity.this.finish();
                        }
                    });
                    builder.show();
                }
                else
                    HelpSettingsActivity.this.finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribing only between onStart and onStop limits delivery to while the screen is
        // visible; sticky events posted while unsubscribed are delivered as soon as this
        // registers.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads stored contacts and names on every resume, for example after returning from the
        // contact picker or another screen.
        setUpContactsUI();
        setUpUsername();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CURRENT_TAG", currentTag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //the request has been successfully performed
        if (requestCode == 200 && resultCode == RESULT_OK && data.getData() != null) {
            //handle the chosen contact
            Uri uri = data.getData();
            // Column order matters: index 0 is read as the number and index 1 as the display name
            // below.
            String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return;
            }
            // An empty result closes the cursor and returns without storing anything.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }
            int numberColumnIndex = cursor.getColumnIndex(projection[0]);
            String phoneNumber = cursor.getString(numberColumnIndex);

            int nameColumnIndex = cursor.getColumnIndex(projection[1]);
            String contactName = cursor.getString(nameColumnIndex);

            SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFERENCES", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Keys are the prefix plus the slot tag, so slot 2 is stored under "CONTACT_NAME2" and
            // "CONTACT_NUMBER2", matching saveContact and setUpContactsUI.
            editor.putString("CONTACT_NAME" + currentTag, contactName);
            editor.putString("CONTACT_NUMBER" + currentTag, phoneNumber);
            editor.commit();

            // Posted sticky so the subscriber still receives it if it is not yet registered; the
            // handler removes it after use.
            EventBus.getDefault().postSticky(new UpdateContactView(currentTag));
            cursor.close();
        }
    }

    /**
     * Binds the three contact views, each save listener hard-wired to its slot tag, and gives all
     * three one shared listener that raises the keyboard when editing starts.
     */
    private void initContactViews() {
        contactView1 = findViewById(R.id.contact_1);
        contactView2 = findViewById(R.id.contact_2);
        contactView3 = findViewById(R.id.contact_3);

        contactView1.setOnScoreSavedListener(new ContactView.OnContactSaveListener() {
            @Override
            public void onContactSave(String name, String number) {
                saveContact(name, number, "1");
            }
        });

        contactView2.setOnScoreSavedListener(new ContactView.OnContactSaveListener() {
            @Override
            public void onContactSave(String name, String number) {
                saveContact(name, number, "2");
            }
        });

        contactView3.setOnScoreSavedListener(new ContactView.OnContactSaveListener() {
            @Override
            public void onContactSave(String name, String number) {
                saveContact(name, number, "3");
            }
        });

        ContactView.OnEditButtonPressedListener listener = new ContactView.OnEditButtonPressedListener() {
            @Override
            public void onEditPressed() {
                showKeyboard();
            }
        };

        contactView1.setOnEditPressedListener(listener);
        contactView2.setOnEditPressedListener(listener);
        contactView3.setOnEditPressedListener(listener);
    }

    private void initFirstNameView(final Drawable orangePencil, final Drawable greenTick) {
        firstNameEditText = findViewById(R.id.first_name_edit_text);
        firstNameEditImage = findViewById(R.id.first_name_image);
        // The surname views are also looked up here, and initSurnameView binds the same views
        // again.
        surnameEditImage = findViewById(R.id.surname_image);
        surnameEditText = findViewById(R.id.surname_edit_text);

        firstNameEditImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An enabled field means this tap ends editing: the field is locked, the icon
                // returns to the pencil, and the new name is stored after the SMS body has been
                // updated.
                if (firstNameEditText.isEnabled()) {
                    firstNameEditText.setEnabled(false);
                    firstNameEditImage.setImageDrawable(orangePencil);
                    String previousFirstName = sharedPreferences.getString("FIRST_NAME", "");
                    String newFirstName = firstNameEditText.getEditableText().toString();
                    updateSmsBody(previousFirstName, newFirstName);
                    sharedPreferences.edit().putString("FIRST_NAME", newFirstName).commit();
                }
                else {
                    firstNameEditImage.setImageDrawable(greenTick);
                    firstNameEditText.setEnabled(true);
                    firstNameEditText.requestFocus();
                    // Puts the cursor after the existing text so typing continues at the end.
                    int cursorPosition = firstNameEditText.getEditableText().toString().length();
                    firstNameEditText.setSelection(cursorPosition);
                    showKeyboard();
                }
            }
        });
    }

    private void initSurnameView(final Drawable orangePencil, final Drawable greenTick) {
        surnameEditImage = findViewById(R.id.surname_image);
        surnameEditText = findViewById(R.id.surname_edit_text);

        surnameEditImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (surnameEditText.isEnabled()) {
                    surnameEditText.setEnabled(false);
                    surnameEditImage.setImageDrawable(orangePencil);
                    // The surname is stored as typed; unlike the first name, it is never
                    // substituted into the SMS body.
                    sharedPreferences.edit().putString("SURNAME", surnameEditText.getEditableText().toString()).commit();
                }
                else {
                    surnameEditImage.setImageDrawable(greenTick);
                    surnameEditText.setEnabled(true);
                    surnameEditText.requestFocus();
                    int cursorPosition = surnameEditText.getEditableText().toString().length();
                    surnameEditText.setSelection(cursorPosition);
                    showKeyboard();
                }
            }
        });
    }

    private void initSmsView(final Drawable orangePencil, final Drawable greenTick) {
        smsEditImage = findViewById(R.id.sms_edit_button);
        smsEditText = findViewById(R.id.sms_edit_text);

        smsEditImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (smsEditText.isEnabled()) {
                    smsEditText.setEnabled(false);
                    smsEditImage.setImageDrawable(orangePencil);
                    // Locking the SMS field stores exactly what is shown, including edits from a
                    // first-name rename.
                    sharedPreferences.edit().putString("SMS_BODY", smsEditText.getEditableText().toString()).commit();
                }
                else {
                    smsEditText.setEnabled(true);
                    smsEditImage.setImageDrawable(greenTick);
                    smsEditText.requestFocus();
                    int cursorPosition = smsEditText.getEditableText().toString().length();
                    smsEditText.setSelection(cursorPosition);
                    showKeyboard();
                }
            }
        });
    }

    //replaces the old first name with the new one in the stored SMS body
    private void updateSmsBody(String previousFirstName, String newFirstName) {
        String smsBody = sharedPreferences.getString("SMS_BODY", "");
        String shownBody = smsEditText.getEditableText().toString();
        if (!Util.isNullOrEmpty(smsBody) && !Util.isNullOrEmpty(previousFirstName)) {
            smsBody = smsBody.replace(previousFirstName, newFirstName);
            smsEditText.setText(shownBody.replace(previousFirstName, newFirstName));
            sharedPreferences.edit().putString("SMS_BODY", smsBody).commit();
        }
    }

    private void setUpSmsBody() {
        String smsBody = sharedPreferences.getString("SMS_BODY", "");
        String firstName = sharedPreferences.getString("FIRST_NAME", "");
        // With no stored body yet, the string resource template is filled with the current first
        // name and saved, so later renames can find that name in it.
        if (smsBody.isEmpty()) {
            smsBody = String.format(getString(R.string.sms_body), firstName);
            sharedPreferences.edit().putString("SMS_BODY", smsBody).commit();
        }
        smsEditText.setText(smsBody);
    }

    /**
     * Called from the contact views' save callbacks; the slot tag is appended to the same key
     * prefixes used by the picker path.
     */
    private void saveContact(String name, String number, String contactViewNumber) {
        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFERENCES", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("CONTACT_NAME" + contactViewNumber, name);
        editor.putString("CONTACT_NUMBER" + contactViewNumber, number);
        editor.commit();
    }

    private void setUpUsername() {
        String firstName = sharedPreferences.getString("FIRST_NAME", "");
        String surname = sharedPreferences.getString("SURNAME", "");
        // A field that is being edited is left alone, so text typed before the activity was paused
        // survives onResume.
        if (!firstNameEditText.isEnabled())
            firstNameEditText.setText(firstName);
        if (!surnameEditText.isEnabled())
            surnameEditText.setText(surname);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        // showSoftInput needs a view, so a new detached View stands in when nothing has focus.
        if (v == null)
            v = new View(this);
        if (imm != null)
            imm.showSoftInput(v, 0);
    }

    /**
     * Unset slots read as empty strings, which are passed straight to updateUI.
     */
    private void setUpContactsUI() {
        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFERENCES", MODE_PRIVATE);
        String nameContact1 = sharedPreferences.getString("CONTACT_NAME" + "1", "");
        String nameContact2 = sharedPreferences.getString("CONTACT_NAME" + "2", "");
        String nameContact3 = sharedPreferences.getString("CONTACT_NAME" + "3", "");

        String numberContact1 = sharedPreferences.getString("CONTACT_NUMBER" + "1", "");
        String numberContact2 = sharedPreferences.getString("CONTACT_NUMBER" + "2", "");
        String numberContact3 = sharedPreferences.getString("CONTACT_NUMBER" + "3", "");

        contactView1.updateUI(nameContact1, numberContact1);
        contactView2.updateUI(nameContact2, numberContact2);
        contactView3.updateUI(nameContact3, numberContact3);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateContactView updateContactView) {
        String tag = updateContactView.getTag();
        SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFERENCES", MODE_PRIVATE);
        String name = sharedPreferences.getString("CONTACT_NAME" + tag, "");
        String number = sharedPreferences.getString("CONTACT_NUMBER" + tag, "");

        // A tag outside "1" to "3" updates no view, but the sticky event is still removed below.
        switch (tag) {
            case "1":
                contactView1.updateUI(name, number);
                break;
            case "2":
                contactView2.updateUI(name, number);
                break;
            case "3":
                contactView3.updateUI(name, number);
                break;
        }

        // Removing the sticky event stops it from being delivered again the next time onStart
        // registers this subscriber.
        EventBus.getDefault().removeStickyEvent(UpdateContactView.class);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenContactsPicker openContactsPicker) {
        // The tag is recorded before launching so onActivityResult knows which slot the chosen
        // contact belongs to.
        currentTag = openContactsPicker.getTag();
        Uri uri = Uri.parse("content://contacts");
        Intent intent = new Intent(Intent.ACTION_PICK, uri);
        // Limiting the picker to phone entries means the returned URI can be queried for the
        // number and display-name columns read in onActivityResult.
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        startActivityForResult(intent, 200);
    }

}
