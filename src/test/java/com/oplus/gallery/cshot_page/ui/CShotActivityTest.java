package com.oplus.gallery.cshot_page.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.foundation.util.multiprocess.TransBitmapBinder;
import com.oplus.gallery.photopager.PhotoPager;
import com.oplus.gallery.photopagerindicator.PhotoPagerIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The user opens a burst shot from the photo page: the burst page shows its pictures, one indicator
 * thumbnail per shot of the burst, the focused shot in the pager's page, and a swipe brings the next shot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class CShotActivityTest {
    /** The phone's media store as far as the burst page and the media sync read it: the shots' rows and files. */
    public static class MediaFiles extends ContentProvider {
        static final Map<Long, File> FILES = new HashMap<>();
        static final SQLiteDatabase DB = SQLiteDatabase.create(null);

        @Override public boolean onCreate() { return true; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = FILES.get(ContentUris.parseId(uri));
            if (file == null) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            try {
                return DB.query("files", projection, selection, args, null, null, order);
            } catch (RuntimeException unknownColumn) {
                return null;
            }
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void burstPageShowsEveryShotOfTheBurstAndSwipesToTheNext() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // Three shots of one burst, as the media scan records them in the gallery's database.
        // A burst is kept in its own folder; the gallery keys it by that folder's bucket id.
        MediaFiles.DB.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, datetaken INTEGER, width INTEGER,"
                + " height INTEGER, media_type INTEGER, relative_path TEXT, date_modified INTEGER, mime_type TEXT,"
                + " date_added INTEGER, is_pending INTEGER DEFAULT 0, _size INTEGER, orientation INTEGER DEFAULT 0,"
                + " bucket_id INTEGER, bucket_display_name TEXT, duration INTEGER DEFAULT 0, title TEXT,"
                + " _display_name TEXT, volume_name TEXT DEFAULT 'external_primary', is_trashed INTEGER DEFAULT 0,"
                + " is_favorite INTEGER DEFAULT 0)");
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/Cshot/1700000000123");
        long cshotId = dir.getAbsolutePath().toLowerCase().hashCode();
        dir.mkdirs();
        ContentValues[] shots = new ContentValues[3];
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        Bitmap cover = null;
        for (int i = 1; i <= 3; i++) {
            File file = new File(dir, "IMG_" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i - 1]);
            cover = (cover == null) ? bitmap : cover;
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ContentValues shot = new ContentValues();
            shot.put("_data", file.getAbsolutePath());
            shot.put("_display_name", file.getName());
            shot.put("title", "IMG_" + i);
            shot.put("bucket_id", cshotId);
            shot.put("bucket_display_name", "1700000000123");
            shot.put("relative_path", "DCIM/Camera/Cshot/1700000000123/");
            shot.put("media_type", 1);
            shot.put("mime_type", "image/jpeg");
            shot.put("_size", file.length());
            shot.put("width", 60);
            shot.put("height", 80);
            shot.put("datetaken", 1700000000000L + i);
            shot.put("date_added", 1700000000L);
            shot.put("date_modified", 1700000000L);
            ContentValues row = new ContentValues(shot);
            row.put("_id", i);
            MediaFiles.DB.insert("files", null, row);
            shot.put("media_id", i);
            shot.put("cshot_id", cshotId);
            MediaFiles.FILES.put((long) i, file);
            shots[i - 1] = shot;
        }
        // The phone's media store holds every shot before the gallery's database has one, so the app's media sync
        // never finds a shot in the gallery's database that the media store lacks (it would mark it deleted).
        Robolectric.setupContentProvider(MediaFiles.class, "media");
        for (ContentValues shot : shots) {
            // (Unless the media sync has just taken it from the media store itself.)
            app.getContentResolver().insert(GalleryStore.GalleryMedia.getContentUri(), shot);
        }

        // The shots are decoded on background threads; the first decode from a file descriptor is made here
        // on the test's thread, where the native graphics library finds its classes.
        try (ParcelFileDescriptor shot = ParcelFileDescriptor.open(MediaFiles.FILES.get(1L), ParcelFileDescriptor.MODE_READ_ONLY)) {
            android.graphics.BitmapFactory.decodeFileDescriptor(shot.getFileDescriptor());
        }

        // The extras and the cover thumbnail that the photo page's burst action (PhotoMenuCShotActionRule) sends.
        Bundle coverThumbnail = new Bundle();
        coverThumbnail.putBinder("cshot_cover_thumbnail", new TransBitmapBinder(cover));
        Intent intent = new Intent(app, CShotActivity.class)
                .putExtra("media-set-path", SourceConstants.Local.PATH_ALBUM_DETAIL_CSHOT.getChild(cshotId).toString())
                .putExtra("best-picture-media-id", 1)
                .putExtra("cshot-origin_set_path", SourceConstants.Local.PATH_ALBUM_ANY_ALL.toString())
                .putExtra("media_model_type", "/Local/CshotDetailAlbum")
                .putExtra("index-hint", 0)
                .putExtra("media-from", "timeline")
                .putExtras(coverThumbnail);
        FragmentActivity activity = Robolectric.buildActivity(CShotActivity.class, intent).setup().get();
        PhotoPager pager = activity.findViewById(id(app, "cshot_pager"));
        RecyclerView indicator = null;
        for (int i = 0; i < 400 && (indicator == null || indicator.getChildCount() < 3
                || pager.getAdapter() == null || pager.getAdapter().getSlotCount() < 3); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            indicator = list(activity.findViewById(id(app, "cshot_indicator")));
        }

        Fragment page = activity.getSupportFragmentManager().findFragmentById(id(app, "base_fragment_container"));
        assertTrue("burst page not shown: " + page, page instanceof CShotFragment);
        assertTrue(page.isResumed());
        assertNotNull(pager.getAdapter());
        assertEquals(3, pager.getAdapter().getSlotCount());
        assertNotNull("no indicator", indicator);
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(3, indicator.getAdapter().getItemCount());
        assertEquals(3, indicator.getChildCount());

        // The pager's centre shows the focused shot, fitted in its page (JPEG keeps the colour within a step or two).
        assertShows(Color.RED, pager);
        // Its page is laid out in the pager (between the toolbar and the indicator), and the shot is fitted to the
        // page's width: the page's edge shows it too.
        View page0 = pageOf(pager, 0);
        assertTrue("page laid out at " + page0.getWidth() + "x" + page0.getHeight(),
                page0.getWidth() > pager.getWidth() / 2 && page0.getHeight() > pager.getHeight() / 2);
        assertTrue(near(pixel(pager, page0.getLeft() + 4, pager.getHeight() / 2), Color.RED));
        // A swipe to the left brings the next shot, and the indicator follows.
        swipe(pager, pager.getWidth() * 4 / 5, pager.getWidth() / 5);
        for (int i = 0; i < 300 && (pager.getCurrentSelection() != 1 || pager.getScrollState() != 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(1, pager.getCurrentSelection());
        assertShows(Color.GREEN, pager);
        PhotoPagerIndicator indicatorView = activity.findViewById(id(app, "cshot_indicator"));
        assertEquals(1, indicatorView.getCurrentItem());
    }

    /** The view that holds the slot's page in the pager's inner RecyclerView. */
    private static View pageOf(PhotoPager pager, int slot) {
        RecyclerView pages = list(pager);
        return pages.findViewHolderForAdapterPosition(slot).itemView;
    }

    private static void swipe(View view, int fromX, int toX) {
        long down = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10L, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** The shot is decoded in the background: the pager is waited for until its centre shows the colour. */
    private static void assertShows(int color, View view) throws InterruptedException {
        for (int i = 0; i < 300 && !near(centre(view), color); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        int shown = centre(view);
        assertTrue("shows " + Integer.toHexString(shown) + ", not " + Integer.toHexString(color), near(shown, color));
    }

    private static boolean near(int shown, int color) {
        return Math.abs(Color.red(shown) - Color.red(color)) < 16 && Math.abs(Color.green(shown) - Color.green(color)) < 16
                && Math.abs(Color.blue(shown) - Color.blue(color)) < 16;
    }

    private static int centre(View view) {
        return pixel(view, view.getWidth() / 2, view.getHeight() / 2);
    }

    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int id(Application app, String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
