package com.evlemex.festyvent.view.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import server.BackendServer;

/** The camera opened from the platinum home: the theme's frame over the picture, switch, take, save. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = AppLauncher.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Opens the camera from the home screen as the drawer does. */
    private static CameraActivity openCamera() throws Exception {
        AppLauncher.installBilling();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<Activity> started = AppLauncher.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Activity home = started.get(started.size() - 1);
        shadowOf(app).clearNextStartedActivities();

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
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertTrue(saved.length > 0);
    }
}
