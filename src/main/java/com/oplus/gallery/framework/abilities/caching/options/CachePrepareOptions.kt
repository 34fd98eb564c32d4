/*
 * Bundles what a cache preparation pass needs: a weakly held model, an index range, time node
 * keys, a storage target and an async flag. Every field except the model has a default.
 */
package com.oplus.gallery.framework.abilities.caching.options

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.caching.StorageType
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import java.lang.ref.WeakReference
import java.util.HashSet
import kotlin.ranges.IntRange

/**
 * 缓存准备参数
 *
 * @property model 待加载的model
 * @property range 待加载对象的范围
 * @property timeNodeSet 待加载的时间节点
 * @property storageType 存储类型
 * @property needAsync 是否需要异步加载
 */
data class CachePrepareOptions(
    val model: WeakReference<BaseModel<MediaItem>>,
    val range: IntRange = IntRange.EMPTY,
    val timeNodeSet: HashSet<String> = HashSet(),
    val storageType: StorageType = StorageType.MEMORY_ONLY,
    val needAsync: Boolean = true,
) {
    /**
     * Replaces the generated data class text. It leaves out needAsync and prints null for
     * modelType once the weakly held model has been collected.
     */
    override fun toString() = "CachePrepareOptions modelType=${model.get()?.modelType}, range=$range, " +
        "timeNodeSet=$timeNodeSet, storageType=$storageType"
}
