/*
 * Applies adjustment parameters to a video clip through the Meishe SDK's built-in effects.
 * setAdjust passes each non-null property map to applyFxProperties. That method appends the named
 * built-in effect to the clip once, caches it in builtinFxMap, and writes only the values that
 * differ from the effect's current ones. The last effects object is kept so isHasAdjust can report
 * whether a tracked map holds a non-zero value. Removal goes by clip effect index, and release
 * strips the effects from the timeline's first track and clears the cache.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.adjust

import com.meicam.sdk.NvsTimeline
import com.meicam.sdk.NvsVideoClip
import com.meicam.sdk.NvsVideoFx
import com.meicam.sdk.NvsVideoTrack
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.data.OliveVideoEditAdjustEffects

/**
 * 描述：OliveSDK滤镜接口实现类
 *
 */
class OliveVideoAdjustEditorImp(
    // 时间线
    private var timeline: NvsTimeline?,
    // 视频轨道
    track: NvsVideoTrack?,
    // 视频片段
    private var videoClip: NvsVideoClip?,
) : IOliveVideoAdjustEditor {

    /**
     * Replaced at the end of every setAdjust, even with null, and read only by isHasAdjust, so
     * that check reflects the last call's values.
     */
    private var editAdjustEffects: OliveVideoEditAdjustEffects? = null

    companion object {
        private const val TAG = "OliveVideoAdjustEditorImp"
    }

    // 内置特效HashMap,key:内置fxId,value:内置特效
    private val builtinFxMap = HashMap<String, NvsVideoFx?>()

    override fun setAdjust(effects: OliveVideoEditAdjustEffects?) {
        GLog.d(TAG, 3, "-------------------------setAdjust start------------------------------")
        // 添加滤镜
        effects?.run {
            basicImageAdjustPropertyMap?.run {
                applyFxProperties(this, "BasicImageAdjust")
            }
            tintMapProperty?.run {
                applyFxProperties(this, "Tint")
            }
            sharpenPropertyMap?.run {
                applyFxProperties(this, "Sharpen")
            }
            definitionPropertyMap?.run {
                applyFxProperties(this, "Definition")
            }
            vignettePropertyMap?.run {
                applyFxProperties(this, "Vivid Vignette")
            }
            denoisePropertyMap?.run {
                applyFxProperties(this, "Denoise")
            }
        }
        GLog.d(TAG, 3, "-------------------------setAdjust end------------------------------")
        editAdjustEffects = effects
    }

    /**
     * 根据最新的特效参数设置对应特效的参数
     */
    private fun applyFxProperties(propertyMap: HashMap<String, Any?>, builtinFxName: String) {
        // An empty map never appends an effect, so a built-in effect is added to the clip only
        // once it has at least one property.
        if (propertyMap.isEmpty()) {
            return
        }

        // The cached effect is reused so repeated setAdjust calls adjust one effect instead of
        // appending another copy. A failed append (null clip or null result) is not cached, so it
        // is tried again on the next call.
        var builtinFx = builtinFxMap[builtinFxName]
        if (builtinFx == null) {
            builtinFx = videoClip?.appendBuiltinFx(builtinFxName)
            if (builtinFx != null) {
                builtinFxMap[builtinFxName] = builtinFx
            }
        }

        builtinFx?.run {
            // BasicImageAdjust has its Video Mode flag turned on before any of its values are
            // written.
            if (builtinFxName == "BasicImageAdjust") {
                val videoMode = getBooleanVal("Video Mode")
                if (!videoMode) {
                    GLog.d(TAG, 5) { "adjust BasicImageAdjust video_mode is true " }
                    setBooleanVal("Video Mode", true)
                }
            }
            // Each value is written only when it differs from the effect's current one; a Float is
            // widened to Double first, so 0.5f is compared and stored as 0.5. Values of any other
            // type, or null, are skipped.
            propertyMap.forEach { (name, value) ->
                when (value) {
                    is Float -> {
                        if (getFloatVal(name) != value.toDouble()) {
                            setFloatVal(name, value.toDouble())
                            GLog.d(TAG, 5) { "adjust builtinFxKey = $builtinFxName, name = $name, value = ${value}" }
                        }
                    }
                    is Double -> {
                        if (getFloatVal(name) != value) {
                            setFloatVal(name, value)
                            GLog.d(TAG, 5) { "adjust builtinFxKey = $builtinFxName, name = $name, value = ${value}" }
                        }
                    }
                    is Boolean -> {
                        if (value != getBooleanVal(name)) {
                            setBooleanVal(name, value)
                            GLog.d(TAG, 5) { "adjust builtinFxKey = $builtinFxName, name = $name, value = ${value}" }
                        }
                    }
                    is String -> {
                        if (getStringVal(name) != value) {
                            setStringVal(name, value)
                            GLog.d(TAG, 5) { "adjust builtinFxKey = $builtinFxName, name = $name, value = ${value}" }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据索引清除对应的滤镜特效
     */
    override fun removeAdjust(index: Int) {
        videoClip?.removeFx(index)
    }

    /**
     * Each index goes to the clip as given, in list order; with a null clip nothing happens.
     */
    override fun removeAdjust(indexList: MutableList<Int>) {
        indexList.forEach {
            videoClip?.removeFx(it)
        }
    }

    /**
     * Works on every clip of the timeline's first video track rather than on videoClip; with no
     * timeline or no track it returns without change.
     */
    override fun removeAllFx() {
        val videoTrack = timeline?.getVideoTrackByIndex(0) ?: return
        for (index in 0 until videoTrack.clipCount) {
            val videoClip = videoTrack.getClipByIndex(index)
            videoClip?.removeAllVideoFx()
        }
    }

    /**
     * Checks the maps in the same order as setAdjust and returns true at the first one holding a
     * non-zero value; the denoise map is not consulted, so denoise settings alone give false.
     */
    override fun isHasAdjust(): Boolean {
        editAdjustEffects?.apply {
            var hasAdjust = basicImageAdjustPropertyMap?.run {
                hasNonZeroValue(this)
            } ?: false
            if (hasAdjust) {
                return hasAdjust
            }

            hasAdjust = tintMapProperty?.run {
                hasNonZeroValue(this)
            } ?: false
            if (hasAdjust) {
                return hasAdjust
            }

            hasAdjust = sharpenPropertyMap?.run {
                hasNonZeroValue(this)
            } ?: false
            if (hasAdjust) {
                return hasAdjust
            }

            hasAdjust = definitionPropertyMap?.run {
                hasNonZeroValue(this)
            } ?: false
            if (hasAdjust) {
                return hasAdjust
            }

            hasAdjust = vignettePropertyMap?.run {
                hasNonZeroValue(this)
            } ?: false
            if (hasAdjust) {
                return hasAdjust
            }
        }
        return false
    }

    /**
     * Compares with 0f by equality, so only a Float exactly 0 counts as zero: a Double 0.0, false
     * or null each count as non-zero. An empty map gives false.
     */
    private fun hasNonZeroValue(propertyMap: HashMap<String, Any?>): Boolean {
        propertyMap.forEach {
            if (it.value != 0f) {
                return true
            }
        }
        return false
    }

    /**
     * The cache is cleared after the effects are removed so a later setAdjust appends new effects
     * instead of reusing removed ones.
     */
    override fun release() {
        removeAllFx()
        builtinFxMap.clear()
    }
}
