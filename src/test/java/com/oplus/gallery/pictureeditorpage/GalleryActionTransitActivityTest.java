package com.oplus.gallery.pictureeditorpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/**
 * An app asks the gallery to crop a picked photo (its crop extras and EXTRA_OUTPUT, as the picker hands them on):
 * the crop page shows the photo, "done" writes the square crop at the asked size to the output and returns it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActionTransitActivityTest {
    @Test
    public void cropsThePhotoIntoTheCallersOutput() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File output = new File(app.getExternalFilesDir(null), "cropped.jpg");
        GalleryActionTransitActivity activity = cropInto(Uri.fromFile(output));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(output), shadowOf(activity).getResultIntent().getData());
        Bitmap cropped;
        try (FileInputStream in = new FileInputStream(output)) {
            cropped = BitmapFactory.decodeStream(in);
        }
        assertNotNull("nothing written to the output", cropped);
        assertEquals(200, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        int pixel = cropped.getPixel(100, 100);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 60);
    }

    /** An output that can't be opened (the asking app's provider is gone) is reported as a failed crop. */
    @Test
    public void anOutputThatCantBeWrittenIsNotReportedAsCropped() throws Exception {
        GalleryActionTransitActivity activity = cropInto(Uri.parse("content://com.example.gone/cropped.jpg"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** Opens the crop page on a red photo as another app asks, waits for the photo and taps "done". */
    private static GalleryActionTransitActivity cropInto(Uri output) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        File photo = new File(app.getExternalFilesDir(null), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(app, GalleryActionTransitActivity.class).setData(Uri.fromFile(photo))
                .putExtra("crop", "true").putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra("outputX", 200).putExtra("outputY", 200)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        GalleryActionTransitActivity activity =
                Robolectric.buildActivity(GalleryActionTransitActivity.class, intent).setup().get();
        CropImageFragment crop = (CropImageFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.base_fragment_container);
        assertNotNull("no crop page", crop);
        // The page loads the photo (its state leaves "init"); then the user taps "done".
        waitFor(() -> crop.getState$gallery() != 0);

        activity.findViewById(R.id.editor_id_text_action_done).performClick();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        return activity;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
