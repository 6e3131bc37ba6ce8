/*
 * Shares one favourite performance taken from the sticky MFSingleItem. It reads the event and
 * lineup and picks the first media image of that performance. The "smType" extra chooses the
 * target: 1 posts to Twitter, 3 posts to Messenger, and any other value finishes at once. Both
 * share paths log an analytics event, show a non-cancellable progress dialog, hide the dialog
 * frame, and run the actual share one second later before closing the activity. The picture view
 * is filled from the image URI only when the event's theme enables photo sharing.
 */
package com.evlemex.festyvent.view.myEvents;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.myFestival.MFSingleItem;
import com.evlemex.festyvent.tools.MMShareActivity;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * An activity that is used to get the option to share the user's favourite.
 */
public class MyEventGoingShare extends MMShareActivity {
    ImageView imageView;
    Text hintView;
    EditText content;
    Button button;
    ImageView close;
    FrameLayout shareDialog;
    SingleEvent myEvent;
    Lineup lineup;
    ProgressDialog progressDialog;
    ScrollView scrollView;
    View activityRootView;
    MFSingleItem item = null;
    Images image = null;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);

        activityRootView = (View) findViewById(R.id.share_dialog_scroll);

        context = this;

        Intent i = getIntent();
        // A missing extra defaults to 0, which falls into the final branch and closes the
        // activity.
        final int shareType = i.getIntExtra("smType", 0);


        // The MFSingleItem has to be posted as a sticky event before this activity starts;
        // otherwise the activity closes at once.
        item = EventBus.getDefault().getStickyEvent(MFSingleItem.class);
        if(item != null){
            myEvent = item.getEvent();
            lineup = item.getLineup();
        }else{
            finish();
            return;
        }

        List<Images> images = myEvent.getPerformanceForLineup(lineup).getMediaImages();
        if(images.size() > 0){
            // Only the first image of the performance is used. An empty list leaves image null,
            // which switches Twitter to text-only and makes Messenger show a toast.
            image = images.get(0);
        }


        scrollView = (ScrollView) findViewById(R.id.share_dialog_scroll);

        shareDialog = (FrameLayout) findViewById(R.id.share_dialog);
        imageView = (ImageView) findViewById(R.id.dialog_share_picture);

        if(image != null && myEvent != null && myEvent.getTheme() != null && myEvent.getTheme().isEnablePhotoSharing()){
            CustomImageWrapper.displayImage(image.getUri(), imageView);
        }

        if (shareType == 1) {
            // SHARE WITH TWITTER
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "Shared a favourite to Twitter");
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SHARE");
            FirebaseAnalytics.getInstance(this).logEvent("POST_FAVOURITE", params);
            FlurryAgent.logEvent("Shared a favourite to Twitter");
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.uploading_event_server));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // The wording depends on the lineup's official start. A performance starting tonight,
            // shared in the afternoon, gets event_going; one that has already started gets
            // event_went. Both are filled with the performance name, then the event name.
            final String text = (new Date().before(lineup.getOfficialStart()))
                    ?
                    String.format(getString(R.string.event_going), lineup.getPerformance().getName(), myEvent.getName())
                    :
                    String.format(getString(R.string.event_went), lineup.getPerformance().getName(), myEvent.getName());

            //USE FOR POST IN SOCIAL MEDIA
            shareDialog.setVisibility(View.INVISIBLE);

            // The Handler binds to the looper of the thread that creates it, here the main thread,
            // so the delayed runnable touches views on the UI thread after 1000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();

                    // These are the same photo-sharing conditions used when the picture was
                    // loaded, so the picture view is passed only when it was filled.
                    if(myEvent != null && myEvent.getTheme() != null && myEvent.getTheme().isEnablePhotoSharing() && image != null){
                        twitterShare(findViewById(R.id.dialog_share_picture), text, getString(R.string.favourites_fallback_url));
                    }else{
                        twitterShare(text, getString(R.string.favourites_fallback_url));
                    }

                    // The activity closes right after handing off the share, whichever variant was
                    // used.
                    finish();
                }
            }, 1000);

        } else if (shareType == 3) {
            // SHARE WITH MESSENGER
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.ITEM_ID, "Shared a favourite to Messenger");
            params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SHARE");
            FirebaseAnalytics.getInstance(this).logEvent("POST_FAVOURITE", params);
            FlurryAgent.logEvent("Shared a favourite to Messenger");
            // This path goes on only when an image exists and the theme enables photo sharing;
            // otherwise the user gets a toast and the activity closes.
            if(image != null && myEvent != null && myEvent.getTheme() != null && myEvent.getTheme().isEnablePhotoSharing()){
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.uploading_event_messenger));
                progressDialog.setCancelable(false);
                progressDialog.show();

                shareDialog.setVisibility(View.INVISIBLE);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        messengerShare(findViewById(R.id.dialog_share_picture));
                        finish();
                    }
                }, 1000);
            }else{
                Toast.makeText(this, "No image to share", Toast.LENGTH_SHORT).show();
                finish();
            }

        } else {
            finish();

        }
    }
    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The Flurry session follows the activity's visible lifetime: it is opened here with the
        // app id resource and closed in onStop.
        FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_app_id));
    }


}
