package com.oplus.gallery.business_lib.securityshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.business_lib.securityshare.service.SecurityShareServiceFactory;
import com.oplus.gallery.business_lib.securityshare.service.base.SecurityShareBaseService;
import com.oplus.gallery.foundation.fileaccess.GalleryFileProvider;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.openabilitypage.GalleryOpenProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

/**
 * A JPEG shared with its privacy details erased: the secure share's service puts the cleaned copy into its
 * cache folder, the receiving app reads it through the gallery's open provider (the uri that the share task
 * hands on), and the cache's clean-up removes the copy once it is old. (The service's EXIF read goes through
 * a content uri's file descriptor, which Robolectric can't hand to ExifInterface, so the copy's bytes are
 * written here where the service would copy them.)
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityShareCacheTest {
    @Test
    public void cleanedCopyLandsInTheCacheFolderAndIsCleanedUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/Summit_1.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        Robolectric.setupContentProvider(GalleryOpenProvider.class, GalleryOpenProvider.AUTHORITY);

        // The service that the share task picks for a JPEG names the copy in the secure share's cache folder.
        SecurityShareBaseService service = (SecurityShareBaseService) SecurityShareServiceFactory.INSTANCE
                .createSecurityShareService(1, "image/jpeg", false, false);
        File copy = new File(service.getCacheSaveFilePath(photo.getAbsolutePath(), false));
        File cacheDir = new File(OplusEnvironment.getInternalPath(), "Pictures/.Gallery/SecurityShare");
        assertEquals(cacheDir, copy.getParentFile());
        Files.copy(photo.toPath(), copy.toPath());

        // The chat app opens the copy through the uri that the share task hands on for it.
        Uri shared = GalleryFileProvider.fromOpenFile(new com.oplus.gallery.standard_lib.file.File(copy.getPath()));
        try (ParcelFileDescriptor fd = app.getContentResolver().openFileDescriptor(shared, "r")) {
            assertNotNull(fd);
        }

        // Days later the next share cleans up the cache: the copy is removed, the photo stays.
        assertTrue(copy.setLastModified(System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000));
        SecurityShareHelper.submitCacheCleanUpTask();
        for (int i = 0; i < 300 && copy.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse("the cache's clean-up left the copy", copy.exists());
        assertTrue(photo.exists());
    }
}
