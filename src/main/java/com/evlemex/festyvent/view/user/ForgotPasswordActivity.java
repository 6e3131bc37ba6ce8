/*
 * Resets a password in two steps over the EventBus. The send button posts a ForgotPasswordRequest
 * with the email, and a ForgotPasswordResponseSuccess swaps the email form for the code and
 * password form. Submit then posts a NewPasswordRequest, and its success finishes the activity.
 * Each request shows the shared progress dialog and each reply, success or error, hides it. The
 * activity stays registered from onStart until onDestroy, so replies that arrive while it is
 * stopped are still delivered.
 */
package com.evlemex.festyvent.view.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.bus.ForgotPasswordRequest;
import com.evlemex.festyvent.tools.bus.ForgotPasswordResponseError;
import com.evlemex.festyvent.tools.bus.ForgotPasswordResponseSuccess;
import com.evlemex.festyvent.tools.bus.NewPasswordRequest;
import com.evlemex.festyvent.tools.bus.NewPasswordResponseError;
import com.evlemex.festyvent.tools.bus.NewPasswordResponseSuccess;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Password reset: asks for the account email and has a code sent to it, then takes that code
 * with a new password and finishes once the new password is set.
 */
public class ForgotPasswordActivity extends Activity {

    /**
     * Set to this in onCreate and used for the dialog and the toasts.
     */
    private Context context;
    private LinearLayout emailLayout, newPasswordLayout;
    private EditText email, code, newPassword, repeatPassword;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_forgot_password);
        context = this;

        emailLayout = (LinearLayout) findViewById(R.id.forgot_password_email_layout);
        newPasswordLayout = (LinearLayout) findViewById(R.id.forgot_password_new_layout);
        email = (EditText) findViewById(R.id.forgot_password_email);
        code = (EditText) findViewById(R.id.forgot_password_code);
        newPassword = (EditText) findViewById(R.id.forgot_password_new);
        repeatPassword = (EditText) findViewById(R.id.forgot_password_repeat);
        Button send = (Button) findViewById(R.id.forgot_password_send);
        Button submit = (Button) findViewById(R.id.forgot_password_submit);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is trimmed and lower-cased before both the pattern check and the
                // request.
                String address = email.getText().toString().trim().toLowerCase();
                if (!TextUtils.isEmpty(address) && Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                    showProgress();
                    EventBus.getDefault().post(new ForgotPasswordRequest(address));
                } else {
                    customToast(getString(R.string.email_invalid));
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codeText = code.getText().toString().trim();
                String password = newPassword.getText().toString();
                // The checks run in order and the first failure shows its toast with nothing sent.
                // The password needs at least seven characters: a length of 6 fails and 7 passes.
                // The code is trimmed but the passwords are not.
                if (codeText.isEmpty()) {
                    customToast(getString(R.string.unlock_wrong_code));
                } else if (password.length() <= 6) {
                    customToast(getString(R.string.login_password_enter_valid));
                } else if (!password.equals(repeatPassword.getText().toString())) {
                    customToast(getString(R.string.login_password_enter_same));
                } else {
                    showProgress();
                    // The email is not sent again; the request carries only the new password and
                    // the code.
                    EventBus.getDefault().post(new NewPasswordRequest(password, codeText));
                }
            }
        });
    }

    private void showProgress() {
        // Created once and reused for both requests. Back can cancel it but a touch outside
        // cannot, and nothing here stops the request when it is dismissed.
        if (pd == null) {
            pd = new ProgressDialog(context);
            pd.setMessage(getString(R.string.loading));
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
        }
        pd.show();
    }

    private void hideProgress() {
        if (pd != null && pd.isShowing()) pd.dismiss();
    }

    private void customToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check keeps a second onStart from registering again, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismisses a dialog that may still be showing as the activity is destroyed.
        hideProgress();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ForgotPasswordResponseSuccess event) {
        hideProgress();
        // The forms are swapped only after the server accepts the email; until then the code form
        // stays hidden.
        emailLayout.setVisibility(View.GONE);
        newPasswordLayout.setVisibility(View.VISIBLE);
        code.requestFocus();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ForgotPasswordResponseError event) {
        hideProgress();
        customToast(getString(R.string.login_email_enter_valid));
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewPasswordResponseSuccess event) {
        hideProgress();
        finish();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewPasswordResponseError event) {
        hideProgress();
        // A rejected code or password leaves the form filled in, so the user can correct it and
        // submit again.
        customToast(getString(R.string.unlock_wrong_code));
    }
}
