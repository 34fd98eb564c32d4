/*
 * Sets up one photo across several stores: a fake phone media store, the gallery's media table,
 * and its place and label tables, plus one search-history row. It then opens the search page
 * through the app's ACTION_SEARCH activity and agrees to the privacy statement. It polls all
 * windows until the recent-search, last-year, place and label recommendations appear, then checks
 * their section titles. PhoneMediaStore is a ContentProvider backed by an in-memory SQLite files
 * table under the "media" authority, and SearchActivityTest reuses its install. PhoneSearchManager
 * lets SearchManager build searchable info from the activity's manifest meta-data. The find
 * helpers walk every window, so dialogs are searched as well.
 */
package com.oplus.gallery.searchpage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.business_lib.model.data.location.utils.GeoDBHelper;
import com.oplus.gallery.foundation.database.store.GalleryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

/**
 * The user opens the search page before typing anything: it recommends the user's recent searches and the
 * photos by date (the one photo was taken last year), by place (it was taken in Paris) and by label (a pet is in it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi", shadows = SearchRecommendFragmentTest.PhoneSearchManager.class)
public class SearchRecommendFragmentTest {
    /** The phone's media store: its files table, answering the app's queries. */
    public static class PhoneMediaStore extends ContentProvider {
        /**
         * Static and shared by every provider instance; each install replaces it. Before any
         * install it is null, and the query's NullPointerException is caught like any other
         * failure, giving null.
         */
        private static SQLiteDatabase db;

        /** Registers the media store holding the files of the given rows, under the id and the ids after it. */
        static void install(long id, ContentValues... files) {
            // A null path opens a fresh in-memory database, so rows from an earlier install do not
            // carry over.
            db = SQLiteDatabase.create(null);
            // These are the columns the app reads. The defaults give rows that omit pending,
            // orientation, duration, volume, trashed or favourite a neutral value. A projection
            // naming any other column makes the query fail, and query then returns null.
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER, width INTEGER,"
                    + " height INTEGER, media_type INTEGER, relative_path TEXT, date_modified INTEGER, mime_type TEXT,"
                    + " date_added INTEGER, is_pending INTEGER DEFAULT 0, _size INTEGER, orientation INTEGER DEFAULT 0,"
                    + " bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER DEFAULT 0, title TEXT,"
                    + " _display_name TEXT, volume_name TEXT DEFAULT 'external_primary', is_trashed INTEGER DEFAULT 0,"
                    + " is_favorite INTEGER DEFAULT 0)");
            for (ContentValues file : files) {
                ContentValues row = new ContentValues(file);
                // Ids run upward from the given one: install(7, a, b) stores a as 7 and b as 8.
                // Each row is a copy, so the caller's values stay unchanged.
                row.put("_id", id++);
                db.insert("files", null, row);
            }
            Robolectric.setupContentProvider(PhoneMediaStore.class, "media");
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                // Every URI reads the same files table. Projection, selection, arguments and order
                // pass straight to SQLite, with no grouping.
                return db.query("files", projection, selection, args, null, null, order);
            } catch (RuntimeException unknownColumn) {
                // A caller going through ContentResolver gets this null as a null cursor.
                return null;
            }
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Writes are refused: insert gives null, and delete and update report zero rows.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The system's search manager: it reads an activity's searchable info from its manifest meta-data. */
    @Implements(SearchManager.class)
    public static class PhoneSearchManager {
        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName activity) throws Exception {
            Context context = ApplicationProvider.getApplicationContext();
            ActivityInfo info = context.getPackageManager().getActivityInfo(activity, PackageManager.GET_META_DATA);
            return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                    ClassParameter.from(Context.class, context), ClassParameter.from(ActivityInfo.class, info),
                    ClassParameter.from(int.class, 0));
        }
    }

    @Test
    public void theEmptySearchPageRecommendsRecentSearchesDatesAndPlaces() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // One photo taken on 15 June last year, in the phone's media store and, as the media scan records it, in the
        // gallery's database.
        Calendar taken = Calendar.getInstance();
        // Sets the photo to noon on 15 June of the year before the current one; seconds and
        // milliseconds keep the current time's values. Run in year Y, the photo falls in Y-1,
        // which the last-year recommendation covers.
        taken.set(taken.get(Calendar.YEAR) - 1, Calendar.JUNE, 15, 12, 0);
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg");
        file.getParentFile().mkdirs();
        // A thousand zero bytes make the file exist on disk and match the _size column below.
        Files.write(file.toPath(), new byte[1000]);
        ContentValues photo = new ContentValues();
        photo.put("_data", file.getAbsolutePath());
        photo.put("_display_name", "IMG_1.jpg");
        photo.put("title", "IMG_1");
        // Bucket id is the String hash of the lowercased parent path, built the same way as
        // SearchActivityTest's camera folder.
        photo.put("bucket_id", file.getParent().toLowerCase().hashCode());
        photo.put("bucket_display_name", "Camera");
        photo.put("relative_path", "DCIM/Camera/");
        photo.put("media_type", 1);
        photo.put("mime_type", "image/jpeg");
        photo.put("_size", 1000);
        photo.put("width", 100);
        photo.put("height", 100);
        photo.put("datetaken", taken.getTimeInMillis());
        // datetaken is in milliseconds, while date_added and date_modified are in seconds, hence
        // the division by 1000.
        photo.put("date_added", taken.getTimeInMillis() / 1000);
        photo.put("date_modified", taken.getTimeInMillis() / 1000);
        // Installed before media_id and gps_key are put, so the phone's row holds only columns its
        // files table defines. The gallery's row then gets media_id 7, matching the provider id
        // given here.
        PhoneMediaStore.install(7, photo);
        photo.put("media_id", 7);
        // The same gps_key value is set on the place row below; that shared key is what ties the
        // photo to Paris.
        photo.put("gps_key", 4885);
        assertNotNull(app.getContentResolver().insert(GalleryStore.GalleryMedia.getContentUri(), photo));
        // Where it was taken, as the address lookup records it.
        ContentValues place = new ContentValues();
        place.put("country", "France");
        place.put("province", "Ile-de-France");
        place.put("city", "Paris");
        place.put("gps_key", 4885);
        assertNotNull(app.getContentResolver().insert(GalleryStore.GeoRoute.getContentUri(), place));
        // What the label scan found in it: label 3 of the label dictionary, pets.
        ContentValues label = new ContentValues();
        label.put("_data", file.getAbsolutePath());
        label.put("media_type", 1);
        label.put("scene_id", 3);
        // The label row is tied to the photo by the same file path in _data, not by an id.
        assertNotNull(app.getContentResolver().insert(GalleryStore.ScanLabel.getContentUri(), label));
        // An earlier search, as the search page records it; the records and places stay while the locale the app
        // last looked up places in does.
        GeoDBHelper.updateCurrentLocale();
        ContentValues record = new ContentValues();
        record.put("display1", "beach");
        record.put("query", "beach");
        record.put("date", 1700000000000L);
        assertNotNull(app.getContentResolver().insert(GalleryStore.SearchHistory.getContentUri(), record));

        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(search, 0).activityInfo.name;
        // Like SearchActivityTest, the page is reached through the activity that ACTION_SEARCH
        // resolves to in the app's own package.
        Robolectric.buildActivity(SearchActivity.class, search.setClassName(app, name)).setup();
        String agree = app.getString(R.string.authorizing_option_agree_and_use);
        // Waits up to 300 rounds for the agree button. The click below then runs on whatever the
        // last lookup found.
        for (int i = 0; i < 300 && find(agree) == null; i++) {
            idle(1);
        }
        find(agree).performClick();

        String lastYear = app.getString(
                com.oplus.gallery.framework.datatmp.R.string.model_search_recommend_keyword_last_year);
        View beach = null;
        View year = null;
        View paris = null;
        View pets = null;
        // Every pass searches all four texts again, so each result may appear in any round. The
        // loop stops as soon as all four are found, or after 300 rounds.
        for (int i = 0; i < 300 && (beach == null || year == null || paris == null || pets == null); i++) {
            idle(1);
            beach = find("beach");
            year = find(lastYear);
            paris = find("Paris");
            pets = find("Pets");
        }
        assertNotNull("no recent search recommended", beach);
        // Section titles are checked once, after the loop, with no further waiting.
        assertNotNull(find(app.getString(R.string.search_records_v2)));
        assertNotNull("no date recommended", year);
        assertNotNull(find(app.getString(com.oplus.gallery.basebiz.R.string.common_search_recommend_subtitle_date)));
        assertNotNull("no place recommended", paris);
        assertNotNull(find(app.getString(com.oplus.gallery.basebiz.R.string.common_search_recommend_subtitle_location)));
        assertNotNull("no label recommended", pets);
    }

    /**
     * Each round advances the main looper's clock by 500 ms, running delayed tasks due in that
     * span, then sleeps 100 ms of real time so other threads can post back.
     */
    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

    /**
     * Searches each window's root view in the order WindowManagerGlobal lists them and returns the
     * first match, so dialogs and popups count too.
     */
    private static View find(String text) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = find(window, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // contentEquals compares the text exactly, spans included as plain characters. isShown
        // also requires every ancestor to be visible and the view to be attached.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
