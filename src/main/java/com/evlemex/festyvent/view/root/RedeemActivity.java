/*
 * Lets the user type an event key and redeem it through EventBus, then routes to the screen
 * matching the reply. The button works in two steps: the first tap replaces the prompt text with
 * the input field, and later taps with a non-empty key show a blocking progress dialog and post a
 * request. Silver builds post an EventRequest, answered by SingleEvent or EventRequestFailed;
 * other builds post an EventGoing, answered by EventGoingSuccess or EventGoingFailed. The four
 * main-thread subscribers each dismiss the dialog created by the click handler. The activity is
 * registered on the bus in onCreate and unregistered in onDestroy.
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
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.MyEditText;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.bus.EventGoing;
import com.evlemex.festyvent.tools.bus.EventGoingFailed;
import com.evlemex.festyvent.tools.bus.EventGoingSuccess;
import com.evlemex.festyvent.tools.bus.EventRequest;
import com.evlemex.festyvent.tools.bus.EventRequestFailed;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Allows the user to redeem an event key
 */
public class RedeemActivity extends Activity {
    private Button redeem;
    private Context context;
    /**
     * Created anew for each submission in the click handler and dismissed by whichever reply
     * handler runs.
     */
    ProgressDialog pd;

    private ImageView bckg;
    private ImageView logo;
    private Text redeem_text1;
    private MyEditText redeem_edit_text;
    /**
     * False until the first tap has revealed the input field, so the first tap never sends a
     * request.
     */
    private boolean textIsVisible = false;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_redeem);

        redeem = (Button) findViewById(R.id.button_redeem);
        context = this;

        redeem = (Button) findViewById(R.id.button_redeem);
        redeem_edit_text = (MyEditText) findViewById(R.id.redeem_edittext);
        redeem_text1 = (Text) findViewById(R.id.redeem_text1);
        redeem_text1.makeLight();
        bckg = (ImageView) findViewById(R.id.login_bgn);
        logo = (ImageView) findViewById(R.id.login_logo);

        redeem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textIsVisible) {
                    // An empty key does nothing: no dialog is shown and nothing is posted.
                    if (redeem_edit_text.getText().toString().length() > 0) {
                        pd = new ProgressDialog(context);
                        pd.setMessage(getString(R.string.verifying_key));
                        // Not cancelable, so the dialog stays until a reply handler dismisses it.
                        pd.setCancelable(false);
                        pd.show();
                        FlurryAgent.logEvent("Redeeming an event");
                        //TODO: rozdzielic calle
                        if (FestyventApplication.isSilverApp()) {
                            // The key goes in the second argument and the first is null; the reply
                            // comes back as a SingleEvent or an EventRequestFailed.
                            EventBus.getDefault().post(new EventRequest(null, redeem_edit_text.getText().toString()));
                        } else {
                            // The key is posted with the flag set to true; the reply comes back as
                            // an EventGoingSuccess or an EventGoingFailed.
                            EventGoing eventGoing = new EventGoing(redeem_edit_text.getText().toString(), true);
                            EventBus.getDefault().post(eventGoing);
                        }
                    }
                } else {
                    redeem_text1.setVisibility(View.GONE);
                    redeem_edit_text.setVisibility(View.VISIBLE);
                    textIsVisible = true;
                }
            }
        });

        //remove background if gold app
        if (FestyventApplication.isGoldApp()) {
            bckg.setImageDrawable(null);
            bckg.setBackgroundColor(getResources().getColor(R.color.WHITE));
            logo.setImageDrawable(null);
        }
        // Registered after the views are wired up, so replies to a click can reach the subscribers
        // below.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Paired with onEndSession in onStop, so each visible period is one analytics session.
        FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_app_id));
    }


    @Override
    public void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventGoingSuccess eventGoingSuccess) {
        String message = "Success event going: " + eventGoingSuccess.eventUid;
        pd.dismiss();
        finish();
        Intent intent = new Intent(context, EventViewActivity.class);
        intent.putExtra("event_id", eventGoingSuccess.eventUid);
        context.startActivity(intent);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventGoingFailed eventGoingFailed) {
        pd.dismiss();
        String message = "Failed going event: " + eventGoingFailed.errorMessage;

        // A password-protected event opens the locked-event screen, passing the token and id from
        // the failure. Any other failure only shows a toast and leaves the user here to edit the
        // key.
        if (eventGoingFailed.passwordNeeded) {
            finish();
            Intent intent = new Intent(context, LockedEventActivity.class);
            intent.putExtra("event_token", eventGoingFailed.token);
            intent.putExtra("event_id", eventGoingFailed.eventId);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "Failure - please verify the key!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * event request success, finish activity and open event
     *
     * @param event THE EVENT FROM POST
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SingleEvent event) {
        pd.dismiss();
        finish();
        Intent intent = new Intent(context, EventViewActivity.class);
        // The uid is joined to an empty string so the extra is stored as a String.
        intent.putExtra("event_id", "" + event.getUid());
        // In Silver builds, the first redeemed event is saved as the app's event id, but only if
        // none is set yet. SplashScreenActivity then opens that event directly on later launches.
        if (FestyventApplication.isSilverApp() && StaticDataBuildInfo.getInstance(this).getEventId() == null)
            StaticDataBuildInfo.getInstance(this).setEventId(event.getUid());
        context.startActivity(intent);

    }

    /**
     * event request failed, show an error message
     *
     * @param event THE EVENT FROM POST
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventRequestFailed event) {
        pd.dismiss();
        Toast.makeText(context, "Failure - please verify the key!", Toast.LENGTH_SHORT).show();
    }
}
