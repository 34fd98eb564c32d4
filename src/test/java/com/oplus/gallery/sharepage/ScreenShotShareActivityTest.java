/*
 * Drives the share screen that the screenshot app opens, against an in-memory media store.
 * PhoneMediaStore answers the "media" authority and is filled with screenshot rows and real PNG
 * files. The activity is built with a calling package, and the first-use statement dialog is
 * agreed to. waitFor then polls the main looper until the share panel's views appear. One test
 * cancels the panel and expects a single broadcast addressed to the screenshot package and the
 * activity finishing. The other selects a second screenshot in the strip and expects one
 * multi-item send to a registered app.
 */
package com.oplus.gallery.sharepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.Supplier;

/**
 * The screenshot app's share: it opens ScreenShotShareActivity with the screenshot's uri, the user
 * agrees to the statement and the share panel shows the screenshot; when the user closes the panel
 * the screenshot app is told (a broadcast to it) and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class ScreenShotShareActivityTest {
    /**
     * The phone's media store: a provider under the "media" authority whose one table holds the rows
     * that {@link #add} puts in, answering queries (of the table or of one item's uri) with the
     * selection they give.
     */
    public static class PhoneMediaStore extends ContentProvider {
        /**
         * Static so that the static add and the provider instance Robolectric creates share one
         * database; install replaces it, so each test starts from an empty table.
         */
        private static SQLiteDatabase db;

        /** Registers the media store, empty. */
        public static void install() {
            // A null path gives an in-memory database that is never written to disk.
            db = SQLiteDatabase.create(null);
            // A query whose projection or selection names a column missing from this table fails
            // with an SQLite error, so any column the share code reads must be declared here.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER,"
                    + " width INTEGER, height INTEGER, media_type INTEGER, relative_path TEXT, date_modified INTEGER,"
                    + " mime_type TEXT, date_added INTEGER, is_pending INTEGER, _size INTEGER, orientation INTEGER,"
                    + " bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER, title TEXT, _display_name TEXT,"
                    + " volume_name TEXT, is_trashed INTEGER DEFAULT 0, is_favorite INTEGER DEFAULT 0)");
            // Creates the provider and maps the "media" authority to it; db is set first because
            // queries read that field.
            Robolectric.setupContentProvider(PhoneMediaStore.class, "media");
        }

        /**
         * Writes the file of the given bytes to the folder (relative to the storage root) and adds its
         * row under the id: media type 1 is an image, 3 a video. Returns the file.
         */
        public static File add(long id, String folder, String name, int mediaType, String mimeType, String title,
                byte[] content) throws IOException {
            // The file lands under the shadowed external storage directory: folder
            // "Pictures/Screenshots" and name "Screenshot_1.png" give
            // <storage>/Pictures/Screenshots/Screenshot_1.png.
            File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
            // The result of mkdirs is ignored; if the folder can't be made, the FileOutputStream
            // below throws instead.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content);
            }
            ContentValues row = new ContentValues();
            row.put("_id", id);
            row.put("_data", file.getAbsolutePath());
            row.put("datetaken", 1700000000000L);
            row.put("width", 1080);
            row.put("height", 1920);
            row.put("media_type", mediaType);
            row.put("relative_path", folder + "/");
            row.put("date_modified", 1700000000L);
            row.put("date_added", 1700000000L);
            row.put("mime_type", mimeType);
            row.put("is_pending", 0);
            // Read after the stream has closed, so it equals the number of bytes just written.
            row.put("_size", file.length());
            row.put("orientation", 0);
            // Derived from the lowercased parent path, so every file added to the same folder gets
            // the same bucket id, as both screenshots in the second test do.
            row.put("bucket_id", file.getParent().toLowerCase().hashCode());
            row.put("bucket_display_name", file.getParentFile().getName());
            // Only media type 3 gets a nonzero duration (3000); images get 0.
            row.put("duration", mediaType == 3 ? 3000 : 0);
            row.put("title", title);
            row.put("_display_name", name);
            row.put("volume_name", "external_primary");
            // SQLiteDatabase.insert returns -1 instead of throwing on a duplicate _id, so adding
            // an id twice keeps the first row.
            db.insert("files", null, row);
            return file;
        }

        @Override
        public boolean onCreate() {
            // The database does not come from here; install must have run before any query
            // arrives.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String id = uri.getLastPathSegment();
            if (id != null && id.matches("\\d+")) {
                // The parentheses keep an OR inside the caller's selection from escaping the id
                // test.
                selection = "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
                String[] withId = new String[args == null ? 1 : args.length + 1];
                withId[0] = id;
                if (args != null) {
                    System.arraycopy(args, 0, withId, 1, args.length);
                }
                args = withId;
            }
            return db.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * insert returns null, and delete and update report zero rows, so the table only ever
         * holds rows written through add.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theScreenshotAppIsToldWhenThePanelCloses() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Granted before the activity exists, so its permission checks already see these as held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 108x192 PNG is written, so anything that decodes the file gets valid image bytes.
        Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PhoneMediaStore.install();
        // Id 5 matches the last segment of the uri shared below, so the item query finds this row.
        PhoneMediaStore.add(5, "Pictures/Screenshots", "Screenshot_1.png", 1, "image/png", "Screenshot_1", png.toByteArray());

        Intent share = new Intent(app, ScreenShotShareActivity.class)
                .setDataAndType(Uri.parse("content://media/external/images/media/5"), "image/png");
        ActivityController<ScreenShotShareActivity> controller =
                Robolectric.buildActivity(ScreenShotShareActivity.class, share);
        // Set on the shadow before setup, because the activity's create and resume run inside
        // setup.
        shadowOf(controller.get()).setCallingPackage("com.oplus.screenshot");
        ScreenShotShareActivity activity = controller.setup().get();
        // getIdentifier returns 0 for an unknown name, and getString(0) then throws, so a renamed
        // resource fails here.
        String agree = app.getString(app.getResources().getIdentifier(
                "authorizing_option_agree_and_use", "string", app.getPackageName()));
        // The statement dialog must already be the latest dialog after setup; if the button is not
        // found, this line throws a NullPointerException.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), agree).performClick();

        // The panel counts as ready only when it is showing and a visible "1 item selected" text
        // is found in it.
        Dialog panel = waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing()
                    && find(latest.getWindow().getDecorView(), "1 item selected") != null ? latest : null;
        });
        assertNotNull("the share panel does not show the screenshot", panel);
        // The user closes the panel without sharing.
        panel.cancel();
        // cancel hands its cancel and dismiss work to the main thread, so the looper is idled
        // before the broadcasts and the finishing state are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> told = shadowOf(app).getBroadcastIntents();
        // Exactly one is required: none means the close went unreported, and two means it was
        // reported twice.
        assertEquals(1, told.size());
        assertEquals(AppBrandConstants.Action.getACTION_BACK_FROM_GALLERY_SHARE(), told.get(0).getAction());
        // The broadcast is addressed by package, so it goes only to the screenshot app.
        assertEquals(AppBrandConstants.Package.getPACKAGE_NAME_SCREEN_SHOT(), told.get(0).getPackage());
        assertTrue(activity.isFinishing());
    }

    /**
     * Two screenshots in the folder: the panel's strip shows both with the shared one selected, a tap
     * on the other selects it too, and the app chosen then gets both.
     */
    @Test
    public void aTapOnTheOtherScreenshotSharesBoth() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(108, 192, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        PhoneMediaStore.install();
        PhoneMediaStore.add(5, "Pictures/Screenshots", "Screenshot_1.png", 1, "image/png", "Screenshot_1", png.toByteArray());
        // Same folder as the first row, so both rows share one bucket id.
        PhoneMediaStore.add(6, "Pictures/Screenshots", "Screenshot_2.png", 1, "image/png", "Screenshot_2", png.toByteArray());
        // Another app on the phone takes shared images, one or several.
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.ShareActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ActivityInfo chatInfo = packages.addActivityIfNotPresent(chat);
        chatInfo.nonLocalizedLabel = "Chat";
        chatInfo.exported = true;
        // Both actions are registered, because a single item would go out as ACTION_SEND and
        // several as ACTION_SEND_MULTIPLE.
        for (String action : new String[] {Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE}) {
            IntentFilter send = new IntentFilter(action);
            send.addCategory(Intent.CATEGORY_DEFAULT);
            send.addDataType("image/*");
            packages.addIntentFilterForActivity(chat, send);
        }

        Intent share = new Intent(app, ScreenShotShareActivity.class)
                .setDataAndType(Uri.parse("content://media/external/images/media/5"), "image/png");
        ActivityController<ScreenShotShareActivity> controller =
                Robolectric.buildActivity(ScreenShotShareActivity.class, share);
        shadowOf(controller.get()).setCallingPackage("com.oplus.screenshot");
        controller.setup();
        String agree = app.getString(app.getResources().getIdentifier(
                "authorizing_option_agree_and_use", "string", app.getPackageName()));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), agree).performClick();

        // Keeps polling until the strip is found, shown and holds exactly two children; a strip
        // with fewer never passes, and waitFor returns null after its 15 s limit.
        ViewGroup strip = waitFor(() -> {
            Dialog panel = ShadowDialog.getLatestDialog();
            ViewGroup view = panel == null || !panel.isShowing() ? null : panel.getWindow().getDecorView().findViewById(
                    app.getResources().getIdentifier("resolver_gallery_view", "id", app.getPackageName()));
            return view != null && view.isShown() && view.getChildCount() == 2 ? view : null;
        });
        assertNotNull("the panel's strip does not show the two screenshots", strip);
        View root = strip.getRootView();
        int checkbox = app.getResources().getIdentifier("checkbox", "id", app.getPackageName());
        // Whichever child's checkbox is already checked holds the shared screenshot; the other
        // child is tapped, so the test does not depend on their order.
        View other = ((CheckBox) strip.getChildAt(0).findViewById(checkbox)).isChecked()
                ? strip.getChildAt(1) : strip.getChildAt(0);
        other.performClick();
        // The counter reading "2 items selected" shows the tap added to the selection rather than
        // replacing it.
        assertNotNull("the tapped screenshot is not selected", waitFor(() -> find(root, "2 items selected")));

        TextView chatItem = waitFor(() -> find(root, "Chat"));
        assertNotNull("the share panel lists no app for the screenshots", chatItem);
        View item = chatItem;
        // Climbs from the label to the nearest ancestor with a click listener. The loop has no
        // stop, so a label with no clickable ancestor fails with an exception at the top of the
        // tree.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Polled because the start may come only after posted work; null after 15 s fails the next
        // assertion.
        Intent sent = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertNotNull("nothing was sent", sent);
        assertEquals(chat, sent.getComponent());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        // Two streams: the screenshot shared at launch and the one tapped in the strip.
        assertEquals(2, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    /** Runs the main looper until the value is there (background loads are real threads), 15 s at most. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        // 300 rounds of idle followed by a 50 ms sleep give the 15 s bound. The sleep lets
        // background threads progress, and the next idle delivers what they posted. If the value
        // never appears, the method returns null rather than throwing, so callers assert on the
        // result.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T found = value.get();
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static TextView find(View view, String text) {
        // isShown is false if this view or any ancestor is hidden, so hidden labels are never
        // matched; contentEquals compares styled text without converting it first.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
