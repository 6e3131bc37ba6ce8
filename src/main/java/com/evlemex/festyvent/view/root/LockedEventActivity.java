/*
 * Shows a portrait screen for unlocking an event, filled from intent extras. The first tap on
 * redeem reveals the key field. Later taps with a non-empty key show a blocking progress dialog
 * and post an EventGoing carrying the key and token on EventBus. The outcome comes back as
 * EventGoingSuccess, which opens EventViewActivity and closes this screen, or EventGoingFailed,
 * which shows a toast. Registration lasts from onStart until onDestroy, so results still arrive
 * while the screen is stopped.
 */
package com.evlemex.festyvent.view.root;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.MyEditText;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.bus.EventGoing;
import com.evlemex.festyvent.tools.bus.EventGoingFailed;
import com.evlemex.festyvent.tools.bus.EventGoingSuccess;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockedEventActivity extends Activity{
	private ImageView locked_background;
	private Text locked_title;
	private MyEditText locked_edit_text;
	private Button redeem;
	private ImageView festy_logo;
	private String ev_name;
	private String imageBackground;
	private Context context;
	private String event_id;
	private String event_token;
	ProgressDialog pd;
	/**
	 * Switches the redeem button between its two phases: reveal the field, then submit.
	 */
	private boolean textIsVisible = false;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		context = this;

		this.setContentView(R.layout.activity_locked_event);
		this.locked_background = (ImageView) findViewById(R.id.locked_event_background);
		this.locked_title= (Text) findViewById(R.id.locked_event_title);
		this.redeem = (Button) findViewById(R.id.button_redeem);
		this. locked_edit_text= (MyEditText) findViewById(R.id.locked_event_edittext);
		this.festy_logo = (ImageView) findViewById(R.id.locked_festyvent_logo);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Each extra is copied only when present, so a missing one leaves its field null and
			// it is passed on as null later.
			if(extras.getString("event_id") != null) {
				event_id = extras.getString("event_id");
			}
			if(extras.getString("event_token") != null) {
				event_token = extras.getString("event_token");
			}

			if(extras.getString("event_thumbnail_image") != null) {
				imageBackground = extras.getString("event_thumbnail_image");
			}

			if(extras.getString("event_name") != null) {
				ev_name = extras.getString("event_name");
				this.locked_title.setText(ev_name);
			}
		}

		if(FestyventApplication.isGoldApp()) {
			festy_logo.setImageDrawable(null);
		}

		// In the silver variant, the id from StaticDataBuildInfo replaces any event_id extra,
		// because this check runs after the extras are read.
		if(FestyventApplication.isSilverApp()) {
			StaticDataBuildInfo info = StaticDataBuildInfo.getInstance(LockedEventActivity.this);
			event_id = info.getEventId();
		}

		//Making title font bold
		locked_title.makeBold();
		
		redeem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(textIsVisible){	
					// An empty key does nothing: no dialog, no request.
					if(locked_edit_text.getText().toString().length() > 0){
						pd = new ProgressDialog(context);
						pd.setMessage(getString(R.string.verifying_key));
						// Not cancelable, so only the two result handlers below close the dialog.
						pd.setCancelable(false);
						pd.show();
						EventGoing eventGoing = new EventGoing(event_id);
						eventGoing.key = locked_edit_text.getText().toString();
						eventGoing.token = event_token;
						EventBus.getDefault().post(eventGoing);
					}
				}else{
					locked_edit_text.setVisibility(View.VISIBLE);
					textIsVisible = true;
				}
			}
		});
	}

	@Override
	public void onStart(){
		super.onStart();
		// onStart runs again after every restart, but unregistering happens only in onDestroy, so
		// this check prevents a second registration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	protected void onDestroy(){
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventGoingSuccess eventGoingSuccess){
		pd.dismiss();
		Intent intent = new Intent(context, EventViewActivity.class);
		// The opened event uses the uid from the result, not the local event_id.
		intent.putExtra("event_id", eventGoingSuccess.eventUid);
		intent.putExtra("event_thumbnail_image", imageBackground);
		intent.putExtra("event_name", ev_name);
		context.startActivity(intent);
		finish();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(EventGoingFailed eventGoingFailed){
		pd.dismiss();
		Toast.makeText(context, "Failure - please verify the key!", Toast.LENGTH_SHORT).show();
	}
}
