package com.oplus.gallery.collagepage;

import static org.junit.Assert.assertArrayEquals;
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

import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.foundation.gstartup.task.TaskGroup;
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.searchpage.SearchActivityTest;

import org.junit.Before;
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
 * The gallery sends ACTION_COLLAGE with 2 to 9 photos. With two, the first classic template is laid out with them,
 * and "save" writes the collage (left photo on the left, right photo on the right), returns its uri and opens it.
 * With 3, 4 and 9 photos each tab (classic, poster, stitch) offers a layout, and the saved classic and poster
 * collages hold every photo; the saved stitch holds the photos one under the other, with only its spacing between
 * them (nothing of the layout shown before it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h800dp-port-xhdpi")
public class CollageActivityTest {
    /** One solid colour a photo, each far from the others in hue. */
    private static final int[] COLORS = {Color.RED, Color.BLUE, 0xffffaa00, 0xffaaff00, 0xff00ff00, 0xff00ffaa,
            0xff00aaff, 0xffaa00ff, 0xffff00aa};
    private final ArrayList<String> photos = new ArrayList<>();
    private Application app;
    private DeviceMediaStore media;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        // The phone has room for the collage, and its media store knows the photos.
        ShadowStatFs.registerStats(OplusEnvironment.getInternalPath(), 100_000, 50_000, 50_000);
        media = Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        for (int color : COLORS) {
            File photo = new File(app.getExternalFilesDir(null), "photo" + photos.size() + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            media.add(photo.getPath());
            photos.add(photo.getPath());
        }
        // Robolectric's native decoder sets up its JNI tables on first use, which two first decodes at
        // once (the collage decodes its photos in parallel) can break: one decode here first.
        ParcelFileDescriptor file = app.getContentResolver().openFileDescriptor(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), "r");
        assertEquals(400, BitmapFactory.decodeFileDescriptor(file.getFileDescriptor()).getWidth());

        // The collage runs in its own process (":collage"), whose start runs CollageModule's startup task.
        TaskGroup.Builder collageProcessStart = new TaskGroup.Builder();
        new CollageModule(app).onAppCreated(collageProcessStart);
        collageProcessStart.create().start();
        waitFor(() -> Config.ScreenSize.screenWidth > 0);
    }

    @Test
    public void savesACollageOfTwoPhotos() throws Exception {
        Bitmap collage = save(open(2, CollageSolution.Type.TEMPLATE, 0));
        int left = collage.getPixel(collage.getWidth() / 4, collage.getHeight() / 2);
        int right = collage.getPixel(collage.getWidth() * 3 / 4, collage.getHeight() / 2);
        assertTrue(Integer.toHexString(left), Color.red(left) > 200 && Color.blue(left) < 80);
        assertTrue(Integer.toHexString(right), Color.blue(right) > 200 && Color.red(right) < 80);
    }

    @Test
    public void asksForThePhotoPermissionsThatAreMissing() {
        String[] photoPermissions = {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION};
        shadowOf(app).denyPermissions(photoPermissions);
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, collage(2)).setup().get();
        // The permissions are asked for once the user agrees to the privacy statement.
        SearchActivityTest.find(app.getString(R.string.authorizing_option_agree_and_use)).performClick();
        assertArrayEquals(photoPermissions, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void offersALayoutInEachTabAndSavesEveryPhoto() throws Exception {
        for (int count : new int[] {3, 4, 9}) {
            Bitmap[] saved = {save(open(count, CollageSolution.Type.TEMPLATE, 0)),
                    save(open(count, CollageSolution.Type.POSTER, R.id.collage_poster_button))};
            for (Bitmap collage : saved) {
                for (int photo = 0; photo < count; photo++) {
                    assertTrue(count + " photos: photo " + photo + " missing", holds(collage, COLORS[photo]));
                }
            }
            Bitmap stitch = save(open(count, CollageSolution.Type.JOIN, R.id.collage_joint_button));
            // join_1 stacks the photos across the whole width with a spacing of 8 (of a width of 1000).
            int spacing = 8 * stitch.getWidth() / 1000;
            int height = (stitch.getHeight() - spacing * (count - 1)) / count;
            for (int photo = 0; photo < count; photo++) {
                int top = photo * (height + spacing);
                assertTrue(count + " photos: stitch misses photo " + photo,
                        near(stitch.getPixel(stitch.getWidth() / 2, top + height / 2), COLORS[photo]));
                for (int x = 0; photo > 0 && x < 40; x++) {
                    int gap = stitch.getPixel((2 * x + 1) * stitch.getWidth() / 80, top - spacing / 2);
                    for (int color : COLORS) {
                        assertTrue(count + " photos: a photo shows in the stitch's spacing", !near(gap, color));
                    }
                }
            }
        }
    }

    /**
     * Opens the collage on the first count photos and takes the first layout of the tab that the chip opens (0: the
     * classic tab, shown first).
     */
    private Intent collage(int count) {
        return new Intent(app, CollageActivity.class).setPackage(app.getPackageName())
                .setAction(AppBrandConstants.Action.INSTANCE.getACTION_COLLAGE()).putExtra("IMAGE_COUNT", count)
                .putStringArrayListExtra("IMAGE_PATH_LIST", new ArrayList<>(photos.subList(0, count)));
    }

    private CollageActivity open(int count, CollageSolution.Type type, int chip) throws Exception {
        CollageActivity activity = Robolectric.buildActivity(CollageActivity.class, collage(count)).setup().get();
        waitFor(() -> activity.mCollageCanvasFragment.getSolutionId() != null && activity.mLoadingCount == 0);
        if (chip != 0) {
            activity.findViewById(chip).performClick();
        }
        waitFor(() -> activity.mCollageCanvasFragment.getSolutionType() == type && activity.mLoadingCount == 0);
        assertEquals(count + " photos: no layout", type, activity.mCollageCanvasFragment.getSolutionType());
        // The screen is drawn, as the display does, a frame after another: the layout shows the photos.
        View screen = activity.getWindow().getDecorView();
        Canvas display = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 10; frame++) {
            screen.draw(display);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A second later (the page ignores a save within half a second of the last one) the user may save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** The user saves the collage: it is returned and opened, and this gives the saved picture. */
    private Bitmap save(CollageActivity activity) throws Exception {
        activity.findViewById(R.id.action_save).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Uri saved = shadowOf(activity).getResultIntent().getData();
        assertNotNull("no collage saved", saved);
        assertEquals(saved, shadowOf(activity).getNextStartedActivity().getData());
        try (FileInputStream in = new FileInputStream(media.pathOf(saved))) {
            Bitmap collage = BitmapFactory.decodeStream(in);
            assertNotNull("the collage file can't be read", collage);
            return collage;
        }
    }

    /** Whether any point of a 40 x 40 grid over the collage shows the colour. */
    private static boolean holds(Bitmap collage, int color) {
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                if (near(collage.getPixel((2 * x + 1) * collage.getWidth() / 80, (2 * y + 1) * collage.getHeight() / 80), color)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean near(int pixel, int color) {
        return Math.abs(Color.red(pixel) - Color.red(color)) < 60 && Math.abs(Color.green(pixel) - Color.green(color)) < 60
                && Math.abs(Color.blue(pixel) - Color.blue(color)) < 60;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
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
