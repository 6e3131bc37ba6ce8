package com.evlemex.festyvent.view.gallery;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.tools.bus.EventRequest;
import com.evlemex.festyvent.tools.bus.ImagesWrapper;
import com.evlemex.festyvent.tools.net.CacheManagerTest;
import com.viewpagerindicator.CirclePageIndicator;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;


/** The gallery pages through a performance's artist images, as the performance screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest extends BackendTest {

    @Test
    public void pagesThroughTheArtistsImages() throws Exception {
        EventBus.getDefault().post(new EventRequest("101"));
        CacheManagerTest.await(() -> EventBus.getDefault().getStickyEvent(SingleEvent.class) != null);
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        // Deep Tide & Nova Lights: one media image of each artist
        ArrayList<Images> images = new ArrayList<>(event.getPerformances(1017L).getMediaImages());
        EventBus.getDefault().postSticky(new ImagesWrapper(images));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("clicked_image", 1);

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        AppLauncher.settle(1000);
        ViewPager pager = gallery.findViewById(R.id.event_gallery);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(((CirclePageIndicator) gallery.findViewById(R.id.indicator)));
        pager.setCurrentItem(0);
        AppLauncher.settle(500);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount());
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
    }
}
