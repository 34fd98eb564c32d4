/*
 * Suspending task that waits for the section's HDR image to initialise and then rotates the local
 * HDR gray map by the entry's stored rotation. It writes the rotated bitmap back into the
 * section's HDR entry and resets that entry's rotation. It reads and mutates the entry owned by
 * the section and, on success, clears the section's cropJob reference.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.pictureeditorpage.app.preview.section.PreviewHdrImageSection
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable

import kotlinx.coroutines.CoroutineScope

/**
 * 用于旋转局部 HDR 灰色图片的协程类。
 * @param section 图片分区对象，包含需要旋转的图片信息
 */
internal class LocalHdrRotateCoroutine(
    private val section: PreviewHdrImageSection
) : suspend (CoroutineScope) -> Unit {
    /**
     * 协程的主执行方法
     * 负责旋转灰色图片并更新图片信息
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Suspends until waitHdrImgInit returns, so the entry is fetched only after HDR
        // initialisation.
        section.hdrScene.waitHdrImgInit()

        // 获取本地 HDR 条目
        val localHdrEntry = section.getHdrImageEntry() ?: run {
            GLog.e("PreviewLocalHdrSection", "[rotateGrayImage] error, because local hdr entry is null")
            // Returning here skips the cropJob reset at the end of the method.
            return
        }

        // 记录开始时间用于性能日志
        val startTimeMs = System.currentTimeMillis()

        // 执行图片旋转操作
        val grayImage = localHdrEntry.fullDrawable?.grayImage
        // Rotates by the entry's rotation into an ALPHA_8 bitmap, a single-channel format that
        // suits a gray map.
        val rotatedMap = BitmapUtils.rotateBitmap(
            grayImage,
            localHdrEntry.rotation,
            Bitmap.Config.ALPHA_8,
            false
        )

        // 更新局部 HDR 条目中的图片信息
        localHdrEntry.run {
            // A new drawable is built only when both the old drawable and its metadata exist; if
            // either is missing, fullDrawable becomes null.
            fullDrawable = fullDrawable?.run {
                metadata?.let { HdrImageDrawable(rotatedMap!!, it) }
            }
            // The stored bitmap now carries the rotation itself, so the entry's rotation is
            // zeroed.
            rotation = 0
        }

        // 记录耗时日志
        val elapsedTime = System.currentTimeMillis() - startTimeMs
        GLog.d("PreviewLocalHdrSection", "[rotateGrayImage] cost time:$elapsedTime")

        // 清理协程引用
        section.cropJob = null
    }
}
