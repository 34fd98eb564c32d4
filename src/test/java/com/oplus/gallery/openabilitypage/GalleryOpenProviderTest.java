/*
 * Queries the provider's virtual album list under two caller identities. setUp writes one camera
 * photo into the gallery media table and creates the provider. calledBy() sets the uid and package
 * that the provider's caller checks read, and it must run before each query. One test expects an
 * album row whose count and cover come from that photo. The other installs an app that holds the
 * media permission and expects a null cursor, so the refusal comes from the allow list and not
 * from missing permission.
 */
package com.oplus.gallery.openabilitypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.AttributionSource;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.foundation.database.store.GalleryStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;

import java.lang.reflect.Method;

/**
 * Apps on the gallery's allow list ask this provider for the gallery's albums and get each album's name, photo
 * count and cover photo; an app that isn't on the list gets nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryOpenProviderTest {
    /**
     * Path of the virtual album query under the provider's authority.
     */
    private static final Uri VIRTUAL_ALBUMS = Uri.parse("content://" + GalleryOpenProvider.AUTHORITY + "/virtualAlbums");
    private static final String PHOTO = "/storage/emulated/0/DCIM/Camera/IMG_0001.jpg";

    private Application app;
    private GalleryOpenProvider provider;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        // One photo taken with the camera, as the media sync stores it in the gallery's database.
        ContentValues photo = new ContentValues();
        // This id is what the cover column should return later as coverID.
        photo.put("media_id", 1001);
        photo.put("_data", PHOTO);
        photo.put("_display_name", "IMG_0001.jpg");
        photo.put("mime_type", "image/jpeg");
        photo.put("media_type", 1);
        // datetaken is in milliseconds and date_modified is in seconds, as the media store columns
        // use them.
        photo.put("datetaken", 1700000000000L);
        photo.put("date_modified", 1700000000L);
        // The bucket id is the hash of the folder path in lower case, which ties the photo to the
        // "Camera" bucket.
        photo.put("bucket_id", "/storage/emulated/0/DCIM/Camera".toLowerCase().hashCode());
        photo.put("bucket_display_name", "Camera");
        photo.put("relative_path", "DCIM/Camera/");
        app.getContentResolver().insert(GalleryStore.GalleryMedia.getContentUri(), photo);
        // Created after the insert, so the provider's first query already sees the photo.
        provider = Robolectric.setupContentProvider(GalleryOpenProvider.class, GalleryOpenProvider.AUTHORITY);
    }

    /** The binder call comes from this package, as the system tells the provider. */
    private void calledBy(int uid, String packageName) throws Exception {
        // Reflection is needed because setCallingAttributionSource is hidden; the binder uid is
        // set as well, so checks by uid and checks by package both agree.
        Method set = ContentProvider.class.getDeclaredMethod("setCallingAttributionSource", AttributionSource.class);
        set.setAccessible(true);
        set.invoke(provider, new AttributionSource.Builder(uid).setPackageName(packageName).build());
        ShadowBinder.setCallingUid(uid);
    }

    @Test
    public void allowedCallerGetsTheAllPicturesAlbumWithCountAndCover() throws Exception {
        calledBy(Process.myUid(), app.getPackageName());
        try (Cursor albums = app.getContentResolver().query(VIRTUAL_ALBUMS, null, null, null, null)) {
            // Only the first row is checked; with one photo it should report one item, with that
            // photo as cover.
            assertTrue(albums.moveToNext());
            assertEquals(1, albums.getInt(albums.getColumnIndexOrThrow("albumCapacity")));
            assertEquals(1001, albums.getInt(albums.getColumnIndexOrThrow("coverID")));
            assertEquals(PHOTO, albums.getString(albums.getColumnIndexOrThrow("coverData")));
            assertEquals(app.getString(com.oplus.gallery.basebiz.R.string.model_title_all_picture),
                    albums.getString(albums.getColumnIndexOrThrow("albumName")));
        }
    }

    @Test
    public void appNotOnTheAllowListGetsNothing() throws Exception {
        PackageInfo reader = new PackageInfo();
        reader.packageName = "com.example.reader";
        reader.applicationInfo = new ApplicationInfo();
        reader.applicationInfo.packageName = reader.packageName;
        reader.applicationInfo.uid = 10_123;
        // Granting READ_MEDIA_IMAGES, and asserting it just below, rules out a permission failure
        // as the reason for the empty answer.
        reader.requestedPermissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
        reader.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(app.getPackageManager()).installPackage(reader);
        assertEquals(PackageManager.PERMISSION_GRANTED,
                app.getPackageManager().checkPermission(Manifest.permission.READ_MEDIA_IMAGES, reader.packageName));

        calledBy(reader.applicationInfo.uid, reader.packageName);
        // A refused caller gets null, not an empty cursor.
        assertNull(app.getContentResolver().query(VIRTUAL_ALBUMS, null, null, null, null));
    }
}
