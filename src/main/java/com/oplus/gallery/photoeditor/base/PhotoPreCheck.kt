/*
 * Holds the parameters of an image about to be edited in an ImageParam, and gives subclasses hooks
 * to decide whether the image may be edited. Static helpers find a MediaItem by uri, syncing the
 * media database once when the local lookup misses, and judge validity from its dimensions and
 * file size. parseUri and ensureSizeValid fill the ImageParam from that media item or from a
 * preview screen nail. The face and sensitive flags are read and written straight through to the
 * ImageParam. In the base class every check returns false and preCheck returns -1, so a subclass
 * must override them to allow anything.
 */
package com.oplus.gallery.photoeditor.base

import android.graphics.Bitmap
import android.net.Uri
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.MediaDetails
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.screennail.PreviewScreenNail

/**
 * 编辑引擎预检查基类，
 * 用来实现输入图片的初始判断；
 */
open class PhotoPreCheck {

    /**
     * Stored only; nothing in this class calls onFinish.
     */
    var listener: OnPreCheckListener? = null
    var imageParam: ImageParam

    companion object {
        const val CODE_AI_REPAIR = 1
        const val CODE_AI_FILTER = 2
        const val CODE_BEAUTY_REPAIR = 3
        const val CODE_MOSAIC = 4

        const val TAG = "PhotoPreDetect"
        const val FIND_MEDIA_ITEM_ONCE_DELAY_TIME = 150
        const val FIND_MEDIA_ITEM_MAX_TIMES = 6

        /**
         * 获取MediaItem实体对象, 本地查询失败时会先同步再重新查询一次
         *
         * @param uri 媒体对象uri
         * @return 查询到则返回media item; 否则, 返回null
         */
        @kotlin.jvm.JvmStatic
        fun getMediaItem(uri: Uri?): MediaItem? {
            uri ?: return null
            // Local lookup first; on a miss, only this one uri is synced and the query runs once
            // more. The second result is returned even when it is still null.
            var mediaItem = LocalMediaDataHelper.getLocalMediaItem(uri)
            if (mediaItem == null) {
                GLog.w(TAG, "getMediaItem query local fail, start sync:$uri")
                ApiDmManager.getMediaDBSyncDM().executeUrisSync(arrayOf(uri))
                mediaItem = LocalMediaDataHelper.getLocalMediaItem(uri)
            }

            return mediaItem
        }

        /**
         * 判断图片是否有效
         * @param uri 图片uri
         * @return 是否是有效资源
         */
        @kotlin.jvm.JvmStatic
        fun isValid(uri: Uri?): Boolean {
            // Valid only when an item is found and width, height and fileSize are all above 0; for
            // example, a 4000x3000 item with fileSize 0 is invalid.
            val mediaItem = getMediaItem(uri)
            if (mediaItem == null) {
                GLog.e(TAG, "init mediaItem is null.")
                return false
            }

            return mediaItem.width > 0 && mediaItem.height > 0
                    && mediaItem.fileSize > 0
        }
    }

    constructor() {
        imageParam = ImageParam()
    }

    /**
     * 使用给定的Media对象初始化图片参数
     *
     * @param mediaDetails
     */
    constructor(mediaDetails: MediaDetails?) {
        // setData receives mediaDetails as given, including null.
        imageParam = ImageParam()
        imageParam.setData(mediaDetails)
    }

    /**
     * 使用给定的ImageParam实体作为图片参数
     *
     * @param param
     */
    constructor(param: ImageParam) {
        // Keeps the caller's instance instead of a copy, so later writes through this object show
        // up in the caller's ImageParam.
        imageParam = param
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    fun setPreCheckListener(listener: OnPreCheckListener) {
        this.listener = listener
    }

    /**
     * 预检查
     */
    open fun preCheck(): Int {
        // Base result is -1; subclasses override it to return their own code.
        return -1
    }

    /**
     * Every base check refuses by returning false.
     */
    open fun checkSize(): Boolean {
        return false
    }

    open fun checkMimeType(): Boolean {
        return false
    }

    open fun checkSensitivePicture(): Boolean {
        return false
    }

    open fun checkFace(): Boolean {
        return false
    }

    /**
     * 校验风格模式条件限制
     *
     * @return (ai画质修复，ai滤镜，美颜修复，打马赛克)可编辑:true; 否则:false
     */
    open fun checkStyle(): Boolean {
        return false
    }

    /**
     * 设置预检测图片的尺寸
     *
     * @param nail
     */
    fun ensureSizeValid(nail: PreviewScreenNail?) {
        nail ?: return
        // Replaces both dimensions if either one is 0. For example, width 1080 and height 0 with a
        // 1200x1600 nail gives 1200x1600, overwriting the 1080.
        if (imageParam.width == 0 || imageParam.height == 0) {
            imageParam.width = nail.width
            imageParam.height = nail.height
        }
    }

    /**
     * Delegates to imageParam, so the face result travels with the shared ImageParam.
     */
    var isHasFace: Boolean
        /**
         *
         *
         * 获取图片中的人脸结果
         *
         * @return true:有人脸；false:没有人脸；
         */
        get() {
            return imageParam.isHasFace
        }
        /**
         *
         *
         * 设置图片中的人脸结果
         *
         * @param hasFace true:有人脸；false:没有人脸；
         */
        set(hasFace) {
            imageParam.isHasFace = hasFace
        }

    /**
     *
     *
     * 获取图片中的敏感结果
     *
     * @return true:有敏感内容；false:没有敏感内容；
     */
    val isSensitivePic: Boolean
        get() {
            return imageParam.isSensitivePic
        }

    /**
     *
     *
     * 设置图片中的敏感内容结果
     *
     * @param isSensitive true:有敏感内容；false:没有敏感内容；
     */
    fun setIsSensitivePic(isSensitive: Boolean) {
        imageParam.setIsSensitivePic(isSensitive)
    }

    /**
     * 解析uri, 获取图片参数
     *
     * @param uri uri
     */
    fun parseUri(uri: Uri?) {
        if (uri == null) {
            GLog.e(TAG, "init uri is null.")
            return
        }

        // Both failure paths return without touching imageParam and keep its earlier values. The
        // null check above logs its own message before any lookup.
        val mediaItem = getMediaItem(uri)
        if (mediaItem == null) {
            GLog.e(TAG, "init mediaItem is null.")
            return
        }

        imageParam.mimeType = mediaItem.mimeType
        imageParam.width = mediaItem.width
        imageParam.height = mediaItem.height
        imageParam.filePath = mediaItem.filePath
        // length takes the media item's fileSize.
        imageParam.length = mediaItem.fileSize
    }

    /**
     * 设置图片内容
     *
     * @param bitmap bitmap
     */
    fun setImageData(bitmap: Bitmap?) {
        imageParam.setData(bitmap)
    }

    /**
     * 预前检测回调
     */
    interface OnPreCheckListener {

        fun onFinish(result: Boolean)
    }
}
