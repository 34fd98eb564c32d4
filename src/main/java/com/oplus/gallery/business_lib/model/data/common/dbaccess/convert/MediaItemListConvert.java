/*
 * Turns a database cursor of media rows into a list of gallery media items. For each row, the id
 * in column 0 and the type in column 14 select an image or video path.
 * LocalMediaItem.loadOrUpdateItem then builds the item from the cursor's current row.
 */
package com.oplus.gallery.business_lib.model.data.common.dbaccess.convert;

import android.database.Cursor;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.LocalVideo;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.dbaccess.convert.IConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * list media item convert
 */
public class MediaItemListConvert implements IConvert<Cursor, List<MediaItem>> {

    @Override
    public List<MediaItem> convert(Cursor data) {
        final List<MediaItem> result = new ArrayList<>();
        // A null or empty cursor returns an empty list, never null.
        if (data != null && data.getCount() > 0) {
            Path itemPath;
            // Iteration starts from the cursor's current position and does not close the cursor.
            while (data.moveToNext()) {
                int id = data.getInt(0);
                // column 14 holds the media type: 1 is image, 3 is video
                int mediaType = data.getInt(14);
                if (mediaType == 1) {
                    itemPath = LocalImage.ITEM_PATH.getChild(id);
                } else if (mediaType == 3) {
                    itemPath = LocalVideo.ITEM_PATH.getChild(id);
                } else {
                    // Rows of any other type add nothing, so the list can be shorter than
                    // getCount().
                    continue;
                }
                // The cursor is passed while still on this row, so it must not advance before this
                // call.
                MediaItem item = LocalMediaItem.loadOrUpdateItem(itemPath, data);
                result.add(item);
            }
        }
        return result;
    }
}
