/*
 * Reads face counts from a query cursor into {all, image, video}, taking only the first row.
 */
package com.oplus.gallery.foundation.dbaccess.convert;

import android.database.Cursor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FaceCountMediaTypeConvert extends CountMediaTypeConvert {

    @Override
    public @NotNull
    int[] convert(@Nullable Cursor input) {
        // A null or empty cursor yields {0, 0, 0} rather than null, which keeps the NotNull
        // return.
        if (input == null || input.getCount() <= 0) {
            return new int[] {0, 0, 0};
        }
        int allFacesIndex = input.getColumnIndex("num_all_faces");
        int imageFacesIndex = input.getColumnIndex("num_image_faces");
        int videoFacesIndex = input.getColumnIndex("num_video_faces");
        int allFaces, imageFaces, videoFaces;
        allFaces = imageFaces = videoFaces = 0;
        // Only one row is read: a first row of 10, 7, 3 gives {10, 7, 3}, and any later rows are
        // ignored. If moveToNext fails, the zeros set above are returned.
        if (input.moveToNext()) {
            allFaces = input.getInt(allFacesIndex);
            imageFaces = input.getInt(imageFacesIndex);
            videoFaces = input.getInt(videoFacesIndex);
        }
        return new int[] {allFaces, imageFaces, videoFaces};
    }
}
