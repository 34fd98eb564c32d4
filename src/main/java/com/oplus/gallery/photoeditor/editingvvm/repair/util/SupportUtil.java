/*
 * Holds static checks and image helpers for AI repair: byte-size limits, JPEG/PNG mime support,
 * host and switch checks, file existence, and JPEG compression toward a 4 MiB cap. Both
 * compressBitmap overloads end in compressBitmapWithQuality, which steps quality down by 10 per
 * pass. Size derives every byte limit from KB.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.oplus.gallery.basebiz.helper.function.FunctionSwitchManager;
import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.function.FunctionSwitcherConfig;
import com.oplus.gallery.business_lib.model.http.ISecurityUrl;
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.media.MimeTypeUtils;
import com.oplus.gallery.foundation.util.stdid.StdIdManager;
import com.oplus.gallery.standard_lib.file.File;
import com.oplus.gallery.standard_lib.util.io.IOUtils;

import java.io.ByteArrayOutputStream;

/**
 * 数据支持类,限制输入参数数据.
 */
public final class SupportUtil {
    public static final int DEFAULT_QUALITY = 100;
    /**
     * Declared long, so Size products such as MAX * KB * KB are computed in long arithmetic.
     */
    public static final long KB = 1024L;

    /**
     * 获取 id 标识.
     *
     * @return id 标识
     */
    public static String getStdId() {
        return StdIdManager.Companion.getINSTANCE().getAuId();
    }

    /**
     * 检查是否满足最小尺寸.
     *
     * @param mediaSize 尺寸
     * @return true 满足最小尺寸
     */
    public static boolean isSupportMinSize(long mediaSize) {
        // Inclusive: MIN_BYTE is 100 * 1024 = 102400 bytes, so 102400 passes and 102399 fails.
        return mediaSize >= Size.MIN_BYTE;
    }

    /**
     * 检查是否满足最大尺寸.
     *
     * @param mediaSize 尺寸
     * @return true 无超过最大尺寸
     */
    public static boolean isSupportMaxSize(long mediaSize) {
        return mediaSize <= Size.MAX_BYTE;
    }

    /**
     * 检查是否存在地址.
     *
     * @return true 存在地址
     */
    public static boolean isAddressValid() {
        final ISecurityUrl securityUrl = ApiDmManager.getAppDM().getSecurityUrl();
        // A missing security URL object counts as an empty host, so the result is false.
        final String url = securityUrl != null ? securityUrl.getOCloudAiRepairHostName() : "";
        return !TextUtils.isEmpty(url);
    }

