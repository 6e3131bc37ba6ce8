/*
 * Shows a pager of welcome images. The page list comes from the remote configuration when it has
 * one, otherwise from the welcomeScreens resource array, and the screen finishes at once when the
 * list is empty. Each page is an ImageView filled from a web URL or from a drawable looked up by
 * name. The close button, the login colour and account creation also follow the configuration,
 * falling back to resource or built-in defaults, and a signed-in user sees only the close button.
 * Both the login and create-account paths start the next activity and finish this one.
 */
package com.evlemex.festyvent.view.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Welcome pages shown over the home screen to someone not signed in (and from the drawer): one
 * image per entry of welcomeScreens (a URL or a drawable name), with buttons to log in or create
 * an account, and a close button to go on without signing in.
 */
public class WelcomeScreen extends Activity {

    private String[] welcomeScreens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        AppConfigurations conf = Utils.getConf();
        welcomeScreens = getResources().getStringArray(R.array.welcomeScreens);
        // A configured array replaces the resource array entirely, even when it is empty, in which
        // case the screen closes.
        if (conf != null && conf.welcomeScreens != null) {
            welcomeScreens = conf.welcomeScreens;
        }
        if (welcomeScreens.length < 1) {
            // Finishes before setContentView and returns, so no views are looked up for an empty
            // list.
            finish();
            return;
        }

        setContentView(R.layout.activity_welcome_screen);

        ViewPager pager = (ViewPager) findViewById(R.id.welcome_pager);
        pager.setAdapter(new WelcomePagerAdapter());
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.welcome_indicator);
        indicator.setViewPager(pager);
        // A single page hides the indicator dots but keeps their space, because INVISIBLE still
        // takes up layout.
        if (welcomeScreens.length < 2) {
            indicator.setVisibility(View.INVISIBLE);
        }

        ImageView close = (ImageView) findViewById(R.id.welcome_close);
        Button login = (Button) findViewById(R.id.welcome_login);
        Button createAccount = (Button) findViewById(R.id.welcome_create_account);

        boolean fromMenu = getIntent().getBooleanExtra("fromMenu", false);
        // Close stays visible unless the configuration explicitly sets false, and opening from the
        // menu always keeps it. For example, false with fromMenu unset hides it; a null value
        // shows it.
        boolean closeEnabled = conf == null || conf.welcomeCloseButtonEnabled == null || conf.welcomeCloseButtonEnabled;
        if (!closeEnabled && !fromMenu) {
            close.setVisibility(View.GONE);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An unparseable colour leaves the layout's own background on the login button.
        if (conf != null && conf.welcomeScreenLoginButtonColor != null) {
            try {
                login.setBackgroundColor(Color.parseColor(conf.welcomeScreenLoginButtonColor));
            } catch (Exception ignored) {
            }
        }

        boolean createAccountDisabled = getResources().getBoolean(R.bool.createAccountDisabled);
        // The configuration overrides the resource flag only when it sets a value.
        if (conf != null && conf.createAccountDisabled != null) {
            createAccountDisabled = conf.createAccountDisabled;
        }

        // A signed-in user always gets close, even where the configuration hid it, because it is
        // then the only way out.
        if (AWSMobileClient.getInstance().isSignedIn()) {
            login.setVisibility(View.GONE);
            createAccount.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
        } else if (createAccountDisabled) {
            createAccount.setVisibility(View.GONE);
        }

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogin();
            }
        });

        createAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
                // Only an accepted-terms flag in the sharedPrefs file leads straight to account
                // creation.
                if (prefs.getBoolean(getString(R.string.terms_accepted), false)) {
                    startActivity(new Intent(WelcomeScreen.this, CreateUserActivity.class));
                    finish();
                } else {
                    // The terms are accepted on the login screen before an account is created.
                    openLogin();
                }
            }
        });
    }

    private void openLogin() {
        Intent intent = new Intent(WelcomeScreen.this, LoginUserActivity.class);
        // Tells LoginUserActivity that it was opened from this screen.
        intent.putExtra("fromWelcome", true);
        startActivity(intent);
        // This screen finishes on every path that leaves it, so back does not return here.
        finish();
    }

    /**
     * Builds each page on demand; the page view is itself the key object, so isViewFromObject
     * compares by identity.
     */
    private class WelcomePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return welcomeScreens.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(WelcomeScreen.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String screen = welcomeScreens[position];
            if (screen != null && (screen.startsWith("http://") || screen.startsWith("https://"))) {
                CustomImageWrapper.displayImage(screen, image, true);
            } else if (screen != null && !screen.isEmpty()) {
                // getIdentifier returns 0 for an unknown name, which leaves that page blank
                // instead of throwing.
                int resId = getResources().getIdentifier(screen, "drawable", getPackageName());
                if (resId != 0) {
                    image.setImageResource(resId);
                }
            }
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem returned as its key.
            container.removeView((View) object);
        }
    }
}
