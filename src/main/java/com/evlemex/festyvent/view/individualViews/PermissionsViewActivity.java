/*
 * Shows a menu of permission buttons for location, calendar, contacts and, optionally, share
 * favourites. Each button opens its own permission screen. The config string passed to each screen
 * comes from whichever sticky EventBus event exists, preferring Platinum, then Programme, then
 * SingleEvent. Each screen receives that string as the "data" extra, with "from_menu" set to true.
 * The share-favourites button is shown and wired only when the app configuration enables it, with
 * a boolean resource as the default.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;

import org.greenrobot.eventbus.EventBus;

public class PermissionsViewActivity extends AppCompatActivity {
    ImageView closeButton;
    Button location, calendar,contact,shareFavourite;
    Context context;
    Text text1,text2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions_view);
        context = this;

        closeButton = (ImageView)findViewById(R.id.permission_close_button);
        location = (Button)findViewById(R.id.permission_location);
        calendar = (Button)findViewById(R.id.permission_calendar);
        contact = (Button)findViewById(R.id.permission_contact);
        shareFavourite = (Button)findViewById(R.id.permission_share_favourite);
        text1 = (Text) findViewById(R.id.text1);
        text2 = (Text) findViewById(R.id.text2);

        // setLetterSpacing exists from API 21 (Lollipop), so older devices keep the default
        // spacing. The values are in ems.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            text1.setLetterSpacing(.1f);
            location.setLetterSpacing(.15f);
            calendar.setLetterSpacing(.15f);
            contact.setLetterSpacing(.15f);
            shareFavourite.setLetterSpacing(.15f);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PermissionsViewActivity.this.finish();
            }
        });

        // Each sticky event is read once here, and a missing type gives null. Events posted later
        // do not change what these buttons send.
        SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
        Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

        // If none of the three events is present, the empty string is what gets passed.
        String locationConfig = "";
        if(platinum != null) {
            locationConfig = platinum.getLocationPermissionConfig();
        }else if(programme != null){
            locationConfig = programme.getLocationPermissionConfig();
        }else if(singleEvent != null){
            locationConfig = singleEvent.getLocationPermissionConfig();
        }

        // The copy is needed because locationConfig is reassigned, so the anonymous listener
        // cannot capture it directly.
        final String dataLocation = locationConfig;
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,LocationPermissionView.class);
                intent.putExtra("data",dataLocation);
                intent.putExtra("from_menu",true);
                context.startActivity(intent);
            }

        });


        // Uses the same Platinum, Programme, SingleEvent precedence as location.
        String calendarConfig = "";
        if(platinum != null) {
            calendarConfig = platinum.getCalendarPermissionConfig();
        }else if(programme != null){
            calendarConfig = programme.getCalendarPermissionConfig();
        }else{
            calendarConfig = singleEvent.getCalendarPermissionConfig();
        }

        // Same final copy as for location, so the listener can capture the value.
        final String dataCalendar = calendarConfig;
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,CalendarPermissionView.class);
                intent.putExtra("data",dataCalendar);
                intent.putExtra("from_menu",true);
                context.startActivity(intent);
            }

        });


        // Uses the same precedence again, for the contacts screen.
        String contactsConfig = "";
        if(platinum != null) {
            contactsConfig = platinum.getContactsPermissionConfig();
        }else if(programme != null){
            contactsConfig = programme.getContactsPermissionConfig();
        }else{
            contactsConfig = singleEvent.getContactsPermissionConfig();
        }

        final String dataContact = contactsConfig;
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,ContactPermissionView.class);
                intent.putExtra("data",dataContact);
                intent.putExtra("from_menu",true);
                context.startActivity(intent);
            }

        });

        // The resource value is used unless the configuration exists and its field is non-null.
        // For example, resource true with a config value of false hides the button, while resource
        // true with a null field keeps it enabled.
        boolean shareFavouritesEnabled = context.getResources().getBoolean(R.bool.shareFavouritesEnabled);
        AppConfigurations config = Utils.getConf();
        if (config != null) {
            shareFavouritesEnabled = config.shareFavouritesEnabled != null ? config.shareFavouritesEnabled : shareFavouritesEnabled;
        }
        // When disabled, the button keeps its layout visibility and gets no click listener.
        if(shareFavouritesEnabled) {
            shareFavourite.setVisibility(View.VISIBLE);

            // Uses the same precedence as the other buttons. It is resolved only when the button
            // is enabled.
            String shareFavouritesConfig = "";
            if(platinum != null) {
                shareFavouritesConfig = platinum.getShareFavouritesPermissionConfig();
            }else if(programme != null){
                shareFavouritesConfig = programme.getShareFavouritesPermissionConfig();
            }else{
                shareFavouritesConfig = singleEvent.getShareFavouritesPermissionConfig();
            }

            final String dataShare = shareFavouritesConfig;
            shareFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShareFavouritesPermissionView.class);
                    intent.putExtra("data", dataShare);
                    intent.putExtra("from_menu", true);
                    context.startActivity(intent);
                }

            });
        }
    }
}
