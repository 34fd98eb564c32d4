/*
 * Answers device and size questions for eliminate: whether either of two AI detect entries reports
 * runType 0, whether the CPU part number is outside CHIP_MODELS while that also holds, and how to
 * scale a size so its longer side becomes 960.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.ai

import android.content.Context
import com.oplus.aiunit.toolkits.AISettings
import com.oplus.gallery.foundation.util.cpu.CPUInfoUtils
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.app.GalleryApplication
import kotlin.math.max

object EliminateHelper {
    /**
     * Target length of the longer side in getBitmapSize; PasserbyInfo relies on it to map maskRect
     * back to mask pixels.
     */
    const val EXTRACT_LAYER_SIZE_BITMAP_MAX_SIZE = 960
    private val CHIP_MODELS = arrayOf("SM8750", "MT6991")

    fun isClientAlgorithm(context: Context): Boolean {
        // The second entry is queried only when the first is not runType 0.
        val isClientLanguageSegmentation = AISettings.getDetectData(
            context,
            "aigc_segmentation"
        ).runType == 0
        return isClientLanguageSegmentation || AISettings.getDetectData(
            context,
            "aigc_sdinpainting"
        ).runType == 0
    }

    fun isGpuHeightLoad(context: Context): Boolean {
        // 包含在CHIP_MODELS中的芯片机型，不属于本地GPU高负载机型
        // 不包含在CHIP_MODELS中的芯片机型，属于本地GPU高负载机型
        val application = context.applicationContext as? GalleryApplication
        // If the context is not a GalleryApplication or no ability is returned, this defaults to
        // true, so the method returns false.
        val isNotHighLoad = application?.getAppAbility(IConfigSetterAbility::class.java)?.use {
            val processor = CPUInfoUtils.getCpuPartNumber(
                { it.getStringConfig("cpu_info_part_number") },
                { -> it.getStringConfig("cpu_info") }
            )
            return@use CHIP_MODELS.contains(processor)
        } ?: true
        return !isNotHighLoad && isClientAlgorithm(context)
    }

    /**
     * 获取输入分层框架的图片大小
     * 按原图宽高比缩放，使宽和高中较大的一边等于规定大小
     * @param w 输入图片的宽
     * @param h 输入图片的高
     */
    @JvmStatic
    fun getBitmapSize(w: Int, h: Int): Pair<Int, Int> {
        // Example: 1920x1080 gives ratio 0.5 and returns (960, 540); the scaled values are
        // truncated toward zero.
        val ratio = EXTRACT_LAYER_SIZE_BITMAP_MAX_SIZE.toFloat() / max(w, h)
        return Pair((w * ratio).toInt(), (h * ratio).toInt())
    }
}
