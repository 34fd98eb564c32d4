/*
 * Runs the gallery's backup and restore plugins through the lifecycle calls a phone clone host
 * makes. The sticker test saves a custom sticker file and its database row, then backs them up
 * under a cache folder and checks the copied file and the JSON dump. It deletes both, restores
 * from the same folder, and checks that they come back. The second test seeds a face row and a
 * quality score row for one photo and checks that each backup folder's first JSON file names that
 * photo.
 */
package com.oplus.gallery.phoneclonepage.br;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.backup.sdk.common.host.BREngineConfig;
import com.oplus.backup.sdk.host.listener.ProgressHelper;
import com.oplus.gallery.foundation.database.store.GalleryStore;
import com.oplus.gallery.photoeditor.editingvvm.sticker.data.StickerItem;
import com.oplus.gallery.photoeditor.editingvvm.sticker.db.StickerDatabase;
import com.oplus.gallery.photoeditor.editingvvm.sticker.db.StickerRepository;
import com.oplus.gallery.standard_lib.app.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The phone clone app, as host of this service's plugins, backs up the user's own stickers on the old phone and
 * restores them on the new one: the sticker file and its row come back.
 */
@RunWith(RobolectricTestRunner.class)
public class GallerySysDataBRPluginServiceTest {
    /**
     * Arbitrary content; byte-for-byte equality after the copy shows the file data made it
     * through.
     */
    private static final byte[] PICTURE = {1, 2, 3, 4, 5};

    /**
     * Builds a new repository on the shared database for each call, so each read sees the current
     * rows.
     */
    private static StickerRepository stickers(Context context) {
        StickerDatabase db = StickerDatabase.Companion.getDatabase(context);
        return new StickerRepository(db.stickerItemDao(), db.stickerCategoryDao());
    }

    /**
     * Display names of every sticker stored under the "custom" category.
     */
    private static List<String> customNames(Context context) {
        List<String> names = new ArrayList<>();
        for (StickerItem item : stickers(context).getStickerByCategory("custom")) {
            names.add(item.getDisplayName());
        }
        return names;
    }

    @Test
    public void customStickerIsBackedUpAndRestored() throws Exception {
        // The host runs the plugins on its own worker thread, as Room requires.
        ExecutorService host = Executors.newSingleThreadExecutor();
        try {
            // get() blocks until the work ends and rethrows any failure wrapped in an
            // ExecutionException, so an assertion failing on the worker still fails the test.
            host.submit(() -> {
                backUpAndRestore();
                return null;
            }).get();
        } finally {
            // Shuts the pool down even when the work threw, so its thread does not outlive the
            // test.
            host.shutdown();
        }
    }

    private void backUpAndRestore() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        // The folder the editor saves custom stickers to; mkdirs has no effect if it already
        // exists.
        File stickerDir = new File(AppConstants.Path.getPATH_DEFAULT_SAVE_TO_STICKER_TARGET_DIR());
        stickerDir.mkdirs();
        File picture = new File(stickerDir, "cat.png");
        Files.write(picture.toPath(), PICTURE);
        StickerItem sticker = new StickerItem();
        sticker.setStickerCategoryId("custom");
        sticker.setDisplayName("cat.png");
        sticker.setFilePath(stickerDir.getName() + "/cat.png"); // relative to filesDir, as the editor saves it
        long id = stickers(context).insertCustomStickerItem(sticker);
        // One root is used as the backup target here and as the restore source below.
        String root = new File(context.getCacheDir(), "clone").getAbsolutePath();

        GallerySysDataBackupPlugin backup = new GallerySysDataBackupPlugin();
        List<Bundle> progress = new ArrayList<>();
        // The second path argument is the backup root and the third the restore root, so the
        // restore plugin below passes them the other way round. Each progress bundle is collected
        // but never checked.
        backup.onCreate(context, progress::add, new BREngineConfig("PhoneClone", root, null));
        // The host calls these in order: onCreate, onPreview, onPrepare, onBackup, onDestroy;
        // onDestroy returns the outcome.
        backup.onPreview(new Bundle());
        backup.onPrepare(new Bundle());
        backup.onBackup(new Bundle());
        Bundle backedUp = backup.onDestroy(new Bundle());
        // BR_RESULT 1 is the outcome the test counts as success.
        assertEquals(1, backedUp.getInt(ProgressHelper.BR_RESULT));
        // The sticker file is copied under GallerySysData/sticker with its name unchanged.
        assertArrayEquals(PICTURE, Files.readAllBytes(new File(root, "GallerySysData/sticker/cat.png").toPath()));
        assertTrue(new String(Files.readAllBytes(new File(root, "GallerySysData/db/sticker.json").toPath()))
                .contains("cat.png"));

        // The new phone has neither the sticker nor its file.
        List<Integer> ids = new ArrayList<>();
        // The inserted id is narrowed to int because the delete call takes a list of Integer.
        ids.add((int) id);
        stickers(context).deleteCustomStickers(ids);
        picture.delete();
        assertTrue(customNames(context).isEmpty());

        GallerySysDataRestorePlugin restore = new GallerySysDataRestorePlugin();
        // The restore plugin reads from the same root the backup wrote to, so it can only succeed
        // if the backup layout above is right.
        restore.onCreate(context, progress::add, new BREngineConfig("PhoneClone", null, root));
        restore.onPrepare(new Bundle());
        restore.onRestore(new Bundle());
        Bundle restored = restore.onDestroy(new Bundle());
        assertEquals(1, restored.getInt(ProgressHelper.BR_RESULT));
        // The file returns to its original path, which the relative path saved in the row points
        // to.
        assertArrayEquals(PICTURE, Files.readAllBytes(picture.toPath()));
        assertTrue(customNames(context).contains("cat.png"));
    }

    /**
     * The phone clone app also runs the gallery's own backup plugin, which carries the face scan and the photo quality
     * scores of each picture to the new phone.
     */
    @Test
    public void faceAndQualityRowsAreBackedUp() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File photo = new File(context.getFilesDir(), "IMG_1.jpg");
        Files.write(photo.toPath(), PICTURE);
        ContentValues face = new ContentValues();
        face.put("_data", photo.getAbsolutePath());
        face.put("media_type", 1);
        face.put("group_id", 5);
        assertNotNull(context.getContentResolver().insert(GalleryStore.ScanFace.getContentUri(), face));
        ContentValues quality = new ContentValues();
        quality.put("_data", photo.getAbsolutePath());
        quality.put("senior_score", 0.8f);
        assertNotNull(context.getContentResolver().insert(GalleryStore.SeniorMedia.getContentUri(), quality));
        String root = new File(context.getCacheDir(), "clone").getAbsolutePath();

        GalleryBackupPlugin backup = new GalleryBackupPlugin();
        // The progress callback discards every update; only the written files are checked.
        backup.onCreate(context, bundle -> { }, new BREngineConfig("PhoneClone", root, null));
        backup.onPreview(new Bundle());
        backup.onBackup(new Bundle());
        backup.onDestroy(new Bundle());
        // Each table gets its own folder, and its first chunk file, json_0, must name the photo's
        // file.
        for (String folder : new String[] {"Gallery/Faces", "Gallery/SeniorMedia"}) {
            assertTrue(folder, new String(Files.readAllBytes(new File(root, folder + "/json_0").toPath()))
                    .contains("IMG_1.jpg"));
        }
    }
}
