/*
 * Builds an in-memory SQLite local_media table of six rows and runs the clauses that
 * MediaSetUtils.getTimelineWhereClause returns for several type masks, checking which ids each
 * keeps. select splices the clause into a plain SELECT, so it must be valid SQLite over these
 * columns. A second test checks getTypeFromString's mapping of names to the same mask bits.
 */
package com.oplus.gallery.business_lib.model.data.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The timeline's where clause, run against a local_media table: which rows the timeline shows per media type. */
@RunWith(RobolectricTestRunner.class)
public class MediaSetUtilsTest {
    /**
     * media_type values as in MediaStore's file columns (image 1, video 3), unlike the mask bits 1
     * and 2 passed to getTimelineWhereClause.
     */
    private static final int IMAGE = 1;
    private static final int VIDEO = 3;

    private static List<Long> select(SQLiteDatabase db, String where) {
        List<Long> ids = new ArrayList<>();
        // ORDER BY _id makes the result comparable to a sorted list; try-with-resources closes the
        // cursor.
        try (Cursor c = db.rawQuery("SELECT _id FROM local_media WHERE " + where + " ORDER BY _id", null)) {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        }
        return ids;
    }

    /**
     * media_id mirrors _id, and _data is the folder plus "f" and the id (row 4 gives
     * /storage/emulated/0/DCIM/Camera/f4). bucket_id is the relative path's String hash, so rows
     * in one folder share it.
     */
    private static void insert(SQLiteDatabase db, long id, String relativePath, int mediaType, long cshotId, int localFileStatus) {
        db.execSQL("INSERT INTO local_media (_id, media_id, _data, relative_path, bucket_id, media_type, cshot_id,"
                + " local_file_status) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{id, id,
                "/storage/emulated/0/" + relativePath + "f" + id, relativePath, relativePath.hashCode(), mediaType,
                cshotId, localFileStatus});
    }

    @Test
    public void timelineShowsCameraMediaOfTheChosenTypeAndOneShotPerBurst() {
        Context context = ApplicationProvider.getApplicationContext();
        // A null path gives an in-memory database that is gone once closed.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE local_media (_id INTEGER PRIMARY KEY, media_id INTEGER, _data TEXT, relative_path TEXT,"
                + " bucket_id INTEGER, media_type INTEGER, cshot_id INTEGER, local_file_status INTEGER)");
        insert(db, 1, "DCIM/Camera/", IMAGE, 0, 2);
        insert(db, 2, "DCIM/Camera/", VIDEO, 0, 2);
        insert(db, 3, "Tencent/QQ/", IMAGE, 0, 2);        // not a timeline folder
        insert(db, 4, "DCIM/Camera/", IMAGE, 7, 2);       // burst: first file stands for it
        insert(db, 5, "DCIM/Camera/", IMAGE, 7, 2);
        insert(db, 6, "DCIM/Camera/", IMAGE, 0, 0);       // not downloaded from the cloud

        // Mask 1 keeps images in timeline folders: row 2 is a video, row 3 is in QQ, and row 5 is
        // the burst's second shot.
        assertEquals(Arrays.asList(1L, 4L, 6L), select(db, MediaSetUtils.getTimelineWhereClause(context, 1)));
        // Mask 2 keeps the only video, row 2.
        assertEquals(Arrays.asList(2L), select(db, MediaSetUtils.getTimelineWhereClause(context, 2)));
        // Mask 3 is 1 | 2, so images and the video both pass.
        assertEquals(Arrays.asList(1L, 2L, 4L, 6L), select(db, MediaSetUtils.getTimelineWhereClause(context, 3)));
        // The 0x800 flag keeps only files that are on the phone.
        assertEquals(Arrays.asList(1L, 4L), select(db, MediaSetUtils.getTimelineWhereClause(context, 0x800 | 1)));
        db.close();
    }

    @Test
    public void typeNamesMapToTheTimelineTypeBits() {
        // "all" is 3, the OR of the image bit 1 and the video bit 2; an unknown name throws
        // instead of falling back.
        assertEquals(3, MediaSetUtils.getTypeFromString("all"));
        assertEquals(1, MediaSetUtils.getTypeFromString("image"));
        assertEquals(2, MediaSetUtils.getTypeFromString("video"));
        assertThrows(IllegalArgumentException.class, () -> MediaSetUtils.getTypeFromString("audio"));
    }
}
