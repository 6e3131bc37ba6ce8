/*
 * Shows an event's landing screen: an image, an enter button that moves the host activity to its
 * tabs, an optional ticket button that opens a web page, and an optional countdown. Each setting
 * starts from app resources and is replaced by the remote AppConfigurations value from
 * Utils.getConf() when that value is non-null. The image and ticket URLs must be set before the
 * view is created, as onCreateView reads them then. The support action bar is hidden while this
 * page is visible and shown again when it leaves.
 */
package com.evlemex.festyvent.view.event;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.individualViews.CountDownView;
import com.evlemex.festyvent.view.webview.WebViewActivity;
import com.flurry.android.FlurryAgent;

public class EventLandingPage extends Fragment {

    private View rootView;
    private ImageView imageView;
    private Button enterButton;
    private CountDownView countDownView;
    private String imageUrl;
    private FragmentActivity mActivity;
    private String buttonUrl;
    private Button buyTicketsButton;

    /**
     * Static, so it is shared by every instance. setUserVisibleHint writes it and onStart reads
     * it.
     */
    static boolean isVisible;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_landing_page, container, false);

        imageView = (ImageView) rootView.findViewById(R.id.landing_image);
        enterButton = (Button) rootView.findViewById(R.id.landing_button);
        buyTicketsButton = (Button) rootView.findViewById(R.id.landing_book_tickets);
        countDownView = (CountDownView) rootView.findViewById(R.id.count_down_view);

        enterButton.setLetterSpacing(0.2f);
        buyTicketsButton.setLetterSpacing(0.2f);

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This flag is passed to the host to choose where the landing leads. The cast
                // below requires the host to be an EventViewActivity.
                boolean href = getResources().getBoolean(R.bool.menuFromLanding);
                AppConfigurations configurations = Utils.getConf();
                if (configurations != null && configurations.menuFromLanding != null) {
                    href = configurations.menuFromLanding;
                }

                EventViewActivity parentActivity = (EventViewActivity)getActivity();
                parentActivity.goToTabFromLanding(href);
            }
        });

        buyTicketsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read at click time, so one set after view creation still works for
                // the click.
                if (buttonUrl!= null && !buttonUrl.isEmpty()) {
                    WebViewActivity.callUrl(getActivity(), buttonUrl, getString(R.string.web_tickets_header), "#ffffff", "#000000");
                }
            }
        });



        if(imageUrl != null && !imageUrl.equals("")){
            CustomImageWrapper.displayImage(imageUrl, imageView);
        }

        // Visibility is decided only here, at view creation.
        if(buttonUrl == null || buttonUrl.isEmpty()){
            buyTicketsButton.setVisibility(View.GONE);
        }

        setupButtonColors();
        setupCountDownView();
        return rootView;
    }

    private void setupCountDownView() {

        boolean display = getResources().getBoolean(R.bool.landingCountDownEnabled);
        String color = getString(R.string.countDownColor);
        String rDate = getString(R.string.countDownReferenceDate);

        AppConfigurations configurations = Utils.getConf();

        if (configurations != null && configurations.landingCountDownEnabled != null) {
            display = configurations.landingCountDownEnabled;
        }

        // Colour and date overrides apply only when the countdown is shown. If it is not shown,
        // the view keeps the visibility it has in the layout.
        if (display) {
            if (configurations != null && configurations.countDownColor != null) {
                color = configurations.countDownColor;
            }
            if (configurations != null && configurations.countDownReferenceDateAndroid != null) {
                rDate = configurations.countDownReferenceDateAndroid;
            }

            // An empty colour leaves the view's own colour in place.
            if (color != null && color.length()>0) {
                countDownView.updateColor(color);
            }
            countDownView.startCountDown(rDate);
            countDownView.setVisibility(View.VISIBLE);
        }

    }

    private void setupButtonColors() {

        String background = getString(R.string.landingButtonBackgroundColour);
        String text = getString(R.string.landingButtonTextColour);

        AppConfigurations configurations = Utils.getConf();

        if (configurations != null && configurations.landingButtonBackgroundColour != null) {
            background = configurations.landingButtonBackgroundColour;
        }
        if (configurations != null && configurations.landingButtonTextColour != null) {
            text = configurations.landingButtonTextColour;
        }

        // Both colour strings must be in a form Color.parseColor accepts, such as "#RRGGBB", or it
        // throws. SRC_ATOP tints the background while keeping its shape.
        enterButton.getBackground().setColorFilter(Color.parseColor(background), PorterDuff.Mode.SRC_ATOP);
        buyTicketsButton.getBackground().setColorFilter(Color.parseColor(background), PorterDuff.Mode.SRC_ATOP);

        enterButton.setTextColor(Color.parseColor(text));
        buyTicketsButton.setTextColor(Color.parseColor(text));

    }

    /**
     * Used only by onCreateView, so it must be called before the view is created to take effect.
     */
    public void setUpImage(String s){
        imageUrl = s;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the session begun in onStart, with the activity kept from onAttach.
        FlurryAgent.onEndSession(mActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(mActivity, mActivity.getResources().getString(R.string.flurry_app_id));

        // Hides the bar only if this fragment was last marked visible, which covers a hint that
        // arrives before the fragment starts.
        if (getActivity() != null && isVisible) {
            AppCompatActivity act = (AppCompatActivity) getActivity();
            act.getSupportActionBar().hide();
        }

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        isVisible = isVisibleToUser;

        // Only the show-on-leave direction is handled here; hiding happens in onStart.
        if (!isVisibleToUser && getActivity() != null) {
            AppCompatActivity act = (AppCompatActivity) getActivity();
            act.getSupportActionBar().show();
        }

    }


    /**
     * Also controls whether the ticket button is visible, but only if set before onCreateView.
     */
    public void setButtonUrl(String newUrl) {
        buttonUrl = newUrl;
    }
}
