/*
 * Runs CameraActivity under Robolectric with the home screen already launched, then checks the
 * frame pager, switching lenses, taking and saving a photo, and each share menu item. openCamera
 * prepares billing and permissions, follows the app's launch intent to its last activity, and
 * clears the started-activity queue before it builds the camera. Both tests depend on that cleared
 * queue: the share test reads one started intent per menu item, in the order its id array gives.
 */
package com.evlemex.festyvent.view.camera;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.view.user.GetSocialCreatePostActivity;
import com.facebook.FacebookActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


/** The camera opened from the platinum home: the theme's frame over the picture, switch, take, save. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest extends BackendTest {

    /** Opens the camera from the home screen as the drawer does. */
    private static CameraActivity openCamera() throws Exception {
        AppLauncher.installBilling();
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the activity is built, so its setup already holds
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AppLauncher.follow returns the activities the launch started; the last of them is taken
        // as the home screen.
        List<Activity> started = AppLauncher.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity home = started.get(started.size() - 1);
        // Without this, intents from launching home would stay in the queue, and the share test's
        // getNextStartedActivity calls would return them first.
        shadowOf(app).clearNextStartedActivities();

        // The intent uses the home activity as its context, the way the camera is opened from
        // home.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(home, CameraActivity.class)).setup().get();
        AppLauncher.settle(300);
        return camera;
    }

    @Test
    public void takesAFramedPictureAndSavesIt() throws Exception {
        CameraActivity camera = openCamera();
        // the theme's one frame is laid over the preview
        assertEquals(1, ((ViewPager) camera.findViewById(R.id.event_gallery)).getAdapter().getCount());

        // The camera opens on the front lens, and one rotate click switches it to the back lens.
        assertTrue(camera.camera.isFront());
        camera.findViewById(R.id.button_rotate).performClick();
        AppLauncher.settle(300);
        assertFalse(camera.camera.isFront());

        camera.findViewById(R.id.button_capture).performClick();
        AppLauncher.settle(1500);
        ImageView photo = camera.findViewById(R.id.photo_taken);
        assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.button_share).getVisibility());
        assertEquals(camera.getString(R.string.image_saved_photo_library), ShadowToast.getTextOfLatestToast());
        // Only checks that at least one file exists in the public pictures directory; the file's
        // name is not checked.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertTrue(saved.length > 0);
    }

    @Test
    public void sharesThePictureToEachApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Installs a package under the name asserted at index 1, so that share item finds an app;
        // the apps of the Messenger and Facebook items are not installed.
        PackageInfo instagram = new PackageInfo();
        instagram.packageName = "com.instagram.android";
        shadowOf(app.getPackageManager()).installPackage(instagram);
        CameraActivity camera = openCamera();
        camera.findViewById(R.id.button_capture).performClick();
        AppLauncher.settle(1500);

        // This order fixes the indexes used below: 0 email, 1 the installed app, 2 Messenger, 3
        // Twitter, 4 Facebook, 5 the create-post screen.
        int[] items = {R.id.menu_share_email, R.id.menu_share_instagram, R.id.menu_share_messenger,
                R.id.menu_share_twitter, R.id.menu_share_facebook, R.id.menu_share_getSocail};
        List<Intent> sent = new ArrayList<>();
        for (int id : items) {
            // The share button is clicked again for each item so that getLatestPopupMenu returns a
            // new menu.
            camera.findViewById(R.id.button_share).performClick();
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            MenuItem item = menu.getMenu().findItem(id);
            assertTrue(item.isVisible());
            // Calls the popup's item listener directly, as a tap on that item would.
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
            AppLauncher.settle(300);
            // Takes exactly one started intent per item, so each index in sent matches its item;
            // an item that starts nothing adds null.
            sent.add(shadowOf(app).getNextStartedActivity());
        }
        // The email item's intent carries the real send intent inside EXTRA_INTENT, as a chooser
        // does.
        Intent email = sent.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.evlemex.festyvent.provider/external/festyvent.jpg",
                email.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertEquals("com.instagram.android", sent.get(1).getPackage());
        // no Messenger app: its store page
        assertEquals("market://details?id=com.facebook.orca", sent.get(2).getDataString());
        assertEquals(camera.getString(R.string.my_photobooth), sent.get(3).getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(sent.get(3).hasExtra(Intent.EXTRA_STREAM));
        // no Facebook app: the SDK's own screen reports it cannot show the photo
        assertEquals(FacebookActivity.class.getName(), sent.get(4).getComponent().getClassName());
        assertEquals(GetSocialCreatePostActivity.class.getName(), sent.get(5).getComponent().getClassName());

        // Opens the create-post screen from the intent the last item started, to check that the
        // photo reaches its image view.
        GetSocialCreatePostActivity post = Robolectric.buildActivity(GetSocialCreatePostActivity.class, sent.get(5)).setup().get();
        assertNotNull(((ImageView) post.findViewById(R.id.get_social_create_post_image)).getDrawable());
    }
}
