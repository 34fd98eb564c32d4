package com.oplus.gallery.searchpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.foundation.database.store.GalleryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The user, who has moved four albums from "other albums" to the album page, types a word those albums are named
 * with: the results list the albums under one group, three of them in the group's row, and "show all" opens the
 * fourth in a row below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi", shadows = SearchRecommendFragmentTest.PhoneSearchManager.class)
public class SearchResultFragmentTest {
    private static final String[] ALBUMS = {"Trip Bern", "Trip Nice", "Trip Oslo", "Trip Rome"};

    @Test
    public void showAllListsTheFourthAlbumFound() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        ContentValues[] files = new ContentValues[ALBUMS.length];
        // One photo in each of four albums, in the phone's media store and, as the media scan records it, in the
        // gallery's database.
        for (int i = 0; i < ALBUMS.length; i++) {
            String dir = "/storage/emulated/0/Pictures/" + ALBUMS[i];
            ContentValues photo = new ContentValues();
            photo.put("_data", dir + "/IMG_" + i + ".jpg");
            photo.put("_display_name", "IMG_" + i + ".jpg");
            photo.put("title", "IMG_" + i);
            photo.put("bucket_id", dir.toLowerCase().hashCode());
            photo.put("bucket_display_name", ALBUMS[i]);
            photo.put("relative_path", "Pictures/" + ALBUMS[i] + "/");
            photo.put("media_type", 1);
            photo.put("mime_type", "image/jpeg");
            photo.put("_size", 1000);
            photo.put("width", 100);
            photo.put("height", 100);
            photo.put("datetaken", 1700000000000L + i);
            photo.put("date_added", 1700000000L + i);
            photo.put("date_modified", 1700000000L + i);
            files[i] = new ContentValues(photo);
            photo.put("media_id", 7 + i);
            assertNotNull(app.getContentResolver().insert(GalleryStore.GalleryMedia.getContentUri(), photo));
            // The user moved the album from "other albums" to the album page, as the app records it.
            ContentValues shown = new ContentValues();
            shown.put("bucket_id", dir.toLowerCase().hashCode());
            shown.put("attribute", 1);
            assertNotNull(app.getContentResolver().insert(GalleryStore.OtherAlbumSet.getContentUri(), shown));
        }
        SearchRecommendFragmentTest.PhoneMediaStore.install(7, files);

        Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(search, 0).activityInfo.name;
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                search.setClassName(app, name)).setup().get();
        String agree = app.getString(R.string.authorizing_option_agree_and_use);
        for (int i = 0; i < 300 && find(agree) == null; i++) {
            idle(1);
        }
        find(agree).performClick();
        // The page's search index is filled a few seconds after it shows.
        idle(15);

        View showAll = null;
        // On a busy machine the index may still be filling as the first search runs; the user then searches again.
        for (int attempt = 0; attempt < 3 && showAll == null; attempt++) {
            activity.searchView.setQuery("", false);
            idle(1);
            activity.searchView.setQuery("trip", false);
            for (int i = 0; i < 300 && showAll == null; i++) {
                idle(1);
                showAll = find(app.getString(R.string.search_result_show_all_title));
            }
        }
        assertNotNull("no group of four results to show all of", showAll);
        assertEquals(app.getString(R.string.search_result_type_album),
                ((TextView) activity.findViewById(R.id.group_name)).getText().toString());
        // Three albums in the group's row; the fourth waits behind "show all".
        String hidden = null;
        for (String album : ALBUMS) {
            if (find(album) == null) {
                assertNull("more than one album left out of the row", hidden);
                hidden = album;
            }
        }
        assertNotNull("all four albums in the group's row", hidden);

        showAll.performClick();
        for (int i = 0; i < 300 && find(hidden) == null; i++) {
            idle(1);
        }
        TextView fourth = (TextView) find(hidden);
        assertNotNull("show all doesn't show the fourth album", fourth);
        assertEquals(R.id.result_name, fourth.getId());
        assertEquals("1", ((TextView) ((View) fourth.getParent()).findViewById(R.id.result_count)).getText().toString());
        assertNotNull(find(app.getString(R.string.search_result_retract_show_all_title)));
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
    }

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
