/*
 * Runs a timeline selection and share end to end. The test registers a fake Chat activity that
 * accepts one or many images, launches the gallery with three photos and waits for the count. It
 * then enters selection mode from the toolbar and taps the check corner of the first two photos,
 * checking the plural title after each tap. Once Share is enabled in the bottom bar, it opens the
 * share panel, clicks Chat's nearest clickable ancestor and reads the intent the app started.
 * Waits are bounded loops of idle() calls, so a step that never happens fails its assertion and
 * does not hang.
 */
package com.oplus.gallery.timelinepage;

import static com.oplus.gallery.timelinepage.TimelineTabFragmentTest.findText;
import static com.oplus.gallery.timelinepage.TimelineTabFragmentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.business_lib.timeline.view.TimelineView;
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;

/**
 * In the timeline's selection mode the user ticks two photos: the title counts them, Share is enabled, and Share
 * (through the share panel, to the app the user taps) sends both photos.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class TimelineSelectionShareTest {
    /**
     * All resource ids are resolved by name against this context through id(), so the test needs
     * no generated R constants.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void tickedPhotosAreCountedAndSharedTogether() throws Exception {
        TimelineTabFragmentTest.MediaStoreProvider.setUp("IMG_1.jpg", "IMG_2.jpg", "IMG_3.jpg");
        // Another app on the phone takes shared photos.
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.ShareActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ActivityInfo chatInfo = packages.addActivityIfNotPresent(chat);
        chatInfo.nonLocalizedLabel = "Chat";
        chatInfo.exported = true;
        IntentFilter sendImages = new IntentFilter(Intent.ACTION_SEND);
        sendImages.addAction(Intent.ACTION_SEND_MULTIPLE);
        sendImages.addCategory(Intent.CATEGORY_DEFAULT);
        sendImages.addDataType("image/*");
        packages.addIntentFilterForActivity(chat, sendImages);
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        TextView count = activity.findViewById(id("timeline_item_count", "id"));
        // The quantity and the format argument are both 3, so the string matches the count text
        // the timeline shows for three images.
        String threePhotos = app.getResources().getQuantityString(id("base_timer_shaft_only_have_image", "plurals"), 3, 3);
        for (int i = 0; i < 300 && !threePhotos.contentEquals(count.getText()); i++) {
            idle(1);
        }
        assertEquals(threePhotos, count.getText().toString());

        Toolbar toolbar = activity.findViewById(id("toolbar", "id"));
        // performIdentifierAction returns true only if the menu handled the item, which is what
        // switches the timeline into selection mode.
        assertTrue(toolbar.getMenu().performIdentifierAction(id("action_select", "id"), 0));
        idle(20);
        TimelineView timeline = activity.findViewById(id("timeline", "id"));
        // Photos 0 and 1 are ticked in turn. After tapping photo n, the expected title counts n +
        // 1, so a tap counts only once the title reaches that number.
        for (int photo = 0; photo < 2; photo++) {
            String counted = app.getResources().getQuantityString(id("base_title_has_select", "plurals"), photo + 1,
                    photo + 1);
            // A tap that lands while the timeline still moves only stops it, as on a phone: the user taps again.
            for (int tap = 0; tap < 3 && !counted.contentEquals(toolbar.getTitle()); tap++) {
                tickPhoto(timeline, photo);
                for (int i = 0; i < 300 && !counted.contentEquals(toolbar.getTitle()); i++) {
                    idle(1);
                }
            }
        }
        String twoSelected = app.getResources().getQuantityString(id("base_title_has_select", "plurals"), 2, 2);
        assertEquals(twoSelected, String.valueOf(toolbar.getTitle()));
        // The first visible BottomNavigationView in a depth-first search is taken to be the
        // selection bar.
        BottomNavigationView bar = find(activity.getWindow().getDecorView(), BottomNavigationView.class);
        assertNotNull("no bottom bar in selection mode", bar);
        int share = id("action_share", "id");
        for (int i = 0; i < 300 && !bar.getMenu().findItem(share).isEnabled(); i++) {
            idle(1);
        }
        assertTrue("Share not enabled", bar.getMenu().findItem(share).isEnabled());
        assertEachWordShows(bar);

        // The item's view is found by the menu item id, so the click goes through the bar's own
        // view and not the menu API.
        bar.findViewById(share).performClick();
        // The share panel lists the apps that take the photos: the user taps Chat.
        View chatItem = null;
        for (int i = 0; i < 300 && chatItem == null; i++) {
            idle(1);
            // The newest dialog can be null, or not yet showing, on early tries. Either case
            // leaves chatItem null and keeps polling.
            Dialog panel = ShadowDialog.getLatestDialog();
            chatItem = panel == null || !panel.isShowing() ? null : findText(panel.getWindow().getDecorView(), "Chat");
        }
        assertNotNull("the share panel lists no app for the photos", chatItem);
        // The label text may sit in a view without a click listener, so the loop climbs to the
        // nearest ancestor that has one.
        while (!chatItem.hasOnClickListeners()) {
            chatItem = (View) chatItem.getParent();
        }
        chatItem.performClick();
        Intent sent = null;
        for (int i = 0; i < 300 && sent == null; i++) {
            idle(1);
            // getNextStartedActivity removes the intent from the shadow's queue, so each try sees
            // only starts that have not been read yet.
            sent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("nothing was sent", sent);
        assertEquals(chat, sent.getComponent());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // Two URIs are expected in EXTRA_STREAM, one for each ticked photo.
        ArrayList<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        TimelineTabFragmentTest.close(controller);
    }

    /**
     * Taps the check box corner (bottom end) of the photo at this position, once the timeline has laid it out and
     * stands still in selection mode.
     */
    private static void tickPhoto(TimelineView timeline, int position) throws InterruptedException {
        Rect rect = timeline.getAbsoluteItemRect(position);
        // For up to 300 tries, the loop waits until the item has a non-empty rect, selection mode
        // is on, no switch animation is running, scrolling has stopped and touches are accepted.
        for (int i = 0; i < 300 && (rect.isEmpty() || !timeline.isSelectionMode() || timeline.isSwitchingAnimation()
                || !timeline.isScrollFinished() || !timeline.isTouchEventEnabled()); i++) {
            // The clock moves, so that a scroll under way ends.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep gives background threads time to finish the work the layout waits
            // for.
            Thread.sleep(50);
            rect = timeline.getAbsoluteItemRect(position);
        }
        int[] location = new int[2];
        timeline.getLocationInWindow(location);
        // The tap lands 10 px inside the item's bottom-right corner. Subtracting the view's window
        // location treats the rect as window coordinates and gives view-local ones.
        float x = rect.right - location[0] - 10;
        float y = rect.bottom - location[1] - 10;
        long now = SystemClock.uptimeMillis();
        // DOWN and UP share one down time and the same point, 50 ms apart, so the timeline
        // receives them as a single short tap.
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(5);
    }

    /** Each item that the bar shows shows its word on the screen, not only the first one. */
    public static void assertEachWordShows(BottomNavigationView bar) {
        // Every visible menu item is checked, so a bar that labels only some of its items fails on
        // the first unlabelled one.
        for (int i = 0; i < bar.getMenu().size(); i++) {
            MenuItem item = bar.getMenu().getItem(i);
            if (item.isVisible()) {
                assertNotNull(item.getTitle() + " shows no word", findText(bar.findViewById(item.getItemId()),
                        String.valueOf(item.getTitle())));
            }
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, and that 0 then makes the lookup that uses it
     * fail.
     */
    private int id(String name, String type) {
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Only shown views match, so a hidden instance of the type is skipped and the search
        // continues down the tree.
        if (type.isInstance(view) && view.isShown()) {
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
}
