/*
 * Checks an image's EXIF for location and shooting details, and produces a privacy-stripped copy
 * of the image for sharing. isHasPrivacyInfo reads EXIF through a file descriptor opened from the
 * item's content URI. bitmapCompressToNewImage gets a bitmap from decodeCacheBitmap, downsampled
 * for large items, rotates it and writes it as JPEG to the inherited cache path.
 * eraseImageCachePrivacyInfo rewrites the EXIF of a file at a given path: it clears the GPS
 * coordinates, and clears shooting tags through eraseExifPrivacyTags and setOplusUserComment, then
 * saves.
 */
package com.oplus.gallery.business_lib.securityshare.service.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils
import com.oplus.gallery.business_lib.securityshare.data.PrivacyInfoData
import com.oplus.gallery.business_lib.securityshare.service.base.SecurityShareBaseService
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.standard_lib.codec.DecodeUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.io.FileOutputStream
import java.util.Calendar

/**
 * 安心分享-图片服务基类 实现[SecurityShareBaseService]抽象类
 */
abstract class SecurityShareBaseImageService : SecurityShareBaseService() {
    companion object {
        private const val TAG = "SecurityShareBaseImageService"
        /**
         * The user-comment marker that flags Oplus shooting information. Both setOplusUserComment
         * and isHasPrivacyInfo match it ignoring case.
         */
        private const val OPLUS_USER_COMMENT_PREFIX = "Oplus_"
    }

