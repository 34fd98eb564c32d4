/*
 * Holds the state that channels built on it share. This is the context, storage and worker session
 * passed in, the infos list, and a cache folder created once from cacheName. It also holds merged
 * configs, a state starting at IDLE and an optional callback. Only setConfigurations is
 * implemented here.
 */
package com.oplus.gallery.abilities.transform.channel

import android.content.Context
import com.oplus.gallery.framework.abilities.transform.TransformCacheTool
import com.oplus.gallery.framework.abilities.transform.TransformCallback
import com.oplus.gallery.framework.abilities.transform.TransformState
import com.oplus.gallery.framework.abilities.transform.TransformStorage
import com.oplus.gallery.framework.abilities.transform.channel.ITransformChannel
import com.oplus.gallery.framework.abilities.transform.data.BaseTransformInfo
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession

/**
 * 转换基础通道
 */
abstract class BaseTransformChannel(
    context: Context,
    storage: TransformStorage,
    workerSession: WorkerSession,
    cacheName: String?
) : ITransformChannel {

    val context: Context = context
    val storage: TransformStorage = storage
    val workerSession: WorkerSession = workerSession

    /**
     * Filled by each channel's setDataSource.
     */
    val infoList: MutableList<BaseTransformInfo> = mutableListOf()

    val cacheFolder: File? = TransformCacheTool.createCacheFolder(cacheName)

    val configs = mutableMapOf<String, Any>()

    var currentState: TransformState = TransformState.IDLE

    override fun setConfigurations(config: Map<String, Any>) {
        // putAll merges, so a key passed again overwrites its value and earlier keys are never
        // cleared.
        configs.putAll(config)
    }

    var transformCallback: TransformCallback? = null

    companion object
}
