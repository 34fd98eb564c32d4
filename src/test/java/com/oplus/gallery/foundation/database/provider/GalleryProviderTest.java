/*
 * Inserts two photo rows into the gallery media table and deletes one through its item URI, which
 * is the table URI with the row id appended. It then checks that only the other row remains. The
 * rows carry just a path, a display name, a media type and a MIME type.
 */
package com.oplus.gallery.foundation.database.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.foundation.database.store.GalleryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gallery's own parts and its other processes change one photo's row through its item URI. */
@RunWith(RobolectricTestRunner.class)
public class GalleryProviderTest {
    @Test
    public void deletingAPhotosItemUriDeletesThatPhotoOnly() {
        ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        Uri media = GalleryStore.GalleryMedia.getContentUri();
        long[] ids = new long[2];
        for (int i = 0; i < ids.length; i++) {
            ContentValues photo = new ContentValues();
            photo.put("_data", "/storage/emulated/0/DCIM/Camera/IMG_" + i + ".jpg");
            photo.put("_display_name", "IMG_" + i + ".jpg");
            photo.put("media_type", 1);
            photo.put("mime_type", "image/jpeg");
            // parseId reads the new row's id from the URI that insert returns.
            ids[i] = ContentUris.parseId(resolver.insert(media, photo));
        }

        // Deleting by item URI must report one row, and a query of the whole table must then show
        // only ids[1].
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(media, ids[0]), null, null));
        try (Cursor cursor = resolver.query(media, new String[]{"_id"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(ids[1], cursor.getLong(0));
        }
    }
}
