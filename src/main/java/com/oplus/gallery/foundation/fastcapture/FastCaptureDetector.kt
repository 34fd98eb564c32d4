/*
 * Works out whether a camera file is a fast-capture file from its path, size and flags, and gives
 * a Uri for loading its video with Glide. detector() must run first: it fills isCShotFile,
 * fileName and captureType, which every query property reads. Until then these keep their
 * defaults: ORIGINAL, an empty name and false. isFastCapture() is true for a tmp or quick format
 * (djquick included) with no size info, or whenever isDjQuickVisible holds.
 * getFastCaptureFileUri() builds the Uri only once, from the camera ContentProvider in sandbox
 * mode or from a disk cache otherwise, and keeps it in fastCaptureUri.
 */
package com.oplus.gallery.foundation.fastcapture

import android.content.Context
import android.net.Uri
import com.oplus.gallery.foundation.cache.diskcache.DiskLruCacheUri
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.mask.PathMask
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.SandBoxUtils
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.standard_lib.file.File
import kotlin.Deprecated
import kotlin.ReplaceWith

/**
 * 快拍文件的识别器
 * 对外接口：
 * 1. 快拍类型判断
 * 2. 对外提供快拍的Uri接口，供Glide加载快拍视频使用
 *
 * @param filePath     源文件的物理路径
 * @param cShotId 	   快拍相册文件的cshot_id
 * @param fileSize     文件大小
 * @param width        图片宽度
 * @param height       图片高度
 * @param flags        文件的标记位
 */
