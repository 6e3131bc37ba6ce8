/*
 * Drives an event's community feed tab through its own views and checks the results in the list,
 * in the reports the HadesServer class keeps, and in the sticky ServerUser on the EventBus. Every
 * test starts with openFeed, which opens event 101, signs in and waits for the first page. The
 * card helper then scrolls to an adapter position and forces a layout so that position has a view
 * holder whose views can be read or clicked. Most actions are followed by AppLauncher.settle so
 * that asynchronous callbacks land before the asserts run. tearDown signs out, and each test signs
 * in again in openFeed.
 */
package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.ProgrammeRequest;
import com.evlemex.festyvent.tools.net.CacheManagerTest;
import com.evlemex.festyvent.view.user.EditUserActivity;
import com.evlemex.festyvent.view.user.GetSocialCreatePostActivity;

import im.getsocial.sdk.Communities;
import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.internal.callbacks.network.client.HadesServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;


/** The community feed tab of an event: paging, posting, reactions, removing, reporting, blocking. */
@RunWith(RobolectricTestRunner.class)
public class GetSocialFeedTest extends BackendTest {

    @After
    public void tearDown() throws Exception {
        // Signing the AWS client out after each test keeps one test's session from carrying into
        // the next.
        AWSMobileClient.getInstance().signOut();
    }

    @Test
    public void theFeedPagesIn() throws Exception {
        RecyclerView feed = openFeed();
        // A freshly opened feed holds exactly one page, so the count equals Communities.PAGE_SIZE.
        assertEquals(Communities.PAGE_SIZE, feed.getAdapter().getItemCount());
        // Scrolling to the last item of the first page should load the next page. After the settle
        // the count must exceed one page, for example more than PAGE_SIZE items.
        feed.scrollToPosition(Communities.PAGE_SIZE - 1);
        AppLauncher.settle(1000);
        assertTrue(feed.getAdapter().getItemCount() > Communities.PAGE_SIZE);
    }

    @Test
    public void aTextPostAppearsOnTop() throws Exception {
        RecyclerView feed = openFeed();
        // The nanoTime suffix makes the text unique, so post's check that it is on top cannot
        // match an older post with the same words.
        post(feed, "Text post " + System.nanoTime());
        // The name on the top card is the signed-in account's, which shows the new post is the
        // user's own.
        assertEquals("feed@example.com", text(feed, 0, R.id.get_social_feed_name));
    }

    @Test
    public void aPicturePostAppearsOnTop() throws Exception {
        RecyclerView feed = openFeed();
        // The feed sits two levels below the fragment's root view, which holds the input field and
        // the buttons. post and anEmptyPostIsRefused reach them the same way.
        View fragment = (View) feed.getParent().getParent();
        ((EditText) fragment.findViewById(R.id.inputField)).setText("With a picture");
        // Attaching an image starts the create-post screen instead of posting. Robolectric only
        // records the started intent, so the test builds that activity from it by hand.
        fragment.findViewById(R.id.attachImageButton).performClick();
        Activity event = (Activity) feed.getContext();
        Intent open = shadowOf(event).getNextStartedActivity();
        GetSocialCreatePostActivity create = Robolectric.buildActivity(GetSocialCreatePostActivity.class, open).setup().get();
        // Answers the gallery request the create screen started with a small PNG.
        pickFromGallery(create);
        create.findViewById(R.id.get_social_create_post_send).performClick();
        AppLauncher.settle(500);
        // A successful send finishes the create screen. The new post, with its text and a visible
        // image, must then be at position 0.
        assertTrue(create.isFinishing());
        assertEquals("With a picture", text(feed, 0, R.id.get_social_feed_text));
        assertEquals(View.VISIBLE, card(feed, 0).findViewById(R.id.get_social_feed_image).getVisibility());
    }

