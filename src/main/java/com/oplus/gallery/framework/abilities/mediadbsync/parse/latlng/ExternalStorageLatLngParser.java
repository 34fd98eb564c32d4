/*
 * Reads a media file's latitude and longitude from its path, returning the NaN pair when the path
 * is empty or the file is missing.
 */
package com.oplus.gallery.framework.abilities.mediadbsync.parse.latlng;

import android.text.TextUtils;

import com.oplus.aiunit.vision.LogTextBuilderUtils;

public class ExternalStorageLatLngParser extends LatLngParser {
    @Override
    public float[] parse(int mediaId, String path, int type) {
        return (TextUtils.isEmpty(path) || !LogTextBuilderUtils.fileExists(path)) ? createDefaultLatLng() : parseByFilePath(path, type);
    }
}
