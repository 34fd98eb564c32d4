package com.oplus.gallery.framework.abilities.editing.effect

import androidx.annotation.WorkerThread
import com.oplus.gallery.framework.abilities.editing.algo.IAvAlgoManager

interface IAvEffectManager {

    val algoManager: IAvAlgoManager

    /**
     * 获取当前特效的HDR方案
     * @param effect current effect instance
     * @return HDR方案列表
     */
    fun getHDRSchemes(effect: AvEffect): List<String>

    /**
     * 查看是否支持该特效的HDR
     * @param effect 特效
     * @return 是否支持
     */
    fun supportedHDR(effect: AvEffect): Boolean

    /**
     * Configure algo state to specify the algo used in each module.
     *
     * @param effect current effect instance
     * @param params algo config
     */
    fun configureAlgo(
        effect: AvEffect,
        params: Map<String, Any>,
    )

    /**
     * 获取支持的音频特效类型
     * @param includeAll 是否包括所有音频特效类型
     * @return 音频特效
     */
    @WorkerThread
    fun supportedAudioEffects(includeAll: Boolean = false): List<IAvEffectInfo>

    /**
     * 获取支持的字幕特效类型
     * @param includeAll 是否包括所有字幕特效类型
     * @return 字幕特效
     */
    @WorkerThread
    fun supportedSubtitleEffects(includeAll: Boolean = false): List<IAvEffectInfo>

    /**
     * 获取支持的视频特效类型
     * 获取带后缀的key请使用supportedVideoEffectsCheckInfo接口
     * @param includeAll 是否包括所有视频特效类型
     * @param includeHidden 是否包括隐藏的视频特效类型
     * @return 视频特效
     */
    @WorkerThread
    fun supportedVideoEffects(includeAll: Boolean = false, includeHidden: Boolean = false): List<IAvEffectInfo>

    /**
     * 获取当前支持的视频特效以及对应带后缀的supportKey
     * @return 视频特效信息（包括特效名及特效属性）
     */
    @WorkerThread
    fun supportedVideoEffectsCheckInfo(): List<SupportEffectInfo>
}
