/*
 * Runs the sign-in screen: it picks one of two layouts, themes it from whichever event, programme
 * or platinum object is held as a sticky EventBus event, and hides login options according to
 * resource flags that remote configuration can override. Each login route first needs terms
 * acceptance stored in shared preferences; otherwise the terms screen is started for a result and
 * the chosen route is kept in screenToShow so onActivityResult can resume it. Email login posts a
 * UserLogin on the EventBus and reacts to the UserLoginSuccess, ServerUser and UserLoginError
 * events that come back; Facebook login goes through the AWSMobileClient hosted UI, whose redirect
 * is handled in onResume. Once a ServerUser arrives, a chain of permission screens (calendar,
 * contacts, safe-at-festival) can run, each started for a result, before the activity finishes.
 */
package com.evlemex.festyvent.view.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.auth.facebook.FacebookSignInProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.HostedUIOptions;
import com.amazonaws.mobile.client.SignInUIOptions;
import com.amazonaws.mobile.client.UserState;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.AutoResizeTextView;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.AttendingEventBeforeLogin;
import com.evlemex.festyvent.tools.bus.EventGoing;
import com.evlemex.festyvent.tools.bus.EventRequest;
import com.evlemex.festyvent.tools.bus.ProgrammeRequest;
import com.evlemex.festyvent.tools.bus.RefreshTokens;
import com.evlemex.festyvent.tools.bus.UserLogin;
import com.evlemex.festyvent.tools.bus.UserLoginError;
import com.evlemex.festyvent.tools.bus.UserLoginSuccess;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.individualViews.CalendarPermissionView;
import com.evlemex.festyvent.view.individualViews.ContactPermissionView;
import com.evlemex.festyvent.view.individualViews.SafeAtFestivalPermission;
import com.evlemex.festyvent.view.individualViews.TermsAndConditionsView;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;
import com.evlemex.festyvent.view.webview.WebViewActivity;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered on the EventBus from onStart until onDestroy, so its sticky subscribers can also fire
 * while the activity is stopped.
 */
public class LoginUserActivity extends Activity {

    private String TAGNAME = "LoginActivity";
    /**
     * Request codes for startActivityForResult; they also select the config string in
     * getPermissionData. They must stay distinct from each other and from
     * MY_PERMISSIONS_REQUEST_CALENDAR (4), which onRequestPermissionsResult handles.
     */
    private final static int CALENDAR_PERMISSION = 1;
    private final static int TERMS_AND_CONDITION_PERMISSION = 2;
    private final static int CONTACT_PERMISSION = 3;
    private final static int SAFE_AT_FESTIVAL_PEMISSION = 5;
    /**
     * Set just before the calendar or contact screen is launched from the ServerUser handler, so a
     * repeated ServerUser delivery does not open the same screen twice in this instance.
     */
    private Boolean calendarPermissionShown = false;
    private boolean contactPermissionShown = false;
    ImageView bgn, logo, close;
    AutoResizeTextView loginTextHeader;
    Text alreadyMember, signUp, forgottenPassword, forgottenPasswordLink, terms, privacyPolicy, logoReplacement;
    Button fb_login, instagramButton;
    /**
     * Route chosen before the terms screen was shown: "Login", "Create", "Facebook" or
     * "Instagram", matching the strings passed to buttonClicked; "" means no pending route.
     */
    String screenToShow;
    LinearLayout createUserLayout;
    private EditText email, pass;
    private android.widget.Button submit;
    Context context;
    Intent intent;
    /**
     * Stays null unless setVersionTheme applies a theme in the old layout; it is passed as-is to
     * WebViewActivity.
     */
    String backgroundColor;
    String textColor;
    ProgressDialog pd;
    SharedPreferences prefs;
    TwitterAuthClient twitterAuthClient;
    private static final int MY_PERMISSIONS_REQUEST_CALENDAR = 4;
    private boolean isNewScreenEnabled = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The resource value is the default; a non-null value in the remote AppConfigurations
        // replaces it. The same override pattern is used for every feature flag in this class.
        isNewScreenEnabled = getResources().getBoolean(R.bool.newLoginScreenEnabled);
        AppConfigurations conf = Utils.getConf();
        if (conf != null && conf.newLoginScreenEnabled != null) {
            isNewScreenEnabled = conf.newLoginScreenEnabled;
        }
        if (isNewScreenEnabled) {
            setContentView(R.layout.activity_login_account_new);
        }else{
            setContentView(R.layout.activity_login_account);
        }
        context = this;
        screenToShow = "";

