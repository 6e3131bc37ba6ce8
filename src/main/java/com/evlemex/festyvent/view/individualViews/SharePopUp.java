/*
 * Builds a popup menu of share targets from share_menu and sets each item's visibility once, at
 * construction. Instagram appears only when Utils reports its package installed, Twitter always,
 * Messenger per the flag, and GetSocial only when that SDK is already initialized.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.Utils;

import im.getsocial.sdk.GetSocial;

public class SharePopUp extends PopupMenu {

    private Context context;

    public SharePopUp(@NonNull Context context, @NonNull View anchor, boolean isShareTwitter, boolean isShareMessenger) {
        super(context, anchor);
        this.context = context;
        init(isShareTwitter, isShareMessenger);
    }

    public SharePopUp(@NonNull Context context, @NonNull View anchor, int gravity) {
        super(context, anchor, gravity);
        this.context = context;
        // This constructor passes false for both flags, so the Messenger item is hidden.
        init(false, false);
    }

    private void init(boolean isShareTwitter, boolean isShareMessenger){
        getMenuInflater().inflate(R.menu.share_menu, getMenu());

        // Checks for the Instagram app by its package name through Utils.
        boolean isInstagramInstalled = Utils.appInstalledOrNot(context,"com.instagram.android");
        getMenu().findItem(R.id.menu_share_instagram).setVisible(isInstagramInstalled);

        getMenu().findItem(R.id.menu_share_twitter).setVisible(true);

        getMenu().findItem(R.id.menu_share_messenger).setVisible(isShareMessenger);

        // Checked only when the menu is built. If the SDK initializes later, this menu still hides
        // the item.
        getMenu().findItem(R.id.menu_share_getSocail).setVisible(GetSocial.isInitialized());
    }

}
