/*
 * Classifies camera media as fast-capture temporary files, disk cache files, quick files or
 * originals, using the path, width, height, CShot ID, tag flags and file extension. The
 * temporary-file checks share one gate. The path must be non-empty and both dimensions zero or
 * negative. isNonImageTemporary must return false, meaning the detector marks the path temporary
 * and it has a jpg, dng or heif extension. The path must also lie under a camera directory, and
 * then ImageFormatUtils gives the type. The quick and DJ-quick checks instead pass the path and
 * tag flags to a FastCaptureDetector, and isOriginal rejects anything either the disk-cache or
 * quick check accepts.
 */
package com.oplus.gallery.business_lib.model.data.fastcapture;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.business_lib.model.data.base.MediaObject;
import com.oplus.gallery.business_lib.model.data.base.item.LocalImage;
import com.oplus.gallery.business_lib.util.ImageFormatUtils;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.fastcapture.FastCaptureDetector;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.media.FileExtensionUtils;
import com.oplus.gallery.foundation.util.version.ApiLevelUtil;
import com.oplus.gallery.standard_lib.file.Dir;
import com.oplus.gallery.standard_lib.file.File;

/**
 * 闪拍功能统一工具类
 * 包括快照判断，相册展示判断等
 */
public final class FastCaptureUtils {
    public static final String KEY_MEDIA_STORE_DJ_QUICK_URI = "_camera_quick_uri";

    /**
     * Matches either the internal or external camera root by prefix; an empty root is skipped
     * because every string starts with "", and path must be non-null whenever a root is non-empty.
     */
    public static boolean isCameraPath(String path) {
        String internalPath = Dir.getCAMERA().getInternalPath();
        String externalPath = Dir.getCAMERA().getExternalPath();
        boolean isInternalCamera = !TextUtils.isEmpty(internalPath) && path.startsWith(internalPath);
        boolean isExternalCamera = !TextUtils.isEmpty(externalPath) && path.startsWith(externalPath);

        return isInternalCamera || isExternalCamera;
    }

    /**
     * Returns false only for a non-empty path that the detector marks as temporary tmp and that
     * has a jpg, dng or heif extension; every other case, including an empty path, returns true.
     */
    @VisibleForTesting
    public static boolean isNonImageTemporary(String path) {
        if (TextUtils.isEmpty(path)) {
            return true;
        }
        if (!new FastCaptureDetector(path).detector().isTemporaryTmp()) {
            return true;
        }

        return !FileExtensionUtils.isJpg(path) && !FileExtensionUtils.isDng(path) && !FileExtensionUtils.isHeif(path);
    }

    /**
     * 获取该文件是否为特殊标记的文件，如是,返回该快照类型；如不是，返回 0
     *
     * @param path        文件路径
     * @param cshotId     CShot ID
     * @param width       媒体宽度
     * @param height      媒体高度
     */
    public static int getFastCaptureTemporaryFileType(String path,
                                                      long cshotId, int width, int height) {
        // Only a non-empty path with width and height both at most 0 and an invalid CShot ID is
        // inspected; for example width 1080 returns 0 at once, while width 0, height 0 on a
        // temporary jpg under the camera root returns the format check's value.
        if (!TextUtils.isEmpty(path)
                && width <= 0
                && height <= 0
                && !DatabaseUtils.isCShotIdValid(cshotId)) {
            if (isNonImageTemporary(path)) {
                return 0;
            }
            if (isCameraPath(path)) {
                return ImageFormatUtils.checkTemporaryImageFormat(path);
            }
        }
        return 0;
    }

    /**
     * 查询快速拍摄目录是否存在文件
     *
     * @return 是否存在文件
     */
    public static boolean isCameraQuickPathExistFiles() {
        // Uses a fixed directory; a missing directory returns false without listing.
        File quickPath = new File("/sdcard/Pictures/.camera_cache/");
        if (quickPath.exists()) {
            File[] files = quickPath.listFiles();
            LogFormatUtils.logIntMessage(LogTextBuilderUtils.newStringBuilder("[isCameraQuickPathExistFiles] length: "),
                    files != null ? files.length : 0, "FastCaptureUtils");
            // A null listing counts as length 0, and a single entry still returns false, since
            // more than one is required.
            return files != null && files.length > 1;
        } else {
            GLog.d("FastCaptureUtils", "[isCameraQuickPathExistFiles] quickPath not exist");
            return false;
        }
    }

    public static boolean isDJQuickFile(String path, int tagFlags) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // The detector gets zeroed ID and size values, so only the path and tagFlags decide
        // isTemporaryDJQuick.
        return new FastCaptureDetector(path, 0L, 0L, 0, 0, tagFlags).detector().isTemporaryDJQuick();
    }

    /**
     * 是否是磁盘缓存文件
     *
     * @param media 媒体对象
     * @return {@code true} 如果宽高、路径信息符合缓存文件的特征, 否则返回否
     */
    public static boolean isDiskLruCacheFile(MediaObject media) {
        if (!(media instanceof LocalImage)) {
            return false;
        }
        LocalImage image = (LocalImage) media;
        String path = image.getFilePath();
        int width = image.getWidth();
        int height = image.getHeight();

        // Applies the same gate as getFastCaptureTemporaryFileType but without the CShot ID
        // condition, using the image's own path and size.
        return !TextUtils.isEmpty(path)
                && width <= 0
                && height <= 0
                && !isNonImageTemporary(path)
                && isCameraPath(path)
                && ImageFormatUtils.checkTemporaryImageFormat(path) != 0;
    }

    /**
     * 判断是否为闪拍临时文件
     */
    public static boolean isFastCaptureTemporaryFile(String path,
                                                     long cshotId, int width, int height) {
        return getFastCaptureTemporaryFileType(path, cshotId, width, height) != 0;
    }

    /**
     * A null or non-LocalImage media fails both checks, so it counts as original.
     */
    public static boolean isOriginal(MediaObject media) {
        return !isDiskLruCacheFile(media) && !isQuickFile(media);
    }

    /**
     * 是否是快速拍摄文件
     *
     * @param path 文件路径
     * @param quickTag 快照标签
     * @return {@code true} 如果是快速拍摄文件, 否则返回否
     */
    public static boolean isQuickFile(String path, int quickTag) {
        // Below Android R every path is reported as not quick, before the path is even examined.
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new FastCaptureDetector(path, 0L, 0L, 0, 0, quickTag).detector().isTemporaryQuick();
    }

    /**
     * 是否是快速拍摄文件
     *
     * @param media 媒体对象
     * @return {@code true} 如果是快速拍摄文件, 否则返回否
     */
    public static boolean isQuickFile(MediaObject media) {
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            return false;
        }
        if (!(media instanceof LocalImage)) {
            return false;
        }
        LocalImage image = (LocalImage) media;
        // Delegates with the image's file path and tag flags, so both overloads follow the same
        // detector rule.
        return isQuickFile(image.getFilePath(), image.getTagFlags());
    }
}