    @Test
    public void anEmptyPostIsRefused() throws Exception {
        RecyclerView feed = openFeed();
        // The item count before the click. Pressing post with an empty field must add nothing.
        int shown = feed.getAdapter().getItemCount();
        ((View) feed.getParent().getParent()).findViewById(R.id.postButton).performClick();
        AppLauncher.settle(300);
        assertEquals(shown, feed.getAdapter().getItemCount());

        // Removing any sticky share image means the create screen built next has no picture, so a
        // send has neither text nor image.
        EventBus.getDefault().removeStickyEvent(com.evlemex.festyvent.tools.bus.GetSocialShareImage.class);
        GetSocialCreatePostActivity create = Robolectric.buildActivity(GetSocialCreatePostActivity.class).setup().get();
        create.findViewById(R.id.get_social_create_post_send).performClick();
        // The refusal shows as a dialog titled "Nothing to post", and the screen stays open.
        assertEquals("Nothing to post", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        assertFalse(create.isFinishing());
    }

    @Test
    public void aLikeThenUnlike() throws Exception {
        RecyclerView feed = openFeed();
        // The like label starts with a filled heart once liked and an outline heart once unliked.
        // card is called again after each settle so the label is read from the card as it is now
        // bound.
        card(feed, 0).findViewById(R.id.get_social_feed_like).performClick();
        AppLauncher.settle(300);
        assertTrue(text(feed, 0, R.id.get_social_feed_like).startsWith("\u2665 "));
        card(feed, 0).findViewById(R.id.get_social_feed_like).performClick();
        AppLauncher.settle(300);
        assertTrue(text(feed, 0, R.id.get_social_feed_like).startsWith("\u2661 "));
    }

    @Test
    public void oneDeletesTheirOwnPost() throws Exception {
        RecyclerView feed = openFeed();
        String mine = "To delete " + System.nanoTime();
        post(feed, mine);
        // The dots on the user's own post open a dialog titled "Delete this post ?", and its
        // positive button confirms the deletion.
        card(feed, 0).findViewById(R.id.get_social_feed_dots).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE, "Delete this post ?");
        // Once deleted, the top card must show something other than the post just made.
        assertFalse(mine.equals(text(feed, 0, R.id.get_social_feed_text)));
    }

    @Test
    public void oneReportsAnothersPost() throws Exception {
        RecyclerView feed = openFeed();
        // The report count before, so the test can require exactly one new report whose body names
        // INAPPROPRIATE_CONTENT.
        int reports = HadesServer.REPORTS.size();
        // otherCard picks a post whose shown name is not the signed-in user's, so the report
        // targets another member.
        int other = otherCard(feed);
        card(feed, other).findViewById(R.id.get_social_feed_dots).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE, "Report this post ?");
        assertEquals(reports + 1, HadesServer.REPORTS.size());
        assertTrue(HadesServer.REPORTS.get(reports).contains("INAPPROPRIATE_CONTENT"));
        // After reporting, the latest dialog is a confirmation with its own title.
        assertEquals("Your message has been received", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void blockingAUserHidesTheirPostsUntilAllAreUnblocked() throws Exception {
        RecyclerView feed = openFeed();
        int other = otherCard(feed);
        // The author's name is kept so the test can later check that no remaining card shows it.
        String blocked = text(feed, other, R.id.get_social_feed_name);
        card(feed, other).findViewById(R.id.get_social_feed_dots).performClick();
        // In the same report dialog, the neutral button blocks the author instead of reporting the
        // post.
        clickDialog(DialogInterface.BUTTON_NEUTRAL, "Report this post ?");
        AppLauncher.settle(1500);
        // The blocked list is read from the sticky ServerUser on the EventBus, and exactly one
        // entry is expected.
        ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
        assertEquals(1, user.getBlockedGetSocialUsers().size());
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            assertFalse(blocked.equals(text(feed, i, R.id.get_social_feed_name)));
        }

        // The remove-blocked button on the account screen empties the blocked list. The feed then
        // shows a full page again.
        EditUserActivity edit = openAccount(feed);
        edit.findViewById(R.id.button_remove_blocked).performClick();
        AppLauncher.settle(1500);
        assertTrue(EventBus.getDefault().getStickyEvent(ServerUser.class).getBlockedGetSocialUsers().isEmpty());
        assertEquals(Communities.PAGE_SIZE, feed.getAdapter().getItemCount());
    }