class FastCaptureDetector @JvmOverloads constructor(
    private val filePath: String = "",
    private val cShotId: Long = 0,
    private val fileSize: Long = 0,
    private val width: Int = 0,
    private val height: Int = 0,
    private val flags: Int = 0
) {
    // 快拍类型
    private var captureType = FastCaptureType.ORIGINAL

    // 快拍文件的文件名
    private var fileName = ""

    // 快拍视频的Uri，给glide使用
    private var fastCaptureUri: Uri? = null

    /**
     * Set only by detector(). It is true only when cShotId is valid and the path matches the cshot
     * pattern, so it stays false for objects that have not been detected.
     */
    private var isCShotFile = false

    /**
     * 大小图属性是否都没有值
     *
     * @return true 没有属性值
     */
    private fun hasNoSizeInfo(): Boolean {
        // All three values must be zero or less. For example, fileSize 0 with width 4000 gives
        // false, which turns off every size-gated fast-capture check below.
        return fileSize <= 0 && width <= 0 && height <= 0
    }

    // DJ 全焦段触发的快拍，0x10000000 为其标记位
    private val isDjQuickVisible: Boolean
        get() = FeatureUtils.isSupportDjAllQuickVisible
                && (flags and 0x10000000) != 0

    /**
     * 识别快拍文件
     *
     * @return 返回识别结果
     */
    fun detector(): FastCaptureDetector {
        // 判断路径是否为空
        if (filePath.isEmpty()) {
            // Every exit returns this so calls can be chained, as in
            // FastCaptureDetector(path).detector().isFastCapture(). An early exit leaves
            // captureType as ORIGINAL.
            GLog.e(TAG, "detector, filePath is null or empty")
            return this
        }

        // 判断是否是有效 CShotId 值，如果是，则需要判断路径包含 dcim/camera/cshot
        // 否则直接判断路径包含 dcim/camera
        isCShotFile = if (DatabaseUtils.isCShotIdValid(cShotId)) {
            // find() looks for the pattern anywhere in the path, not only at its start. If it
            // fails, the detector returns with both isCShotFile and captureType left at their
            // defaults.
            if (!DatabaseUtils.PATTERN_CAMERA_CSHOT_RELATIVE_PATH.matcher(filePath).find()) {
                GLog.e(TAG, "detector, filePath is not under [dcim/camera/cshot]")
                return this
            }
            true
        } else {
            // A path outside the camera folder returns without an error log, so ordinary gallery
            // files are skipped quietly.
            if (!DatabaseUtils.PATTERN_CAMERA_RELATIVE_PATH.matcher(filePath).find()) {
                return this
            }
            false
        }

        // The last dot is used, so "IMG_1.tmp.jpg" yields the name "IMG_1.tmp".
        val dotIndex = filePath.lastIndexOf(".")
        // dotIndex is -1 when there is no dot and 0 when the path starts with one. isCShotFile has
        // already been set at this point; only captureType stays ORIGINAL.
        if (dotIndex <= 0) {
            GLog.e(TAG, "parseFilePath, filePath is empty or not contains dot.")
        } else {
            // When there is no separator, separatorIndex is -1, so the name starts at index 0. For
            // example, "/DCIM/Camera/IMG_1_quick.jpg" gives fileName "IMG_1_quick".
            val separatorIndex = filePath.lastIndexOf(File.separatorChar.toString())
            fileName = filePath.substring(separatorIndex + 1, dotIndex)
            if (fileName.isNotEmpty()) {
                // The name is empty when the dot comes right after the separator, as in "/x/.jpg".
                // In that case no match is tried and the type stays ORIGINAL.
                captureType = FastCaptureType.matchFastCapture(fileName)
            }
        }

        return this
    }

    /**
     * 获取快拍视频文件的 Uri，给 Glide 使用
     * @param context 应用级Context
     * @return Uri
     */
    fun getFastCaptureFileUri(context: Context): Uri {
        // Files that are not fast captures get Uri.EMPTY each time, and nothing is cached for
        // them.
        if (!isFastCapture()) {
            return Uri.EMPTY
        }
        // A cached value is returned even if it is Uri.EMPTY from a failed sandbox lookup, so that
        // lookup is never retried on this instance.
        fastCaptureUri?.let {
            return it
        }
        // 沙盒模式：通过相机的 ContentProvider 获取快拍的uri
        if (SandBoxUtils.isSandboxMode() || SandBoxUtils.isCameraInSandbox()) {
            // The prefix follows the camera package name, as chosen in the companion; the lookup
            // is made either way. Example: fileName IMG_1_quick gives <prefix>IMG_1_quick.jpg,
            // always with .jpg.
            val uriForGetType = Uri.parse("$cameraContentUriPrefix$fileName.jpg")
            // 相机的 ContentProvider 通过 getType 返回快拍文件的 uri
            val uriString = GTrace.trace("FastCaptureDetector.getFastCaptureFileUri:$uriForGetType") {
                // The provider's getType result is read as a Uri string, not as a MIME type.
                context.contentResolver.getType(uriForGetType)
            }
            // A null or empty answer is stored as Uri.EMPTY so that callers never get null.
            fastCaptureUri = if (uriString.isNullOrEmpty()) Uri.EMPTY else Uri.parse(uriString)
            return fastCaptureUri ?: Uri.EMPTY
        }

        // 非沙盒模式：通过磁盘缓存转换uri
        fastCaptureUri = DiskLruCacheUri(
            authority = AppBrandConstants.Authority.AUTHORITY_CAMERA,
            path = OplusEnvironment.getInternalPath() + File.separator + AppBrandConstants.Path.PATH_DISK_CACHE_DIR,
            appVersion = 1,
            valueCount = 1,
            maxSize = 52428800L,
            cacheKey = fileName
        ).uri
        // Outside sandbox mode, the Uri comes from a DiskLruCacheUri keyed by fileName with a
        // 52428800-byte (50 × 1024 × 1024) limit. It is then kept in fastCaptureUri.
        return fastCaptureUri ?: Uri.EMPTY
    }

    /**
     * 是否是Cshot文件
     * 注意：只判断是否是cshot路径下的文件且快拍模式为Cshot
     * @return true, 是; false, 不是
     */
    @Deprecated(
        message = "目前看业务还有使用此接口，先保留保障业务旧替换后编译通过", replaceWith = ReplaceWith(
            expression = "快拍sdk不提供此接口，删除此接口，原业务统一使用tagflag去判定拍摄模式"
        )
    )
    /**
     * Needs both the cshot path check from detector() and the CSHOT mode from the name.
     */
    val isCShot: Boolean
        get() = isCShotFile && captureType.captureMode.isCShot

    /**
     * 是否正在拍摄精彩时刻
     * @param context 应用全局Context
     * @return true, 是; false, 不是
     */
    fun isCShotBeingTaken(context: Context): Boolean {
        // Only files that passed the cshot path check are handed to CShotFastCapture, so it is
        // never queried for other files.
        if (!isCShotFile) {
            return false
        }
        // Passes the full path, not the parsed fileName.
        return CShotFastCapture.isCShotTemporary(context, filePath)
    }

    /**
     * 是否是快拍
     *
     * @return true, 是快拍; false, 不是快拍
     */
    fun isFastCapture(): Boolean = (captureType.captureFormat.isFastCapture && hasNoSizeInfo()) || isDjQuickVisible

    /**
     * 是否是普通模式快拍
     *
     * @return true, 是; false, 不是
     */
    @Deprecated(
        message = "目前看业务还有使用此接口，先保留保障业务旧替换后编译通过", replaceWith = ReplaceWith(
            expression = "快拍sdk不提供此接口，删除此接口，原业务统一使用tagflag去判定拍摄模式"
        )
    )
    /**
     * Unlike isCShot, this requires that the file is not a cshot file.
     */
    val isNormal: Boolean
        get() = !isCShotFile && captureType.captureMode.isNormal

    /**
     * 是否是原始文件
     *
     * @return true, 是; false, 不是
     */
    @Deprecated(
        message = "目前看业务还有使用此接口，先保留保障业务旧替换后编译通过", replaceWith = ReplaceWith(
            expression = "快拍sdk不提供此接口，删除此接口，原业务统一使用tagflag去判定拍摄模式"
        )
    )
    /**
     * Reads only the format, so it is also true for a file that detector() rejected.
     */
    val isOriginal: Boolean
        get() = captureType.captureFormat.isOriginal

    /**
     * 是否是超级清晰快拍
     *
     * @return true, 是; false, 不是
     */
    @Deprecated(
        message = "目前看业务还有使用此接口，先保留保障业务旧替换后编译通过", replaceWith = ReplaceWith(
            expression = "快拍sdk不提供此接口，删除此接口，原业务统一使用tagflag去判定拍摄模式"
        )
    )
    /**
     * Reads only the mode parsed from the name, with no path or size check.
     */
    val isSuperClear: Boolean
        get() = captureType.captureMode.isSuperClear

    /**
     * 是否是超级分辨率快拍
     *
     * @return true, 是; false, 不是
     */
    @Deprecated(
        message = "目前看业务还有使用此接口，先保留保障业务旧替换后编译通过", replaceWith = ReplaceWith(
            expression = "快拍sdk不提供此接口，删除此接口，原业务统一使用tagflag去判定拍摄模式"
        )
    )
    /**
     * Like isSuperClear, this depends only on the name that detector() parsed.
     */
    val isSuperResolution: Boolean
        get() = captureType.captureMode.isSuperResolution

    /**
     * 是否正在确认中
     *
     * @return true, 是; false, 不是
     */
    @Deprecated(
        message = "目前看业务还有使用此接口，先保留保障业务旧替换后编译通过", replaceWith = ReplaceWith(
            expression = "快拍sdk不提供此接口，删除此接口，原业务统一流程，不区分是那种缩图类型"
        )
    )
    /**
     * The djquick suffix counts only when there is no size info, while the DJ flag counts on its
     * own.
     */
    val isTemporaryDJQuick: Boolean
        get() = (captureType.captureFormat.isDJQuick && hasNoSizeInfo()) || isDjQuickVisible

    /**
     * 是否正在确认中
     *
     * @return true, 是; false, 不是
     */
    @Deprecated(
        message = "目前看业务还有使用此接口，先保留保障业务旧替换后编译通过", replaceWith = ReplaceWith(
            expression = "快拍sdk不提供此接口，删除此接口，原业务统一流程，不区分是那种缩图类型"
        )
    )
    /**
     * isQuick also accepts djquick, so this is true for every file for which isTemporaryDJQuick is
     * true.
     */
    val isTemporaryQuick: Boolean
        get() = (captureType.captureFormat.isQuick && hasNoSizeInfo()) || isDjQuickVisible


    /**
     * 是否正在确认中
     *
     * @return true, 是; false, 不是
     */
    @Deprecated(
        message = "目前看业务还有使用此接口，先保留保障业务旧替换后编译通过", replaceWith = ReplaceWith(
            expression = "快拍sdk不提供此接口，删除此接口，原业务统一流程，不区分是那种缩图类型"
        )
    )
    /**
     * Unlike the two properties above, this ignores isDjQuickVisible.
     */
    val isTemporaryTmp: Boolean
        get() = captureType.captureFormat.isTmp && hasNoSizeInfo()

    override fun toString(): String {
        // The path is masked before it goes into the text, so logs do not show it in full.
        return "FastCaptureDetector(path=${PathMask.mask(filePath)} fastCaptureType=$captureType)"
    }

    /**
     * Holds the log tag, the sandbox Uri prefix and a title helper, all shared by every instance.
     */
    companion object {
        private const val TAG = "FastCaptureDetector"

        // 沙盒场景下通过相机的 ContentProvider 获取快拍 uri 时使用的前缀
        private val cameraContentUriPrefix = if (AppBrandConstants.Package.PACKAGE_NAME_OP_CAMERA.isNotEmpty()) {
            // Both branches use AUTHORITY_CAMERA and differ only in the path segment after it.
            StringBuilder().append("content://").append(AppBrandConstants.Authority.AUTHORITY_CAMERA)
                .append("/external-cache-path/").toString()
        } else {
            StringBuilder().append("content://").append(AppBrandConstants.Authority.AUTHORITY_CAMERA)
                .append("/wallpaper/cache/").toString()
        }

        /**
         * 将常规标题转换为快拍标题
         * IMG_20200101_080808 -> IMG_20200101_080808_quick
         */
        fun convertTitleFromNormalToQuick(title: String): String {
            // The suffix comes from FastCaptureFormat.QUICK, so changing that enum value changes
            // the titles built here.
            return "${title}_${FastCaptureFormat.QUICK.suffix}"
        }
    }
}
