package com.oplus.gallery.slidingshow_page.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.business_lib.timeline.view.TimelineView;
import com.oplus.gallery.photo_page.ui.PhotoFragment;
import com.oplus.gallery.photopager.PhotoPager;
import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowViewModel;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The user opens a photo from the timeline, swipes on to the second one and picks "Slideshow" in the photo
 * page's menu: the slide show opens on that photo, with a thumbnail in its indicator for every photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class SlidingShowFragmentTest {
    @Test
    public void slideshowFromThePhotoPageShowsThePhotos() throws Exception {
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg", "IMG_2.jpg");
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        Application app = ApplicationProvider.getApplicationContext();

        // A tap on the first photo of the timeline opens the photo page.
        TimelineView timeline = find(activity.getWindow().getDecorView(), TimelineView.class);
        assertNotNull("no timeline", timeline);
        // The user taps once the timeline shows its photos (it loads them in the background), and again if the
        // first tap came too early.
        TextView count = activity.findViewById(id(app, "timeline_item_count"));
        String twoPhotos = app.getResources().getQuantityString(app.getResources().getIdentifier(
                "base_timer_shaft_only_have_image", "plurals", app.getPackageName()), 2, 2);
        for (int i = 0; i < 300 && (!twoPhotos.contentEquals(count.getText()) || timeline.getAbsoluteItemRect(0).isEmpty()); i++) {
            TimelineTabFragmentTest.idle(1);
        }
        PhotoPager pager = null;
        for (int attempt = 0; attempt < 3 && !(page(activity) instanceof PhotoFragment); attempt++) {
            // Time passes before the tap, as on a phone: a scroll or bounce of the loading timeline ends, since the
            // timeline takes no tap while it scrolls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Rect item = timeline.getAbsoluteItemRect(0);
            int[] origin = new int[2];
            timeline.getLocationInWindow(origin);
            long now = SystemClock.uptimeMillis();
            float x = item.centerX() - origin[0];
            float y = item.centerY() - origin[1];
            timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            timeline.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            for (int i = 0; i < 100 && (pager == null || pager.getAdapter() == null || pager.getAdapter().getSlotCount() < 2); i++) {
                TimelineTabFragmentTest.idle(1);
                pager = activity.findViewById(id(app, "photo_view"));
            }
        }
        Fragment photoPage = page(activity);
        assertTrue("photo page not shown: " + photoPage, photoPage instanceof PhotoFragment);
        assertEquals(2, pager.getAdapter().getSlotCount());
        // The user swipes on to the second photo.
        pager.setSelection(1, false);
        for (int i = 0; i < 300 && pager.getCurrentSelection() != 1; i++) {
            TimelineTabFragmentTest.idle(1);
        }
        assertEquals(1, pager.getCurrentSelection());
        TimelineTabFragmentTest.idle(10);

        // The menu's "Slideshow" item.
        ((PhotoFragment) photoPage).getPageViewModel().getMenuControl$gallery()
                .notifyMenuItemClicked(id(app, "action_slideshow"), false, null);
        RecyclerView indicator = null;
        for (int i = 0; i < 100 && (indicator == null || indicator.getChildCount() < 2); i++) {
            TimelineTabFragmentTest.idle(1);
            View bar = activity.findViewById(id(app, "photo_indicator"));
            indicator = bar == null ? null : find(bar, RecyclerView.class);
        }

        Fragment show = page(activity);
        assertTrue("slide show not shown: " + show, show instanceof SlidingShowFragment);
        assertTrue(show.isResumed());
        PhotoPager slides = show.requireView().findViewById(id(app, "photo_pager"));
        // The show goes to the photo it was opened on once it has counted the photos.
        SlidingShowViewModel model = ((SlidingShowFragment) show).getSlidingShowViewModel();
        for (int i = 0; i < 300 && (slides.getCurrentSelection() != 1 || !Integer.valueOf(1).equals(model.getFocusItem().getValue())); i++) {
            TimelineTabFragmentTest.idle(1);
        }
        assertEquals(View.VISIBLE, slides.getVisibility());
        assertEquals(2, slides.getAdapter().getSlotCount());
        assertEquals(1, slides.getCurrentSelection());
        assertEquals(Integer.valueOf(1), model.getFocusItem().getValue());
        assertNotNull("no indicator", indicator);
        assertEquals(2, indicator.getAdapter().getItemCount());
        TimelineTabFragmentTest.close(controller);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page on top of the app's fragment stack. */
    private static Fragment page(FragmentActivity activity) {
        java.util.List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    private static int id(Application app, String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
