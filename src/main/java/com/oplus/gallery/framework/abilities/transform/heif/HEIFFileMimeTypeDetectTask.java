/*
 * Picks out the paths whose media is HEIF or HEIC and runs as a scheduler job. For each non-null
 * path it looks up the media item and reads its stored MIME type. If no type is stored, it reads
 * the type from the file itself with a bounds-only decode. Matching paths come back in input order
 * in a new list.
 */
package com.oplus.gallery.framework.abilities.transform.heif;

import android.text.TextUtils;

import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.standard_lib.codec.DecodeUtils;
import com.oplus.gallery.standard_lib.scheduler.Job;
import com.oplus.gallery.standard_lib.scheduler.JobContext;

import java.util.ArrayList;
import java.util.List;

public class HEIFFileMimeTypeDetectTask implements Job<List<Path>> {
    public List<Path> paths;

    public HEIFFileMimeTypeDetectTask(List<Path> paths) {
        this.paths = paths;
    }

    @Override
    public List<Path> call(JobContext jc) {
        ArrayList<Path> heifPaths = new ArrayList<>();
        // A null input list returns an empty list, not null.
        if (this.paths != null) {
            for (Path path : this.paths) {
                String mimeType = null;
                if (path != null) {
                    MediaItem item = (MediaItem) DataManager.getMediaObject(path);
                    if (item != null) {
                        mimeType = item.getMimeType();// 图片的mimetype
                    }
                    // This fallback runs when the item is missing or has an empty type. If the
                    // item is still missing, the decode gets a null file path.
                    if (TextUtils.isEmpty(mimeType)) {
                        item = (MediaItem) DataManager.getMediaObject(path);
                        mimeType = DecodeUtils.decodeBounds(item != null ? item.getFilePath() : null, null).outMimeType;
                    }
                }
                if (MimeTypeUtils.isHeifOrHeic(mimeType)) {
                    heifPaths.add(path);
                }
            }

        }
        return heifPaths;
    }

}
