package com.oplus.gallery.collagepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The gallery sends ACTION_COLLAGE with two photos: the first classic template is laid out with them, and
 * "save" writes the collage (left photo on the left, right photo on the right), returns its uri and opens it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class CollageActivityTest {
    @Test
    public void savesACollageOfTwoPhotos() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        // The phone has room for the collage, and its media store knows the two photos.
        ShadowStatFs.registerStats(OplusEnvironment.getInternalPath(), 100_000, 50_000, 50_000);
        DeviceMediaStore media = Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        ArrayList<String> paths = new ArrayList<>();
        int[] colors = {Color.RED, Color.BLUE};
        for (int color : colors) {
            File photo = new File(app.getExternalFilesDir(null), "photo" + paths.size() + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            media.add(photo.getPath());
            paths.add(photo.getPath());
        }
        // Robolectric's native decoder sets up its JNI tables on first use, which two first decodes at
        // once (the collage decodes its photos in parallel) can break: one decode here first.
        ParcelFileDescriptor file = app.getContentResolver().openFileDescriptor(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), "r");
        assertEquals(600, BitmapFactory.decodeFileDescriptor(file.getFileDescriptor()).getWidth());

        // The collage runs in its own process (":collage"), whose start runs CollageModule's startup task.
        TaskGroup.Builder collageProcessStart = new TaskGroup.Builder();
        new CollageModule(app).onAppCreated(collageProcessStart);
        collageProcessStart.create().start();
        waitFor(() -> Config.ScreenSize.screenWidth > 0);

        Intent intent = new Intent(app, CollageActivity.class).setPackage(app.getPackageName())
                .setAction(AppBrandConstants.Action.INSTANCE.getACTION_COLLAGE())
                .putExtra("IMAGE_COUNT", paths.size()).putStringArrayListExtra("IMAGE_PATH_LIST", paths);
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        waitFor(() -> activity.mCollageCanvasFragment.getSolutionId() != null && activity.mLoadingCount == 0);
        // The screen is drawn, as the display does: the template shows the photos.
        View screen = activity.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // A second later (the page ignores a save within half a second of the last one) the user saves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.action_save).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri saved = shadowOf(activity).getResultIntent().getData();
        assertNotNull("no collage saved", saved);
        assertEquals(saved, shadowOf(activity).getNextStartedActivity().getData());
        Bitmap collage;
        try (FileInputStream in = new FileInputStream(media.pathOf(saved))) {
            collage = BitmapFactory.decodeStream(in);
        }
        assertNotNull("the collage file can't be read", collage);
        int left = collage.getPixel(collage.getWidth() / 4, collage.getHeight() / 2);
        int right = collage.getPixel(collage.getWidth() * 3 / 4, collage.getHeight() / 2);
        assertTrue(Integer.toHexString(left), Color.red(left) > 200 && Color.blue(left) < 80);
        assertTrue(Integer.toHexString(right), Color.blue(right) > 200 && Color.red(right) < 80);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's media store, as far as the collage uses it: files by path and id, rows inserted, files read. */
    public static class DeviceMediaStore extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        void add(String path) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, path);
            insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }

        String pathOf(Uri uri) {
            return rows.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.MediaColumns.DATA);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
            for (int i = 0; i < rows.size(); i++) {
                if (args != null && args.length > 0 && args[0].equals(rows.get(i).getAsString(MediaStore.MediaColumns.DATA))) {
                    cursor.addRow(new Object[] {i + 1});
                }
            }
            return cursor;
        }

        @Override
        public synchronized Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues(values);
            if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
                // A new item without a path goes where its relative path (by default Pictures/) and name say.
                String folder = row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
                File file = new File(new File(Environment.getExternalStorageDirectory(),
                        folder != null ? folder : Environment.DIRECTORY_PICTURES),
                        row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
                file.getParentFile().mkdirs();
                row.put(MediaStore.MediaColumns.DATA, file.getPath());
            }
            rows.add(row);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public synchronized int update(Uri uri, ContentValues values, String selection, String[] args) {
            rows.get((int) ContentUris.parseId(uri) - 1).putAll(values);
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(pathOf(uri)), ParcelFileDescriptor.parseMode(mode));
        }
    }
}
