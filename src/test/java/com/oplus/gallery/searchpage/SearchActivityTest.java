package com.oplus.gallery.searchpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig;
import com.oplus.gallery.foundation.database.store.GalleryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;

/**
 * The user opens the search page, agrees to the privacy statement and types a year: the page lists the
 * time result with the number of photos taken that year, found through SearchSuggestionProvider, and the photo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class SearchActivityTest {
    @Test
    public void typingAYearListsThePhotosTakenThen() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        SearchActivity activity = openWithOnePhoto(app);

        activity.searchView.setQuery("2023", false);
        // The search index is refreshed a few seconds after the page shows; the results follow it.
        TextView year = null;
        for (int i = 0; i < 40 && year == null; i++) {
            idle(1);
            year = (TextView) activity.findViewById(R.id.result_name1);
            if (year != null && !year.isShown()) {
                year = null;
            }
        }
        assertNotNull("no search result shown", year);
        assertEquals("2023", year.getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.result_count1)).getText().toString());
        assertEquals(app.getString(R.string.search_result_type_time),
                ((TextView) activity.findViewById(R.id.group_name)).getText().toString());
        // Under it, the grid of the photos found shows the photo.
        ViewGroup grid = activity.findViewById(R.id.grid_recycler_view);
        for (int i = 0; i < 300 && grid.getChildCount() != 1; i++) {
            idle(1);
        }
        assertEquals(1, grid.getChildCount());
    }

    /** Where the language writes numbers with its own digits, as Arabic in Egypt, a typed year and month finds the photo too. */
    @Test
    @Config(qualifiers = "ar-rEG-w360dp-h800dp-port-xhdpi")
    public void typingAYearAndMonthFindsThePhotoWhereTheLanguageHasItsOwnDigits() throws Exception {
        SearchActivity activity = openWithOnePhoto(ApplicationProvider.getApplicationContext());

        activity.searchView.setQuery("2023-11", false);
        ViewGroup grid = null;
        for (int i = 0; i < 100 && (grid == null || grid.getChildCount() != 1); i++) {
            idle(1);
            grid = activity.findViewById(R.id.grid_recycler_view);
        }
        assertNotNull("no search result shown", grid);
        assertEquals(1, grid.getChildCount());
    }

    /** On the first search after the app starts, typing the name of the photo's folder lists the folder under albums. */
    @Test
    public void typingAnAlbumsNameListsTheAlbum() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The camera folder is shown among the albums, as the albums tab records for each folder it finds.
        AlbumAllowListConfig.getInstance().addUserSetToShow(
                new HashSet<>(Collections.singletonList("/storage/emulated/0/DCIM/Camera".toLowerCase().hashCode())));
        SearchActivity activity = openWithOnePhoto(app);

        activity.searchView.setQuery("Camera", false);
        View albums = null;
        for (int i = 0; i < 40 && albums == null; i++) {
            idle(1);
            albums = find(app.getString(R.string.search_result_type_album));
        }
        assertNotNull("no album result shown", albums);
    }

    /** Opens the search page, with one photo taken on 14 November 2023, and agrees to the privacy statement. */
    static SearchActivity openWithOnePhoto(Application app) throws InterruptedException {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // One photo taken on 14 November 2023, as the media scan records it in the gallery's database.
        String dir = "/storage/emulated/0/DCIM/Camera";
        ContentValues photo = new ContentValues();
        photo.put("media_id", 7);
        photo.put("_data", dir + "/IMG_20231114.jpg");
        photo.put("_display_name", "IMG_20231114.jpg");
        photo.put("title", "IMG_20231114");
        photo.put("bucket_id", dir.toLowerCase().hashCode());
        photo.put("bucket_display_name", "Camera");
        photo.put("relative_path", "DCIM/Camera/");
        photo.put("media_type", 1);
        photo.put("mime_type", "image/jpeg");
        photo.put("_size", 1000);
        photo.put("width", 100);
        photo.put("height", 100);
        photo.put("datetaken", 1700000000000L);
        photo.put("date_added", 1700000000L);
        photo.put("date_modified", 1700000000L);
        ContentValues file = new ContentValues(photo);
        file.remove("media_id");
        // The phone's media store holds it too, or the media sync marks the gallery's row deleted.
        SearchRecommendFragmentTest.PhoneMediaStore.install(7, file);
        // The app's start may still write to the gallery's database in the background and hold the insert off.
        // The app's media sync may also copy it from the phone's media store first; then the gallery holds it already.
        boolean held = false;
        for (int i = 0; i < 100 && !held; i++) {
            held = app.getContentResolver().insert(GalleryStore.GalleryMedia.getContentUri(), photo) != null;
            try (Cursor row = app.getContentResolver().query(GalleryStore.GalleryMedia.getContentUri(), null,
                    "media_id = ?", new String[] {"7"}, null)) {
                held |= row != null && row.getCount() > 0;
            }
            if (!held) {
                Thread.sleep(100);
            }
        }
        assertTrue("the gallery's database doesn't hold the photo", held);

        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(search, 0).activityInfo.name;
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                search.setClassName(app, name)).setup().get();
        View agree = null;
        for (int i = 0; i < 300 && agree == null; i++) {
            idle(1);
            agree = find(app.getString(R.string.authorizing_option_agree_and_use));
        }
        assertNotNull("no privacy statement to agree to", agree);
        agree.performClick();
        idle(10);
        return activity;
    }

    static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

    public static View find(String text) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = find(window, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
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
