/*
 * Starts the split photo page on a uri album of two generated pictures, red then blue, and checks
 * three things: it opens on the blue one at full screen, that colour reaches the screen, and a
 * rightward swipe brings the red one. `picture` writes the files, and the test builds the intent
 * extras that point the page at them. `swipe`, `assertShows`, `near` and `centre` drive the pager
 * and read its pixels. Each wait advances the main looper's clock by 50 ms and also sleeps 50 ms
 * of real time, so both posted main-thread work and background loading move on. Every wait stops
 * as soon as its condition holds, or after a fixed number of rounds.
 */
package com.oplus.gallery.photo_page.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.photopager.PhotoPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The photo page in its own window, as the page's split action starts it with its data source:
 * the pictures of the album are on the pager and the one asked for fills the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSelfSplitActivityTest {
    /**
     * Writes a 64×48 JPEG filled with one colour under Pictures/ on external storage and returns
     * its file uri. `mkdirs` creates the folder when it is missing, and an existing file of the
     * same name is overwritten.
     */
    private static Uri picture(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), "Pictures/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void showsTheAskedPictureOfItsAlbumFullScreen() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // The media and storage permissions are granted before launch, so the page finds them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_MEDIA_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        Uri red = picture("red.jpg", Color.RED);
        Uri blue = picture("blue.jpg", Color.BLUE);
        // The current time fills both trailing parts of the album path, so each run names a fresh
        // path.
        String time = String.valueOf(System.currentTimeMillis());
        // The uri and mime arrays run in parallel, and index 1 in both is blue. The item path and
        // `index-hint` 1 therefore both point at the blue picture.
        Intent intent = new Intent(app, PhotoSelfSplitActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("media-set-path", "/uri/album/all/any/" + time + "/" + time)
                .putExtra("media_model_type", "/Uri/UriAlbum")
                .putExtra("key_uri_array", new String[] {red.toString(), blue.toString()})
                .putExtra("key_mime_type_array", new String[] {"image/jpeg", "image/jpeg"})
                .putExtra("media-item-path", DataManager.findPathByUri(blue, "image/jpeg").toString())
                .putExtra("index-hint", 1);
        // `setup()` takes the activity through create, start and resume and makes it visible.
        FragmentActivity activity = Robolectric.buildActivity(PhotoSelfSplitActivity.class, intent).setup().get();
        // Data and thumbnails are loaded on background threads; the pager shows once the first frame is ready.
        PhotoPager pager = activity.findViewById(app.getResources().getIdentifier("photo_view", "id", app.getPackageName()));
        // The wait runs at most 300 rounds, about 15 s of real time. If the pager is still hidden
        // after that, the assertions below fail.
        for (int i = 0; i < 300 && pager.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }

        Fragment page = activity.getSupportFragmentManager().findFragmentById(
                app.getResources().getIdentifier("base_fragment_container", "id", app.getPackageName()));
        // The message carries whatever fragment was found, so a failure shows what opened instead.
        assertTrue("photo page not shown: " + page, page instanceof PhotoFragment);
        assertTrue(page.isResumed());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertNotNull(pager.getAdapter());
        // Two slots, one per uri in the array, and the selection is the `index-hint` of 1.
        assertEquals(2, pager.getAdapter().getSlotCount());
        assertEquals(1, pager.getCurrentSelection());
        // The screen shows the blue picture (JPEG keeps the colour within a step or two).
        assertShows(Color.BLUE, pager);

        // A swipe to the right brings the picture before it.
        swipe(pager, pager.getWidth() / 5, pager.getWidth() * 4 / 5);
        // The swipe runs from 1/5 to 4/5 of the width. At a width of 720 that is 144 to 576, a
        // drag of 432 px to the right.
        assertEquals(0, pager.getCurrentSelection());
        assertShows(Color.RED, pager);
    }

    /**
     * Sends one down event, ten evenly spaced moves and one up event, with event times 10 ms apart
     * and the up at 110 ms. For 144 to 576, move 5 lands at 144 + 432·5/10 = 360. The division by
     * `10f` keeps fractional positions.
     */
    private static void swipe(View view, int fromX, int toX) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10L, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, toX, y, 0));
        // After the up event, 40 fixed rounds (2 s of looper time) let the pager settle before the
        // caller reads the selection.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The picture is decoded in the background: the screen is waited for until it shows the colour. */
    private static void assertShows(int color, View view) throws InterruptedException {
        // Polls for up to 300 rounds and stops as soon as the centre pixel is near the colour. The
        // check after the loop reports the last colour seen.
        for (int i = 0; i < 300 && !near(centre(view), color); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        int shown = centre(view);
        // The hex message reads, for example, ff0000ff for opaque blue.
        assertTrue("shows " + Integer.toHexString(shown) + ", not " + Integer.toHexString(color), near(shown, color));
    }

    /**
     * Each channel must differ by at most 15. For blue, 0xFF0A05F3 passes, since it differs by 10,
     * 5 and 12.
     */
    private static boolean near(int shown, int color) {
        return Math.abs(Color.red(shown) - Color.red(color)) < 16 && Math.abs(Color.green(shown) - Color.green(color)) < 16
                && Math.abs(Color.blue(shown) - Color.blue(color)) < 16;
    }

    /**
     * Draws the view into a bitmap of its own size and reads the pixel at its centre. Native
     * graphics mode makes the drawing produce real pixels. The view needs a width and height above
     * zero, or `createBitmap` throws.
     */
    private static int centre(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
