/*
 * Merges several album and album-set models into one flat list of media sets, in constructor
 * order. AlbumModel arguments are wrapped with wrapAlbumModel at construction, and any other model
 * type throws. count and getItems turn a combined index range into one request per sub-model,
 * using running offsets. reload refreshes every sub-model, stores each returned version in
 * subVersions, and moves the combined version forward only if one of them changed. With
 * allowAsynchronousRefresh, reload runs on the IO dispatcher in AppScope, and count returns
 * cachedCount, which stays 0 until the first background reload finishes.
 */
package com.oplus.gallery.framework.abilities.data.model

import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.math.MathUtil
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 混合 mediaSet 对象，内部包含 n 个 mediaSet
 */
class ComplexSetModel(
    private val modelName: String = "",
    subModelType: String = "",
    val allowAsynchronousRefresh: Boolean = true,
    positiveOrder: Boolean,
    vararg models: BaseModel<out MediaObject>
) : AlbumSetModel(subModelType, positiveOrder) {
    /**
     * Every entry ends up as an AlbumSetModel: AlbumModel instances are wrapped, AlbumSetModel
     * instances are kept as given, and any other type fails the constructor.
     */
    internal val subModels: Array<AlbumSetModel> = Array(models.size) { index ->
        when (val model = models[index]) {
            is AlbumModel -> wrapAlbumModel(model)
            is AlbumSetModel -> model
            else -> throw IllegalArgumentException("Models should be subclass of AlbumModel or AlbumSetModel")
        }
    }
    /**
     * Combined version returned by reload; it changes only when a reload sees a sub-model version
     * that differs from the one last stored.
     */
    internal var version = 0L
    /**
     * Sum of the sub-model counts. In async mode this is all that count returns, so it only
     * changes when an async reload finishes.
     */
    internal var cachedCount = 0
    /**
     * Last reload result of each sub-model, at the same index as subModels. Starting at -1 makes
     * the first reload count as a change unless a sub-model itself returns -1.
     */
    internal val subVersions = LongArray(models.size) { -1L }
    private val scope: CoroutineScope = AppScope
    /**
     * Non-null while an async reload is running, so that overlapping requests are dropped.
     */
    private var reloadJob: Job? = null

    /**
     * Paths are concatenated in subModels order, matching the index order used by getItems.
     */
    override val allPath: List<Path> get() {
        val pathList = mutableListOf<Path>()
        subModels.forEach {
            pathList += it.allPath
        }
        return pathList
    }

    override val count: Int get() {
        if (allowAsynchronousRefresh) {
            return cachedCount
        }

        // Sync mode sums the sub counts on every call and refreshes cachedCount as a side effect.
        return subModels.sumOf { it.count }.also { cachedCount = it }
    }

    override fun getItems(start: Int, count: Int): List<MediaSet> {
        val allCount = this.count
        if (allCount <= 0) {
            return emptyList()
        }
        val lastIndex = allCount - 1
        val startIndex = MathUtil.clamp(start, 0, lastIndex)
        // Both ends are clamped into 0..allCount-1. Example: allCount 10, start 8, count 5 gives
        // startIndex 8 and endIndex 9.
        val endIndex = MathUtil.clamp(start + count - 1, 0, lastIndex)
        // 将输入的 View 参数 start/count 转换为子项的 start/count
        val mediaSets = ArrayList<MediaSet>()
        // Combined index of the current sub-model's first item.
        var offset = 0
        subModels.forEach { model ->
            var subCount = model.count
            // A count of -1 is taken to mean the sub-model is not loaded yet, so it is reloaded
            // synchronously once.
            if (subCount == -1) {
                model.reload()
                subCount = model.count
            }
            // Example: sub counts 3 and 4, startIndex 0, endIndex 4. First model: subStart 0,
            // subLength 4, request (0, min(5,3)=3), offset becomes 3. Second model: subStart 0,
            // subLength 1, request (0, 2), which gives combined items 3 and 4.
            val subStart = MathUtil.clampMin(startIndex - offset, 0)
            val subLength = endIndex - offset - subStart
            // Empty sub-models and those past endIndex are skipped. Offset does not advance for
            // them, but once subLength is negative it stays negative for every later sub-model.
            if (subLength >= 0 && subCount > 0) {
                mediaSets.addAll(model.getItems(subStart, MathUtil.min(subLength + 1, subCount)))
                offset += subCount
            }
        }
        return mediaSets
    }

    override val name: String get() = modelName

    /**
     * Loading if any sub-model is loading.
     */
    override val isLoading: Boolean get() {
        subModels.forEach {
            if (it.isLoading) return true
        }
        return false
    }

    /**
     * The listener is added here and on every sub-model, so a change in any one of them reaches
     * it.
     */
    override fun registerContentChangedListener(listener: OnContentChangedListener) {
        super.registerContentChangedListener(listener)
        subModels.forEach { it.registerContentChangedListener(listener) }
    }

    override fun reload(): Long {
        if (allowAsynchronousRefresh) {
            // A request made while a job is running is dropped, and the current version is
            // returned.
            if (reloadJob != null) {
                GLog.i(TAG, "[asynchronousReload] asynchronous reload for ComplexModel('$modelName') is running, ignore" +
                    " this request")
            } else {
                // The job is created LAZY and started only after reloadJob is assigned. With an
                // eager start the job could finish and clear reloadJob before the assignment,
                // leaving a finished job that would block every later reload.
                reloadJob = scope.launch(Dispatchers.IO, CoroutineStart.LAZY) {
                    var isChanged = false
                    subModels.forEachIndexed { i, mediaSet ->
                        mediaSet.setPositiveOrder(isSubMediaSetPositiveOrder)
                        val temp = mediaSet.reload()
                        // Changes are OR-ed, so every sub-model is still reloaded after a change
                        // is found.
                        isChanged = isChanged or (subVersions[i] != temp)
                        subVersions[i] = temp
                    }
                    // cachedCount is set only after all sub-models reload; readers see the old
                    // total until then.
                    cachedCount = subModels.sumOf { it.count }
                    if (isChanged) version = MediaObject.nextVersionNumber()
                    // Clearing the field lets the next reload request start a new job.
                    reloadJob = null
                }
                reloadJob?.start()
            }
            // Returns before the job ends, so a new version is only seen by a later call.
            return version
        } else {
            var isChanged = false
            // 重新加载所有子 model，并检查是否有版本变化
            subModels.forEachIndexed { i, mediaSet ->
                mediaSet.setPositiveOrder(isSubMediaSetPositiveOrder)
                val temp = mediaSet.reload()
                isChanged = isChanged or (subVersions[i] != temp)
                subVersions[i] = temp
            }
            // A new number is drawn only on change, so callers comparing versions see no change
            // when nothing moved.
            if (isChanged) version = MediaObject.nextVersionNumber()
            return version
        }
    }

    override fun toString() = "${super.toString()}(modelSet=${subModels.contentToString()})"

    /**
     * Removes the listener from this model and from every sub-model, undoing the registration.
     */
    override fun unregisterContentChangedListener(listener: OnContentChangedListener) {
        super.unregisterContentChangedListener(listener)
        subModels.forEach { it.unregisterContentChangedListener(listener) }
    }

    companion object Debug {
        const val DEBUG = false
        const val TAG = "ComplexModel"
    }
}
