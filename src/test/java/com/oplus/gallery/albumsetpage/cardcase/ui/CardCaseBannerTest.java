/*
 * Builds a fake phone for the albums tab and checks the card case banner there. A media store
 * provider answers queries from one in-memory files table, and an update service provider hands
 * out a camera-folder album list. The same photo goes into both the media store table and the
 * gallery's own database. Only then does the test launch, scroll the albums list until the guide
 * text appears, and click the banner's create button. It then polls until a resumed card case page
 * fills the second container.
 */
package com.oplus.gallery.albumsetpage.cardcase.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.coloros.gallery3d.app.MainActivity;
import com.oplus.gallery.business_lib.model.config.allowlist.AbsAllowListParser;
import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.timelinepage.TimelineTabFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The first time the user opens the albums tab, the "more albums" title row carries the card case banner with its
 * guide; tapping the banner's create button opens the card case.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class CardCaseBannerTest {
    /** The phone's media store: its files table, answering the app's queries. */
    public static class PhoneMediaStore extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates reads the table the test
         * built; the test must set it before the provider is registered and queried.
         */
        static SQLiteDatabase db;

        @Override public boolean onCreate() { return true; }
        /**
         * Every uri is answered from the same files table: the caller's projection, selection,
         * arguments and order are passed through and the uri itself is ignored.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                return db.query("files", projection, selection, args, null, null, order);
            } catch (RuntimeException unknownColumn) {
                // Any runtime failure of the query, such as a column the table lacks, is answered
                // with a null cursor instead of being thrown to the app.
                return null;
            }
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are accepted but change nothing: insert gives null, and delete and update report
         * 0 rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The phone's configuration update service: it hands the gallery the folders shown first among the albums. */
    public static class RomUpdateProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor always has the version and xml columns, and it stays empty unless the
            // first selection argument is album-whitelist.
            MatrixCursor cursor = new MatrixCursor(new String[]{"version", "xml"});
            if ("album-whitelist".equals(args[0])) {
                // The one row carries version 1 and a config holding a single white set, with
                // order 0 and fixShow 1, for the path /DCIM/Camera.
                cursor.addRow(new Object[]{1, "<config><version>1</version>"
                        + "<tagblock name=\"white_bucket_lists_config\"><whiteset order=\"0\" fixShow=\"1\">"
                        + "<seturl>/DCIM/Camera</seturl></whiteset></tagblock></config>"});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void albumsTabShowsTheCardCaseBannerWhichOpensTheCardCase() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The card case pref is switched on before launch, so the app starts with the card case
        // enabled.
        ComponentPrefUtils.setBooleanPref(app, "pref_card_case_key", true);
        // Media, location and notification permissions are granted before launch, so the app runs
        // as if the user had already allowed them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // One photo in the camera folder, in the phone's media store and, as an earlier run recorded it, in the
        // gallery's database.
        String dir = "/storage/emulated/0/DCIM/Camera";
        ContentValues photo = new ContentValues();
        photo.put("_data", dir + "/IMG_1.jpg");
        photo.put("_display_name", "IMG_1.jpg");
        photo.put("title", "IMG_1");
        // bucket_id is the String hash of the lower-cased folder path, so the photo's bucket value
        // follows from its directory.
        photo.put("bucket_id", dir.toLowerCase().hashCode());
        photo.put("bucket_display_name", "Camera");
        photo.put("relative_path", "DCIM/Camera/");
        photo.put("media_type", 1);
        photo.put("mime_type", "image/jpeg");
        photo.put("_size", 1000);
        photo.put("width", 64);
        photo.put("height", 48);
        photo.put("datetaken", 1700000000000L);
        photo.put("date_added", 1700000000L);
        photo.put("date_modified", 1700000000L);
        // A null cursor factory gives an in-memory database, so each run starts with an empty
        // files table.
        PhoneMediaStore.db = SQLiteDatabase.create(null);
        // Columns the insert leaves out take their defaults: is_pending, orientation, duration,
        // is_trashed and is_favorite become 0, and volume_name becomes external_primary.
        PhoneMediaStore.db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER,"
                + " width INTEGER, height INTEGER, media_type INTEGER, relative_path TEXT, date_modified INTEGER,"
                + " mime_type TEXT, date_added INTEGER, is_pending INTEGER DEFAULT 0, _size INTEGER,"
                + " orientation INTEGER DEFAULT 0, bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER DEFAULT 0,"
                + " title TEXT, _display_name TEXT, volume_name TEXT DEFAULT 'external_primary',"
                + " is_trashed INTEGER DEFAULT 0, is_favorite INTEGER DEFAULT 0)");
        // The media store row is copied before media_id is added below, so the files insert never
        // carries media_id, which the table has no column for.
        ContentValues file = new ContentValues(photo);
        file.put("_id", 1);
        PhoneMediaStore.db.insert("files", null, file);
        // Registered under the media authority, this provider receives the app's media store
        // queries.
        Robolectric.setupContentProvider(PhoneMediaStore.class, "media");
        // The authority is parsed from the allow-list parser's remote uri, so the parser's queries
        // reach this provider.
        Robolectric.setupContentProvider(RomUpdateProvider.class, Uri.parse(AbsAllowListParser.REMOTE_URI).getAuthority());
        // The gallery's own row gets media_id 1, the _id of the media store row, and the assert
        // checks that the insert returned a uri.
        photo.put("media_id", 1);
        assertNotNull(app.getContentResolver().insert(GalleryStore.GalleryMedia.getContentUri(), photo));
        // The activity is launched only after both stores and providers are in place, so its first
        // queries already find the photo.
        ActivityController<MainActivity> controller = TimelineTabFragmentTest.launchAndAgree();
        FragmentActivity activity = controller.get();
        activity.findViewById(app.getResources().getIdentifier("all_album", "id", app.getPackageName())).performClick();
        // The guide string depends on region, the default one in CN and the export one elsewhere,
        // so the test looks for the text this build would show.
        String guide = app.getString(app.getResources().getIdentifier(
                FeatureUtils.isRegionCN() ? "main_card_case_guide_default" : "main_card_case_guide_export", "string",
                app.getPackageName()));
        View banner = null;
        for (int i = 0; i < 100 && banner == null; i++) {
            TimelineTabFragmentTest.idle(1);
            // The title row sits below the albums: the user scrolls down to it.
            RecyclerView list = activity.findViewById(app.getResources().getIdentifier("recycler_view", "id",
                    app.getPackageName()));
            // Before the albums load, the adapter may be missing or empty; once it holds items,
            // the list scrolls to its last position, where the title row sits.
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            }
            banner = TimelineTabFragmentTest.findText(activity.getWindow().getDecorView(), guide);
        }
        assertNotNull("no card case banner in the albums tab", banner);
        View row = banner;
        // The walk climbs from the guide text to the view whose parent is the RecyclerView, which
        // is the whole list item, so the title and the button are searched within it.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        assertNotNull("no more-albums title", TimelineTabFragmentTest.findText(row, app.getString(
                app.getResources().getIdentifier("model_title_more_album", "string", app.getPackageName()))));

        // The create button is looked up inside that same row, so the click lands on this banner's
        // button and not on another view with the same id.
        row.findViewById(app.getResources().getIdentifier("tv_banner_positive", "id", app.getPackageName()))
                .performClick();
        Fragment page = null;
        // Polls the second container up to 60 times until it holds a resumed card case page; the
        // assert below repeats the condition so that a timeout reports what was there.
        for (int i = 0; i < 60 && !(page instanceof CardCaseAlbumFragment && page.isResumed()); i++) {
            TimelineTabFragmentTest.idle(1);
            page = activity.getSupportFragmentManager().findFragmentById(
                    app.getResources().getIdentifier("base_fragment_container2", "id", app.getPackageName()));
        }
        assertTrue("the card case did not open: " + page, page instanceof CardCaseAlbumFragment && page.isResumed());
        TimelineTabFragmentTest.close(controller);
    }
}
