package com.oplus.gallery.sharepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Supplier;

/**
 * Sharing a video, as the video editor's "share" asks it (ACTION_SHARE_VIDEO with the video's
 * MediaStore uri): the user agrees to the statement, the share panel shows the video selected and
 * the apps that take it, and a tap on one sends the video to that app. The photo editor's "share" asks the same
 * action for a saved picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class GalleryShareActivityTest {
    /**
     * The phone's media store: a provider under the "media" authority whose one table holds the rows
     * that {@link #add} puts in, answering queries (of the table or of one item's uri) with the
     * selection they give.
     */
    public static class PhoneMediaStore extends ContentProvider {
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
            row.put("bucket_id", file.getParent().toLowerCase().hashCode());
            row.put("bucket_display_name", file.getParentFile().getName());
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
            String id = uri.getLastPathSegment();
            if (id != null && id.matches("\\d+")) {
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
    public void sharesTheVideoToTheAppTheUserTaps() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        PhoneMediaStore.install();
        PhoneMediaStore.add(7, "DCIM/Camera", "VID_1.mp4", 3, "video/mp4", "VID_1", new byte[1024]);
        // Another app on the phone takes shared videos.
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.ShareActivity");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ActivityInfo chatInfo = packages.addActivityIfNotPresent(chat);
        chatInfo.nonLocalizedLabel = "Chat";
        chatInfo.exported = true;
        IntentFilter sendVideo = new IntentFilter(Intent.ACTION_SEND);
        sendVideo.addCategory(Intent.CATEGORY_DEFAULT);
        sendVideo.addDataType("video/*");
        packages.addIntentFilterForActivity(chat, sendVideo);

        Intent share = new Intent(AppBrandConstants.Action.getACTION_SHARE_VIDEO())
                .setPackage(app.getPackageName())
                .setDataAndType(Uri.parse("content://media/external/video/media/7"), "video/mp4");
        // The photo editor shares a saved picture with the same action.
        Intent shareImage = new Intent(share.getAction()).setPackage(app.getPackageName())
                .setDataAndType(Uri.parse("content://media/external/images/media/8"), "image/jpeg");
        assertNotNull("the share screen does not take a picture", app.getPackageManager().resolveActivity(shareImage, 0));
        GalleryShareActivity activity = Robolectric.buildActivity(GalleryShareActivity.class, share).setup().get();
        // First use: the user agrees to the statement.
        String agree = app.getString(app.getResources().getIdentifier(
                "authorizing_option_agree_and_use", "string", app.getPackageName()));
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), agree).performClick();

        TextView chatItem = waitFor(() -> {
            Dialog panel = ShadowDialog.getLatestDialog();
            return panel == null || !panel.isShowing() ? null : find(panel.getWindow().getDecorView(), "Chat");
        });
        assertNotNull("the share panel lists no app for the video", chatItem);
        View panel = chatItem.getRootView();
        int title = app.getResources().getIdentifier("tv_title", "id", app.getPackageName());
        assertEquals("1 item selected", ((TextView) panel.findViewById(title)).getText().toString());
        // The strip at the top shows the video.
        ViewGroup strip = panel.findViewById(app.getResources().getIdentifier(
                "resolver_gallery_view", "id", app.getPackageName()));
        assertNotNull("the strip does not show the video", waitFor(() -> strip.getChildCount() == 1 ? strip : null));

        // The tap goes to the list item that holds the app's name.
        View item = chatItem;
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent sent = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertNotNull("nothing was sent", sent);
        assertEquals(chat, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getType().startsWith("video/"));
        Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("7", stream.getLastPathSegment());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** Runs the main looper until the value is there (background loads are real threads), 10 s at most. */
    private static <T> T waitFor(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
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