    /**
     * 删除exif中拍摄信息的字段
     */
    fun eraseExifPrivacyTags(exifInterface: ExifInterface) {
        // Passing null to setAttribute removes the tag, and the change is only written when the
        // caller calls saveAttributes.
        exifInterface.setAttribute(ExifInterface.TAG_DATETIME, null)
        exifInterface.setAttribute(ExifInterface.TAG_DATETIME_DIGITIZED, null)
        // The original date is not removed but replaced with the current time, so the file still
        // has a capture date that shows nothing about the real shot.
        val calendarNow: Calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
        }
        exifInterface.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, ExifUtils.getDateTime(calendarNow))
        exifInterface.setAttribute(ExifInterface.TAG_SUBSEC_TIME_ORIGINAL, null)

        // The GPS date and time stamps are removed here as part of shooting info, even when the
        // caller keeps the location.
        exifInterface.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, null)
        exifInterface.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, null)

        // These eight tags are the same list isHasPrivacyInfo checks, so once they are erased that
        // check no longer finds any of them.
        exifInterface.setAttribute(ExifInterface.TAG_MODEL, null)
        exifInterface.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, null)
        exifInterface.setAttribute(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM, null)
        exifInterface.setAttribute(ExifInterface.TAG_F_NUMBER, null)
        exifInterface.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, null)
        exifInterface.setAttribute(ExifInterface.TAG_FLASH, null)
        exifInterface.setAttribute(ExifInterface.TAG_WHITE_BALANCE, null)
        exifInterface.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, null)
    }

    /**
     * 设置oplus usercomment中拍摄信息保留的字段
     */
    fun setOplusUserComment(exifInterface: ExifInterface, keepOplusExifTagList: List<Int>) {
        // A missing comment becomes an empty string, which fails the prefix test and leaves the
        // tag untouched.
        val userComment = exifInterface.getAttribute(ExifInterface.TAG_USER_COMMENT) ?: ""
        if (userComment.startsWith(OPLUS_USER_COMMENT_PREFIX, ignoreCase = true)) {
            // The kept flags are ORed into one integer bitmask after the prefix; for example [1,
            // 4] gives "Oplus_5". An empty list removes the comment entirely, which also avoids
            // calling reduce on an empty list, where it would throw.
            val newUserCommentValue =
                if (keepOplusExifTagList.isEmpty()) null else "$OPLUS_USER_COMMENT_PREFIX" + keepOplusExifTagList.reduce { acc, value -> acc or value }
            exifInterface.setAttribute(ExifInterface.TAG_USER_COMMENT, newUserCommentValue)
        }
    }

    /**
     * 旋转图片Bitmap并保存到新路径
     */
    fun bitmapCompressToNewImage(mediaItem: MediaItem, isRemoveLocation: Boolean): String? {
        val startTime = System.currentTimeMillis()
        try {
            // If decoding fails, the method returns null before any output file is created.
            val tempBitmap = decodeCacheBitmap(mediaItem) ?: return null
            val filePath = mediaItem.filePath
            // The cache file name comes from the inherited getCacheSaveFilePath and depends on
            // isRemoveLocation.
            val newImagePath = getCacheSaveFilePath(filePath, isRemoveLocation)
            FileOutputStream(newImagePath).use { output ->
                val matrix = Matrix()
                // Rotating bakes the item's orientation into the pixels; with 90, a 4000×3000
                // bitmap becomes 3000×4000. The last argument turns on filtering.
                if (mediaItem.rotation != 0) {
                    matrix.postRotate(mediaItem.rotation.toFloat())
                }
                val bitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true)
                // The copy is re-encoded as JPEG at the highest quality, 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
                output.flush()
                GLog.d(TAG, "bitmapCompressToNewImage cos time = ${System.currentTimeMillis() - startTime}")
                // Returning inside use still closes the stream.
                return newImagePath
            }
        } catch (throwable: Throwable) {
            GLog.e(TAG, "bitmapCompressToNewImage", throwable)
        }
        return null
    }

    /**
     * 获取大图的缩略图Bitmap
     */
    fun decodeCacheBitmap(mediaItem: MediaItem): Bitmap? {
        try {
            FileAccessManager.getInstance().openFile(ContextGetter.getContext(), mediaItem.contentUri)?.use {
                // Only the bounds are read here; the same options object is then filled in and
                // reused for the full decode.
                val ops = DecodeUtils.decodeBounds(it.fileDescriptor, null)
                val isLargeItem = MediaItemUtils.isLargeItem(mediaItem)
                // Only large items are downsampled. For an 8000×6000 image the ratio is the target
                // size divided by 8000, the longer side, and computeSampleSizeLarger turns that
                // ratio into inSampleSize.
                if (isLargeItem) {
                    val width = ops.outWidth
                    val height = ops.outHeight
                    val maxTargetSize: Int = ThumbnailSizeUtils.largeThumbnailTargetSize
                    val scaleRatio = maxTargetSize.toFloat() / maxOf(width, height)
                    ops.inSampleSize = DecodeUtils.computeSampleSizeLarger(scaleRatio)
                }
                ops.inPreferredConfig = Bitmap.Config.ARGB_8888
                // Returning null inside use still closes the descriptor.
                var bitmap: Bitmap? = BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, ops) ?: return null
                // On Android T and later a 10-bit image can decode as RGBA_1010102; this copy
                // turns it into ARGB_8888 to match the config requested above.
                if ((ApiLevelUtil.isAtLeastAndroidT()) && (bitmap?.getConfig() == Bitmap.Config.RGBA_1010102)) {
                    bitmap = BitmapUtils.copyBitmap(bitmap, Bitmap.Config.ARGB_8888)
                }
                return bitmap
            }
        } catch (throwable: Throwable) {
            GLog.e(TAG, "decodeCacheBitmap", throwable)
        }
        // Also reached when openFile returns null and the use block never runs.
        return null
    }

    /**
     * 擦除更新后文件中对应关键隐私信息
     */
    fun eraseImageCachePrivacyInfo(
        filePath: String,
        isRemoveLocation: Boolean,
        isRemoveShotInfo: Boolean,
        keepOplusExifTagList: List<Int>
    ): Boolean {
        val startTime = System.currentTimeMillis()
        var isSuccess = false
        try {
            // The file is opened by path, so saveAttributes rewrites this same file in place.
            val exifInterface = ExifInterface(filePath)
            if (isRemoveLocation) {
                // Only the four coordinate tags are cleared here; the GPS date and time stamps go
                // only with shooting info.
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, null)
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, null)
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, null)
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, null)
            }
            if (isRemoveShotInfo) {
                eraseExifPrivacyTags(exifInterface)
                setOplusUserComment(exifInterface, keepOplusExifTagList)
            }
            // Nothing is written to disk before this call. Any exception up to here leaves
            // isSuccess false, and the method returns false.
            exifInterface.saveAttributes()
            isSuccess = true
        } catch (e: Throwable) {
            GLog.e(TAG, "eraseImageCachePrivacyInfo  e ", e)
        }
        GLog.d(TAG, "eraseImageCachePrivacyInfo result = $isSuccess, cost time ${System.currentTimeMillis() - startTime}")
        return isSuccess
    }

    /**
     * 获取图片对应的mExifInterface
     */
    fun getImageExifInterfaceByFd(uri: Uri): ExifInterface? {
        // Stays null if the file cannot be opened or parsed; the failure is logged only at debug
        // level.
        var mExifInterface: ExifInterface? = null
        try {
            FileAccessManager.getInstance().openFile(ContextGetter.getContext(), uri)?.use {
                // The attributes are parsed in the constructor, so the returned object is then
                // read with getAttribute and getLatLong.
                mExifInterface = ExifInterface(it.fileDescriptor)
            }
        } catch (throwable: Throwable) {
            GLog.d(TAG, "getImageExifInterfaceByFd", throwable)
        }
        return mExifInterface
    }

    /**
     * 判断当前文件是否含有隐私信息
     */
    override fun isHasPrivacyInfo(mediaItem: MediaItem): PrivacyInfoData {
        val startTime = System.currentTimeMillis()
        // A null EXIF object leaves both flags false.
        val mExifInterface = getImageExifInterfaceByFd(mediaItem.contentUri)
        val privacyInfoData = PrivacyInfoData(isHasLocation = false, isHasShotInfo = false)
        var hasShotInfo = false
        if ((mExifInterface != null)) {
            val latLong = floatArrayOf(Float.NaN, Float.NaN)
            // getLatLong returns false when the coordinate tags are missing or invalid.
            privacyInfoData.isHasLocation = mExifInterface?.getLatLong(latLong) ?: false

            val shotInfoTags = listOf(
                ExifInterface.TAG_MODEL,
                ExifInterface.TAG_FOCAL_LENGTH,
                ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM,
                ExifInterface.TAG_F_NUMBER,
                ExifInterface.TAG_ISO_SPEED_RATINGS,
                ExifInterface.TAG_FLASH,
                ExifInterface.TAG_WHITE_BALANCE,
                ExifInterface.TAG_EXPOSURE_TIME,
            )
            // Any one non-empty tag of the eight is enough to report shooting info.
            hasShotInfo = shotInfoTags.any {tag ->
                !mExifInterface?.getAttribute(tag).isNullOrEmpty()
            }
            // An Oplus-prefixed comment also counts. Because setOplusUserComment keeps the prefix
            // when the keep list is non-empty, a file erased that way can still report shooting
            // info.
            if (!hasShotInfo) {
                val userComment = mExifInterface?.getAttribute(ExifInterface.TAG_USER_COMMENT)
                if (userComment != null && userComment.startsWith(OPLUS_USER_COMMENT_PREFIX, ignoreCase = true)) {
                    hasShotInfo = true
                }
            }
        }
        privacyInfoData.isHasShotInfo = hasShotInfo
        GLog.d(TAG, "isHasPrivacyInfo privacyInfoData = $privacyInfoData, cost time = ${System.currentTimeMillis() - startTime}")
        return privacyInfoData
    }
}
