package com.oplus.gallery.foundation.dbaccess.convert;

import static org.junit.Assert.assertArrayEquals;

import android.database.MatrixCursor;
import android.provider.MediaStore.Files.FileColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The [total, images, videos] counts that album and person/label headers show, read from grouped query rows. */
@RunWith(RobolectricTestRunner.class)
public class CountMediaTypeConvertTest {
    @Test
    public void mediaTypeRowsGiveTotalImagesAndVideos() {
        MatrixCursor rows = new MatrixCursor(new String[]{"media_type", "count"});
        rows.addRow(new Object[]{FileColumns.MEDIA_TYPE_VIDEO, 2});
        rows.addRow(new Object[]{FileColumns.MEDIA_TYPE_AUDIO, 9});
        rows.addRow(new Object[]{FileColumns.MEDIA_TYPE_IMAGE, 5});
        // Other media types are not counted in the total.
        assertArrayEquals(new int[]{7, 5, 2}, new CountMediaTypeConvert().convert(rows));
        assertArrayEquals(new int[]{0, 0, 0}, new CountMediaTypeConvert().convert(null));
        assertArrayEquals(new int[]{0, 0, 0},
                new CountMediaTypeConvert().convert(new MatrixCursor(new String[]{"media_type", "count"})));
    }

    @Test
    public void faceCountsAreReadByColumnNameFromTheFirstRow() {
        // Columns in another order than the result: the names decide.
        MatrixCursor rows = new MatrixCursor(new String[]{"num_video_faces", "num_all_faces", "num_image_faces"});
        rows.addRow(new Object[]{3, 10, 7});
        rows.addRow(new Object[]{100, 100, 100});
        assertArrayEquals(new int[]{10, 7, 3}, new FaceCountMediaTypeConvert().convert(rows));
        assertArrayEquals(new int[]{0, 0, 0}, new FaceCountMediaTypeConvert().convert(null));
    }
}
