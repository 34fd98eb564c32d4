/*
 * Loads a group photo for the editor as an ImagePack. loadGroupPhoto rejects any other type,
 * resolves the URI to a MediaItem through DataManager, and then picks a source from the two
 * watermark checks. If either check fails, it uses the group-photo ability's main image. If both
 * pass, it decodes the opened file descriptor, adjusts its color, and rotates it. Each ability
 * comes from the GalleryApplication and is closed by use after a single call.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto

import android.content.Context
import android.graphics.ColorSpace
import android.net.Uri
import android.os.SystemClock
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.abilities.groupphoto.IGroupPhotoAbility
import com.oplus.gallery.framework.abilities.watermark.IWatermarkAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.pictureeditorpage.frame.data.ImagePack
import com.oplus.gallery.pictureeditorpage.util.PhotoLoadUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 合影图片加载帮助类
 */
internal object GroupPhotoLoadHelper {
    const val TAG = "GroupPhotoWaterHelper"
    /**
     * This is the only type value loadGroupPhoto accepts; any other value returns null before the
     * file is opened.
     */
    const val GROUP_PHOTO_IMAGE = 8

    /**
     * True only when the watermark ability exists, a read-only watermark file operator opens for
     * the content URI, and its info reports a normal watermark; both objects are closed by use,
     * and any missing piece gives false.
     */
    private fun hasNormalWatermarkFile(item: MediaItem): Boolean {
        return ContextGetter.getContext().applicationContext
            .let { it as? GalleryApplication }?.getAppAbility(IWatermarkAbility::class.java)?.use { watermarkAbility ->
                watermarkAbility.newWatermarkFileOperator(item.contentUri, OpenFileMode.MODE_READ)
                    ?.use { wmFileOperator -> wmFileOperator.watermarkInfo.hasNormalWatermark() }
            } ?: false
    }

    /**
     * Asks the watermark ability by media id and tag flags; a missing ability and a null answer
     * both count as false.
     */
    private fun hasWatermark(item: MediaItem): Boolean {
        return ContextGetter.getContext().applicationContext
            .let { it as? GalleryApplication }?.getAppAbility(IWatermarkAbility::class.java)?.use { watermarkAbility ->
                watermarkAbility.hasWatermark(item.mediaId.toLong(), item.tagFlags, true) ?: false
            } ?: false
    }

    /**
     * 加载合影图片
     *
     * @param context 全局上下文
     * @param uri     目标URI
     * @param type    类型
     * @return 合影原图包装类 [ImagePack]
     */
    fun loadGroupPhoto(context: Context, uri: Uri, type: Int): ImagePack? {
        // Thread CPU time, not wall-clock time, so the logged cost leaves out time spent blocked.
        val time = SystemClock.currentThreadTimeMillis()

        if (type != GROUP_PHOTO_IMAGE) {
            GLog.w(TAG, "[loadGroupPhoto] photo is not group photo!")
            return null
        }
        return runCatching {
            // A null descriptor skips the block and yields null; the descriptor stays open for the
            // whole block, since the decode path reads from it.
            context.contentResolver.openFileDescriptor(uri, "r")?.use bufferFile@{ fd ->
                val path = DataManager.findPathByUri(uri, null)
                val mediaObject = path?.let { DataManager.getMediaObject(it) }
                val mediaItem = (mediaObject as? MediaItem)
                if (mediaItem == null) {
                    GLog.w(TAG, "[loadGroupPhoto] mediaItem is null")
                    // use and runCatching are inline, so this return leaves loadGroupPhoto
                    // directly and the onSuccess cost log is not written.
                    return null
                }
                // The file decode below runs only when both checks are true; if either is false,
                // the bitmap comes from the group-photo ability.
                if (!hasWatermark(mediaItem) || !hasNormalWatermarkFile(mediaItem)) {
                    val originBitmap = ContextGetter.getContext().applicationContext
                        .let { it as? GalleryApplication }?.getAppAbility(IGroupPhotoAbility::class.java)
                        ?.use { ability -> ability.getMainImage(uri) }

                    if (originBitmap == null) {
                        GLog.w(TAG, "[loadGroupPhoto] originBitmap is null")
                        return null
                    }

                    val imagePack = GroupPhotoImagePack(originBitmap).apply {
                        withoutWatermarkBitmap = originBitmap
                        this.mediaItem = mediaItem
                    }
                    return imagePack
                }
                val originBitmap = PhotoLoadUtil.getUserPhoto(fd, uri.path) ?: return null
                // Captured before color management runs, so the pack keeps the color space the
                // file decoded with.
                val srcColorSpace: ColorSpace? = originBitmap.colorSpace

                (ContextGetter.getContext() as GalleryApplication)
                    .getAppAbility(IColorManagementAbility::class.java)?.use {
                        // The direct cast to GalleryApplication above throws for any other
                        // context; runCatching logs that and the call returns null.
                        it.adjustBitmapColorSpace(originBitmap)
                    }

                val orientation = PhotoLoadUtil.getOrientation(uri, mediaItem)
                // The labeled return ends only the use block, so the result flows through
                // runCatching and the cost is logged; a null rotation result yields null.
                return@bufferFile BitmapUtils.rotateBitmap(originBitmap, orientation, true)?.let {
                    GroupPhotoImagePack.createByUri(uri, it, orientation, mediaItem).apply {
                        this.mediaItem = mediaItem
                        if (srcColorSpace != null) {
                            colorSpace = srcColorSpace
                        }
                    }
                }
            }
        }.onFailure {
            GLog.e(TAG, "[loadGroupPhoto] an error occurred during photo decoding", it)
        }.onSuccess {
            GLog.d(TAG, "[loadGroupPhoto] cost time=${SystemClock.currentThreadTimeMillis() - time}")
        }.getOrNull()
    }
}
