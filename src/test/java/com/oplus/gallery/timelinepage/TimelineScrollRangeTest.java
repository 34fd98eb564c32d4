package com.oplus.gallery.timelinepage;

import static com.oplus.gallery.timelinepage.TimelineTabFragmentTest.close;
import static com.oplus.gallery.timelinepage.TimelineTabFragmentTest.idle;
import static com.oplus.gallery.timelinepage.TimelineTabFragmentTest.launchAndAgree;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.business_lib.timeline.layout.BaseLayouter;
import com.oplus.gallery.business_lib.timeline.view.TimelineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The timeline's top padding grows (as when its toolbar changes) and, before the next layout, the user taps the
 * status bar: the timeline goes to its top and is not left pulled past its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class TimelineScrollRangeTest {
    @Test
    public void aScrollRightAfterThePaddingGrowsStaysInRange() throws Exception {
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg", "IMG_2.jpg");
        ActivityController<MainActivity> controller = launchAndAgree();
        Application app = ApplicationProvider.getApplicationContext();
        TimelineView timeline = controller.get().findViewById(app.getResources().getIdentifier("timeline", "id",
                app.getPackageName()));
        // The layout must be complete before the layouter's paddings are read. Otherwise the top
        // padding grows from a value that isn't final.
        for (int i = 0; i < 100 && !timeline.curPresentation().getLayouter().isLayoutCompleted(); i++) {
            idle(1);
        }
        BaseLayouter layouter = timeline.curPresentation().getLayouter();
        // The top padding grows by 100 and the bottom stays as it is. No idle runs between this
        // call and snapToTop, so the snap is computed before the next layout takes in the new
        // padding.
        timeline.setPresentationPadding(timeline.curPresentationType(), layouter.getPaddingTop() + 100,
                layouter.getPaddingBottom());
        timeline.snapToTop();
        // Thirty 16 ms frames advance the looper clock by 480 ms, so the snap scroll runs its
        // course before the position is read.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        // The scroll must rest exactly at 0, and isInTop must agree with it.
        assertEquals(0, timeline.getScrollY());
        assertTrue(timeline.isInTop());
        close(controller);
    }
}
