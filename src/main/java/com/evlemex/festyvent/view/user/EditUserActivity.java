/*
 * Lets the signed-in user change their email, username and phone, set an avatar from the gallery,
 * stop schedule sharing and unblock users. Current data comes from the sticky ServerUser event on
 * the default EventBus; without it the screen closes. Submit posts a UserUpdate event behind a
 * progress dialog, and the activity, registered on the bus between onStart and onStop, closes on
 * UserUpdateSuccess or shows the message on UserUpdateError. The avatar is uploaded directly
 * through the GetSocial SDK, and the action bar is coloured from the current event or programme
 * theme depending on the app tier.
 */
package com.evlemex.festyvent.view.user;

import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.shareFavourites.RemoveFavouritesSharedWithMe;
import com.evlemex.festyvent.model.shareFavourites.StopSharingSchedule;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.MyEditText;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.GetSocialUnblockAllRequest;
import com.evlemex.festyvent.tools.bus.UserUpdate;
import com.evlemex.festyvent.tools.bus.UserUpdateError;
import com.evlemex.festyvent.tools.bus.UserUpdateSuccess;

import im.getsocial.sdk.GetSocial;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditUserActivity extends AppCompatActivity{

    /**
     * Request code for the gallery pick; onActivityResult acts only on results that carry it.
     */
    private static final int PICK_IMAGE = 505;
    private Toolbar mToolbar;
    private IImageLoader imageLoader;
    private AvatarView avatarView;
    private MyEditText email,username, phone;
    private Button cancel, submit,removeBlocked;
    private Context context;
    private ProgressDialog pd;
    private ServerUser serverUser;
    private Text actionBarTitle;
    private LinearLayout sharePermissionsWrapper;
    /**
     * Fully qualified to tell the project's own Button type apart from the android.widget.Button
     * used for the other buttons.
     */
    private com.evlemex.festyvent.tools.Button stopMySharedFavourites,removeFavouritesSharedWithMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_edit_account);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        imageLoader = new PicassoLoader();
        context = EditUserActivity.this;
        email = (MyEditText)findViewById(R.id.editTextEmail);
        username = (MyEditText)findViewById(R.id.editUserName);
        phone = (MyEditText) findViewById(R.id.editTextPhone);
        cancel = (Button)findViewById(R.id.button_cancel);
        submit = (Button)findViewById(R.id.button_submit);
        actionBarTitle = findViewById(R.id.actionBarTitle);
        sharePermissionsWrapper = findViewById(R.id.sharing_permissions_wrapper);
        stopMySharedFavourites = findViewById(R.id.stop_my_shared);
        removeFavouritesSharedWithMe = findViewById(R.id.remove_shared_with_me);
        removeBlocked = findViewById(R.id.button_remove_blocked);
        avatarView = findViewById(R.id.avatarView);
        avatarView.setOnClickListener((View v) -> openGalley());

        // The resource value is the default, and a non-null flag in the app configuration
        // overrides it in either direction; only a final true makes the sharing section visible,
        // otherwise its layout visibility is left unchanged.
        boolean shareFavouritesEnabled = getResources().getBoolean(R.bool.shareFavouritesEnabled);
        AppConfigurations conf = Utils.getConf();

        if(conf != null && conf.shareFavouritesEnabled != null){
            shareFavouritesEnabled = conf.shareFavouritesEnabled;
        }

        if(shareFavouritesEnabled){
            sharePermissionsWrapper.setVisibility(View.VISIBLE);
        }

        serverUser = EventBus.getDefault().getStickyEvent(ServerUser.class);

        if (serverUser != null) {
            // Uses the GetSocial avatar only when the SDK is initialized and reports a non-empty
            // URL; otherwise the loader gets a null URL together with the username.
            if(GetSocial.isInitialized() && !GetSocial.getCurrentUser().getAvatarUrl().isEmpty()){
                imageLoader.loadImage(avatarView,GetSocial.getCurrentUser().getAvatarUrl(),serverUser.getUsername());
            }else{
                imageLoader.loadImage(avatarView,null,serverUser.getUsername());
            }
        }
        // The unblock button is hidden only when the blocked list is known and empty; a null user
        // or a null list keeps it visible and wired to its handler.
        if(serverUser != null && serverUser.getBlockedGetSocialUsers() != null && serverUser.getBlockedGetSocialUsers().size() == 0){
            removeBlocked.setVisibility(View.GONE);
        }else{
            removeBlocked.setOnClickListener((View v) -> {
                // The success dialog appears right after posting, without waiting for any outcome
                // of the unblock request.
                EventBus.getDefault().post(new GetSocialUnblockAllRequest());
                displayMessage("All users unblocked.");
            }
            );
        }
        stopMySharedFavourites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted sticky so the request stays on the bus for subscribers that register
                // later; the button below works the same way.
                EventBus.getDefault().postSticky(new StopSharingSchedule());
                displayMessage(getString(R.string.stopSharingSchedule));
            }
        });

        removeFavouritesSharedWithMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new RemoveFavouritesSharedWithMe());
                displayMessage(getString(R.string.stopSchedulesSharedWithMe));
            }
        });

        // Fills the form from the stored user; a missing phone number shows as empty text.
        if (serverUser != null) {
            email.setText(serverUser.getEmailAddress());
            username.setText(serverUser.getUsername());
            if (serverUser.getPhoneNumber() != null) {
                phone.setText(serverUser.getPhoneNumber());
            } else {
                phone.setText("");
            }
        } else {
            // finish only schedules the close, so the rest of onCreate still runs with serverUser
            // null.
            finish();
        }


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (email.getText().length() > 4) {
                    if (username.getText().length() > 1) {
                        // A new dialog is built on each valid submit; cancelling it with back
                        // closes the whole screen, not just the dialog.
                        pd = new ProgressDialog(context);
                        pd.setMessage(getString(R.string.updating));
                        pd.setCancelable(true);
                        pd.setCanceledOnTouchOutside(false);
                        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                finish();
                            }
                        });
                        pd.show();
                        // The fourth UserUpdate argument is null; the screen then waits for
                        // UserUpdateSuccess or UserUpdateError.
                        EventBus.getDefault().post(new UserUpdate(email.getText().toString(), username.getText().toString(), phone.getText().toString(), null));
                    } else
                        customToast("typed username is not valid");
                } else
                    customToast("typed email is not valid");
            }
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Silver builds colour the action bar from the sticky SingleEvent theme, and only when a
        // primary colour string is present.
        if (FestyventApplication.isSilverApp()) {
            SingleEvent currentEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
            if(currentEvent != null && currentEvent.getTheme() != null && currentEvent.getTheme().getPrimaryColour()!= null) {
                int primaryColor = Color.parseColor(currentEvent.getTheme().getPrimaryColour());
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(primaryColor));
            }
        }
        // Gold builds start from a pink background and white text, then apply the sticky
        // Programme's theme. A missing primary colour keeps pink, and the text colour is replaced
        // only when non-empty. The text colour then tints both the title and the up arrow.
        if (FestyventApplication.isGoldApp()) {
            int primary = getResources().getColor(R.color.PINK);
            int txtcolor = getResources().getColor(R.color.WHITE);


            Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
            Theme theme = programme.getTheme();
            if (theme != null) {
                int primaryColor = theme.getPrimaryColour() != null ? Color.parseColor(theme.getPrimaryColour()) : primary;
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(primaryColor));
                if (theme.getTextColour() != null && theme.getTextColour().length() > 0)
                    txtcolor = Color.parseColor(theme.getTextColour());
                actionBarTitle.setTextColor(txtcolor);
                Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_material);
                // SRC_ATOP paints the arrow's opaque pixels in the text colour and keeps its
                // shape.
                upArrow.setColorFilter(txtcolor, PorterDuff.Mode.SRC_ATOP);
                getSupportActionBar().setHomeAsUpIndicator(upArrow);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled pick does nothing.
        if(resultCode == RESULT_OK)
        {
            switch(requestCode)
            {
                case PICK_IMAGE:
                    // Without an initialized GetSocial session that has a current user, the picked
                    // image is ignored.
                    if(GetSocial.isInitialized() && GetSocial.getCurrentUser() != null) {

                        try {
                            // The upload runs only on Android N (API 24) and later; on older
                            // versions the picked image is dropped without any message.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                Bitmap pic = Utils.getBitmapFromUri(EditUserActivity.this,data.getData());

                                im.getsocial.sdk.communities.UserUpdate userUpdate = new im.getsocial.sdk.communities.UserUpdate();
                                userUpdate.updateAvatar(pic);
                                // updateDetails reports back later: on success the avatar view
                                // reloads from the new GetSocial URL, and on failure the error
                                // text is shown in a toast after an err prefix.
                                GetSocial.getCurrentUser().updateDetails(userUpdate,
                                        () -> {
                                            imageLoader.loadImage(avatarView, GetSocial.getCurrentUser().getAvatarUrl(),serverUser.getUsername());

                                        },error -> {
                                            String errMessage = "err" + error.getMessage();
                                            customToast(errMessage);
                                        }
                                );
                            }
                        } catch (IOException e) {
                            // Reached when the bitmap can't be read from the content Uri; the
                            // stack trace is printed and the user is told.
                            e.printStackTrace();
                            customToast("Could not load the selected image");
                        }

                    }
                    break;
            }
        }
    }

    private void openGalley(){
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(photoPickerIntent, PICK_IMAGE);
    }
    /**
     * Shows a dialog titled Success; the OK handler is empty because an alert dialog's buttons
     * already dismiss it.
     */
    private void displayMessage(String message) {
        new AlertDialog.Builder(this, R.style.AlertDialogBlackButtons)
                .setTitle("Success")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do nothing.
                    }
                }).show();
    }

    private void customToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregisters before calling super, so no bus event reaches this activity during or after
        // its stop.
        EventBus.getDefault().unregister(this);
        super.onStop();

    }

    /**
     * Subscribes to event user updated successfully
     *
     * @param event successful user update event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserUpdateSuccess event) {
        // The dialog exists only after a submit has passed validation; the null check covers a
        // result that arrives without one.
        if (pd != null)
            pd.dismiss();
        finish();
    }

    /**
     * Subscribes to provided event when user update is not successful
     *
     * @param event user update failed event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserUpdateError event) {
        // Keeps the screen open with the entered values so the user can try again.
        if (pd != null) pd.dismiss();
        Toast.makeText(context, event.errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button acts like back; the superclass result is still returned for every
        // item.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
