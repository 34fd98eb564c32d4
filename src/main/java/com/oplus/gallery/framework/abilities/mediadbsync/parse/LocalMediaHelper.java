package com.oplus.gallery.framework.abilities.mediadbsync.parse;

import com.oplus.gallery.foundation.util.storage.SandBoxUtils;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.expand.MediaExpandParser;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.latlng.ExternalStorageLatLngParser;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.latlng.LatLngParser;
import com.oplus.gallery.framework.abilities.mediadbsync.parse.latlng.ScopedStorageLatLngParser;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.List;

/**
 * Entry points of the parsers for one file or a batch of local media rows.
 */
public final class LocalMediaHelper {
    private LocalMediaHelper() {
    }

    /**
     * The latitude and longitude of a file (NaN pair for none). In sandbox mode a file known to
     * MediaStore is read through its uri.
     *
     * @param mediaId   the MediaStore id, or 0 when unknown
     * @param filePath  the file
     * @param mediaType 1 image, 3 video
     */
    public static float[] parseLatLng(int mediaId, String filePath, int mediaType) {
        LatLngParser parser = SandBoxUtils.isSandboxMode()
                ? new ScopedStorageLatLngParser(ContextGetter.context.getContentResolver())
                : new ExternalStorageLatLngParser();
        return parser.parse(mediaId, filePath, mediaType);
    }

    /**
     * Parses the expand fields (tags, exif, video metadata) of each row and reports them to the
     * callback.
     */
    public static void parseMediaExpandFieldByEntries(List<LocalMediaDataManager.Entry> entries,
            MediaExpandParser.MediaExpandParseCallback<LocalMediaDataManager.Entry> callback) {
        new MediaExpandParser().parseMediaExpandFieldByEntries(entries, callback);
    }
}
