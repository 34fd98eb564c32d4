/*
 * Builds and caches the list of supported video effects and answers HDR and configuration
 * questions by delegating to AvAlgoManager. On the first call that finds the in-memory cache
 * empty, supportedVideoEffects wraps each effect from AlgoBootstrap in an AvEffectInfo. It can
 * also write the name and argument names of effects flagged needCache to a JSON file in the app's
 * files directory. supportedVideoEffectsCheckInfo reads that file back into memory once, so it
 * sees whatever was last written there, including in an earlier run.
 */
package com.oplus.gallery.framework.editingability.effect

import android.app.Application
import com.oplus.gallery.foundation.fileaccess.utils.FileOperationUtils
import com.oplus.gallery.foundation.fileaccess.utils.JsonFileAccessor
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.effect.IAvEffectInfo
import com.oplus.gallery.framework.abilities.editing.effect.IAvEffectManager
import com.oplus.gallery.framework.abilities.editing.effect.SupportEffectInfo
import com.oplus.gallery.framework.editingability.algo.AvAlgoManager
import com.oplus.gallery.framework.editingability.bootstrap.AlgoBootstrap
import com.oplus.gallery.framework.editingability.util.debug
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 音视频效果实现
 */
class AvEffectManager(
    application: Application,
    override val algoManager: AvAlgoManager,
    private val algoBootstrap: AlgoBootstrap
) : IAvEffectManager {

    /**
     * Loaded from the cache file only while empty; if loading yields nothing, the next call reads
     * the file again.
     */
    private val supportEffectInfos = mutableListOf<SupportEffectInfo>()

    /**
     * Lazy, so the context is only read when the file is first used.
     */
    private val cacheFilePath: String by lazy {
        File(ContextGetter.context.filesDir, "edit/effect/cache.txt").absolutePath
    }

    /**
     * 获取音视频支持的编辑效果信息
     *
     * @param needMountAlgo 传给 loadSessionEffectsMapping 的参数
     * @param needCache 是否将需缓存效果的参数信息写入缓存文件
     * @return 效果信息列表
     */
    override fun supportedVideoEffects(
        needMountAlgo: Boolean,
        needCache: Boolean
    ): List<IAvEffectInfo> {
        GLog.debug(TAG) {
            "[supportedVideoEffects]"
        }

        // needMountAlgo and needCache only take effect on a call that fills the cache; later calls
        // return the stored list and ignore both flags.
        if (cachedEffects.isEmpty()) {
            val list = algoBootstrap
                .loadSessionEffectsMapping(needMountAlgo)
                .map {
                    AvEffectInfo(it, algoManager)
                }
            cachedEffects = list
            if (needCache) {
                // This is a start timestamp; the log below subtracts it to show elapsed
                // milliseconds.
                val costTime = System.currentTimeMillis()
                val needCacheList = list.filter { it.getEffect().needCache }
                // supportedArguments queries the algorithm registry and throws if an effect is not
                // registered, which aborts the whole call before the list is stored in the file.
                val item = needCacheList.map { it ->
                    SupportEffectInfo(it.getEffect().name, it.supportedArguments().map { it.name })
                }
                // When no effect needs caching nothing is written, so any file from an earlier run
                // is left as it is.
                item.takeIf { it.isNotEmpty() }?.let {
                    // The edit/effect directory may not exist yet, so it is created before saving.
                    FileOperationUtils.ensureMakeDirectory(File(cacheFilePath).parentFile)
                    JsonFileAccessor.saveItems(cacheFilePath, it)
                    GLog.d(
                        TAG,
                        5,
                        "[cacheEffectCheckInfos] item.size = ${it.size}, costTime = ${System.currentTimeMillis() - costTime}"
                    )
                }
            }
        }
        return cachedEffects
    }

    /**
     * Starts empty; it is replaced only when the bootstrap mapping is loaded.
     */
    private var cachedEffects = listOf<IAvEffectInfo>()

    override fun supportedVideoEffectsCheckInfo(): List<SupportEffectInfo> {
        if (supportEffectInfos.isEmpty()) {
            // The loaded array is appended, so the list holds the entries from the last saved
            // file.
            supportEffectInfos += (JsonFileAccessor.loadItems(cacheFilePath, Array<SupportEffectInfo>::class.java))
        }
        return supportEffectInfos
    }

    override fun supportedAudioEffects(needCheckEffects: Boolean): List<IAvEffectInfo> {
        TODO("Not yet implemented")
    }

    override fun supportedSubtitleEffects(needCheckEffects: Boolean): List<IAvEffectInfo> {
        TODO("Not yet implemented")
    }

    /**
     * This method and the two below forward directly to the algorithm manager without checking the
     * effect's registration here.
     */
    override fun supportedHDR(effect: AvEffect): Boolean {
        return algoManager.supportedHDR(effect)
    }

    override fun getHDRSchemes(effect: AvEffect): List<String> {
        return algoManager.getHDRSchemes(effect)
    }

    override fun configureAlgo(effect: AvEffect, config: Map<String, Any>) {
        algoManager.configureAlgo(effect, config)
    }

    companion object {
        private const val TAG = "AvEffectsImpl"
    }
}
