/*
 * Registers MultiProcessSpProvider under its authority before each test and then reaches it only
 * through a ContentResolver. Each URI is CONTENT_URI followed by a type segment and a key segment.
 * The query helper reads the VALUE column of the first row, so every read must return at least one
 * row, even for a missing key.
 */
package com.oplus.gallery.foundation.util.multiprocess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Other processes read and write the app's shared settings through this provider. */
@RunWith(RobolectricTestRunner.class)
public class MultiProcessSpProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // The provider has to be registered before any resolver call so that its authority
        // resolves to it.
        Robolectric.setupContentProvider(MultiProcessSpProvider.class, MultiProcessSpProvider.AUTHORITY);
        resolver = ApplicationProvider.getApplicationContext().getContentResolver();
    }

    /**
     * For example, type TYPE_LONG with key last_scan_time gives CONTENT_URI + "/" + TYPE_LONG +
     * "/last_scan_time".
     */
    private static Uri uri(String type, String key) {
        return Uri.parse(MultiProcessSpProvider.CONTENT_URI + "/" + type + "/" + key);
    }

    private String query(String type, String key) {
        try (Cursor cursor = resolver.query(uri(type, key), null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            return cursor.getString(cursor.getColumnIndexOrThrow(MultiProcessSpProvider.VALUE));
        }
    }

    @Test
    public void valueWrittenThroughTheProviderReadsBackAsText() {
        ContentValues values = new ContentValues();
        values.put(MultiProcessSpProvider.VALUE, 42L);
        resolver.insert(uri(MultiProcessSpProvider.TYPE_LONG, "last_scan_time"), values);

        // The long 42 reads back as the text "42", and a read with the literal type "LONG" returns
        // it too.
        assertEquals("42", query(MultiProcessSpProvider.TYPE_LONG, "last_scan_time"));
        assertEquals("42", query("LONG", "last_scan_time"));
    }

    @Test
    public void missingKeyOrUnknownTypeReadsAsNull() {
        // A key that was never written still gives a row, and its value is NULL_STRING.
        assertEquals(MultiProcessSpProvider.NULL_STRING, query(MultiProcessSpProvider.TYPE_INT, "never_written"));

        ContentValues values = new ContentValues();
        values.put(MultiProcessSpProvider.VALUE, true);
        resolver.insert(uri(MultiProcessSpProvider.TYPE_BOOLEAN, "cloud_sync_on"), values);
        assertEquals("true", query(MultiProcessSpProvider.TYPE_BOOLEAN, "cloud_sync_on"));
        // Reading the boolean key with the type "double" also gives NULL_STRING, even though the
        // key exists.
        assertEquals(MultiProcessSpProvider.NULL_STRING, query("double", "cloud_sync_on"));
    }
}
