/*
 * Classifies media by format from a Path or MediaItem, and maps image or video selections to MIME
 * wildcard strings. Path-based checks resolve the path to its MediaObject and answer true only for
 * a local image or local media item whose C-shot id, MIME type or file path qualifies; any other
 * object type gives false. The MIME-based checks delegate to MimeTypeUtils, and a null MIME type
 * gives false.
 */
package com.oplus.gallery.business_lib.model.data.base.utils;

import android.text.TextUtils;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.Path;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.model.data.base.item.LocalMediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;

public class ImageTypeUtils {
    /**
     * Pixel-count threshold, compared with width times height, below which a tagged item is only
     * logged in debug builds; it never changes a result.
     */
    public static final int MIN_SUPER_DEFINITION = 32000000;

    /**
     * True only for a LocalImage whose C-shot id passes DatabaseUtils.isCShotIdValid; any other
     * object, including a null from getObject, fails instanceof and gives false.
     */
    public static boolean isCShot(Path path) {
        MediaObject mediaObject = path.getObject();
        if (mediaObject instanceof LocalImage) {
            return DatabaseUtils.isCShotIdValid(((LocalImage) mediaObject).getCShotID());
        }
        return false;
    }

    public static boolean isHeif(Path path) {
        MediaObject mediaObject = path.getObject();
        if (!(mediaObject instanceof LocalMediaItem)) {
            return false;
        }
        return MimeTypeUtils.isHeifOrHeic(((LocalMediaItem) mediaObject).getMimeType());
    }

    public static boolean isJpeg(Path path) {
        MediaObject object = path.getObject();
        if (object instanceof LocalMediaItem) {
            return MimeTypeUtils.isJpeg(((LocalMediaItem) object).getMimeType());
        }
        return false;
    }

    /**
     * A null path, a non-local object or an empty file path all give false. Otherwise a path
     * ending in dng in any case is raw regardless of MIME type, e.g. /DCIM/IMG.DNG gives true, and
     * any other path falls back to MimeTypeUtils.isRaw.
     */
    public static boolean isRawFilePath(Path path) {
        if (path == null) {
            return false;
        }

        MediaObject object = path.getObject();
        if (object instanceof LocalMediaItem) {
            MediaItem item = (LocalMediaItem) object;
            String resultPath = item.getFilePath();
            if (TextUtils.isEmpty(resultPath)) {
                return false;
            }
            if (resultPath.toLowerCase().endsWith("dng")) {
                return true;
            }
            return MimeTypeUtils.isRaw(item.getMimeType());
        } else {
            return false;
        }
    }

    /**
     * The result depends only on bit 0x2000 of the tag flags. The size check below runs only in
     * debug builds and merely logs, e.g. 4000x6000 = 24,000,000 is under the threshold and is
     * logged, yet true is still returned.
     */
    public static boolean isSuperHighResolution(MediaItem item) {
        if ((item.getTagFlags() & 0x2000) != 0) {
            if (GProperty.DEBUG) {
                int width = item.getWidth();
                int height = item.getHeight();
                if (width * height < MIN_SUPER_DEFINITION) {
                    LogAndStringHelper.logDebugConcat("isSuperHighResolution file size error, width:",
                            width, " height:", height, "ImageTypeUtils");
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Every non-null MIME type except JPEG counts as having alpha, so image/png and even video
     * types return true.
     */
    public static boolean isSupportAlphaChannel(String mimeType) {
        if (mimeType == null) {
            return false;
        } else {
            return !MimeTypeUtils.isJpeg(mimeType);
        }
    }

    /**
     * A null item returns true, whereas the String overload returns false for a null MIME type, so
     * the two overloads differ on missing input.
     */
    public static boolean supportLosslessCache(MediaItem item) {
        if (item == null) {
            return true;
        }
        return supportLosslessCache(item.getMimeType());
    }

    /**
     * True only for PNG, icon, GIF, WebP and TIFF; JPEG, HEIF and everything else return false.
     */
    public static boolean supportLosslessCache(String mimeType) {
        if (mimeType == null) {
            return false;
        } else {
            return MimeTypeUtils.isPng(mimeType) || MimeTypeUtils.isIcon(mimeType)
                    || MimeTypeUtils.isGif(mimeType) || MimeTypeUtils.isWebp(mimeType)
                    || MimeTypeUtils.isTiff(mimeType);
        }
    }

    /**
     * Both flags or neither give the full wildcard, so false,false does not produce an empty
     * filter.
     */
    public static String getMimeType(boolean includeImage, boolean includeVideo) {
        if (includeImage && includeVideo) {
            return "*/*";
        } else if (includeImage) {
            return "image/*";
        } else if (includeVideo) {
            return "video/*";
        } else {
            return "*/*";
        }
    }

    public static String getMimeType(int type) {
        if (type == 1) {
            return "image/*";
        }
        if (type == 3) {
            return "video/*";
        }
        return "*/*";
    }
}
