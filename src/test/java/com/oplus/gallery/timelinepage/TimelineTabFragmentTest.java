/*
 * Launches the gallery's launcher activity under Robolectric against an in-memory media store,
 * then checks that the timeline shows the count of the phone's photos and that the toolbar's
 * select action changes the title. MediaStoreProvider.setUp must run before launchAndAgree: it
 * grants the permissions, fills the static database that query reads, writes the image files and
 * registers the provider. launchAndAgree, idle, findText and close are public static so that other
 * test classes can reuse them. idle alternates main-looper runs with real sleeps, so results
 * computed off the main thread can post back before the test checks the views.
 */
package com.oplus.gallery.timelinepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The timeline tab, the first screen after the start: it counts the phone's photos, synced from the media store,
 * and its menu's "Select" enters selection mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class TimelineTabFragmentTest {
    /** The phone's media store: one table of files, answering the app's queries. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Shared by every provider instance. Each setUp call replaces it with a fresh in-memory
         * database, so rows from an earlier test do not carry over.
         */
        static SQLiteDatabase db;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                // The uri is ignored: every query, whatever its path, reads the single files table
                // with the caller's selection, so an item's uri without an _id selection returns
                // all rows.
                return db.query("files", projection, selection, args, null, null, order);
            } catch (RuntimeException unknownColumn) {
                // SQLite throws when the projection or selection names a column this table lacks.
                // Returning null gives the caller no cursor instead of an exception out of the
                // provider.
                return null;
            }
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * All writes are no-ops: insert returns no uri, and delete and update report zero rows, so
         * the table only changes through setUp.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        /**
         * The user has granted the media permissions and the phone holds these JPEGs (under DCIM/Camera); a name
         * ending in .mp4 is a video of three seconds.
         */
        public static void setUp(String... names) throws Exception {
            Application app = ApplicationProvider.getApplicationContext();
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
            // A null path makes the database in-memory, so it disappears with the process and
            // touches no disk.
            db = SQLiteDatabase.create(null);
            // is_pending, orientation, is_trashed and is_favorite default to 0 because the rows
            // below never set them.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER, width INTEGER,"
                    + " height INTEGER, media_type INTEGER, relative_path TEXT, date_modified INTEGER, mime_type TEXT,"
                    + " date_added INTEGER, is_pending INTEGER DEFAULT 0, _size INTEGER, orientation INTEGER DEFAULT 0,"
                    + " bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER, title TEXT, _display_name TEXT,"
                    + " volume_name TEXT, is_trashed INTEGER DEFAULT 0, is_favorite INTEGER DEFAULT 0)");
            // Base time in milliseconds. Each file adds 60000 before its row is written, so the
            // first file is taken at 1700000060000 and the second at 1700000120000, in argument
            // order.
            long taken = 1700000000000L;
            for (String name : names) {
                File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
                file.getParentFile().mkdirs();
                // Every file, whatever its extension, gets a 64x48 solid red JPEG body; a .mp4
                // name differs only in its row's media_type, mime_type and duration.
                Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.RED);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                taken += 60000;
                ContentValues row = new ContentValues();
                row.put("_data", file.getAbsolutePath());
                row.put("datetaken", taken);
                row.put("width", 64);
                row.put("height", 48);
                boolean video = name.endsWith(".mp4");
                row.put("media_type", video ? 3 : 1);
                row.put("relative_path", "DCIM/Camera/");
                // The date columns hold seconds, not milliseconds: for example 1700000060000 /
                // 1000 = 1700000060.
                row.put("date_modified", taken / 1000);
                row.put("date_added", taken / 1000);
                row.put("mime_type", video ? "video/mp4" : "image/jpeg");
                row.put("duration", video ? 3000 : 0);
                row.put("_size", file.length());
                // The bucket id is the hash of the lower-cased parent path, so all files under
                // DCIM/Camera share one bucket.
                row.put("bucket_id", file.getParent().toLowerCase().hashCode());
                row.put("bucket_display_name", "Camera");
                // Every name needs a dot: without one, lastIndexOf returns -1 and substring
                // throws. For "IMG_1.jpg" the title is "IMG_1".
                row.put("title", name.substring(0, name.lastIndexOf('.')));
                row.put("_display_name", name);
                row.put("volume_name", "external_primary");
                db.insert("files", null, row);
            }
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        }
    }

    /** Starts the app as the launcher does and agrees to the privacy statement as a new user does. */
    public static ActivityController<MainActivity> launchAndAgree() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The intent comes from the package manager's launch intent, as a launcher would send it;
        // setup() drives the activity through create, start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // Twenty rounds of looper runs and 50 ms sleeps give the app about a second to show the
        // privacy statement.
        idle(20);
        String agree = app.getString(app.getResources().getIdentifier("authorizing_option_agree_and_use", "string",
                app.getPackageName()));
        View button = null;
        // The statement lives in its own window, so every window's root is searched. The first
        // match is kept, and later windows are skipped once a button has been found.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            button = button != null ? button : findText(window, agree);
        }
        assertNotNull("no privacy statement", button);
        button.performClick();
        // Forty rounds, about two seconds, let the app finish starting after the agreement.
        idle(40);
        return controller;
    }

    @Test
    public void timelineCountsThePhonesPhotosAndEntersSelection() throws Exception {
        // Two JPEGs, so the expected count below is 2.
        MediaStoreProvider.setUp("IMG_1.jpg", "IMG_2.jpg");
        ActivityController<MainActivity> controller = launchAndAgree();
        FragmentActivity activity = controller.get();

        Application app = ApplicationProvider.getApplicationContext();
        TextView count = activity.findViewById(app.getResources().getIdentifier("timeline_item_count", "id",
                app.getPackageName()));
        // The quantity picks the plural form and the trailing 2 fills its format argument, giving
        // the text the timeline should show for two images.
        String twoPhotos = app.getResources().getQuantityString(app.getResources().getIdentifier(
                "base_timer_shaft_only_have_image", "plurals", app.getPackageName()), 2, 2);
        // The timeline counts once its load is done, which a busy machine takes longer for.
        for (int i = 0; i < 100 && !twoPhotos.contentEquals(count.getText()); i++) {
            // Up to 100 rounds, about five seconds of sleeping, before the assertion below is
            // checked either way.
            idle(1);
        }
        assertEquals(twoPhotos, count.getText().toString());

        // The user picks "Select" in the toolbar's menu: the timeline enters selection mode.
        Toolbar toolbar = activity.findViewById(app.getResources().getIdentifier("toolbar", "id", app.getPackageName()));
        // performIdentifierAction returns true only when the menu holds an item with that id and
        // an action handled it.
        assertTrue(toolbar.getMenu().performIdentifierAction(app.getResources().getIdentifier("action_select", "id",
                app.getPackageName()), 0));
        idle(20);
        // In selection mode the toolbar title switches to the select-image string.
        assertEquals(app.getString(app.getResources().getIdentifier("base_title_select_image", "string",
                app.getPackageName())), toolbar.getTitle().toString());
        close(controller);
    }

    /** The user leaves the app: its pages stop loading. */
    public static void close(ActivityController<MainActivity> controller) throws InterruptedException {
        // Pauses, stops and destroys in lifecycle order, then idles so callbacks posted during
        // teardown run before the next test.
        controller.pause().stop().destroy();
        idle(10);
    }

    /**
     * Each round runs the main looper's due tasks, then sleeps 50 ms of real time, so work on
     * other threads can post back; n rounds take at least n × 50 ms.
     */
    public static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /**
     * Depth-first search returning the first TextView whose text equals the string and that
     * isShown, meaning it and all its ancestors are visible and it is attached. Returns null when
     * nothing matches.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
