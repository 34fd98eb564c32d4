/*
 * Static helpers for special and temporary photo formats. One starts a background check of a media
 * item, two work out a temporary-file type, and one updates the tag flag of a database row.
 */
package com.oplus.gallery.tools;

import android.content.Context;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.SingleColumnValuesConverter;
import com.oplus.aiunit.vision.IdleTrimTask;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.cshot.CShotUtils;
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils;
import com.oplus.gallery.business_lib.util.ImageFormatUtils;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.app.AppScope;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public class PhotoFormatUtils {
    /**
     * Returns at once: a null item is only logged, a synced item is skipped, and any other item
     * gets a task launched in AppScope on the IO dispatcher, without waiting for it to finish.
     */
    public static void checkImageIsSpecialFormat(MediaItem mediaItem) {
        if (mediaItem == null) {
            GLog.d("PhotoFormatUtils", "checkImageIsSpecialFormat mediaItem is null so return");
        } else if (mediaItem.isSync()) {
        } else {
            IdleTrimTask task = new IdleTrimTask(mediaItem,17);
            BuildersKt.launch(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, task);
        }
    }

    public static int checkTemporaryQuickImageFormat(String path, int type) {
        return ImageFormatUtils.checkTemporaryQuickImageFormat(path, type);
    }

    /**
     * Returns 0 for anything but a LocalImage. Returns 2 when the continuous-shot id is valid and
     * CShotUtils treats the file as temporary. Otherwise the result comes from FastCaptureUtils,
     * based on the path, that id and the size.
     */
    public static int checkTemporaryFileType(Context context, MediaObject mediaObject) {
        if (!(mediaObject instanceof LocalImage)) {
            return 0;
        }
        LocalImage localImage = (LocalImage) mediaObject;
        return DatabaseUtils.isCShotIdValid(localImage.getCShotID()) && CShotUtils.isCShotTemporaryFile(localImage) ? 2 : FastCaptureUtils.getFastCaptureTemporaryFileType(localImage.getFilePath(), localImage.getCShotID(), localImage.getWidth(), localImage.getHeight());
    }

    public static void updateTagFlag(int mediaId, int tagFlag) {
        // The where clause is built by joining text and the int id, so id 42 gives "media_id =
        // 42". The number of rows changed is then logged.
        int count = CommonUtils2.newUpdateBuilder(0, 0).setWhere("media_id = " + mediaId).setConvert(new SingleColumnValuesConverter(tagFlag, 5)).build().exec();
        CommonUtils2.debugLog("updateTagFlag count = ", count, "PhotoFormatUtils");
    }
}
