/*
 * Registers an in-memory media store holding one video row, opens VideoEditorSendActivity on that
 * item's uri, and checks that the next started activity is the share action for the same id. That
 * share intent must resolve to GalleryShareActivity. PhoneMediaStore.install must run before add,
 * because add writes into the database that install creates, and install also registers the
 * provider. Unlike the timeline test's store, its query narrows to the row whose _id equals a
 * numeric last segment of the uri.
 */
package com.oplus.gallery.videoeditorpage.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sharing a slow-motion video from the photo page: the page opens VideoEditorSendActivity with the
 * video's uri; a high-frame-rate clip (its title names "0slow_motion_hfr" and the frame rate) needs
 * no export, so the video goes on to the share page as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditorSendActivityTest {
    /**
     * The phone's media store: a provider under the "media" authority whose one table holds the rows
     * that {@link #add} puts in, answering queries (of the table or of one item's uri) with the
     * selection they give.
     */
    public static class PhoneMediaStore extends ContentProvider {
        /**
         * Shared by install, add and every provider instance; each install call replaces it with a
         * fresh, empty in-memory database.
         */
        private static SQLiteDatabase db;

        /** Registers the media store, empty. */
        public static void install() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER,"
                    + " width INTEGER, height INTEGER, media_type INTEGER, relative_path TEXT, date_modified INTEGER,"
                    + " mime_type TEXT, date_added INTEGER, is_pending INTEGER, _size INTEGER, orientation INTEGER,"
                    + " bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER, title TEXT, _display_name TEXT,"
                    + " volume_name TEXT, is_trashed INTEGER DEFAULT 0, is_favorite INTEGER DEFAULT 0)");
            Robolectric.setupContentProvider(PhoneMediaStore.class, "media");
        }

        /**
         * Writes the file of the given bytes to the folder (relative to the storage root) and adds its
         * row under the id: media type 1 is an image, 3 a video. Returns the file.
         */
        public static File add(long id, String folder, String name, int mediaType, String mimeType, String title,
                byte[] content) throws IOException {
            // The folder is relative to external storage, and missing parent folders are created
            // first.
            File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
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
            row.put("_size", file.length());
            row.put("orientation", 0);
            // All files in the same folder share one bucket id, the hash of the lower-cased parent
            // path.
            row.put("bucket_id", file.getParent().toLowerCase().hashCode());
            row.put("bucket_display_name", file.getParentFile().getName());
            // Videos get a 3000 ms duration; any other media type gets 0.
            row.put("duration", mediaType == 3 ? 3000 : 0);
            row.put("title", title);
            row.put("_display_name", name);
            row.put("volume_name", "external_primary");
            db.insert("files", null, row);
            return file;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A numeric last segment is treated as the item's id. For .../media/9 with selection
            // "mime_type = ?" and args ["video/mp4"], the query becomes "_id = ? AND (mime_type =
            // ?)" with ["9", "video/mp4"]. A non-numeric last segment leaves the selection
            // untouched and queries the whole table.
            String id = uri.getLastPathSegment();
            if (id != null && id.matches("\\d+")) {
                selection = "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
                // The id goes first in the args because its placeholder now comes first in the
                // selection. The caller's own args shift one place to the right.
                String[] withId = new String[args == null ? 1 : args.length + 1];
                withId[0] = id;
                if (args != null) {
                    System.arraycopy(args, 0, withId, 1, args.length);
                }
                args = withId;
            }
            // Apart from the id, the path is ignored: video, image and file uris all read the same
            // table.
            return db.query("files", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are no-ops, so the table only changes through add.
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
    public void aHighFrameRateClipGoesToTheSharePageAsItIs() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        PhoneMediaStore.install();
        // Id 9 matches the uri below. The file is 1024 zero bytes and holds no real video. The
        // title carries the high-frame-rate mark that the class comment describes.
        PhoneMediaStore.add(9, "DCIM/Camera", "VID_2.mp4", 3, "video/mp4", "VID0slow_motion_hfr_120:0,0,0,0",
                new byte[1024]);

        Intent send = new Intent(app, VideoEditorSendActivity.class)
                .setDataAndType(Uri.parse("content://media/external/video/media/9"), "video/*");
        Robolectric.buildActivity(VideoEditorSendActivity.class, send).setup();
        // The main looper runs once, with no sleep for other threads, before the started activity
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Returns null when no activity was started, which the assertion below reports.
        Intent share = shadowOf(app).getNextStartedActivity();
        assertNotNull("the video was not handed to the share page", share);
        assertEquals(AppBrandConstants.Action.getACTION_SHARE_VIDEO(), share.getAction());
        assertEquals(app.getPackageName(), share.getPackage());
        assertEquals("9", share.getData().getLastPathSegment());
        // The package manager resolves the intent's action and package to the activity declared
        // for them, which must be the gallery's share activity.
        assertEquals("com.oplus.gallery.sharepage.GalleryShareActivity",
                app.getPackageManager().resolveActivity(share, 0).activityInfo.name);
    }
}
