/*
 * Turns each row's column-0 id into a MediaStore Files content uri on the external volume, or
 * returns null for a null or empty cursor.
 */
package com.oplus.gallery.foundation.dbaccess.convert;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Uri[]转换器
 *
 */
public class MediaStoreUrisConvert implements IConvert<Cursor, Uri[]> {

    @Override
    public Uri[] convert(Cursor input) {
        if (input == null || input.getCount() <= 0) {
            return null;
        }
        Uri[] result = new Uri[input.getCount()];
        int index = 0;
        while (input.moveToNext()) {
            // The id is read as an int, so id 42 gives the external Files uri for item 42.
            result[index] = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL, input.getInt(0));
            index++;
        }
        return result;
    }
}
