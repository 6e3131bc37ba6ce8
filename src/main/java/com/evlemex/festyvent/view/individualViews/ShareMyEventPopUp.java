/*
 * Builds a popup menu of share options for an event from share_my_event_menu. The Twitter item is
 * always shown, and the Messenger item follows isShareMessenger.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;

import com.evlemex.festyvent.R;

public class ShareMyEventPopUp extends PopupMenu {

    private Context context;

    public ShareMyEventPopUp(@NonNull Context context, @NonNull View anchor, boolean isShareTwitter, boolean isShareMessenger) {
        super(context, anchor);
        this.context = context;
        init(isShareTwitter, isShareMessenger);
    }

    /**
     * This constructor passes false for both flags, so the Messenger item is hidden.
     */
    public ShareMyEventPopUp(@NonNull Context context, @NonNull View anchor, int gravity) {
        super(context, anchor, gravity);
        this.context = context;
        init(false, false);
    }

    private void init(boolean isShareTwitter, boolean isShareMessenger){
        getMenuInflater().inflate(R.menu.share_my_event_menu, getMenu());

        // Shown in every case, whatever value isShareTwitter has.
        getMenu().findItem(R.id.menu_my_event_share_twitter).setVisible(true);

        getMenu().findItem(R.id.menu_my_event_share_messenger).setVisible(isShareMessenger);
    }
}