    /**
     * 判断文件是否存在.
     *
     * @param filePath 文件路径
     * @return true 存在
     */
    public static boolean isFileExist(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return false;
            } else {
                File file = new File(filePath);
                // A directory counts as absent, and any exception in this check is logged and also
                // gives false.
                return file.exists() && file.isFile();
            }
        } catch (Exception e) {
            GLog.e("SupportUtil", "isFileEixist, ", e);
        }
        return false;
    }

    /**
     * 压缩图片.
     *
     * @param srcPath 源图路径
     * @return 压缩后数据
     */
    public static byte[] compressBitmap(String srcPath) {
        if (!isFileExist(srcPath)) {
            GLog.e("SupportUtil", "compressBitmap. filePath is null.");
            return null;
        }
        long length = new File(srcPath).length();
        // Up to 4194304 bytes the file is returned as read, so a PNG stays PNG; larger files are
        // decoded and re-encoded as JPEG.
        if (length <= Size.NETWORK_LIMIT) {
            return FileOperationUtils.fileToByte(srcPath);
        }
        // Integer division sets the start quality: a 10 MiB file gives 10485760 / 4194304 = 2, so
        // 90 - 20 = 70, and anything just over 4 MiB gives 80. From 40 MiB up the value is
        // negative and null is returned.
        int quality = 90 - (int) ((length / Size.NETWORK_LIMIT) * 10);
        return compressBitmapWithQuality(BitmapFactory.decodeFile(srcPath), quality);
    }

    /**
     * 压缩图片.
     *
     * @param bitmap 位图
     * @return 压缩后数据
     */
    public static byte[] compressBitmap(Bitmap bitmap) {
        // Quality 100 still steps down if the output exceeds 4 MiB; the bitmap is recycled
        // afterwards, so callers must not draw it again.
        return compressBitmapWithQuality(bitmap, DEFAULT_QUALITY);
    }

    /**
     * 检查是否支持当前图片的 mimetype 类型.
     *
     * @param mimetype 图片的 mimetype
     * @return true 为 jpeg 或 png
     */
    public static boolean isSupportAiRepairMimeType(String mimetype) {
        return MimeTypeUtils.isJpeg(mimetype) || MimeTypeUtils.isPng(mimetype);
    }

    /**
     * 检查是否支持 AI 修复.
     *
     * @return 地址有效且功能开关开启时 true
     */
    public static boolean isSupportRepair() {
        // The address check runs first, so the switch is read only when a repair host exists; the
        // switch defaults to false.
        return isAddressValid() && FunctionSwitcherConfig.INSTANCE.getFunctionEnableResult("pref_ai_repair_enable", false);
    }

    /**
     * 检查 AI 滤镜开关是否开启
     *
     * @return true 开关开启
     */
    public static boolean isSupportAiFilter() {
        return FunctionSwitchManager.INSTANCE.isSwitchEnable("pref_ai_filter_enable");
    }

    /**
     * 按指定质量压缩为 JPEG，超过网络限制时逐步降低质量；完成后回收 bitmap.
     *
     * @param bitmap 位图
     * @param quality 初始压缩质量
     * @return 压缩后数据，失败时为 null
     */
    public static byte[] compressBitmapWithQuality(Bitmap bitmap, int quality) {
        // These guards return before the try block, so in these cases the bitmap is not recycled.
        if (bitmap == null) {
            GLog.e("SupportUtil", "compressBitmap. bitmap is null.");
            return null;
        }
        if (quality < 0) {
            GLog.e("SupportUtil", "compressBitmap. quality = " + quality);
            return null;
        }
        int zipQuality = quality;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, zipQuality, baos);
            int options = 10;
            int oldLength = -1;
            int byteLength = baos.toByteArray().length;
            // Stops once the output fits in 4 MiB, a pass yields the same byte count as the last,
            // or quality is no longer positive; starting from 70 the passes try 60, 50, 40 and so
            // on.
            while (byteLength > Size.NETWORK_LIMIT && byteLength != oldLength && zipQuality > 0) {
                oldLength = byteLength;
                baos.reset();
                zipQuality = zipQuality - options;
                bitmap.compress(Bitmap.CompressFormat.JPEG, zipQuality, baos);
                int newByteLength = baos.toByteArray().length;
                byteLength = newByteLength;
            }
            // The result can still exceed 4 MiB if the loop stopped on an unchanged size or on
            // quality.
            return baos.toByteArray();
        } catch (Exception e) {
            GLog.e("SupportUtil", "compressBitmap Exception = " + e);
            return null;
        } finally {
            // Runs on success and on exceptions, freeing the pixels, so the caller's bitmap is
            // unusable afterwards.
            bitmap.recycle();
            IOUtils.closeQuietly(baos);
        }
    }

    /**
     * 图片格式.
     */
    public static final class Format {
        public static final String JPG = ".jpg";
        public static final String PNG = ".png";
        public static final String JPEG = ".jpeg";
    }

    /**
     * 大小.
     */
    public static final class Size {
        public static final int MIN = 100;
        public static final int MAX = 20;
        public static final int RESOLUTION_LIMIT = 4800;
        public static final int RESOLUTION_LIMIT_MILLION = 48;
        public static final int RESOLUTION_LIMIT_VALUE = 48000000;
        public static final long MIN_BYTE = MIN * KB;
        /**
         * 20 * 1024 * 1024 = 20971520 bytes.
         */
        public static final long MAX_BYTE = MAX * KB * KB;
        /**
         * 4 * 1024 * 1024 = 4194304 bytes, the cap both for returning raw file bytes and for the
         * JPEG step-down loop.
         */
        public static final long NETWORK_LIMIT = 4 * KB * KB;
    }
}