        prefs = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);

        // Hands the configured organiser, medical, incident and help-message values to the Utils
        // save helpers along with these preferences.
        if (conf != null) {
            Utils.saveNameAndPhoneNumber(prefs, conf.organiserName, conf.phoneNumber);
            Utils.saveMedicalNumber(prefs, conf.medicalNumber);
            Utils.saveIncidentTypes(prefs, conf.incidentTypes, conf.incidentEmail);
            Utils.saveHelpMessageNumber(prefs, conf.helpMessageNumber);
            Utils.saveIncidentNumber(prefs, conf.incidentNumber);
        }

        logo = (ImageView) findViewById(R.id.login_logo);
        logoReplacement = (Text) findViewById(R.id.login_logo_text_replacement);
        bgn = (ImageView) findViewById(R.id.login_bgn);
        loginTextHeader = (AutoResizeTextView) findViewById(R.id.login_text_header);
        alreadyMember = (Text) findViewById(R.id.login_text_already_member);
        signUp = (Text) findViewById(R.id.login_text_sign_up);
        forgottenPassword = (Text) findViewById(R.id.login_text_forgotten_password);
        forgottenPasswordLink = (Text) findViewById(R.id.login_text_forgotten_password_link);
        privacyPolicy = (Text) findViewById(R.id.privacy_policy);
        terms = (Text) findViewById(R.id.terms_conditions);
        close = (ImageView) findViewById(R.id.login_close);
        email = (EditText) findViewById(R.id.editTextEmail);
        pass = (EditText) findViewById(R.id.editTextPassword);
        submit = (android.widget.Button) findViewById(R.id.buttonSubmit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Terms acceptance is read afresh on each click, so accepting once lets every
                // later click go straight to the action.
                if (prefs.getBoolean(getResources().getString(R.string.terms_accepted), false)) {
                    buttonClicked("Login");
                } else {
                    screenToShow = "Login";
                    showPermissionScreen(TermsAndConditionsView.class, TERMS_AND_CONDITION_PERMISSION);
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the safe-at-festival screen is due, it runs first and its result handler
                // finishes the activity. Otherwise the pending attend-before-login sticky is
                // dropped, so a later sign-in does not replay it.
                if (shouldOpenSafeAtFestival()) {
                    showPermissionScreen(SafeAtFestivalPermission.class, SAFE_AT_FESTIVAL_PEMISSION);
                } else {
                    EventBus.getDefault().removeStickyEvent(AttendingEventBeforeLogin.class);
                    finish();
                }
            }
        });

        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour extras may be null when no theme set them.
                Intent intent = new Intent(LoginUserActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url_link", getString(R.string.terms_url));
                bundle.putString("url_name", terms.getText().toString());
                bundle.putString("primaryColor", backgroundColor);
                bundle.putString("textColor", textColor);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginUserActivity.this, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url_link", getString(R.string.privacy_url));
                bundle.putString("url_name", privacyPolicy.getText().toString());
                bundle.putString("primaryColor", backgroundColor);
                bundle.putString("textColor", textColor);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        createUserLayout = (LinearLayout) findViewById(R.id.create_user_layout);


        // Silver apps are themed only when a SingleEvent sticky exists, because the SILVER branch
        // of setVersionTheme dereferences it without a null check; the gold and platinum branches
        // check for null themselves.
        if (FestyventApplication.isSilverApp() && EventBus.getDefault().getStickyEvent(SingleEvent.class) != null) {
            setVersionTheme(EnumVersion.SILVER);

        } else if (FestyventApplication.isGoldApp()) {
            setVersionTheme(EnumVersion.GOLD);

        } else if (FestyventApplication.isPlatinumApp()) {
            setVersionTheme(EnumVersion.PLATINUM);
        }

        LinearLayout createMember = (LinearLayout) findViewById(R.id.button_member_signup);
        createMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean(getResources().getString(R.string.terms_accepted), false)) {
                    buttonClicked("Create");
                } else {
                    screenToShow = "Create";
                    showPermissionScreen(TermsAndConditionsView.class, TERMS_AND_CONDITION_PERMISSION);
                }
            }
        });

        fb_login = (Button) findViewById(R.id.button_facebook);
        instagramButton = (Button) findViewById(R.id.button_instagram);
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean(getResources().getString(R.string.terms_accepted), false)) {
                    buttonClicked("Instagram");
                } else {
                    screenToShow = "Instagram";
                    showPermissionScreen(TermsAndConditionsView.class, TERMS_AND_CONDITION_PERMISSION);
                }
            }
        });


        boolean instagramLoginEnabled = getResources().getBoolean(R.bool.instagramLoginEnabled);

        boolean facebookLoginDisabled = getResources().getBoolean(R.bool.facebookLoginDisabled);

        boolean createAccountDisabled = getResources().getBoolean(R.bool.createAccountDisabled);

        boolean hideLoginClose = getResources().getBoolean(R.bool.hideLoginClose);

        if (conf != null && conf.instagramLoginEnabled != null) {
            instagramLoginEnabled = conf.instagramLoginEnabled;
        }

        if (conf != null && conf.facebookLoginDisabled != null) {
            facebookLoginDisabled = conf.facebookLoginDisabled;
        }

        if (conf != null && conf.createAccountDisabled != null) {
            createAccountDisabled = conf.createAccountDisabled;
        }

        if (conf != null && conf.hideLoginClose != null) {
            hideLoginClose = conf.hideLoginClose;
        }


        // Visibility is only ever reduced here; buttons start in whatever state the layout
        // defines.
        if (!instagramLoginEnabled) {
            instagramButton.setVisibility(View.GONE);
        }

        if (facebookLoginDisabled) {
            fb_login.setVisibility(View.GONE);
        }

        if (createAccountDisabled) {
            createMember.setVisibility(View.GONE);
        }

        if (hideLoginClose) {
            close.setVisibility(View.GONE);
        }


        fb_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (prefs.getBoolean(getResources().getString(R.string.terms_accepted), false)) {
                    buttonClicked("Facebook");
                } else {
                    screenToShow = "Facebook";
                    showPermissionScreen(TermsAndConditionsView.class, TERMS_AND_CONDITION_PERMISSION);
                }
            }
        });


        twitterAuthClient = new TwitterAuthClient();

        forgottenPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reset = new Intent(context, ForgotPasswordActivity.class);
                context.startActivity(reset);
            }
        });




        // The new layout skips most theming in setVersionTheme, so it gets its own fixed text
        // colour here.
        if (isNewScreenEnabled) {
            setUpScreen();
        }

    }


    /**
     * Validates, shows a progress dialog, logs analytics and posts UserLogin; the outcome arrives
     * through the UserLoginSuccess, ServerUser and UserLoginError subscribers. Thresholds are on
     * raw lengths: an email of 4 characters passes and one of 3 is rejected, and a password needs
     * at least 3 characters. The email is trimmed and lower-cased only after the check, and the
     * password is sent unchanged.
     */
    private void submitLogin() {
        if (email.getText().toString().length() > 3) {
            if (pass.getText().toString().length() > 2) {
                pd = new ProgressDialog(context);
                pd.setMessage(getString(R.string.logging_in));
                pd.setCancelable(true);
                pd.setCanceledOnTouchOutside(false);
                // Cancelling this dialog ends the whole activity, not just the wait.
                // UserLoginSuccess later reuses this same dialog, listener included.
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                pd.show();

                Bundle bundle = new Bundle();
                bundle.putString("sign_up_method", "Email Login");
                bundle.putString("item_category", "LOGIN");
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                mFirebaseAnalytics.logEvent("EMAIL_LOGIN", bundle);

                FlurryAgent.logEvent("Login with personal account");

                UserLogin login = new UserLogin(email.getText().toString().trim().toLowerCase(), pass.getText().toString());
                EventBus.getDefault().post(login);
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.password_too_short), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.email_invalid), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when all four conditions hold: the activity was launched with the extra
     * fromWelcome set to true, the user has neither accepted nor denied safe-at-festival, and the
     * feature is enabled. For example, a launch from the welcome screen with both flags false and
     * the feature on returns true, while the same launch after the user once denied it returns
     * false.
     */
    private boolean shouldOpenSafeAtFestival() {
        SharedPreferences prefs = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        boolean userDeniedSafe = prefs.getBoolean("userDeniedSafeAtFestival", false);
        boolean userAcceptedSafe = prefs.getBoolean("userAcceptedSafeAtFestival", false);

        boolean loadedFromWelcome = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("fromWelcome", false);

        boolean safeEnabled = getResources().getBoolean(R.bool.setupSafeEnabled);
        AppConfigurations conf = Utils.getConf();
        if (conf != null && conf.setupSafeEnabled != null) {
            safeEnabled = conf.setupSafeEnabled;
        }

        return (loadedFromWelcome && !userDeniedSafe && !userAcceptedSafe && safeEnabled);
    }

    private void setUpScreen() {
        int textColorInt = getResources().getColor(R.color.GREY1);
        alreadyMember.setTextColor(textColorInt);
    }

    /**
     * Returns the config string for a permission screen, taking it from the platinum object first,
     * then the programme, then the single event. It returns null when none of the three stickies
     * exists, and showPermissionScreen turns that into the not-loaded dialog. An unknown code
     * gives "", which is non-null, so the screen would still be started.
     */
    private String getPermissionData(int permission) {

        SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
        Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

        if (singleEvent == null && programme == null && platinum == null) return null;

        switch (permission) {
            case CALENDAR_PERMISSION:
                if (platinum != null) {
                    return platinum.getCalendarPermissionConfig();
                } else if (programme != null) {
                    return programme.getCalendarPermissionConfig();
                } else {
                    return singleEvent.getCalendarPermissionConfig();
                }

            case TERMS_AND_CONDITION_PERMISSION:
                if (platinum != null) {
                    return platinum.getTermsAndConditionsConfig();
                } else if (programme != null) {
                    return programme.getTermsAndConditionsConfig();
                } else {
                    return singleEvent.getTermsAndConditionsConfig();
                }

            case CONTACT_PERMISSION:
                if (platinum != null) {
                    return platinum.getContactsPermissionConfig();
                } else if (programme != null) {
                    return programme.getContactsPermissionConfig();
                } else {
                    return singleEvent.getContactsPermissionConfig();
                }

            case SAFE_AT_FESTIVAL_PEMISSION:
                if (platinum != null) {
                    return platinum.getSafeAtFestivalPermission();
                } else if (programme != null) {
                    return programme.getSafeAtFestivalPermission();
                } else {
                    return singleEvent.getSafeAtFestivalPermission();
                }
            default:
                return "";
        }
    }

    /**
     * Gathers background, colours, logo and title from the sticky matching the app version. A
     * missing sticky, or the SURFFER value, leaves all five as "", which skips the background
     * branch and the text colouring below.
     */
    private void setVersionTheme(EnumVersion versionTheme) {

        String backgroundSrc = "";
        String primaryColour = "";
        String textColour = "";
        String logoString = "";
        String title = "";


        switch (versionTheme) {

            case SILVER:
                SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);

                backgroundSrc = singleEvent.getTheme().getBackgroundSrc();
                primaryColour = singleEvent.getTheme().getPrimaryColour();
                textColour = singleEvent.getTheme().getTextColour();
                logoString = singleEvent.getImageString();
                title = singleEvent.getName();
                break;
            case GOLD:
                Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);

                if (programme != null) {
                    backgroundSrc = programme.getTheme().getBackgroundSrc();
                    primaryColour = programme.getTheme().getPrimaryColour();
                    textColour = programme.getTheme().getTextColour();
                    logoString = programme.getImage();
                    title = programme.getName();
                }

                break;
            case PLATINUM:
                Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

                if (platinum != null) {
                    backgroundSrc = platinum.getTheme().getBackgroundSrc();
                    primaryColour = platinum.getTheme().getPrimaryColour();
                    textColour = platinum.getTheme().getTextColour();
                    logoString = platinum.getLogo();
                    title = platinum.getName();
                }

                break;

        }

        if (backgroundSrc != null && backgroundSrc.length() > 0) {

            // Only the old layout uses the background image. It is desaturated to grey (saturation
            // 0), and the create-user panel gets the primary colour at 90% opacity through
            // addAlpha. If parsing fails, backgroundColor stays unset.
            if (!isNewScreenEnabled) {
                bgn.setScaleType(ImageView.ScaleType.CENTER_CROP);
                CustomImageWrapper.displayImage(backgroundSrc, bgn, true);

                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                bgn.setColorFilter(filter);

                if (primaryColour != null && primaryColour.length() > 0) {
                    try {
                        createUserLayout.setBackgroundColor(Color.parseColor(addAlpha(primaryColour, 0.9)));
                        backgroundColor = primaryColour;
                    } catch (Exception ignored) {
                    }
                }
            }

            // Without a logo URL, the event or programme title is shown in the header in its
            // place.
            if (logoString != null && logoString.length() > 0) {

                CustomImageWrapper.displayImage(logoString, logo);
            } else {
                //We want to show the title text instead
                logo.setVisibility(View.GONE);
                loginTextHeader.setText(title);
                loginTextHeader.setVisibility(View.VISIBLE);
            }
        } else if (FestyventApplication.isGoldApp()) {
            //No background - just a title and solid colour.. we don't need to show the logo
            Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
            if (!isNewScreenEnabled) {
                bgn.setImageDrawable(null);
            }
            logo.setImageDrawable(null);
            logo.setVisibility(View.GONE);
            logoReplacement.setVisibility(View.VISIBLE);

            if (programme != null) {
                if (!isNewScreenEnabled && programme.getTheme().getPrimaryColour() != null && programme.getTheme().getPrimaryColour().length() > 0) {
                    bgn.setBackgroundColor(Color.parseColor(programme.getTheme().getPrimaryColour()));
                }
                if (programme.getTheme().getTextColour() != null && programme.getTheme().getTextColour().length() > 0)
                    logoReplacement.setTextColor(Color.parseColor(programme.getTheme().getTextColour()));
                logoReplacement.setText(programme.getName());
            }
        }


        // Text colour is applied only in the old layout, and only then is textColor recorded for
        // the web view extras.
        if (textColour != null && textColour.length() > 0 && !isNewScreenEnabled) {
            loginTextHeader.setTextColor(Color.parseColor(textColour));
            alreadyMember.setTextColor(Color.parseColor(textColour));
            signUp.setTextColor(Color.parseColor(textColour));
            forgottenPassword.setTextColor(Color.parseColor(textColour));
            forgottenPasswordLink.setTextColor(Color.parseColor(textColour));
            textColor = textColour;
            privacyPolicy.setTextColor(Color.parseColor(textColour));
            terms.setTextColor(Color.parseColor(textColour));
        }
    }

    public enum EnumVersion {
        GOLD, SILVER, SURFFER, PLATINUM
    }

    /**
     * Register is guarded because onStart runs again after every stop. On registration, EventBus
     * immediately delivers the latest sticky UserLoginSuccess, ServerUser and UserLoginError
     * events to the sticky subscribers below.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_app_id));
    }

    @Override
    public void onStop() {
        FlurryAgent.onEndSession(this);
        super.onStop();
        // Dismissed here so a showing dialog does not outlive the visible window.
        if (pd != null && pd.isShowing()) pd.dismiss();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onStart; after this no subscriber below runs.
        EventBus.getDefault().unregister(this);
        if (pd != null && pd.isShowing()) pd.dismiss();
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLoginSuccess event) {
        if (pd == null) {
            pd = new ProgressDialog(context);
            pd.setMessage(getString(R.string.loading));
            pd.setCancelable(true);
        }
        pd.show();
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerUser event) {

        AttendingEventBeforeLogin eventBefore = EventBus.getDefault().getStickyEvent(AttendingEventBeforeLogin.class);

        if (eventBefore != null) {
            EventGoing eventGoing = new EventGoing(eventBefore.getEvent());
            EventBus.getDefault().post(eventGoing);
        }
        EventBus.getDefault().removeStickyEvent(AttendingEventBeforeLogin.class);
        boolean gdprRequired = context.getResources().getBoolean(R.bool.gdprEnabled);
        AppConfigurations conf = Utils.getConf();
        if (conf != null && conf.gdprEnabled != null) {
            gdprRequired = conf.gdprEnabled;
        }
        if (gdprRequired) {
            if (prefs.getBoolean(getString(R.string.calendar_permission_shown), false)) {
                finish();
            } else if (!calendarPermissionShown) {
                boolean disableCalendar = getResources().getBoolean(R.bool.disableCalendar);
                if (conf != null && conf.disableCalendar != null) {
                    disableCalendar = conf.disableCalendar;
                }
                if(!disableCalendar) {
                    calendarPermissionShown = true;
                    showPermissionScreen(CalendarPermissionView.class, CALENDAR_PERMISSION);
                }
                else if(!contactPermissionShown) {
                    contactPermissionShown = true;
                    showPermissionScreen(ContactPermissionView.class, CONTACT_PERMISSION);
                }
            }
        } else {
            finish();
        }

        // The username is still stored after finish() has been called, because finish only
        // schedules the close. commit writes it synchronously.
        if (event != null && event.getUsername() != null) {
            prefs.edit().putString("USERNAME", event.getUsername()).commit();
        }


    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLoginError event) {
        // Hides any progress dialog so the user can retry, and shows the error text carried by the
        // event.
        if (pd != null && pd.isShowing()) pd.dismiss();
        Toast.makeText(context, event.errorMessage, Toast.LENGTH_SHORT).show();
    }


    /**
     * Inserts an alpha byte after the "#". For example, alpha 0.9 gives round(229.5) = 230 = "e6",
     * so "#FF0000" becomes "#e6FF0000". Alphas below 16/255 give one hex digit, which is
     * zero-padded, e.g. 5 becomes "05". A colour without "#" comes back unchanged.
     */
    private static String addAlpha(String color, double alpha) {
        long alphaFixed = Math.round(alpha * 255);
        String alphaHex = Long.toHexString(alphaFixed);
        if (alphaHex.length() == 1) {
            alphaHex = "0" + alphaHex;
        }

        color = color.replace("#", "#" + alphaHex);
        return color;
    }


    /**
     * Launches the given permission screen for a result, passing its config string as the "data"
     * extra. When no event data is loaded, it shows a dialog instead, whose try-again button
     * re-checks immediately and then posts a reload request for the event (silver) or programme
     * (gold).
     */
    private void showPermissionScreen(final Class toShow, final int requestCode) {

        String data = getPermissionData(requestCode);

        if (data != null) {
            Intent showTandC = new Intent(context, toShow);
            showTandC.putExtra("data", data);
            startActivityForResult(showTandC, requestCode);

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginUserActivity.this);
            builder.setTitle(getResources().getString(R.string.event_not_loaded_title));
            builder.setMessage(getResources().getString(R.string.event_not_loaded));
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
            builder.setNeutralButton(getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Re-checked before the reload request is posted, so a reply that arrives
                    // afterwards needs another try-again press.
                    showPermissionScreen(toShow, requestCode);
                    if (FestyventApplication.isSilverApp()) {
                        EventBus.getDefault().post(new EventRequest(getResources().getString(R.string.eventId)));
                    } else if (FestyventApplication.isGoldApp()) {
                        EventBus.getDefault().post(new ProgrammeRequest(StaticDataBuildInfo.getInstance(context).getProgrammeId()));
                    }
                    dialog.cancel();
                }
            });

            final AlertDialog alertDialog = builder.create();

            // Button colours are set in onShow because AlertDialog buttons exist only after the
            // dialog is shown.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface arg0) {
                    alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(getResources().getColor(R.color.BLACK));
                    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                            .setTextColor(getResources().getColor(R.color.BLACK));
                }
            });

            alertDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getIntent is the intent that started this activity. Only a data URI whose scheme matches
        // the authentication scheme resource is treated as a hosted-UI redirect.
        Intent intent = getIntent();
        if (intent.getData() != null) {
            if (getResources().getString(R.string.authentication_scheme).equals(intent.getData().getScheme())) {
                pd = new ProgressDialog(context);
                pd.setMessage(getString(R.string.loading));
                pd.setCancelable(true);
                pd.show();

                // The link which launched this activity is passed to the AWSMobileClient for processing.
                boolean redirectSuccessful = AWSMobileClient.getInstance().handleAuthResponse(intent);

                // On a successful "signout" redirect the activity closes. Other successful
                // redirects leave the loading dialog showing until later events or onStop dismiss
                // it.
                if (redirectSuccessful) {
                    if (intent.getData().getHost() != null && intent.getData().getHost().equals("signout")) {
                        pd.dismiss();
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Opens the hosted sign-in page with Facebook preselected as the identity provider and the
     * listed OAuth scopes. A SIGNED_IN result posts RefreshTokens so other components can pick up
     * the new session. Errors are only logged, and the loading dialog stays until onStop or
     * onDestroy.
     */
    private void showFacebookLoginUi() {
        pd = new ProgressDialog(context);
        pd.setMessage(getString(R.string.loading));
        pd.setCancelable(true);
        pd.show();

        Bundle bundle = new Bundle();
        bundle.putString("sign_up_method", "Facebook Login");
        bundle.putString("item_category", "LOGIN");
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("login", bundle);

        FlurryAgent.logEvent("Login with Facebook");

        final HostedUIOptions.Builder builder = HostedUIOptions.builder();

        builder.scopes("openid", "email", "profile", "phone", "aws.cognito.signin.user.admin").identityProvider("Facebook");

        final HostedUIOptions hostedUIOptions = builder.build();
        final SignInUIOptions signInUIOptions = SignInUIOptions.builder()
                .hostedUIOptions(hostedUIOptions)
                .build();

        AWSMobileClient.getInstance().showSignIn(this, signInUIOptions,
                new Callback<UserStateDetails>() {
                    @Override
                    public void onResult(final UserStateDetails userStateDetails) {
                        String ex = "onResult: " + userStateDetails.getUserState();
                        if (userStateDetails.getUserState() != null && userStateDetails.getUserState() == UserState.SIGNED_IN) {
                            EventBus.getDefault().post(new RefreshTokens());
                        }

                    }

                    @Override
                    public void onError(final Exception e) {
                        Log.e("AMAZON_DEBUG", "onFacebook error onError: ", e);

                    }
                });
    }

    /**
     * Performs the action for a route name. It is called directly when terms are already accepted,
     * and with screenToShow after the terms screen returns OK.
     */
    public void buttonClicked(String button) {

        switch (button) {

            case "Facebook":

                // Installs a fresh default IdentityManager from the bundled AWS configuration on
                // each Facebook click, with the Facebook provider requesting public profile and
                // email.
                AWSConfiguration awsConfiguration = new AWSConfiguration(this);
                IdentityManager.setDefaultIdentityManager(new IdentityManager(this, awsConfiguration));
                IdentityManager.getDefaultIdentityManager().addSignInProvider(FacebookSignInProvider.class);
                FacebookSignInProvider.setPermissions("public_profile", "email");
                showFacebookLoginUi();
                break;


            case "Create":

                intent = new Intent(context, CreateUserActivity.class);
                context.startActivity(intent);

                break;

            case "Login":
                submitLogin();
                break;
        }
    }

    /**
     * Drives the permission chain. Terms returning RESULT_OK (-1) resumes the stored route.
     * Calendar leads to contacts when GDPR is on, whatever the result. Contacts leads to
     * safe-at-festival or finishes. Safe-at-festival clears the pending attend sticky and
     * finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TERMS_AND_CONDITION_PERMISSION) {

            if (resultCode == -1) {
                buttonClicked(screenToShow);
            }
        } else if (requestCode == CALENDAR_PERMISSION) {
            boolean gdprRequired = context.getResources().getBoolean(R.bool.gdprEnabled);
            AppConfigurations conf = Utils.getConf();
            if (conf != null && conf.gdprEnabled != null) {
                gdprRequired = conf.gdprEnabled;
            }
            if (gdprRequired) {
                showPermissionScreen(ContactPermissionView.class, CONTACT_PERMISSION);
            }
        } else if (requestCode == CONTACT_PERMISSION) {
            if (shouldOpenSafeAtFestival()) {
                showPermissionScreen(SafeAtFestivalPermission.class, SAFE_AT_FESTIVAL_PEMISSION);
            } else {
                finish();
            }
        } else if (requestCode == SAFE_AT_FESTIVAL_PEMISSION) {
            EventBus.getDefault().removeStickyEvent(AttendingEventBeforeLogin.class);
            finish();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALENDAR:
                if (!screenToShow.equals("")) {
                    buttonClicked(screenToShow);
                }
        }
    }
}
