/*
 * Registers MemoriesProvider under MemoriesStore.AUTHORITY and inserts one memory set, two media
 * rows, and two set-map rows linking them. It then reads the SetView view and checks the set's
 * name and its photo count of 2. All inserts go through the ContentResolver, so they pass through
 * the provider's own Uri handling.
 */
package com.oplus.gallery.business_lib.model.data.memories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Other apps read the memories, and the photos in each, through this provider's views. */
@RunWith(RobolectricTestRunner.class)
public class MemoriesProviderTest {
    @Test
    public void newDatabaseListsEachMemoryWithItsPhotoCount() {
        // Must run before the resolver is asked for any MemoriesStore Uri.
        Robolectric.setupContentProvider(MemoriesProvider.class, MemoriesStore.AUTHORITY);
        ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        ContentValues memory = new ContentValues();
        memory.put("m_name", "Weekend trip");
        long setId = ContentUris.parseId(resolver.insert(MemoriesStore.Set.getContentUri(), memory));
        // Each pass adds a media row, then a map row joining its id to the set; two passes give
        // the count of 2.
        for (int i = 1; i <= 2; i++) {
            ContentValues photo = new ContentValues();
            photo.put("_data", "/sdcard/DCIM/Camera/IMG_" + i + ".jpg");
            long mediaId = ContentUris.parseId(resolver.insert(MemoriesStore.MediaMeta.getContentUri(), photo));
            ContentValues member = new ContentValues();
            member.put("media_id", mediaId);
            member.put("set_id", setId);
            resolver.insert(MemoriesStore.SetMap.getContentUri(), member);
        }

        Uri setView = MemoriesStore.SetView.getContentUri();
        // number_of_meta is the view's per-set count of linked photos.
        try (Cursor cursor = resolver.query(setView, new String[]{"m_name", "number_of_meta"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Weekend trip", cursor.getString(0));
            assertEquals(2, cursor.getInt(1));
            // One row: the join of two photos still yields a single row for the set.
            assertEquals(1, cursor.getCount());
        }
    }
}
