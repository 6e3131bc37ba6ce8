/*
 * Builds a postcard from the My Festival tab from start to finish. After signing in and starring a
 * lineup entry, the test opens the postcard editor and fills squares with the device's gallery
 * photo (served by the Gallery provider), an artist image, the band's name and a track. It then
 * shares the card by email and by a second menu item: each share uploads it, and the JSON behind
 * the shared link shows its fields and an upload number that rises by one per share. Finally the
 * editor is recreated while the camera-roll picker is open, and the picked photo, stored with a
 * rotate-90 EXIF tag, must show taller than wide. tearDown signs out and resets the bus so that no
 * signed-in user or sticky event carries over.
 */
package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static com.evlemex.festyvent.view.user.AccountTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.LineupGoing;
import com.evlemex.festyvent.view.individualViews.UriTextImage;
import com.evlemex.festyvent.view.myEvents.CreatePostcardActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.sephiroth.android.library.widget.HListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;


/** Postcards from my festival: squares from the gallery and the favourites, a track, uploaded and shared as a link. */
@RunWith(RobolectricTestRunner.class)
public class PostcardTest extends BackendTest {

    /**
     * The track the test picks and then expects back as the uploaded card's audio URL; it is
     * matched against the second child text of each track page.
     */
    private static final String TRACK = "http://localhost:8089/soundcloud/the-paper-boats/river-song";
    @After
    public void tearDown() {
        // Signing out and resetting the bus clear the user and the sticky events this test posts,
        // which would otherwise stay in these process-wide singletons.
        AWSMobileClient.getInstance().signOut();
        AppLauncher.resetBus();
    }

    /** The device's media store: one photo, taken during the festival (each query a fresh cursor, as on a device). */
    public static class Gallery extends ContentProvider {
        /**
         * Returning true reports the provider as created, so setupContentProvider can register it.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and sort order, so every media query sees the
         * same one photo; building a new cursor on each call means a closed cursor is never handed
         * out again.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor photos = new MatrixCursor(new String[]{"_id", "_data", "date_added", "media_type", "mime_type", "title"});
            // Values follow the header's column order: id 1, the file path, the time added, media
            // type 1 (an image) and a JPEG MIME type. The path is what square 0 later holds as a
            // file URI.
            photos.addRow(new Object[]{1L, "/sdcard/DCIM/riverside.jpg", 1972983600L, 1, "image/jpeg", "riverside"});
            return photos;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * The editor only reads from the store, so the write methods change nothing and report no
         * rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * The square is clicked first so that the panel item picked next goes into that square; each
     * panel list offers one kind of content.
     */
    private static void pick(GridLayout grid, int square, HListView list) {
        grid.getChildAt(square).performClick();
        // Taps the list's first entry by position 0 and id 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
    }

    /** Shares through the share menu's item; returns the link the shared text holds, once uploaded. */
    private static String share(CreatePostcardActivity card, int item) throws Exception {
        // The share button opens a popup menu. The latest popup recorded is that menu, and its
        // click listener is called directly with the chosen item.
        card.findViewById(R.id.create_postcard_share_button).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        // The share intent is started only after the upload, so this waits until an intent is
        // queued before popping it.
        until(() -> shadowOf(card).peekNextStartedActivity() != null);
        Intent sent = shadowOf(card).getNextStartedActivity();
        // A chooser wraps the real send intent in EXTRA_INTENT, while a direct send is used as it
        // is, so both menu items' paths are handled.
        Intent shared = sent.hasExtra(Intent.EXTRA_INTENT) ? sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // Takes from the start of the postcard link to the end of the text, so the link must come
        // last in the message; if the link is absent, indexOf gives -1 and substring throws.
        return text.substring(text.indexOf("http://localhost:8089/postcard/"));
    }

    private static JsonObject open(String link) throws Exception {
        // Fetches the link and parses the body as JSON; a body that is not an object makes
        // getAsJsonObject throw.
        return JsonParser.parseReader(new InputStreamReader(new URL(link).openStream())).getAsJsonObject();
    }

    @Test
    public void aPostcardIsMadeUploadedOncePerShareAndItsLinkShared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventViewActivity activity = EventScreens.open("101");
        EventScreens.signIn("card@example.com");
        AppLauncher.settle(500); // the app's login takes the signed-in user on its own thread
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        Lineup starred = event.getAreas().get(0).getLineup().get(0);
        // Posting LineupGoing stars the first entry of the first area, and the wait ends once the
        // sticky ServerUser reports attending it, which gives My Festival a favourite to show.
        EventBus.getDefault().post(new LineupGoing(starred, event));
        until(() -> EventBus.getDefault().getStickyEvent(ServerUser.class).isAttendingLineup(starred));
        // the device's gallery holds a photo taken during the festival
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers the provider under the media store authority, so the editor's gallery queries
        // reach the one-photo cursor.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        EventScreens.clickTab(activity, "My Festival");
        EventMyFestivalFragment myFestival = (EventMyFestivalFragment)
                ((MainViewPagerAdapter) activity.getPager().getAdapter()).getFragment(activity.getPager().getCurrentItem());
        // The pager adapter supplies the fragment of the current page. getView then builds the
        // list's first header, whose first child is clicked to start the editor.
        ListView list = myFestival.getView().findViewById(R.id.myfestival_list_view);
        ((ViewGroup) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list)).getChildAt(0).performClick();
        // The intent that the header click started is replayed into a controller, which is kept so
        // the editor can be recreated later.
        ActivityController<CreatePostcardActivity> controller = Robolectric.buildActivity(CreatePostcardActivity.class, shadowOf(app).getNextStartedActivity()).setup().visible();
        CreatePostcardActivity card = controller.get();

