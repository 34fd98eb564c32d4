/*
 * Drives the gallery from the timeline into the photo page and checks the page's bottom bar and
 * top menu against the menu state held by the page's view model. Two media store items are set up,
 * and the newest one is tapped until a PhotoFragment turns up anywhere in the fragment tree.
 * Favorite is then checked through the favourites album's count, and Delete through the
 * confirmation dialog, which is cancelled. After a swipe to the next item, the video, the same
 * checks are run again. Every wait is a bounded polling loop around idle(), which moves both the
 * main looper and real time forward, so work done on background threads can finish.
 */
package com.oplus.gallery.photo_page.ui.section.photomenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.business_lib.timeline.view.TimelineView;
import com.oplus.gallery.photo_page.ui.PhotoFragment;
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuItemState;
import com.oplus.gallery.photo_page.viewmodel.menucontrol.MenuState;
import com.oplus.gallery.photopager.PhotoPager;
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView;
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils;
import com.oplus.gallery.timelinepage.TimelineSelectionShareTest;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

/**
 * A photo opened from the timeline: the photo page's bottom bar holds the photo's own actions (Share, Favorite,
 * Edit, Delete, More) and its top menu shows only items of the photo's state. Favorite marks the photo as a
 * favourite, which the favourites album counts, and Delete asks to move it to Recently deleted. Swiped on to the
 * video, the bar and the menu follow the video's state, which offers Edit and Favorite too (and Capture frame).
 * Each action in the bar shows its word, and the words and the title read on their bars.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class PhotoMenuSectionTest {
    /**
     * Used by id() and by the string lookup; the helpers resolve all resources by name at run
     * time.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void barAndMenuShowTheItemsOwnActions() throws Exception {
        // The first bar is checked for a state that holds set-as-wallpaper, so the tap is expected
        // to land on the photo, with the video next in the pager.
        TimelineTabFragmentTest.MediaStoreProvider.setUp("VID_1.mp4", "IMG_2.jpg");
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        TimelineView timeline = activity.findViewById(id("timeline"));
        PhotoFragment page = null;
        // A tap that lands while the timeline still moves only stops it, as on a phone: the user taps again.
        for (int tap = 0; tap < 10 && page == null; tap++) {
            tapNewest(timeline);
            for (int i = 0; i < 100 && page == null; i++) {
                idle();
                page = find(activity.getSupportFragmentManager());
            }
        }
        assertNotNull("the photo page didn't open", page);
        // Waiting for a state that holds set-as-wallpaper makes sure the state checked belongs to
        // the photo and not to an earlier value.
        BottomNavigationView bar = barOf(page, "action_setas_wallpaper");
        assertShowsItsState(page, bar);

        bar.findViewById(id("action_favorites")).performClick();
        MediaSet favorites = DataManager.getMediaSet(SourceConstants.Local.PATH_ALBUM_ANY_FAVORITE);
        // count() reloads the album on every pass, so a favourite written off the main thread
        // shows up within the 300 idles.
        for (int i = 0; i < 300 && count(favorites) != 1; i++) {
            idle();
        }
        assertEquals("the favourites album doesn't count the photo", 1, count(favorites));

        // The bar ignores a tap within 300 ms of the last one it took (DoubleClickUtils): the user pauses first.
        for (int i = 0; i < 100 && System.currentTimeMillis() - DoubleClickUtils.lastClickTime < 300; i++) {
            idle();
        }
        bar.findViewById(id("action_recycle")).performClick();
        String keptInRecentlyDeleted = app.getString(app.getResources().getIdentifier("base_recycle_hint", "string",
                app.getPackageName()));
        Dialog question = null;
        for (int i = 0; i < 100 && question == null; i++) {
            idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            // Only a showing dialog whose window holds the Recently deleted hint counts, so an
            // older dialog that is still the latest can't pass.
            question = latest != null && latest.isShowing() && TimelineTabFragmentTest.findText(
                    latest.getWindow().getDecorView(), keptInRecentlyDeleted) != null ? latest : null;
        }
        assertNotNull("Delete doesn't ask to move the photo to Recently deleted", question);
        // Cancelling keeps the photo, so the pager still holds both items for the swipe.
        question.cancel();

        PhotoPager pager = activity.findViewById(id("photo_view"));
        swipeToNext(pager);
        // Only the video's state holds Capture frame, so barOf waits until the state has followed
        // the swipe.
        assertShowsItsState(page, barOf(page, "action_getvideoframe"));
        TimelineTabFragmentTest.close(controller);
    }

    /**
     * The bar shows Share, Favorite, Edit and Delete as the state enables them, and the top menu shows the items
     * that the state holds, no other.
     */
    private void assertShowsItsState(PhotoFragment page, BottomNavigationView bar) {
        // The states are keyed by menu item id, the same ids that the bar and the toolbar use.
        Map<Integer, MenuItemState> states = state(page).getMenuItemStates();
        for (String action : new String[] {"action_share", "action_favorites", "action_edit", "action_recycle"}) {
            MenuItem item = bar.getMenu().findItem(id(action));
            assertNotNull("no " + action + " in the bar", item);
            assertTrue(action + " not in the state", states.containsKey(id(action)));
            assertTrue(action + " not shown", item.isVisible() && bar.findViewById(id(action)).isShown());
            // Each bar item's enabled flag must equal its state's flag, whichever way it is set.
            assertEquals(action, states.get(id(action)).isEnabled(), item.isEnabled());
        }
        TimelineSelectionShareTest.assertEachWordShows(bar);
        // The words read on their bars, and a disabled action looks different from an enabled one.
        ColorStateList words = bar.getItemTextColor();
        // The cast expects a plain colour background; any other drawable fails it with a
        // ClassCastException.
        int barColor = ((ColorDrawable) bar.getBackground()).getColor();
        // Needs a contrast ratio of at least 3 to 1 between the default word colour and the bar.
        assertTrue("the bar's words don't read", ColorUtils.calculateContrast(words.getDefaultColor(), barColor) >= 3);
        assertNotEquals("a disabled action looks enabled", words.getDefaultColor(),
                words.getColorForState(new int[] {-android.R.attr.state_enabled}, 0));
        COUIToolbar toolbar = findView(page.requireView(), COUIToolbar.class);
        // The toolbar's parent supplies the backdrop colour that the title and subtitle are
        // measured against.
        int topColor = ((ColorDrawable) ((View) toolbar.getParent()).getBackground()).getColor();
        for (CharSequence text : new CharSequence[] {toolbar.getTitle(), toolbar.getSubtitle()}) {
            TextView title = (TextView) TimelineTabFragmentTest.findText(toolbar, String.valueOf(text));
            assertTrue(text + " doesn't read", title != null && ColorUtils.calculateContrast(
                    title.getCurrentTextColor(), topColor) >= 3);
        }
        Menu top = toolbar.getMenu();
        for (int i = 0; i < top.size(); i++) {
            // The entry name serves only as the assertion message.
            String action = app.getResources().getResourceEntryName(top.getItem(i).getItemId());
            // An item must be visible exactly when the state holds its id, so items outside the
            // state must be hidden.
            assertEquals(action, states.containsKey(top.getItem(i).getItemId()), top.getItem(i).isVisible());
        }
    }

    /** The page's bar, once the page has worked out the state of the item that holds this action. */
    private BottomNavigationView barOf(PhotoFragment page, String action) throws InterruptedException {
        View container = page.requireView().findViewById(id("bottom_bar_container"));
        BottomNavigationView bar = null;
        // Up to 300 idles; the loop ends only when a bar has been found and the state holds the
        // action.
        for (int i = 0; i < 300 && (bar == null || !state(page).getMenuItemStates().containsKey(id(action))); i++) {
            idle();
            // isShown() needs the container and all its ancestors visible and attached, so a
            // hidden bar gives null.
            bar = container.isShown() ? findView(container, BottomNavigationView.class) : null;
            // Requiring Share skips any other BottomNavigationView inside the container.
            bar = bar != null && bar.getMenu().findItem(id("action_share")) != null ? bar : null;
        }
        assertNotNull("no bar with Share on the photo page", bar);
        assertTrue("the state holds no " + action + ": " + state(page), state(page).getMenuItemStates()
                .containsKey(id(action)));
        return bar;
    }

    private static MenuState state(PhotoFragment page) {
        MenuState state = page.getPageViewModel().getMenuControl$gallery().getPhotoMenu().getValue();
        // A missing value or one marked invalid gives a fresh MenuState, so callers never get
        // null.
        return state != null && state.isMenuItemDataValid() ? state : new MenuState();
    }

    private static int count(MediaSet album) {
        // The album's count is reloaded first, so it reflects the database at the moment of the
        // call.
        album.reload();
        return album.getCount();
    }

    /**
     * Taps the newest item of the timeline once the timeline has laid out both items and stands still. A timeline
     * left pulled past its end takes no tap: the user drags it, and it springs back in the frames that the display
     * draws.
     */
    private static void tapNewest(TimelineView timeline) throws InterruptedException {
        // Up to 600 idles (30 s of looper time) until item 1 has a non-empty rect, which means
        // both items are laid out, and the timeline is idle and takes touches.
        for (int i = 0; i < 600 && (timeline.getAbsoluteItemRect(1).isEmpty() || timeline.isSwitchingAnimation()
                || !timeline.isScrollFinished() || !timeline.isTouchEventEnabled()); i++) {
            idle();
        }
        if (timeline.isOverScrolling()) {
            // A slow downward drag: ten moves 4 px apart and 100 ms apart, ending 40 px lower at
            // 1.1 s.
            long down = SystemClock.uptimeMillis();
            float x = timeline.getWidth() / 2f;
            float y = timeline.getHeight() / 2f;
            timeline.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                timeline.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 100L, MotionEvent.ACTION_MOVE, x,
                        y + 4 * i, 0));
            }
            timeline.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, x, y + 40, 0));
            View window = timeline.getRootView();
            // Drawing the root view into this bitmap runs the frames that carry the spring-back;
            // each pass also idles.
            Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            for (int i = 0; i < 100 && timeline.isOverScrolling(); i++) {
                window.draw(new Canvas(frame));
                idle();
            }
        }
        // The item rect is taken as window coordinates and shifted by the timeline's window
        // location; for example, a centre of (180, 300) with the timeline at (0, 100) becomes
        // (180, 200).
        Rect rect = timeline.getAbsoluteItemRect(0);
        int[] location = new int[2];
        timeline.getLocationInWindow(location);
        float x = rect.centerX() - location[0];
        float y = rect.centerY() - location[1];
        long now = SystemClock.uptimeMillis();
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up at the same point, 50 ms apart.
        timeline.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void swipeToNext(View pager) {
        // At 360dp and xhdpi the pager is 720 px wide, so the swipe runs from 576 to 144 px in ten
        // 43.2 px steps over 110 ms.
        float fromX = pager.getWidth() * 4 / 5f;
        float toX = pager.getWidth() / 5f;
        int y = pager.getHeight() / 2;
        long down = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10L, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static PhotoFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            // A depth-first search; only fragments that are added are searched, since only they
            // have a child manager to use.
            PhotoFragment found = fragment instanceof PhotoFragment ? (PhotoFragment) fragment
                    : fragment.isAdded() ? find(fragment.getChildFragmentManager()) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A pre-order depth-first search that returns the first view of the type, starting with the
     * view itself.
     */
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        // idleFor moves the looper clock forward 50 ms and runs the tasks that fall due, while the
        // sleep gives background threads 50 ms of real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(50);
    }

    private int id(String name) {
        // Gives 0 when the package has no id of that name.
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
