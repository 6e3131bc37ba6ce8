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

        SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
        Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

        String data1 = "";
        if(platinum != null) {
            data1 = platinum.getLocationPermissionConfig();
        }else if(programme != null){
            data1 = programme.getLocationPermissionConfig();
        }else if(singleEvent != null){
            data1 = singleEvent.getLocationPermissionConfig();
        }

        final String dataLocation = data1;
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,LocationPermissionView.class);
                intent.putExtra("data",dataLocation);
                intent.putExtra("from_menu",true);
                context.startActivity(intent);
            }

        });


        String data2 = "";
        if(platinum != null) {
            data2 = platinum.getCalendarPermissionConfig();
        }else if(programme != null){
            data2 = programme.getCalendarPermissionConfig();
        }else{
            data2 = singleEvent.getCalendarPermissionConfig();
        }

        final String dataCalendar = data2;
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,CalendarPermissionView.class);
                intent.putExtra("data",dataCalendar);
                intent.putExtra("from_menu",true);
                context.startActivity(intent);
            }

        });


        String data3 = "";
        if(platinum != null) {
            data3 = platinum.getContactsPermissionConfig();
        }else if(programme != null){
            data3 = programme.getContactsPermissionConfig();
        }else{
            data3 = singleEvent.getContactsPermissionConfig();
        }

        final String dataContact = data3;
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,ContactPermissionView.class);
                intent.putExtra("data",dataContact);
                intent.putExtra("from_menu",true);
                context.startActivity(intent);
            }

        });

        boolean shareFavouritesEnabled = context.getResources().getBoolean(R.bool.shareFavouritesEnabled);
        AppConfigurations config = Utils.getConf();
        if (config != null) {
            shareFavouritesEnabled = config.shareFavouritesEnabled != null ? config.shareFavouritesEnabled : shareFavouritesEnabled;
        }
        if(shareFavouritesEnabled) {
            shareFavourite.setVisibility(View.VISIBLE);

            String data4 = "";
            if(platinum != null) {
                data4 = platinum.getShareFavouritesPermissionConfig();
            }else if(programme != null){
                data4 = programme.getShareFavouritesPermissionConfig();
            }else{
                data4 = singleEvent.getShareFavouritesPermissionConfig();
            }

            final String dataShare = data4;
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