        GridLayout grid = card.findViewById(R.id.create_postcard_grid_view);
        View panel = card.findViewById(R.id.create_postcard_artists_panel);
        // Squares 0 to 2 take the gallery photo, an artist image and the band's name, and each
        // square's model is read right after its pick.
        pick(grid, 0, panel.findViewById(R.id.postcard_artists_panel_lv_gallery));
        assertEquals("file:///sdcard/DCIM/riverside.jpg", ((UriTextImage) grid.getChildAt(0)).getPostcardSquareModel().getImage());
        pick(grid, 1, panel.findViewById(R.id.postcard_artists_panel_lv_photo));
        assertEquals("http://localhost:8089/images/artist-2.png", ((UriTextImage) grid.getChildAt(1)).getPostcardSquareModel().getImage());
        pick(grid, 2, panel.findViewById(R.id.postcard_artists_panel_lv_name));
        assertEquals("The Paper Boats", ((UriTextImage) grid.getChildAt(2)).getText());

        // the band's track instead of the festival's soundtrack
        grid.getChildAt(3).performClick();
        ViewPager tracks = panel.findViewById(R.id.postcard_soundcloud_panel_lv_name);
        // The pager holds two tracks. Settling afterwards gives the page views time to fill in
        // their titles before they are scanned.
        assertEquals(2, tracks.getAdapter().getCount());
        AppLauncher.settle(300);
        boolean picked = false;
        // Only attached pages are scanned. The && stops non-matching pages from being clicked, and
        // performClick returns true only when a click listener ran, which ends the loop.
        for (int i = 0; i < tracks.getChildCount() && !picked; i++) {
            ViewGroup page = (ViewGroup) tracks.getChildAt(i);
            picked = TRACK.contentEquals(((TextView) page.getChildAt(1)).getText()) && page.performClick();
        }
        assertTrue(picked);

        JsonObject emailed = open(share(card, R.id.menu_share_email));
        // The first share is upload number 1, carrying the event's uid, the chosen track and the
        // JPEG type of the card image.
        assertEquals("101", emailed.get("event.uid").getAsString());
        assertEquals(TRACK, emailed.get("audioURL").getAsString());
        assertEquals("image/jpeg", emailed.get("imageType").getAsString());
        assertEquals(1, emailed.get("number").getAsInt());
        // Settling between the shares lets the first upload finish before the second one starts.
        AppLauncher.settle(500);
        // each share uploads the postcard once
        assertEquals(2, open(share(card, R.id.menu_share_twitter)).get("number").getAsInt());

        // the camera roll is open for the fifth square when the system recreates the screen; then a photo is picked
        // the media store serves a landscape JPEG stored turned, its EXIF orientation saying so
        File photo = File.createTempFile("photo", ".jpg");
        // A 40 by 20 bitmap is landscape as stored, so only the EXIF rotation can make it show
        // taller than wide.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        // Rotate-90 tells a reader to turn the image a quarter turn, so upright it is 20 wide and
        // 40 high.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The URI the picker hands back. The resolver serves the temp file for it, and each open
        // gets a new stream from the supplier.
        Uri roll = Uri.parse("content://media/external/images/media/1");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(roll, () -> {
            try {
                return new FileInputStream(photo);
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so a missing temp file fails the
                // test as an AssertionError.
                throw new AssertionError(e);
            }
        });
        grid.getChildAt(4).performClick();
        panel.findViewById(R.id.postcard_artists_panel_btn_camera_roll).performClick();
        // The request code is kept before recreating, because the result has to come back under
        // the same code for the editor to place it.
        int picker = shadowOf(card).getNextStartedActivityForResult().requestCode;
        // recreate destroys and rebuilds the editor, as the system may do while the picker is
        // open. The result then reaches a new instance, which must have kept its squares and the
        // pending fifth-square pick.
        card = controller.recreate().get();
        shadowOf(card).callOnActivityResult(picker, Activity.RESULT_OK, new Intent().setData(roll));
        // Looked up again because the old grid belongs to the destroyed instance.
        grid = card.findViewById(R.id.create_postcard_grid_view);
        // Square 1 still holding the artist image shows that the filled squares survived the
        // recreate.
        assertEquals("http://localhost:8089/images/artist-2.png", ((UriTextImage) grid.getChildAt(1)).getPostcardSquareModel().getImage());
        assertEquals(roll.toString(), ((UriTextImage) grid.getChildAt(4)).getPostcardSquareModel().getImage());
        // shown upright, once loaded (the loading placeholder is square)
        ImageView square = grid.getChildAt(4).findViewById(R.id.text_image_iv);
        // The placeholder is square, so a bitmap with unequal sides means the picked photo itself
        // has loaded.
        until(() -> square.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) square.getDrawable()).getBitmap().getWidth() != ((BitmapDrawable) square.getDrawable()).getBitmap().getHeight());
        Bitmap shown = ((BitmapDrawable) square.getDrawable()).getBitmap();
        assertTrue(shown.getHeight() > shown.getWidth());
    }
}
