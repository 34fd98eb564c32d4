/*
 * Turns one sticker entry from template JSON into a StickerInfo and passes it to the engine, but
 * only when the template's ratio is -1 or equals the engine's current aspect ratio. The file path
 * is the template directory joined with the stored file name. The size is scaled so the sticker
 * fits inside 75% of the video frame while keeping the sticker's own width-to-height proportion.
 * Times, type, clip flag and extra option are copied across unchanged, and installEffects does
 * nothing.
 */
package com.oplus.gallery.videoeditorpage.template.strategy

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.videoedit.IVideoEditAbility
import com.oplus.gallery.framework.abilities.videoedit.data.StickerInfo
import com.oplus.gallery.framework.abilities.videoedit.strategy.TemplateStrategy
import com.oplus.gallery.standard_lib.file.File
import kotlin.math.min

/**
 * 贴纸模板处理方式
 */
class StickerStrategy : TemplateStrategy() {

    companion object {
        const val STRATEGY_JSON_NAME = "sticker"
        const val ANIMATED_STICKER_SUFFIX = ".animatedsticker"
        private const val TAG = "StickerStrategy"
    }

    // 贴纸资源文件名
    @SerializedName("file")
    private var fileName: String? = null
    // 贴纸起始时间
    @SerializedName("in")
    private var inTime: Long = 0
    // 贴纸结束时间
    @SerializedName("out")
    private var outTime: Long = 0
    // 期望贴纸的宽，贴纸的宽高要保持比例恒定
    @SerializedName("width")
    private var width: Int = 0
    // 期望贴纸的高
    @SerializedName("height")
    private var height: Int = 0
    // 贴纸类型
    @SerializedName("sticker_type")
    private var stickerType: Int = 0
    // 动态贴纸额外style参数开关
    @SerializedName("extra_option")
    private var extraOption: Int = 0
    /**
     * Defaults to -1 when the JSON omits it, and is passed to StickerInfo.withClip as is.
     */
    @SerializedName("with_clip")
    private var withClip = -1
    // 模板适用的画幅比例
    @SerializedName("ratio")
    private var ratio = -1

    override fun installEffects(videoEngineManager: IVideoEditAbility) {
        // not use this now
    }

    override fun applyTo(videoEngineManager: IVideoEditAbility, directory: String?) {
        val currentRatio = videoEngineManager.getAspectRatio()
        // A ratio of -1 means the sticker suits any aspect ratio. On a mismatch the method only
        // logs a warning and adds no sticker.
        if (ratio == -1 || currentRatio == ratio) {
            val stickerInfo = StickerInfo()
            stickerInfo.filePath = "$directory${File.separator}$fileName"
            stickerInfo.inTime = inTime
            stickerInfo.outTime = outTime

            //贴纸原始尺寸上乘0.75系数，是期望贴纸在屏幕中最大不超过屏幕尺寸的75%
            val expectWidth = videoEngineManager.getVideoWidth() * 0.75
            val expectHeight = videoEngineManager.getVideoHeight() * 0.75
            //缩放系数
            val scale = if (width == 0 || height == 0) {
                        1f
                    } else {
                        min(expectWidth.toFloat() / width, expectHeight.toFloat() / height)
                    }
            // toInt truncates toward zero, so a scaled side of 720.9 becomes 720.
            stickerInfo.width = (width * scale).toInt()
            stickerInfo.height = (height * scale).toInt()
            stickerInfo.stickerType = stickerType
            stickerInfo.withClip = withClip
            stickerInfo.extraFlags = extraOption
            GLog.d(TAG, "applyTo: currentRatio = ${currentRatio}," +
                    "  targetRatio = $ratio, stickerInfo = $stickerInfo")
            //向engine添加Sticker
            videoEngineManager.applyVideoSticker(stickerInfo)
        } else {
            GLog.w(TAG, "applyTo: currentRatio = $currentRatio," +
                    "  targetRatio = $ratio, return")
        }
    }
}
