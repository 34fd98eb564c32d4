/*
 * Drives the selection activity as a picker for another app's GET_CONTENT request over a gallery
 * database holding one inserted photo, then opens the preview of the ticked items and checks both
 * of its lists. The steps run in a fixed order: grant permissions, insert the row, build the
 * activity, agree to the statement, wait for the list footer, tap the item's check box, wait for
 * the title count, click the preview button and wait for both preview lists. Every wait polls
 * idle, which advances the main looper and draws all windows. find and list search every window
 * WindowManagerGlobal holds, so views in dialogs are reached as well as those in the activity.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.preview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.albumsetpage.selection.pictures.ui.SelectionActivity;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.business_lib.timeline.view.TimelineCountTextView;
import com.oplus.gallery.business_lib.timeline.view.TimelineView;
import com.oplus.gallery.foundation.database.store.GalleryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * In the picker another app opens (GET_CONTENT, several allowed), the user ticks a photo and taps "preview":
 * the preview panel shows the ticked photo, large above and as a thumbnail in the strip below.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class SelectionPreviewPanelDialogTest {
    @Test
    public void previewShowsTheTickedPhoto() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Granted before the activity is built, so its permission checks already pass when it is
        // created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // One photo, as the media scan records it in the gallery's database.
        String dir = "/storage/emulated/0/DCIM/Camera";
        ContentValues photo = new ContentValues();
        photo.put("media_id", 7);
        photo.put("_data", dir + "/IMG_20231114.jpg");
        photo.put("_display_name", "IMG_20231114.jpg");
        photo.put("title", "IMG_20231114");
        // The bucket id is the String hash of the lower-cased folder path, so every row put in
        // this folder shares one id.
        photo.put("bucket_id", dir.toLowerCase().hashCode());
        photo.put("bucket_display_name", "Camera");
        photo.put("relative_path", "DCIM/Camera/");
        photo.put("media_type", 1);
        photo.put("mime_type", "image/jpeg");
        photo.put("_size", 1000);
        photo.put("width", 100);
        photo.put("height", 100);
        photo.put("datetaken", 1700000000000L);
        // date_added and date_modified are in seconds while datetaken is in milliseconds:
        // 1700000000000 / 1000 = 1700000000.
        photo.put("date_added", 1700000000L);
        photo.put("date_modified", 1700000000L);
        // insert returns null when the provider rejects the row, so a bad column fails here rather
        // than later as a list that stays empty.
        assertNotNull(app.getContentResolver().insert(GalleryStore.GalleryMedia.getContentUri(), photo));

        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true).setPackage(app.getPackageName());
        // The manifest must resolve this intent inside the app's own package; otherwise
        // resolveActivity returns null and reading activityInfo throws. The matched name becomes
        // the explicit component, so the activity is built for exactly the entry that matched.
        String name = app.getPackageManager().resolveActivity(pick, 0).activityInfo.name;
        SelectionActivity activity = Robolectric.buildActivity(SelectionActivity.class,
                pick.setClassName(app, name)).setup().get();
        // Ten rounds give 2 s of looper time before the statement is looked up.
        idle(10);
        View agree = find(TextView.class, app.getString(R.string.authorizing_option_agree_and_use));
        assertNotNull("no privacy statement to agree to", agree);
        agree.performClick();
        // The photo list loads in the background: its footer counts the photo once it is listed.
        String onePhoto = app.getResources().getQuantityString(R.plurals.base_timer_shaft_only_have_image, 1, 1);
        // At most 300 rounds: 60 s of looper time and at least 15 s of real sleep. The loop ends
        // early once the footer shows the text and simply stops if it never does; the assertions
        // that follow catch that case.
        for (int i = 0; i < 300 && find(TimelineCountTextView.class, onePhoto) == null; i++) {
            idle(1);
        }

        // The user ticks the photo's check box (bottom end corner of its thumbnail).
        TimelineView timeline = find(TimelineView.class, null);
        assertNotNull("no photo list shown", timeline);
        Rect item = timeline.getAbsoluteItemRect(0);
        int[] origin = new int[2];
        timeline.getLocationInWindow(origin);
        // Subtracting the timeline's window position turns a rect in window coordinates into the
        // timeline's own frame, which dispatchTouchEvent uses. With the timeline at (0, 200) and a
        // rect of (0, 200, 120, 320), the tap lands at (110, 110).
        item.offset(-origin[0], -origin[1]);
        tap(timeline, item.right - 10, item.bottom - 10);
        String ticked = app.getResources().getQuantityString(R.plurals.base_title_has_select, 1, 1);
        for (int i = 0; i < 300 && find(TextView.class, ticked) == null; i++) {
            idle(1);
        }
        assertNotNull("the title doesn't count the ticked photo", find(TextView.class, ticked));

        View preview = null;
        // Keeps the first match across windows: once preview is set, later windows are still
        // walked but do not replace it.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            preview = preview != null ? preview : window.findViewById(app.getResources().getIdentifier(
                    "btn_preview_selected_items", "id", app.getPackageName()));
        }
        assertNotNull("no preview button", preview);
        preview.performClick();
        // Above: the photo large, ticked; below: the strip of ticked photos, holding just it (both load in the
        // background).
        String[] parts = {"selection_preview_top", "selection_preview_bottom"};
        // childCount gives -1 for a list not yet found, so the loop keeps polling until both lists
        // exist and each holds exactly one child.
        for (int i = 0; i < 300 && (childCount(list(app, parts[0])) != 1 || childCount(list(app, parts[1])) != 1); i++) {
            idle(1);
        }
        for (String part : parts) {
            ViewGroup list = list(app, part);
            assertNotNull("no " + part, list);
            assertTrue(part + " not shown", list.isShown());
            assertEquals(part, 1, list.getChildCount());
            // The check box is looked up inside the list's only child, so the tick that is checked
            // belongs to the shown photo's item.
            CompoundButton check = list.getChildAt(0).findViewById(app.getResources().getIdentifier("cb_checkbox", "id",
                    app.getPackageName()));
            assertTrue(part + ": the photo isn't ticked", check.isChecked());
        }
    }

    /** The list of the preview's part, in any window. */
    private static ViewGroup list(Application app, String part) {
        ViewGroup list = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View partView = window.findViewById(app.getResources().getIdentifier(part, "id", app.getPackageName()));
            // When several windows hold the part, the last one walked decides the result, even if
            // its rv_list is missing; a window without the part keeps the earlier result.
            list = partView != null ? partView.findViewById(app.getResources().getIdentifier("rv_list", "id",
                    app.getPackageName())) : list;
        }
        return list;
    }

    private static int childCount(ViewGroup list) {
        // Returning -1 rather than 0 keeps a missing list apart from an empty one.
        return list == null ? -1 : list.getChildCount();
    }

    /** Runs the main thread for times x 200 ms and draws the windows as the screen's frames would. */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                // Windows not yet laid out have a size of 0, which Bitmap.createBitmap rejects, so
                // they are skipped.
                if (window.getWidth() > 0 && window.getHeight() > 0) {
                    window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
            // idleFor only moves the paused main looper's clock. The real sleep gives work on
            // other threads, such as the background loads, time to progress.
            Thread.sleep(50);
        }
    }

    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Both events share the down time, so the view reads them as one gesture. The 50 ms
        // between them is far below the long-press timeout, so they count as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A shown view of the type in any window (with the text, for a TextView and a text). */
    private static <T extends View> T find(Class<T> type, String text) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            T found = find(window, type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A non-null text requires a TextView type, because the view is then cast to TextView.
        // contentEquals compares characters, so a styled CharSequence still matches a plain
        // String.
        if (type.isInstance(view) && view.isShown()
                && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        // The search is depth-first, testing a parent before its children, and the first match in
        // child order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
