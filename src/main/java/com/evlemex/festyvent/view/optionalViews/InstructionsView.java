/*
 * Shows a portrait instructions screen whose title, description, image URL and preference suffix
 * all come from intent extras. Closing it with the box ticked stores false under "instructions_"
 * plus that suffix in the "sharedPrefs" preferences. While started, it registers on EventBus and
 * keeps the latest sticky DisplayProgress. It posts that progress again as sticky just before
 * unregistering in onStop.
 */
package com.evlemex.festyvent.view.optionalViews;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.DisplayProgress;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstructionsView extends Activity{
    private ImageView imageView;
    private Text descriptionView;
    private Text titleView;
    private CheckBox checkboxView;
    private Text checkboxText;
    private ImageView closeButton;
    private String title;
    private String description;
    private String imageUrl;
    private String preferenceName;
    /**
     * Last DisplayProgress delivered while this screen was started; null if none arrived, in which
     * case onStop reposts nothing.
     */
    private DisplayProgress awaitingProgress;

    private SharedPreferences sharedPreferences;

    @Override
    public void onStart() {
        super.onStart();
        // Because the subscriber below is sticky, registering here delivers any pending
        // DisplayProgress at once, so awaitingProgress is filled before the user acts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        if(awaitingProgress != null){
            // Reposting as sticky keeps the progress as the current sticky event, so a subscriber
            // that registers after this screen stops still receives it.
            EventBus.getDefault().postSticky(awaitingProgress);
        }
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DisplayProgress displayProgress){
        this.awaitingProgress = displayProgress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        sharedPreferences = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        this.setContentView(R.layout.activity_instructions_view);

        title = getIntent().getStringExtra("title");
        description = getIntent().getStringExtra("description");
        imageUrl = getIntent().getStringExtra("image");
        // The "name" extra only forms the preference key; a null here still builds the key
        // "instructions_null".
        preferenceName = getIntent().getStringExtra("name");

        titleView = (Text) findViewById(R.id.instructions_view_title);
        descriptionView = (Text) findViewById(R.id.instructions_view_description);
        imageView = (ImageView) findViewById(R.id.instructions_view_image);
        checkboxView = (CheckBox) findViewById(R.id.instructions_view_checkbox);
        checkboxText = (Text) findViewById(R.id.instructions_view_remember_text);
        closeButton = (ImageView) findViewById(R.id.instructions_view_button_x);

        titleView.setText(title);
        descriptionView.setText(description);
        CustomImageWrapper.displayImage(imageUrl, imageView);
        checkboxText.setText(getString(R.string.instructions_dont_show_text));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkboxView.isChecked()) {
                    // For a name of "map" this writes instructions_map = false. When the box is
                    // unchecked nothing is written, so any earlier value stays.
                    sharedPreferences.edit().putBoolean("instructions_" + preferenceName, false).apply();
                }
                finish();
            }
        });
    }
}