    @Test
    public void theAvatarChangesFromTheAccountScreen() throws Exception {
        RecyclerView feed = openFeed();
        // The avatar URL before the change, so the new one can be required to differ and to be
        // non-empty.
        String before = GetSocial.getCurrentUser().getAvatarUrl();
        EditUserActivity edit = openAccount(feed);
        edit.findViewById(R.id.avatarView).performClick();
        pickFromGallery(edit);
        String after = GetSocial.getCurrentUser().getAvatarUrl();
        assertFalse(after.isEmpty() || after.equals(before));
        // The new URL's path names a file with data, which shows the picked picture was written
        // locally.
        assertTrue(new java.io.File(Uri.parse(after).getPath()).length() > 0);
    }

    /** Opens the account screen from the event's drawer. */
    private static EditUserActivity openAccount(RecyclerView feed) throws Exception {
        // the programme the event was opened from
        EventBus.getDefault().postSticky(new ProgrammeRequest("10"));
        // Polls until a Programme is posted sticky in answer to the request, before the drawer is
        // used.
        CacheManagerTest.await(() -> EventBus.getDefault().getStickyEvent(Programme.class) != null);
        EventViewActivity event = (EventViewActivity) feed.getContext();
        event.findViewById(R.id.drawer_edit_account).performClick();
        Intent open = shadowOf(event).getNextStartedActivity();
        // The drawer's account entry must start EditUserActivity. That activity is then built from
        // the recorded intent.
        assertEquals(EditUserActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(EditUserActivity.class, open).setup().get();
    }

    /** The gallery the activity opened hands back a picture. */
    private static void pickFromGallery(Activity activity) throws Exception {
        // A 40 by 30 bitmap compressed as PNG gives real image bytes to serve from the content
        // URI.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The supplier gives a fresh stream of the same bytes on each read of that URI, so the
        // code can open it more than once.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));
        // Answers the request the activity started for a result with RESULT_OK and the URI, as a
        // gallery would. If no such request was started, the call fails.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        AppLauncher.settle(300);
    }

    /** Signs in, opens event 101's community feed tab and waits for its first page. */
    private static RecyclerView openFeed() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        // signIn must return non-null, or the test stops here.
        assertNotNull(EventScreens.signIn("feed@example.com"));
        EventScreens.clickDrawerTab(activity, "Get Social Feed");
        RecyclerView feed = EventScreens.shown(activity).getView().findViewById(R.id.recycler_view);
        // Waits up to 30 settles of 100 ms for the first page and stops as soon as any item is
        // shown. For example, a page arriving after 250 ms ends the loop on the third pass.
        for (int i = 0; i < 30 && feed.getAdapter().getItemCount() == 0; i++) {
            AppLauncher.settle(100);
        }
        // A non-anonymous current user shows the sign-in reached the GetSocial SDK.
        assertFalse(GetSocial.getCurrentUser().isAnonymous());
        return feed;
    }

    private static void post(RecyclerView feed, String text) throws Exception {
        View fragment = (View) feed.getParent().getParent();
        ((EditText) fragment.findViewById(R.id.inputField)).setText(text);
        fragment.findViewById(R.id.postButton).performClick();
        AppLauncher.settle(500);
        // Every post call also checks that its text is on the top card.
        assertEquals(text, text(feed, 0, R.id.get_social_feed_text));
    }

    private static void clickDialog(int button, String title) throws Exception {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The latest dialog's title is checked before pressing, so an unexpected dialog fails the
        // test here rather than being clicked.
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        AppLauncher.settle(1000);
    }

    /** The first shown card by someone else. */
    private static int otherCard(RecyclerView feed) {
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            // Returns the first position whose shown name is not the signed-in account's. A page
            // made only of the user's own posts ends in the error below.
            if (!"feed@example.com".equals(text(feed, i, R.id.get_social_feed_name))) {
                return i;
            }
        }
        throw new AssertionError("No post by another member shown");
    }

    /** The card at that position of the feed, scrolled to as a person would. */
    private static View card(RecyclerView feed, int position) {
        ((LinearLayoutManager) feed.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Measuring at a fixed 480 by 800 and laying out makes the RecyclerView bind the
        // scrolled-to position. Without this, findViewHolderForAdapterPosition could return null.
        feed.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 480, 800);
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView feed, int position, int id) {
        // Goes through card, so each read also scrolls to the position and lays the list out.
        return ((TextView) card(feed, position).findViewById(id)).getText().toString();
    }
}
