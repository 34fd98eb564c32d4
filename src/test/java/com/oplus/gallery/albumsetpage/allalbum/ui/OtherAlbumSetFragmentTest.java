/*
 * Checks that an album hidden from the albums tab appears under the Other albums entry and opens
 * there. The public helpers are also used by AlbumSetTabFragmentTest: startWithCameraAndTrips
 * seeds a Camera row and a Trips row and launches, and startAndHideTrips goes on through edit
 * mode, a tap on Trips, Hide and Cancel. addPhoto inserts one row straight into the provider's
 * files table. The test reads the entry's summary, which must be exactly "Trips", taps the entry
 * and polls until the top fragment is an OtherAlbumSetFragment listing Trips.
 */
package com.oplus.gallery.albumsetpage.allalbum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The user hides a folder's album in the albums tab ("Hide" in the selection's bottom bar): it leaves the
 * main list for the "Other albums" entry, which names it and opens a page that lists it; the camera album stays in
 * the list, by its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class OtherAlbumSetFragmentTest {
    @Test
    public void hiddenAlbumIsListedInOtherAlbums() throws Exception {
        ActivityController<MainActivity> controller = startAndHideTrips();
        FragmentActivity activity = controller.get();
        Application app = ApplicationProvider.getApplicationContext();
        View other = waitForText(activity.getWindow().getDecorView(), app.getString(R.string.model_other_album));
        assertNotNull("no Other albums entry", other);
        // The recent-items album and Camera must stay in the main list after Trips is hidden.
        assertNotNull("the all-pictures album isn't shown by its name", findStart(activity.getWindow().getDecorView(),
                app.getString(R.string.model_title_recent_items)));
        // The folder's name, as the folder-name list (folder_note_config.xml) gives it.
        assertNotNull("the phone's camera album isn't shown by its name", findStart(activity.getWindow().getDecorView(),
                "Camera"));
        TextView summary = ((View) other.getParent()).findViewById(R.id.albumset_detail);
        // Exact match: the summary names only the hidden album, so extra text or another hidden
        // album fails.
        assertEquals("Trips", summary.getText().toString());
        ((View) other.getParent()).performClick();
        Fragment page = null;
        View hidden = null;
        // Treats the last fragment in the activity's manager as the page on top. Its view is
        // searched only once it is an OtherAlbumSetFragment with a created view; until then hidden
        // stays null and the loop idles again, for up to 100 rounds.
        for (int i = 0; i < 100 && hidden == null; i++) {
            TimelineTabFragmentTest.idle(1);
            List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
            page = pages.isEmpty() ? null : pages.get(pages.size() - 1);
            hidden = page instanceof OtherAlbumSetFragment && page.getView() != null
                    ? findStart(page.getView(), "Trips") : null;
        }
        assertTrue("Other albums did not open: " + page, page instanceof OtherAlbumSetFragment);
        assertNotNull("the hidden album isn't in Other albums", hidden);
        TimelineTabFragmentTest.close(controller);
    }

    /** The phone holds a photo in DCIM/Camera and one in Pictures/Trips; the user starts the app. */
    public static ActivityController<MainActivity> startWithCameraAndTrips() throws Exception {
        // setUp gets no names here, so the rows come from addPhoto, which inserts rows only and
        // writes no image files.
        TimelineTabFragmentTest.MediaStoreProvider.setUp();
        addPhoto("DCIM/Camera/", "IMG_1.jpg", 1700000060000L);
        // Trips is taken 840 seconds after the camera photo (1700000900000 minus 1700000060000
        // ms).
        addPhoto("Pictures/Trips/", "TRIP_1.jpg", 1700000900000L);
        return TimelineTabFragmentTest.launchAndAgree();
    }

    /**
     * Then the user opens the albums tab, picks Edit in the toolbar's menu, taps Trips, Hide in the bottom bar,
     * then Cancel: the albums tab shows.
     */
    public static ActivityController<MainActivity> startAndHideTrips() throws Exception {
        ActivityController<MainActivity> controller = startWithCameraAndTrips();
        FragmentActivity activity = controller.get();
        activity.findViewById(R.id.all_album).performClick();
        View trips = waitForText(activity.getWindow().getDecorView(), "Trips");
        assertNotNull("no Trips album in the albums tab", trips);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Edit is chosen by item id, and true means the item was found and handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.allalbum_edit_album, 0));
        TimelineTabFragmentTest.idle(10);
        ((View) trips.getParent()).performClick();
        BottomNavigationView bar = null;
        // Polls until a shown BottomNavigationView exists and its Hide item is enabled, because
        // the bar updates after Trips is tapped.
        for (int i = 0; i < 300 && (bar == null || !bar.getMenu().findItem(R.id.action_inactive).isEnabled()); i++) {
            TimelineTabFragmentTest.idle(1);
            bar = find(activity.getWindow().getDecorView(), BottomNavigationView.class);
        }
        assertNotNull("no bottom bar in selection mode", bar);
        assertTrue("Hide not enabled", bar.getMenu().findItem(R.id.action_inactive).isEnabled());
        // Clicks Hide's view inside the bar rather than going through the menu.
        bar.findViewById(R.id.action_inactive).performClick();
        TimelineTabFragmentTest.idle(40);
        // Cancel leaves edit mode, so the caller gets the plain albums tab.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_cancel, 0));
        return controller;
    }

    /** A JPEG in the folder of the phone's shared storage, as its media store lists it. */
    static void addPhoto(String folder, String name, long taken) throws Exception {
        // For example, folder "Pictures/Trips/" and name "TRIP_1.jpg" give _data
        // /storage/emulated/0/Pictures/Trips/TRIP_1.jpg, bucket_display_name Trips and title
        // TRIP_1.
        File file = new File("/storage/emulated/0/" + folder + name);
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("datetaken", taken);
        row.put("width", 64);
        row.put("height", 48);
        // 1 is MediaStore's image media type.
        row.put("media_type", 1);
        row.put("relative_path", folder);
        // Date columns are in seconds, the taken milliseconds divided by 1000: 1700000900000 gives
        // 1700000900.
        row.put("date_modified", taken / 1000);
        row.put("date_added", taken / 1000);
        row.put("mime_type", "image/jpeg");
        row.put("_size", 2000);
        // The bucket id is the hash of the lowercased parent path, so photos in the same folder
        // share a bucket, whatever the letter case.
        row.put("bucket_id", file.getParent().toLowerCase().hashCode());
        row.put("bucket_display_name", file.getParentFile().getName());
        // The title drops the extension at the last dot. For a name with no dot, lastIndexOf
        // returns -1 and substring throws.
        row.put("title", name.substring(0, name.lastIndexOf('.')));
        row.put("_display_name", name);
        row.put("volume_name", "external_primary");
        // Reads the provider's db field by reflection, and get(null) requires the field to be
        // static. SQLiteDatabase.insert itself notifies no content observer.
        Field db = TimelineTabFragmentTest.MediaStoreProvider.class.getDeclaredField("db");
        db.setAccessible(true);
        ((SQLiteDatabase) db.get(null)).insert("files", null, row);
    }

    /**
     * Returns null instead of failing after 200 rounds, leaving the assert and its message to the
     * caller.
     */
    private static View waitForText(View root, String text) throws InterruptedException {
        View found = null;
        for (int i = 0; i < 200 && found == null; i++) {
            TimelineTabFragmentTest.idle(1);
            found = findStart(root, text);
        }
        return found;
    }

    /** A shown text view whose text starts with the text (an album's name may carry a suffix). */
    private static View findStart(View view, String text) {
        // isShown rejects text views that are hidden themselves or under a hidden ancestor, so an
        // invisible copy of a name isn't matched.
        if (view instanceof TextView && view.isShown()
                && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findStart(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Searches depth-first and returns the first shown instance. A hidden view of the type is
     * skipped, but its children are still searched.
     */
    private static <T extends View> T find(View view, Class<T> type) {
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
