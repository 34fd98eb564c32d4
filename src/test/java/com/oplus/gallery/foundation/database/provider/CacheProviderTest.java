/*
 * Inserts two key-value rows through the cache provider, then checks that each row's item URI
 * reaches only that row for query, update and delete. After the second row is updated and the
 * first is deleted, a query of the whole store must return just the second row, by its id, with
 * its changed value. That last check counts every row in the store, so it expects no rows other
 * than the two inserted here.
 */
package com.oplus.gallery.foundation.database.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.oplus.gallery.foundation.database.store.CacheStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gallery's parts keep small settings in the cache provider's key-value store, one row a key. */
@RunWith(RobolectricTestRunner.class)
public class CacheProviderTest {
    @Test
    public void aKeyValueItemUriReadsChangesAndDeletesThatRowOnly() {
        ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        Uri store = CacheStore.KeyValueStore.getContentUri();
        Uri[] rows = new Uri[2];
        for (int i = 0; i < rows.length; i++) {
            ContentValues pair = new ContentValues();
            pair.put(CacheStore.KeyValueStore.KEY, "key" + i);
            pair.put(CacheStore.KeyValueStore.VALUE, "value" + i);
            // insert returns each row's item URI, and rows[i] is used below to act on that row
            // alone.
            rows[i] = resolver.insert(store, pair);
        }

        // Querying rows[1] must give one row whose key is key1, not both rows.
        try (Cursor cursor = resolver.query(rows[1], new String[]{"key"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("key1", cursor.getString(0));
        }
        ContentValues changed = new ContentValues();
        changed.put(CacheStore.KeyValueStore.VALUE, "changed");
        // Both update and delete through an item URI must report exactly one row changed.
        assertEquals(1, resolver.update(rows[1], changed, null, null));
        assertEquals(1, resolver.delete(rows[0], null, null));
        try (Cursor cursor = resolver.query(store, new String[]{"_id", "value"}, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // The row that remains has the _id carried in rows[1]'s URI.
            assertEquals(ContentUris.parseId(rows[1]), cursor.getLong(0));
            assertEquals("changed", cursor.getString(1));
        }
    }
}
