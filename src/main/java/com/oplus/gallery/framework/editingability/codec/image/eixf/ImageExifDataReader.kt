/*
 * Reads EXIF fields of the image at a Uri lazily: the first lookup opens the file once and parses
 * it into a cached ExifEntry, and later lookups answer from that cache until releaseCache clears
 * it. Every public method is synchronized on the instance, so loading and lookups do not
 * interleave across threads. An unsupported mime type, an unopenable file or a parse error is
 * logged and not retried until the cache is released.
 */
package com.oplus.gallery.framework.editingability.codec.image.eixf

import android.app.Application
import android.net.Uri
import com.oplus.gallery.foundation.exif.raw.ExifUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.editingability.codec.utils.CodecFileAccessor
import com.oplus.gallery.framework.editingability.util.debug
import com.oplus.gallery.framework.editingability.util.error
import java.io.FileInputStream

/**
 * 图片 Metadata 信息读取接口定义
 *
 * 读取后进行缓存，供后续复用。
 *
 * @param application 上下文
 * @param source     输入的文件路径 URI
 */
internal class ImageExifDataReader(val application: Application, val source: Uri, val mimeType: String) {

    /**
     * Null before loading, or after an unsupported, unreadable or failed read; exifLoaded tells
     * these cases apart from not having tried yet.
     */
    private var exifEntry: ExifUtils.ExifEntry? = null

    private var exifLoaded = false

    /**
     * 读取图片 Metadata 信息
     */
    private fun loadData() {
        // Set before any early return so an unsupported or failed load is attempted only once per
        // cache lifetime.
        exifLoaded = true
        if (!ExifUtils.isSupportedExif(mimeType)) {
            GLog.debug(TAG) {
                "loadData, $mimeType not support exif reader, should not access source $source"
            }
            return
        }
        val pfd = CodecFileAccessor.openAssetFile(application, source, TAG) ?: run {
            GLog.error(TAG) {
                "loadData, open file failed, should not access source $source"
            }
            return
        }
        try {
            GLog.costTime(TAG, "loadData", "readExif") {
                exifEntry = ExifUtils.readExif(pfd.fileDescriptor)
            }
            // For raw formats the same descriptor is read a second time as a stream, and
            // parseRawExif is given the entry produced by readExif.
            if (MimeTypeUtils.isRaw(mimeType)) {
                GLog.costTime(TAG, "loadData", "readRawExif") {
                    val fis = FileInputStream(pfd.fileDescriptor)
                    fis.use {
                        ExifUtils.parseRawExif(exifEntry, it)
                    }
                }
            }
        } catch (e: Throwable) {
            GLog.error(TAG) {
                "loadData, error: $e"
            }
        }
        // Placed after the try so the descriptor is closed both on success and after a caught
        // failure.
        pfd.close()
    }

    /**
     * 获取要读取的某个 Metadata 信息
     *
     * @param key 要获取的 Metadata 信息
     */
    @Synchronized
    fun getExifData(key: String): Any? {
        if (!exifLoaded) {
            loadData()
        }
        val entry = exifEntry ?: return null
        // Keys map one-to-one onto ExifEntry fields; an unknown key is logged and returns null,
        // the same result as a field with no value, so callers cannot tell the two apart.
        val returnValue: Any? = when (key) {
            "UserComment" -> entry.userComment
            "Make" -> entry.make
            "Model" -> entry.model
            "DateTime" -> entry.dateTime
            "OriginDateTime" -> entry.originDateTime
            "FNumber" -> entry.fNumber
            "FocalLength" -> entry.focalLength
            "FocalLengthIn35MM" -> entry.focalLengthIn35MM
            "IsoSpeedRatings" -> entry.isoSpeedRatings
            "ExposureTime" -> entry.exposureTime
            "WhiteBalance" -> entry.whiteBalance
            "Orientation" -> entry.orientation
            "ImageWidth" -> entry.imageWidth
            "ImageLength" -> entry.imageLength
            "Latitude" -> entry.latitude
            "Longitude" -> entry.longitude
            "LatitudeRef" -> entry.latitudeRef
            "LongitudeRef" -> entry.longitudeRef
            "DigitalZoomRatio" -> entry.digitalZoomRatio
            else -> {
                GLog.error(TAG) {
                    "getExifData, invalid param, do not support metadata: $key"
                }
                return null
            }
        }
        return returnValue
    }

    /**
     * 获取多个 Metadata 信息
     *
     * @param keys 要获取的 Metadata 信息 List
     */
    @Synchronized
    fun getExifData(keys: List<String>): Map<String, Any?> {
        val res = mutableMapOf<String, Any?>()
        // Each key goes through the single-key lookup, which re-enters the same monitor; only the
        // first call can trigger loadData, and a repeated key just overwrites its map entry with
        // the same value.
        for (name in keys) {
            val value = getExifData(name)
            res[name] = value
        }
        return res
    }

    /**
     * 释放 Metadata 缓存信息
     */
    @Synchronized
    fun releaseCache() {
        // Clearing both fields makes the next lookup reopen and reparse the file.
        exifLoaded = false
        exifEntry = null
    }

    companion object {
        private const val TAG = "Codec#ImageExifDataReader"
    }
}
