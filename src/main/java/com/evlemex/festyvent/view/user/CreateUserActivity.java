/*
 * Lets a new user register with an email, a username and a password typed twice. The submit
 * handler checks the input locally, shows a progress spinner through a LiveData flag and posts a
 * UserCreate event on the default EventBus. While started, the screen then waits for a
 * UserLoginSuccess or UserLoginError event. Success logs an analytics event and leaves the screen;
 * an error hides the spinner and shows the message.
 */
package com.evlemex.festyvent.view.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.MyEditText;
import com.evlemex.festyvent.tools.bus.UserCreate;
import com.evlemex.festyvent.tools.bus.UserLoginError;
import com.evlemex.festyvent.tools.bus.UserLoginSuccess;
import com.evlemex.festyvent.view.root.RootViewActivity;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateUserActivity extends AppCompatActivity {

    private Context context;
    /**
     * desired_pass is the first password box and pass is the repeat box; both values are sent in
     * the UserCreate event.
     */
    private MyEditText email, desired_pass, pass, username;
    private Button submit;
    private ImageView bckg;
    /**
     * Created on the first spinner request and reused after that, so repeated submits show the
     * same dialog.
     */
    private ProgressDialog pd;
    /**
     * Drives the progress dialog; the click and error handlers set it, and the observer registered
     * in onCreate reacts to it.
     */
    private MutableLiveData<Boolean> showSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_create_account);
        context = CreateUserActivity.this;
        email = findViewById(R.id.editTextEmail);
        desired_pass = findViewById(R.id.editTextPass);
        pass = findViewById(R.id.editTextPassRepeat);
        username = findViewById(R.id.editUserName);
        bckg = findViewById(R.id.login_bgn);
        submit = findViewById(R.id.button_submit);

        // Observed with this activity as lifecycle owner, so changes reach the dialog only while
        // the activity is at least started; values set with postValue elsewhere are applied on the
        // main thread.
        getShowSpinner().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean showSpinner) {
                if (showSpinner) {
                    if (pd == null) {
                        pd = new ProgressDialog(context);
                        pd.setMessage(getString(R.string.creating_user));
                        pd.setCancelable(true);
                    }
                    pd.show();
                } else {
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                }
            }
        });

        /**
         * Submit button click
         */
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and the first failure picks the toast: matching
                // passwords, a non-empty well-formed email, password length, then username length.
                if (pass.getText().toString().equals(desired_pass.getText().toString())) {
                    if (!TextUtils.isEmpty(email.getText()) && Patterns.EMAIL_ADDRESS.matcher(email.getText()).matches()) {
                        // Length must exceed 6, so a 6-character password such as abcdef is
                        // rejected and a 7-character one passes.
                        if (pass.getText().length() > 6) {
                            // At least 5 characters are needed; a 4-character name fails.
                            if (username.getText().length() > 4) {
                                getShowSpinner().postValue(true);
                                // The email is lower-cased before sending, while the passwords and
                                // username go as typed; the spinner stays up until a result event
                                // arrives.
                                EventBus.getDefault().post(new UserCreate(email.getText().toString().toLowerCase(), desired_pass.getText().toString(), pass.getText().toString(), username.getText().toString()));
                            } else {
                                customToast(getString(R.string.login_username_enter_valid));
                            }
                        } else {
                            customToast(getString(R.string.login_password_enter_valid));
                        }
                    } else {
                        customToast(getString(R.string.login_email_enter_valid));
                    }
                } else {
                    customToast(getString(R.string.login_password_enter_same));
                }

            }
        });

        // Gold builds drop the background image and use a plain white background instead.
        if (FestyventApplication.isGoldApp()) {
            bckg.setImageDrawable(null);
            bckg.setBackgroundColor(getResources().getColor(R.color.WHITE));
        }
    }

    /**
     * Creates the LiveData on first use, so callers never get null, whichever runs first.
     */
    public MutableLiveData<Boolean> getShowSpinner() {
        if (showSpinner == null) {
            showSpinner = new MutableLiveData<>();
        }
        return showSpinner;
    }

    /**
     * Shows toast with provided text
     *
     * @param text text to display in toast
     */
    private void customToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration spans onStart to onStop, so result events posted while the screen is
        // stopped are not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The success path does not hide the dialog, so any dialog still showing is dismissed here
        // to avoid leaking its window when the activity goes away.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    /**
     * Subscribes to event user created successfully
     *
     * @param event successful user creation event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLoginSuccess event) {

        Bundle params = new Bundle();
        params.putString("sign_up_method", "Email Login");
        params.putString("item_category", "LOGIN");

        // log sign up to firebase analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("EMAIL_LOGIN", params);
        // Exit action view after logging in.
        if (StaticDataBuildInfo.getInstance(this).getAppType().toLowerCase().equals("festyvent")) {
            Intent intent = new Intent(CreateUserActivity.this, RootViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Subscribes to provided event when user creation is not successful
     *
     * @param event user creation failed event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLoginError event) {
        // Only hides the spinner; the entered fields are kept so the user can correct them and
        // submit again.
        getShowSpinner().postValue(false);
        Toast.makeText(context, event.errorMessage, Toast.LENGTH_SHORT).show();
    }
}
