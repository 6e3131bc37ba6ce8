/*
 * Activity that shows an event notification as a branded dialog. onCreate reads the intent extras
 * (branding, message, type, device id, token, coordinates), styles the views with them and picks
 * buttons by type. Types 1 and 2 show Send and Cancel, type 3 shows Show and Cancel, and any other
 * type shows only the close icon. OK on types 1 or 2 posts a FindmeSayHi request and stays open
 * until a success or failure event arrives; OK on type 3 posts FindMeFriendLocation and closes.
 * EventBus registration spans onStart to onStop.
 */
package com.evlemex.festyvent.tools;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.bus.FindMeFriendLocation;
import com.evlemex.festyvent.tools.bus.FindmeSayHi;
import com.evlemex.festyvent.tools.bus.FindmeSayHiFailure;
import com.evlemex.festyvent.tools.bus.FindmeSayHiSuccess;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationDialog extends Activity implements View.OnClickListener  {
    private final String TAG = NotificationDialog.class.getSimpleName().toUpperCase();

    private LinearLayout parent;
    private ImageView logo, btnClose;
    private Button btnOK, btnCancel;
    private Text msgText, series_name_tv;

    private String event_id, event_logo, event_color, event_msg, event_name, event_text_color;
    private Long device_id;
    private int type;
    private String name;
    private double lat, lon;
    private String token;
    private String destination;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_dialog);
        getUIRefs();
        // Order matters: views must be looked up and extras loaded before fillConfigData reads
        // both.
        loadConfigData();
        fillConfigData();
        setListeners();
    }

    private void getUIRefs(){
        parent = findViewById(R.id.notification_dialog_parent);
        logo = findViewById(R.id.notification_dialog_logo_image);
        btnClose = findViewById(R.id.notification_dialog_close);
        btnOK = findViewById(R.id.notification_dialog_btn_ok);
        btnCancel = findViewById(R.id.notification_dialog_btn_close);
        msgText = findViewById(R.id.notification_dialog_msg_tv);
        series_name_tv = findViewById(R.id.notification_dialog_name_tv);
    }

    private void loadConfigData(){
        // Assumes the launching intent carries extras; getExtras returns null when it has none.
        Bundle extras = getIntent().getExtras();
        event_id = extras.getString("event_id", "");
        event_name = extras.getString("event_name", "");
        // -1 marks a missing device id, as -1 does for type, lat and lon below.
        device_id = extras.getLong("findDeviceId", -1);
        event_logo = extras.getString("event_logo", "");
        event_color = extras.getString("event_color", "");
        event_msg = extras.getString("event_msg", "");
        event_text_color = extras.getString("event_text_color", "");
        type = extras.getInt("type", -1);
        name = extras.getString("name", "");
        String nameMessage = "Setting name to: " + name;
        lat = extras.getDouble("lat", -1);
        lon = extras.getDouble("lon", -1);
        token = extras.getString("token", "");
        destination = extras.getString("destination","");
    }

    private void fillConfigData(){
        // A logo URL takes precedence. The event name is shown as text only when there is no logo
        // and the name is non-empty.
        if(!event_logo.equals("")){
            CustomImageWrapper.displayImage(event_logo, logo);
        }else if(event_name.length() > 0){
            logo.setVisibility(View.GONE);
            series_name_tv.setText( event_name );
            if (!event_text_color.equals("")) {
                series_name_tv.setTextColor(Color.parseColor(event_text_color));
            }
            series_name_tv.setVisibility(View.VISIBLE);
        }

        if(!event_color.equals("")){

            // A malformed colour string makes parseColor throw IllegalArgumentException. The
            // handler swallows it, leaving the default colours in place.
            try{
                parent.setBackgroundColor(Color.parseColor(event_color));
                btnCancel.setBackgroundColor(Color.parseColor(event_color));
                btnOK.setBackgroundColor(Color.parseColor(event_color));
            }catch(IllegalArgumentException e){}

            try{
                if (event_text_color != "") {
                    btnOK.setTextColor(Color.parseColor(event_text_color));
                    btnCancel.setTextColor(Color.parseColor(event_text_color));
                }
            }catch(IllegalArgumentException e){}

        }

        if(!event_msg.equals("")){
            msgText.setText(event_msg);
        }

        // Type 0, -1 (missing) and any unlisted value fall to the default case and hide both
        // buttons.
        switch(type){
            case 1:
            case 2:
                btnOK.setVisibility(View.VISIBLE);
                btnOK.setText(R.string.send);
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText(R.string.cancel);
                break;
            case 3:
                btnOK.setVisibility(View.VISIBLE);
                btnOK.setText(R.string.show);
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText(R.string.cancel);
                break;
            default:
                btnOK.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                break;
        }

        if(event_text_color != null && !event_text_color.equals("")){
            // SRC_ATOP tints the close icon's visible pixels with the text colour and keeps its
            // shape.
            btnClose.setColorFilter(Color.parseColor(event_text_color), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private void setListeners(){
        btnClose.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.notification_dialog_close:
            // Both the close icon and the cancel button simply finish the dialog.
            case R.id.notification_dialog_btn_close:
                finish();
                break;
            case R.id.notification_dialog_btn_ok:
            switch(type){
                case 1:
                // The dialog is not finished here. It stays open until the FindmeSayHiSuccess or
                // FindmeSayHiFailure handler below closes it.
                case 2:
                    FindmeSayHi sayHi = new FindmeSayHi(event_id);
                    sayHi.setDeviceId(device_id);
                    sayHi.setToken(token);
                    sayHi.setDestination(destination);
                    EventBus.getDefault().post(sayHi);
                    break;
                case 3:
                    EventBus.getDefault().post(new FindMeFriendLocation(name, lon, lat));
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering in onStop pairs with registering in onStart, so events are delivered only
        // while the dialog is visible.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    /**
     * With sticky = true, registering in onStart also delivers the latest FindmeSayHiSuccess
     * already posted as sticky, not only ones posted afterwards.
     */
    @Subscribe(sticky = true,  threadMode  = ThreadMode.MAIN)
    public void onEventMainThread(FindmeSayHiSuccess event){
        Toast.makeText(this, R.string.successfuly_sent_location, Toast.LENGTH_SHORT).show();
        // A zero delay still queues finish behind the current main-thread work, so it runs after
        // this handler returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }},0);
    }

    @Subscribe(sticky = true,  threadMode  = ThreadMode.MAIN)
    public void onEventMainThread(FindmeSayHiFailure event){
        // Shows the failure message carried by the event, then closes the same way as on success.
        Toast.makeText(this, event.getMessage(), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }},0);
    }
}
