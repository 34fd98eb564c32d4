/*
 * Builds one of two log messages about a cloud image file found while gathering the download file
 * list, only when invoke runs. Kind 0 gives the skip message; any other kind gives the invalid
 * size message.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.mask.PathMask;
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncFileUtils;
import com.oplus.gallery.framework.abilities.ocloudsync.metadatasync.ImageFile;

import kotlin.jvm.functions.Function0;

public final class DownloadFileLogMessage implements Function0 {
    public final ImageFile file;

    public final int kind;

    public DownloadFileLogMessage(ImageFile img, int kind) {
        this.kind = kind;
        this.file = img;

    }

    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0: {
                ImageFile skippedFile = this.file;
                int DOWNLOAD_FILE_PAGE_SIZE = CloudSyncFileUtils.DOWNLOAD_FILE_PAGE_SIZE_20;
                // The skipped file is written through its own string form.
                return "[getDownLoadFileList] skip file = " + skippedFile;
            }
            default: {
                ImageFile invalidFile = this.file;
                int DOWNLOAD_FILE_PAGE_SIZE2 = CloudSyncFileUtils.DOWNLOAD_FILE_PAGE_SIZE_20;
                // The invalid-size message masks the file's mData with PathMask instead of
                // printing the file object.
                return "[getDownLoadFileList] file size invalid file=" + PathMask.INSTANCE.mask(invalidFile.mData);
            }
        }
    }
}
