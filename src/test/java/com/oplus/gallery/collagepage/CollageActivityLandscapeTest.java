/*
 * Checks the collage screen in a landscape configuration. It reuses DeviceMediaStore from
 * CollageActivityTest as the media provider and writes two 600x800 JPEGs, one solid red and one
 * solid blue, registering them as ids 1 and 2. It runs CollageModule's startup tasks before
 * opening CollageActivity, because the screen size that the collage's own Config holds must be set
 * first. Once a layout is applied, it compares the bounds of the canvas and the template panel.
 */
package com.oplus.gallery.collagepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.foundation.gstartup.task.TaskGroup;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * On a phone held sideways the collage takes its landscape layout: the template panel stands beside the
 * canvas (not under it), still listing the templates for the two photos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w800dp-h360dp-land-xhdpi")
public class CollageActivityLandscapeTest {
    @Test
    public void showsTheTemplatePanelBesideTheCanvasInLandscape() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        // Registering block counts for the internal path makes the storage check see free space;
        // otherwise StatFs would report nothing there.
        ShadowStatFs.registerStats(OplusEnvironment.getInternalPath(), 100_000, 50_000, 50_000);
        CollageActivityTest.DeviceMediaStore media =
                Robolectric.setupContentProvider(CollageActivityTest.DeviceMediaStore.class, MediaStore.AUTHORITY);
        ArrayList<String> paths = new ArrayList<>();
        // paths.size() numbers the files, so the red photo is photo0.jpg and the blue one is
        // photo1.jpg.
        for (int color : new int[] {Color.RED, Color.BLUE}) {
            File photo = new File(app.getExternalFilesDir(null), "photo" + paths.size() + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            media.add(photo.getPath());
            paths.add(photo.getPath());
        }
        // One decode first: two first decodes at once (the collage decodes in parallel) can break the native decoder.
        ParcelFileDescriptor file = app.getContentResolver().openFileDescriptor(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), "r");
        // Id 1 is the first photo added, photo0.jpg, so a width of 600 confirms that the provider
        // maps the id to the right file and that the decoder works.
        assertEquals(600, BitmapFactory.decodeFileDescriptor(file.getFileDescriptor()).getWidth());
        TaskGroup.Builder collageProcessStart = new TaskGroup.Builder();
        // onAppCreated only adds the module's tasks to the builder; they run once the group is
        // created and started.
        new CollageModule(app).onAppCreated(collageProcessStart);
        collageProcessStart.create().start();
        // The annotation above names Robolectric's Config in full, so this plain Config is the
        // collage package's own class, whose screen width the startup task fills in.
        waitFor(() -> Config.ScreenSize.screenWidth > 0);

        Intent intent = new Intent(app, CollageActivity.class).setPackage(app.getPackageName())
                .setAction(AppBrandConstants.Action.INSTANCE.getACTION_COLLAGE())
                .putExtra("IMAGE_COUNT", paths.size()).putStringArrayListExtra("IMAGE_PATH_LIST", paths);
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        // A non-null solution id means a template has been applied to the canvas, so layout bounds
        // are final enough to compare.
        waitFor(() -> activity.mCollageCanvasFragment.getSolutionId() != null);

        View canvas = activity.findViewById(R.id.collage_canvas_container);
        View panel = activity.findViewById(R.id.menu_pannel_container);
        // Side by side means the panel starts at or right of the canvas's right edge, and its top
        // is above the canvas's bottom. For example, a canvas ending at x=500 with the panel
        // starting at 520 and top 0 passes, while a portrait layout with the panel below the
        // canvas fails the second test.
        assertTrue("panel " + panel.getLeft() + " not beside canvas " + canvas.getRight(),
                panel.getLeft() >= canvas.getRight() && panel.getTop() < canvas.getBottom());
        ViewGroup templates = activity.findViewById(R.id.horizon_listview);
        assertTrue("no templates listed", templates.getChildCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_save).getVisibility());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 polls of 25 ms, about 5 s of real time; a condition still false is not an
        // error here, and the asserts that follow fail instead.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One final idle runs whatever the last successful check left queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
