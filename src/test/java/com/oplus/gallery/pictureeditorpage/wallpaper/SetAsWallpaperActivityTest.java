/*
 * Writes a solid red 400×800 JPEG into the app's files and resolves the activity registered for
 * ATTACH_DATA with that image. It waits until the page has loaded the photo, taps the confirm
 * button, and picks the home-screen entry from the dialog's list. It then waits for the page to
 * finish and checks that the shadow WallpaperManager's system wallpaper is still red at its
 * centre. waitFor pumps the main looper between short sleeps so that work done off the main thread
 * can post its results back. find walks the dialog's views to reach its list. The shadow replaces
 * the SDK's native brightness and colour calls with Java pixel averages.
 */
package com.oplus.gallery.pictureeditorpage.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.photoeditor.R;
import com.oplus.wallpaper.sdk.ImageProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * Another app (or the gallery) sends ATTACH_DATA with a photo: the preview shows it, "set as wallpaper" offers
 * the screens, and picking the home screen hands the cropped photo to the WallpaperManager and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SetAsWallpaperActivityTest.ShadowImageProcess.class)
public class SetAsWallpaperActivityTest {
    @Test
    public void setsThePhotoAsHomeScreenWallpaper() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File photo = new File(app.getFilesDir(), "photo.jpg");
        Bitmap source = Bitmap.createBitmap(400, 800, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(Uri.fromFile(photo), "image/jpeg");
        // The component comes from what the package manager resolves for this action and JPEG
        // type, so the intent carries the component the manifest registers for it.
        intent.setComponent(app.getPackageManager().resolveActivity(intent, 0).getComponentInfo().getComponentName());
        SetAsWallpaperActivity activity = Robolectric.buildActivity(SetAsWallpaperActivity.class, intent).setup().get();
        // The bitmap is polled until it is present. A width of 400 then shows that it was decoded
        // at the source's size.
        waitFor(() -> activity.getWallpaperBitmap() != null);
        assertEquals(400, activity.getWallpaperBitmap().getWidth());

        activity.findViewById(R.id.btn_ok).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView items = find(dialog.getWindow().getDecorView(), ListView.class);
        String home = app.getString(R.string.picture_homescreen_wallpaper_apply);
        int position = -1;
        // Items are matched by their text. If the label appears more than once, the last match
        // wins; position stays -1 if there is none.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (home.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                position = i;
            }
        }
        assertTrue("no home screen item", position >= 0);
        // The list itself is passed as the clicked view, and the position doubles as the row id.
        items.performItemClick(items, position, position);

        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        waitFor(activity::isFinishing);
        Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull("no home screen wallpaper set", wallpaper);
        int pixel = wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2);
        // The bounds leave room for JPEG loss and for cropping or scaling, which shift pure red
        // (255, 0, 0) slightly, while still rejecting a wallpaper that is not red.
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60);
    }

    /**
     * Runs at most 200 rounds of idling plus a 25 ms sleep, about 5 s of real time. It returns
     * quietly if the condition never holds, leaving the caller's asserts to fail. The final idle
     * runs any tasks posted after the last check.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search, root included, that returns the first view of the given type in child
     * order, or null if there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The wallpaper SDK's native brightness measures (liboplus_image_process is a device library), in Java. */
    @Implements(ImageProcess.class)
    public static class ShadowImageProcess {
        /**
         * Robolectric calls this instead of the class's static initializer, so nothing in that
         * initializer runs on the JVM.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected static int getBitmapBrightnessValue(Bitmap input, int left, int top, int right, int bottom) {
            int[] rgb = calculateTextColorNative(input, left, top, right, bottom, 0);
            // These are the BT.601 luma weights with integer division. For example, pure red (255,
            // 0, 0) gives 255 * 299 / 1000 = 76245 / 1000 = 76.
            return (rgb[0] * 299 + rgb[1] * 587 + rgb[2] * 114) / 1000;
        }

        @Implementation
        protected static int[] calculateTextColorNative(Bitmap input, int left, int top, int right, int bottom,
                int threshold) {
            // Left and top are inclusive, right and bottom exclusive. getPixel throws for any
            // point outside the bitmap, so the rectangle must lie within it.
            Rect rect = new Rect(left, top, right, bottom);
            long[] sum = new long[3];
            for (int y = rect.top; y < rect.bottom; y++) {
                for (int x = rect.left; x < rect.right; x++) {
                    int pixel = input.getPixel(x, y);
                    sum[0] += Color.red(pixel);
                    sum[1] += Color.green(pixel);
                    sum[2] += Color.blue(pixel);
                }
            }
            // The count is computed as a long so that width times height cannot overflow int. It
            // is clamped to at least 1, so an empty or inverted rectangle, whose loops never run,
            // returns zeros instead of dividing by zero. For example, a red 400×800 region gives
            // an average of 255 * 320000 / 320000 = 255.
            long count = Math.max(1, (long) rect.width() * rect.height());
            return new int[] {(int) (sum[0] / count), (int) (sum[1] / count), (int) (sum[2] / count)};
        }
    }
}
