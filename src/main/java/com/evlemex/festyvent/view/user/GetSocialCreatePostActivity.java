/*
 * Publishes a community post of text and an optional picture to one fixed topic through the
 * GetSocial SDK. The picture comes first from a sticky GetSocialShareImage on the EventBus.
 * Without one, a fresh start opens the gallery picker, and a picked image is stored back as that
 * sticky event so it survives a recreated activity. Posting requires a signed-in, non-anonymous
 * user and either a picture or some text. Success posts GetSocialPostCreated and finishes; the
 * sticky image is removed in onDestroy only when the activity is really finishing.
 */
package com.evlemex.festyvent.view.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.GetSocialPostCreated;
import com.evlemex.festyvent.tools.bus.GetSocialShareImage;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.media.MediaAttachment;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * Writes a community feed post with a picture: the photo the camera left as a sticky
 * GetSocialShareImage, or one picked from the gallery, with a text (prefilled from the
 * "textContent" extra). A posted activity goes out as GetSocialPostCreated and the screen closes;
 * a failure is shown in a dialog.
 */
public class GetSocialCreatePostActivity extends Activity {

    /**
     * Request code that onActivityResult matches to recognise the gallery pick.
     */
    private static final int PICK_IMAGE = 406;
    /**
     * Every post goes to this single topic.
     */
    private static final String TOPIC = "main";

    private ImageView imageView;
    private EditText textField;
    /**
     * The bitmap attached to the post; null while none has been chosen.
     */
    private Bitmap picture;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_get_social_create_post);

        imageView = (ImageView) findViewById(R.id.get_social_create_post_image);
        textField = (EditText) findViewById(R.id.get_social_create_post_text);
        Button cancel = (Button) findViewById(R.id.get_social_create_post_cancel);
        Button send = (Button) findViewById(R.id.get_social_create_post_send);

        String text = getIntent().getStringExtra("textContent");
        // Only on a fresh start; after recreation the EditText restores its own text.
        if (savedInstanceState == null && text != null) {
            textField.setText(text);
            textField.setSelection(text.length());
        }

        // A sticky image is reused whether it came from the camera or from an earlier pick before
        // recreation. The gallery opens only on a fresh start without one, so a rotation does not
        // reopen the picker.
        GetSocialShareImage shareImage = EventBus.getDefault().getStickyEvent(GetSocialShareImage.class);
        if (shareImage != null && shareImage.getImageBitmap() != null) {
            showPicture(shareImage.getImageBitmap());
        } else if (savedInstanceState == null) {
            openGallery();
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
    }

    private void showPicture(Bitmap bitmap) {
        picture = bitmap;
        imageView.setImageBitmap(bitmap);
    }

    private void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored and keep the current picture.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Bitmap bitmap;
                // From API 24 the Utils helper reads the URI; older versions load the bitmap
                // through MediaStore and pass it to compressImage.
                if (Build.VERSION.SDK_INT >= 24) {
                    bitmap = Utils.getBitmapFromUri(this, data.getData());
                } else {
                    bitmap = Utils.compressImage(MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData()));
                }
                if (bitmap != null) {
                    // Stored as sticky so the picture is found again if the activity is recreated.
                    EventBus.getDefault().postSticky(new GetSocialShareImage(bitmap));
                    showPicture(bitmap);
                }
            } catch (IOException e) {
                showError("Trouble with the picture", "It could not be opened.");
            }
        }
    }

    private void post() {
        CurrentUser user = GetSocial.getCurrentUser();
        // Anonymous users are stopped here, before any content is built.
        if (user == null || user.isAnonymous()) {
            showError("Please sign in to post.", "Can't post as anonymous user.");
            return;
        }
        String text = textField.getText().toString().trim();
        // Either part may be empty but not both; the text is trimmed, so spaces alone count as
        // empty.
        if (picture == null && text.isEmpty()) {
            showError("Nothing to post", "Add a picture or some text.");
            return;
        }

        ActivityContent content = ActivityContent.createWithText(text);
        if (picture != null) {
            content.addAttachment(MediaAttachment.image(picture));
        }
        showProgress();
        // The dialog cannot be cancelled, so the screen waits until one of these callbacks hides
        // it and then finishes or shows the error.
        Communities.postActivity(content, PostActivityTarget.topic(TOPIC), result -> {
            hideProgress();
            EventBus.getDefault().post(new GetSocialPostCreated(result));
            finish();
        }, error -> {
            hideProgress();
            showError("Trouble posting", error.getMessage());
        });
    }

    private void showProgress() {
        if (pd == null) {
            pd = new ProgressDialog(this);
            pd.setMessage("Posting...");
            pd.setCancelable(false);
        }
        pd.show();
    }

    private void hideProgress() {
        if (pd != null && pd.isShowing()) pd.dismiss();
    }

    private void showError(String title, String message) {
        // No dialog is shown once the activity is finishing, for example when a late error arrives
        // after the user left.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this, R.style.AlertDialogBlackButtons)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", null)
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgress();
        // A configuration change destroys without finishing, so the sticky picture stays for the
        // new instance; a real exit drops it so the next post starts without it.
        if (isFinishing()) {
            EventBus.getDefault().removeStickyEvent(GetSocialShareImage.class);
        }
    }
}
