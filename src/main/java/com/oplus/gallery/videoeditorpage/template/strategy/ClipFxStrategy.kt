/*
 * Reads a "clip_fx" template entry and adds each built-in effect's file path to the video engine
 * as a video filter, but only when the entry's layer index is -3. Effects at any other layer,
 * entries that are not built-in and entries with no path are ignored; installEffects does nothing,
 * so applyTo is the only method that reaches the engine.
 */
package com.oplus.gallery.videoeditorpage.template.strategy

import com.google.gson.annotations.SerializedName
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.videoedit.IVideoEditAbility
import com.oplus.gallery.framework.abilities.videoedit.strategy.TemplateStrategy
import com.oplus.gallery.videoeditorpage.template.data.FxInfo

/**
 * 片段特效模板处理方式
 */
class ClipFxStrategy : TemplateStrategy() {

    companion object {
        const val STRATEGY_JSON_NAME = "clip_fx"
        private const val TAG = "ClipFxStrategy"
    }

    // 特效层级
    @SerializedName("index")
    private var index = 0
    // 特效列表
    @SerializedName("fx")
    private var fxList: ArrayList<FxInfo>? = null
    @SerializedName("max_index")
    private val maxIndex = Int.MAX_VALUE // not use this now

    override fun installEffects(videoEngineManager: IVideoEditAbility) {
        // not use this now
    }

    /**
     * The directory argument is only logged. Each filter path is used as stored in its FxInfo,
     * whereas StickerStrategy joins its file name onto this directory.
     */
    override fun applyTo(videoEngineManager: IVideoEditAbility, directory: String?) {
        GLog.d(TAG, "applyTo, directory = $directory")
        // 仅处理层级为-3的特效
        if (index == -3) {
            // A null effect list skips the loop entirely, and an empty list adds nothing.
            fxList?.run {
                for (fxInfo in this) {
                    if (fxInfo.isBuiltIn()) {
                        val filePath = fxInfo.filePath
                        // Entries whose path is null are skipped without a log.
                        filePath?.let { //文件路径有效
                            //向engine中添加特效
                            videoEngineManager.applyVideoFilter(it)
                        }
                    }
                }
            }
        }
    }
}
