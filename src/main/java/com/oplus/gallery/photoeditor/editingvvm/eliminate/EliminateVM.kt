/*
 * Drives the photo editor's object-removal page. It answers VM-bus requests for menu clicks, drawn
 * paths, cancel, undo, exit and preview sizing, and hands each one to a single strategy picked
 * once at construction from the is_support_ai_eliminate config. The AI strategy segments the photo
 * in the background, reuses segment data cached per operating record, tracks passerby layers and
 * submits AIEliminateRecord effects. The other strategy submits MagicEliminateRecord effects built
 * from the drawn points. An elimination is first emitted as an effect only and is committed as an
 * undoable record later. Status, menu, type and passerby updates leave through publishers that
 * onCreate registers and onDestroy removes.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.collection.arrayMapOf
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.archv2.bus.ReplierChannel
import com.oplus.gallery.foundation.cache.DiskCache
import com.oplus.gallery.foundation.cache.MemoryCache
import com.oplus.gallery.foundation.cache.memorycache.BitmapPools
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.fillByteArray
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.editing.editor.EditorResultState
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.BuildConfig
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unregisterT
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIFuncPermissionObserver
import com.oplus.gallery.photoeditor.editingvvm.airepair.AIFuncPermissionResId
import com.oplus.gallery.photoeditor.editingvvm.airepair.IAIFuncPermissionObserver
import com.oplus.gallery.photoeditor.editingvvm.component.eliminate.normal.EliminatePenModelConfig
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateListener
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateStatus
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateType
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.ai.EliminateHelper
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.ai.EliminateMaskFilter
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.ai.PasserbyInfo
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyLayers
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyState
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyStatus
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyTips
import com.oplus.gallery.photoeditor.editingvvm.eliminate.track.EliminateTrackData
import com.oplus.gallery.photoeditor.editingvvm.eliminate.track.EliminateTrackHelper
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.operating.NonParametricRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.NullRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingAction
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecordWithInvoker
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingResultListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingType
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingViewState
import com.oplus.gallery.photoeditor.track.EditExceptionType
import com.oplus.gallery.photoeditor.track.EditorErrorTrackHelper
import com.oplus.gallery.photoeditor.util.isVisible
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.File
import com.oplus.meowaigc.utils.AIEraseUrlHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Bus lifetimes differ by channel. Undo, cancel and confirm repliers exist only between onResume
 * and onPause. The other repliers, the record subscription and all publishers live from onCreate
 * to onDestroy.
 */
class EliminateVM(editingVM: EditingVM) : EditingSubVM(editingVM) {

    companion object {
        const val TAG = "EliminateVM"
    }

    //region publisher
    private var menuPublisher: PublisherChannel<List<EditorMenuItemViewData>>? = null
    /**
     * Every publisher stays null until onCreate registers it on the bus, so a publish before that
     * is silently skipped by the safe call.
     */
    private var eliminateTypePublisher: PublisherChannel<EliminateType>? = null
    internal var statusPublisher: PublisherChannel<EliminateStatus>? = null
    private var passerbyStatusPublisher: PublisherChannel<PasserbyStatus>? = null
    private var passerbyTipsPublisher: PublisherChannel<PasserbyTips>? = null
    private var operatingActionPublisher: PublisherChannel<OperatingAction>? = null
    //endregion

    //region strategy
    abstract inner class EliminateStrategy {
        /**
         * Coroutine of the current executeEliminate call. requestEliminate assigns it, and
         * cancelEliminate or release cancels it.
         */
        var job: Job? = null

        @MainThread
        open fun detectPasserby(isMainEntry: Boolean) {}

        @MainThread
        open fun cancelDetect() {}
        open fun onRecordChanged(record: OperatingRecord) {}
        open fun flushPendingRecord() {}
        /**
         * These defaults are passed unchanged to the bus listeners. Undo reports false, exit
         * without saving reports false and exit with saving reports true; a strategy overrides
         * them to change what the operating page sees.
         */
        open fun undo(): Boolean = false
        open fun exitWithoutSaving(): Boolean = false
        open fun exitWithSaving(): Boolean = true
        open fun onWindowFocusChanged(hasWindowFocus: Boolean) {}
        open fun initMenu() {}

        /* 页面 onStop 时进行的自定义操作 */
        open fun onStopPage() {}

        /* 页面销毁时进行的自定义操作 */
        open fun release() {}

        /**
         * Implementations change rs in place. The PreviewVM/ChangePreviewSize replier then returns
         * that same Rect object to the caller.
         */
        open fun adjustPreviewRect(isLarge: Boolean, rs: Rect, isHorizontalScene: Boolean) {}
        open fun onResult(result: EditorResultState) {}

        @MainThread
        open fun cancelEliminate() {}

        /**
         * Runs inside the CPU coroutine that requestEliminate launches. viewW and viewH are the
         * image size from getBitmapSize, used to scale the path's normalized points to pixels. A
         * null path is the "eliminate all passerby" request.
         */
        @WorkerThread
        abstract suspend fun executeEliminate(
            path: EliminatePath?,
            viewW: Int,
            viewH: Int,
            isEliminateAllPasserby: Boolean
        )
    }

    /**
     * Base of both eliminate records. Each record is a NonParametricRecord named after its effect,
     * and its arguments start with only the execute command; strategies add the rest through
     * addArgument before emitting.
     */
    abstract class EliminateRecord(effect: AvEffect, command: String) : NonParametricRecord(
        effect.name,
        arrayMapOf("global_key_execute_command" to command)
    ) {
        /**
         * Writes into the record's argument map, so adding a key that already exists replaces its
         * earlier value.
         */
        fun addArgument(key: String, value: Any) {
            arguments[key] = value
        }

        /**
         * Merging puts the other record's split parts at index 0, ahead of the records already
         * held, instead of appending them.
         */
        override fun plusAssign(operatingRecord: OperatingRecord) {
            operatingRecordList.addAll(0, operatingRecord.split())
        }

        /**
         * Eliminate records report false here, so the operating stack treats them as fixed once
         * recorded.
         */
        override val isModifiable: Boolean get() = false

        companion object
    }

    class AIEliminateRecord(command: String) : EliminateRecord(
        AvEffect.AiEliminateEffect,
        command,
    ) {

        /**
         * Set in the emit callback of AiEliminateVMImpl.executeEliminate after the effect
         * finishes, not when the record is built.
         */
        var isEliminateAllPasserby = false

        /**
         * After the base merge, the flag is combined with OR, so a merged record counts as "all
         * passerby" if either part was. For example, true merged with false stays true.
         */
        override fun plusAssign(operatingRecord: OperatingRecord) {
            super.plusAssign(operatingRecord)
            if (operatingRecord is AIEliminateRecord) {
                isEliminateAllPasserby = operatingRecord.isEliminateAllPasserby or isEliminateAllPasserby
            }
        }
    }

    class MagicEliminateRecord(command: String) : EliminateRecord(
        AvEffect.MagicEliminateEffect,
        command,
    )

    /**
     * Passerby mask kept both as a bitmap and as raw bytes, plus opaque metadata. executeEliminate
     * forwards all three under store_key_passerby_detect_segment_info.
     */
    data class PasserbyDetectSegmentInfo(val mask: Bitmap, val maskArray: ByteArray, val maskMetadata: Any)

    /**
     * Result of segmenting the photo. segmentMask and segmentMaskArray are null when the disk
     * cache had no bytes for the key; the metadata alone still yields a usable SegmentData.
     */
    data class SegmentData(
        val segmentInfo: Any,
        val isSizeSupportSegment: Boolean,
        val segmentMask: Bitmap?,
        val segmentMaskArray: ByteArray?
    )

    /**
     * Non-AI strategy. It sends the drawn stroke as points plus stroke width to an inpainting
     * library inside the component directory. It commits or undoes its pending record only when
     * onResult arrives.
     */
    inner class MagicEliminateVMImpl : EliminateStrategy() {
        @Volatile
        private var pendingRecord: OperatingRecord? = null
        internal val eliminatePenModelConfig = EliminatePenModelConfig()

        /**
         * Does nothing unless a magic eliminate is pending. Code 0 commits the record as
         * ONLY_RECORD; any other code undoes it. Code 722 additionally triggers the component
         * cleanup below.
         */
        override fun onResult(result: EditorResultState) {
            GLog.d(TAG, 3) { "[onResult] result=$result" }
            val pair = pendingRecord ?: return
            stateListener.onStateChange(EliminateStatus(EliminateState.FINAL_RESULT))
            if (result.algoDriveResultCode == 0) {
                emitRecord(pair, OperatingType.ONLY_RECORD)
            } else {
                undoRecord(pair)
                // On code 722, the current component directory and the model download directory
                // are both queued for deletion, and the stored local eliminate version is reset to
                // 0.
                if (result.algoDriveResultCode == 722) {
                    clearOldVersions(getComponentPath())
                    clearOldVersions(eliminatePenModelConfig.modelDownloadDir.absolutePath)

                    val application = app.applicationContext as? GalleryApplication
                    (application?.getAppAbility(ISettingsAbility::class.java) as ISettingsAbility?)?.use {
                        it.setEliminateLocalVersion(0)
                    }
                }
            }
            // Touch and scroll were disabled in executeEliminate and are re-enabled here for every
            // result, success or failure.
            launch(Dispatchers.UI) {
                updateOperatingState(true)
            }
            // Cleared last, so a second result for the same record returns early at the elvis
            // above.
            pendingRecord = null
        }

        override suspend fun executeEliminate(
            path: EliminatePath?,
            viewW: Int,
            viewH: Int,
            isEliminateAllPasserby: Boolean
        ) {
            // A stroke needs at least two drawing areas. With a count of 1, the status becomes
            // PATH_INVALID and nothing is emitted.
            if (path == null || path.getDrawingAreaCount() <= 1) {
                stateListener.onStateChange(
                    EliminateStatus(EliminateState.PATH_INVALID)
                )
                return
            }
            stateListener.onStateChange(EliminateStatus(EliminateState.MAGIC_ELIMINATE_START))
            // Points are stored normalized and scaled to image pixels here. For example, (0.5,
            // 0.25) on a 1000×800 image becomes (500, 200).
            val points = path.points.map { PointF(it.x * viewW, it.y * viewH) }
            val strokeSize = path.mapStrokeSize(viewW, viewH)
            GLog.d(TAG, 3) { "[executeEliminate] points=$points, strokeSize=$strokeSize" }
            val record = MagicEliminateRecord("cmd_magic_eliminate")
            record.addArgument("param_key_library_path", getComponentPath() + File.separator + "libcv_inpainting.so")
            record.addArgument("param_key_magic_eliminate_points", points)
            record.addArgument("param_key_magic_eliminate_stroke_width", strokeSize)
            // The preview is locked on the UI thread before the effect is emitted. pendingRecord
            // is set before emitRecord so that onResult can find it.
            launch(Dispatchers.UI) {
                updateOperatingState(false)
            }
            pendingRecord = record
            emitRecord(record, OperatingType.ONLY_EFFECT)
        }

        /**
         * Deletes nothing when the path is null or empty. Otherwise it calls deleteComponentFiles
         * on the IO dispatcher of AppScope rather than this VM's scope.
         */
        fun clearOldVersions(currentPath: String?) {
            if (currentPath.isNullOrEmpty()) {
                GLog.w("MagicEliminateVMImpl", 3, "clearOldVersion: currentPath is null or empty, return")
                return
            }
            AppScope.launch(Dispatchers.IO) {
                deleteComponentFiles(currentPath)
            }
        }

        /**
         * The configured component directory wins. When the config has no value, the default
         * directory from EliminatePenModelConfig is used.
         */
        fun getComponentPath(): String {
            return ConfigAbilityWrapper.getString("eliminate_pen_component_current_component_dir_v2")
                ?: eliminatePenModelConfig.defaultComponentDirPath.absolutePath
        }
    }

    /**
     * Two-level cache of segmentation results keyed by operating-record key. The memory cache
     * holds only metadata, including the mask size, while the disk cache holds the raw mask bytes;
     * load rebuilds a SegmentData from both.
     */
    class SegmentCache(context: Context) {
        data class SegmentMetadata(
            val segmentInfo: Any,
            val isSizeSupportSegment: Boolean,
            val segmentMaskSize: Size
        )

        /**
         * Single-slot shortcut checked before both caches. release clears it, but load itself
         * never fills it.
         */
        var lastEntry: Pair<String, SegmentData>? = null
        val memoryCache: MemoryCache<SegmentMetadata> = MemoryCache(100)
        val diskCache: DiskCache = DiskCache(
            context,
            DiskCache.CacheConfig("eliminate_segment_mask_cache", 1, 52428800L, 1)
        )

        /**
         * A key equal to lastEntry's key returns its data directly. Otherwise a metadata miss
         * returns null even if bytes sit on disk, because the mask size needed to rebuild the
         * bitmap comes only from the metadata.
         */
        fun load(cacheKey: String): SegmentData? {
            if (lastEntry?.first == cacheKey) {
                GLog.d(TAG, 3) { "[load] hit last entry key=$cacheKey" }
                return lastEntry?.second
            }

            val startTime = System.currentTimeMillis()
            val segmentMetadata = memoryCache.get(cacheKey)
            if (segmentMetadata == null) {
                GLog.w(TAG, 3) { "[load] miss key=$cacheKey" }
                return null
            }

            // The disk read may return null. In that case the result keeps the metadata but has a
            // null mask and a null array.
            val data = diskCache.get(cacheKey)
            GLog.d(TAG, 3) {
                "[load] key=$cacheKey metadata=$segmentMetadata size=${data?.size} " +
                    "elapsed=${System.currentTimeMillis() - startTime}"
            }

            // The mask is an ALPHA_8 bitmap of the stored size, taken from BitmapPools if one is
            // available and created otherwise, then filled from the bytes. Any exception, such as
            // a byte count that does not fit the bitmap, is logged and turns the result into null.
            return runCatching {
                val mask = data?.let {
                    val size = segmentMetadata.segmentMaskSize
                    val bitmap = BitmapPools.getBitmap(size.width, size.height, Bitmap.Config.ALPHA_8)
                        ?: Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ALPHA_8)
                    bitmap.fillByteArray(it)
                    bitmap
                }
                SegmentData(
                    segmentMetadata.segmentInfo,
                    segmentMetadata.isSizeSupportSegment,
                    mask,
                    data
                )
            }.onFailure { GLog.e(TAG, 3) { "[load] failed, $it" } }.getOrNull()
        }

        private companion object {
            private const val TAG = "SegmentCache"
        }
    }

    /**
     * Passerby detection results stored per operating-record key. refreshPasserbyLayers uses it to
     * show or hide layers after undo or redo without detecting again.
     */
    class PasserbyDetectInfoCache {
        data class PasserbyDetectInfo(
            val groupId: Int,
            val layerInfos: List<LayerInfo>
        )

        /**
         * LinkedHashMap keeps insertion order. A repeated key replaces the earlier entry in place.
         */
        val detectInfoMap: MutableMap<String, PasserbyDetectInfo> = LinkedHashMap()

        fun cacheDetectInfo(recordKey: String, detectInfo: PasserbyDetectInfo) {
            GLog.d(TAG, 3) { "[cacheDetectInfo] key=$recordKey info=$detectInfo" }
            detectInfoMap[recordKey] = detectInfo
        }

        fun getDetectInfo(recordKey: String): PasserbyDetectInfo? {
            val info = detectInfoMap[recordKey]
            if (info != null) {
                GLog.d(TAG, 3) { "[getDetectInfo] hit key=$recordKey info=$info" }
            } else {
                GLog.d(TAG, 3) { "[getDetectInfo] miss key=$recordKey" }
            }
            return info
        }

        private companion object {
            private const val TAG = "PasserbyDetectInfoCache"
        }
    }

    /**
     * AI strategy. Segmentation runs as a disposable effect on the CPU dispatcher, and its result
     * is looked up through SegmentCache under the current record key. Passerby layers come from
     * PasserbyDetectInfoCache. An elimination is emitted as ONLY_EFFECT and kept in pendingRecord
     * until flushPendingRecord commits it or cancelEliminate undoes or cancels it.
     */
    inner class AiEliminateVMImpl : EliminateStrategy() {
        internal val segmentCache = SegmentCache(app)
        internal val passerbyDetectInfoCache = PasserbyDetectInfoCache()

        internal var aiFuncPermissionObserver: IAIFuncPermissionObserver? = null
        /**
         * Outcome of the last segmentation. performSegment resets it to null at the start; it
         * becomes TIMEOUT on a non-zero result code or when the 10 s wait runs out.
         * loadSegmentData publishes it only when it is non-null.
         */
        internal var lastState: EliminateState? = null
        /**
         * Job running performSegment. The segment result listener cancels it to end the timeout
         * wait early, so isActive false means segmentation has ended.
         */
        internal var segmentJob: Job? = null
        internal var segmentUsage: IAvEffectUsage? = null
        /**
         * True from emitRecord until its completion callback. cancelEliminate reads it to decide
         * between cancelling the running effect and undoing an already applied record.
         */
        internal var isExecutingEliminate = false
        /**
         * Eliminate record that has been applied as an effect but not yet committed. It is
         * consumed by flushPendingRecord or by cancelEliminate.
         */
        internal var pendingRecord: OperatingRecord? = null
        /**
         * Set by cancelEliminate and reset at the start of each executeEliminate. When it is set,
         * the completion callback skips tracking.
         */
        internal var isCanceled = false
        /**
         * Once either exit path sets it, onRecordChanged ignores later record changes so no new
         * segmentation starts while leaving.
         */
        internal var isPageExited = false
        private var effectUsage: IAvEffectUsage? = null
        /**
         * Result listener on effectUsage. release removes and clears it together with the value
         * observers.
         */
        internal var resultListener: ((EditorResultState) -> Unit)? = null
        internal var segmentData: SegmentData? = null

        /** The VM this strategy works for (the cut-out observers and tasks reach it as vm, outer or owner). */
        internal val vm: EliminateVM get() = this@EliminateVM
        internal val outer: EliminateVM get() = this@EliminateVM
        internal val owner: EliminateVM get() = this@EliminateVM

        /** Whether the running elimination removes all passersby at once. */
        internal var isEliminateAllPasserby = false

        /** The effect usage of the running elimination, whose value observers report its progress. */
        internal var busSubscriptions: IAvEffectUsage?
            get() = effectUsage
            set(value) {
                effectUsage = value
            }

        /** Ids of the layers recognized in the running elimination (the layers it removes). */
        internal val lazyValue = lazy { ArrayList<Int>() }

        /** Counter of the passerby detections, the group id of each detected layer list. */
        internal var pendingCount = 0

        /** Tracks a finished elimination: succeeded ones are reported with their segment data. */
        internal fun trackCompleteEvent(isSuccess: Boolean) {
            if (isSuccess) {
                trackSingleEliminate(segmentData?.segmentMaskArray == null)
            }
        }

        internal val recognizeStartObserver = IAvEffectUsage.ValueObserver { _, value ->
            GLog.d(TAG, 3) { "[recognizeStartObserver] value=$value" }
        }
        internal val recognizeLayerObserver = IAvEffectUsage.ValueObserver { _, value ->
            GLog.d(TAG, 3) { "[recognizeLayerObserver] value=$value" }
        }
        internal val preCompleteObserver = IAvEffectUsage.ValueObserver { _, value ->
            GLog.d(TAG, 3) { "[preCompleteObserver] value=$value" }
        }
        internal val completingProgressObserver = IAvEffectUsage.ValueObserver { _, value ->
            GLog.d(TAG, 3) { "[completingProgressObserver] value=$value" }
        }
        internal val isLayerSelectedObserver = IAvEffectUsage.ValueObserver { _, value ->
            GLog.d(TAG, 3) { "[isLayerSelectedObserver] value=$value" }
        }
        internal val flagTypeObserver = IAvEffectUsage.ValueObserver { _, value ->
            GLog.d(TAG, 3) { "[flagTypeObserver] value=$value" }
        }

        /**
         * Forwards the value to onSegmentErrorReport only when it is a Map; any other value is
         * ignored.
         */
        @Suppress("UNCHECKED_CAST")
        internal val completeResponseObserver = IAvEffectUsage.ValueObserver { _, value ->
            (value as? Map<String, Any>)?.let { onSegmentErrorReport(it) }
        }

        // region PasserbyDetect
        private var passerbyDetectJob: Job? = null
        /**
         * Layer list currently shown for passersby. refreshPasserbyLayers diffs against it and
         * replaces it; executeEliminate forwards its layers.
         */
        internal var passerbyDetectInfo: PasserbyDetectInfoCache.PasserbyDetectInfo? = null
        internal var passerbyMaskInfo: PasserbyDetectSegmentInfo? = null
        /**
         * Set by cancelDetect and cleared by detectPasserby. A detection coroutine that has
         * already passed cancellation checks it after loading segment data so it publishes
         * nothing.
         */
        internal var detectCancelled = false
        // endregion

        @Suppress("UNCHECKED_CAST")
        internal fun buildLayerInfos(map: Map<String, Any?>): List<LayerInfo> {
            // Rebuilds LayerInfo objects from the parallel lists written by executeEliminate,
            // matching them by index against the id list. Each other list must be at least as long
            // as the ids and of the cast type, or an exception is thrown. Point lists are copied
            // into mutable lists.
            val ids = map["layer_info_map_key_id_list"] as List<Int>
            val contentBitmaps = map["layer_info_map_key_content_bitmap_list"] as List<Bitmap>
            val maskBitmaps = map["layer_info_map_key_mask_bitmap_list"] as List<Bitmap>
            val points = map["layer_info_map_key_points_list"] as List<List<FloatArray>>
            val maskRects = map["layer_info_map_key_mask_rect_list"] as List<RectF>
            val isPasserbyList = map["layer_info_map_key_is_passerby_list"] as List<Boolean>
            val isEliminatedList = map["layer_info_map_key_is_eliminated_list"] as List<Boolean>
            return ids.mapIndexed { index, id ->
                LayerInfo(
                    id,
                    contentBitmaps[index],
                    maskBitmaps[index],
                    points[index].toMutableList(),
                    maskRects[index],
                    isPasserbyList[index],
                    isEliminatedList[index]
                )
            }
        }

        /**
         * Starts segmentation as a disposable effect and then waits out a 10 s timeout. When the
         * result listener fires first, it cancels segmentJob, which is this coroutine, so delay
         * throws and the TIMEOUT line after it never runs.
         */
        internal suspend fun performSegment() {
            lastState = null
            var isSegmentFinished = false
            // The cache key is taken before waiting, so it names the record that was current when
            // segmentation started.
            val cacheKey = findSegmentKey()
            waitPreviewLoaded()
            val startTime = System.currentTimeMillis()
            // When the effect cannot be added, usage is null, no listener is attached, and the
            // coroutine simply sleeps the full 10 s and ends with TIMEOUT.
            val usage = editingVM.sessionProxy.addDisposableEffect(
                AvEffect.AiEliminateEffect,
                arrayMapOf(
                    "global_key_execute_command" to "cmd_photo_segment",
                    "segment_time" to System.currentTimeMillis()
                )
            )
            if (usage != null) {
                segmentUsage = usage
                GLog.d(TAG, 3) { "[performSegment] usage=$segmentUsage" }
                val personCountObserver = IAvEffectUsage.ValueObserver { _, value ->
                    GLog.d(TAG, 3) { "[performSegment] person count=$value" }
                }

                @Suppress("UNCHECKED_CAST")
                val responseResultObserver = IAvEffectUsage.ValueObserver { _, value ->
                    (value as? Map<String, Any>)?.let { onSegmentErrorReport(it) }
                }
                usage.addValueObserver("imme_key_segment_person_count", personCountObserver)
                usage.addValueObserver("imme_key_segment_response_result", responseResultObserver)
                // The isSegmentFinished guard makes a repeated result a no-op, so observers are
                // removed and lastState is written only once.
                usage.addResultListener {
                    if (isSegmentFinished) return@addResultListener
                    isSegmentFinished = true
                    usage.removeValueObserver("imme_key_segment_person_count", personCountObserver)
                    usage.removeValueObserver("imme_key_segment_response_result", responseResultObserver)
                    GLog.d(TAG, 3) {
                        "[performSegment] finished, key=$cacheKey code=${it.algoDriveResultCode} " +
                            "elapsed=${System.currentTimeMillis() - startTime}"
                    }
                    // Code 0 leaves lastState null, so loadSegmentData shows no status. Any other
                    // code becomes TIMEOUT.
                    lastState = if (it.algoDriveResultCode == 0) null else EliminateState.TIMEOUT
                    segmentJob?.cancel()
                }
            }
            delay(10000L)
            GLog.d(TAG, 3) { "[performSegment] timeout" }
            lastState = EliminateState.TIMEOUT
        }

        /**
         * Fills the shared tracking data and sends one event. The image area is height × width as
         * Long; for example, 4000×3000 gives 12000000. The completion time is measured from the
         * eliminateStartTime set in executeEliminate.
         */
        private fun trackSingleEliminate(isNeedResetSegData: Boolean) {
            val width = getBitmapSize().width
            EliminateTrackData.imgWH = getBitmapSize().height.toLong() * width
            EliminateTrackData.isClient = EliminateHelper.isClientAlgorithm(app)
            EliminateTrackData.needResetSegData = isNeedResetSegData
            EliminateTrackData.completeTime = (System.currentTimeMillis() - EliminateTrackData.eliminateStartTime).toInt()
            EliminateTrackHelper.trackSingleEliminateEvent()
        }

        @Synchronized
        fun postSegment() {
            GLog.d(TAG, 3, "[postSegment]")
            if (segmentJob?.isActive == true) {
                GLog.d(TAG, 3, "[postSegment] isSegmentExecuting, unnecessary segment")
                return
            }

            segmentJob = launch(Dispatchers.CPU) {
                performSegment()
            }
        }

        /**
         * Turns an error map into one exception event. A positive specific code wins and is
         * reported as CLOUD_EXCEPTION; otherwise a positive code is reported as AIUNIT_EXCEPTION.
         * For example, code=5 with no specific code reports AIUNIT_EXCEPTION with 5. Nothing is
         * sent when neither is positive or when no MediaItem is on the bus.
         */
        fun onSegmentErrorReport(map: Map<String, Any>) {
            val code = map.getOrDefault("response_result_map_key_code", -1) as Int
            val specificCode = map.getOrDefault("response_result_map_key_specfic_code", -1) as Int
            val message = map.getOrDefault("response_result_map_key_message", "") as String
            val exceptionType = when {
                specificCode > 0 -> EditExceptionType.CLOUD_EXCEPTION.ordinal
                code > 0 -> EditExceptionType.AIUNIT_EXCEPTION.ordinal
                else -> return
            }
            val errorCode = when {
                specificCode > 0 -> specificCode
                code > 0 -> code
                else -> return
            }
            val mediaItem = vmBus?.get<MediaItem>("InputArgumentsVM/MediaItem") ?: return
            EditorErrorTrackHelper.trackEditException(
                exceptionType,
                errorCode,
                message,
                currentStrategy?.strategyID ?: -1,
                mediaItem
            )
        }

        /**
         * The second argument is 1 only when the current strategy id is
         * strategy_specific_passerby_eliminate, and 0 otherwise.
         */
        fun trackExitEvent(isConfirm: Boolean) {
            EliminateTrackHelper.trackEliminateExitEvent(
                isConfirm,
                if (currentStrategy?.strategyID == R.id.strategy_specific_passerby_eliminate) 1 else 0
            )
        }

        /**
         * The changed-id list given to postPasserbyState holds every layer id, not a diff. Tips
         * are considered only when info is present.
         */
        fun notifyPasserbyState(state: PasserbyState, layers: PasserbyLayers, info: PasserbyInfo?, showTip: Boolean) {
            GLog.d(TAG, 3) { "[notifyPasserbyState] state=$state info=$info layers=$layers showTip=$showTip" }
            postPasserbyState(
                state,
                layers,
                layers.layersInfo.map { it.id },
                showTip = showTip
            )
            if (info != null) {
                sendPasserbyTipsIfNeed(layers, info)
            }
        }

        /**
         * Returns silently when no layers are known yet. A missing mask is logged as an error. The
         * published mask keeps only the pixels of the current layer ids.
         */
        fun notifyDetectResult(showTip: Boolean) {
            val layersInfo = passerbyDetectInfo?.layerInfos ?: return
            val maskInfo = passerbyMaskInfo ?: run {
                GLog.e(TAG, 3) { "[notifyDetectResult] mask info is null" }
                return
            }

            val passerbyFilteredMask = filterMask(
                maskInfo.maskArray,
                maskInfo.mask.width,
                maskInfo.mask.height,
                layersInfo.map { it.id })
            notifyPasserbyState(
                PasserbyState.DETECT_SUCCESS,
                PasserbyLayers(hasPasserbyLayer(), passerbyFilteredMask, layersInfo),
                PasserbyInfo(layersInfo, maskInfo.mask, maskInfo.maskArray),
                showTip
            )
        }

        /**
         * Polls the PreviewLoaded flag every 50 ms for at most 5000 ms, which is 100 polls. After
         * a timeout it only logs, and the caller goes on anyway.
         */
        suspend fun waitPreviewLoaded() {
            var waitTime = 0L
            do {
                if (vmBus?.get<Boolean>("PreviewVM/PreviewLoaded") == true) {
                    return
                }
                delay(50L)
                waitTime += 50L
            } while (waitTime < 5000L)
            GLog.e(TAG, 3) { "[waitPreviewLoaded] timeout" }
        }

        /**
         * Insets the rect horizontally by the same margin on both sides. The extra top margin
         * applies only to a small preview in a non-horizontal scene.
         */
        override fun adjustPreviewRect(isLarge: Boolean, rs: Rect, isHorizontalScene: Boolean) {
            val margin = app.resources.getDimensionPixelSize(R.dimen.picture3d_eliminate_photo_default_horizontal_margin)
            rs.left += margin
            rs.right -= margin
            if (!isLarge && !isHorizontalScene) {
                rs.top += app.resources.getDimensionPixelSize(R.dimen.picture3d_eliminate_preview_margin_top)
            }
        }

        /**
         * Besides stopping the job, the flag and the DETECT_CANCEL state cover a detection that
         * already finished loading and is about to publish.
         */
        override fun cancelDetect() {
            passerbyDetectJob?.cancel()
            passerbyDetectJob = null
            detectCancelled = true
            postPasserbyState(PasserbyState.DETECT_CANCEL, showTip = false)
        }

        /**
         * Commits the applied effect as a record. The EliminateVM/CompleteEnd replier calls it, so
         * an elimination becomes undoable only after completion ends.
         */
        override fun flushPendingRecord() {
            pendingRecord?.let {
                emitRecord(it, OperatingType.ONLY_RECORD)
                pendingRecord = null
            }
        }

        /**
         * Publishes DETECT_START right away, then loads segment data without showing wait states.
         * It publishes the result only if loading succeeded and no cancel happened in between.
         * isMainEntry becomes the showTip flag.
         */
        override fun detectPasserby(isMainEntry: Boolean) {
            GLog.d(TAG, 3, "[detectPasserby] ")
            postPasserbyState(PasserbyState.DETECT_START, showTip = true)
            detectCancelled = false

            passerbyDetectJob = launch(Dispatchers.CPU) {
                // 等待分割数据就绪后再刷新路人蒙层
                loadSegmentData(false) ?: return@launch
                if (detectCancelled) {
                    return@launch
                }
                notifyDetectResult(isMainEntry)
            }
        }

        /**
         * Both exit paths stop segmentation and elimination and resume the preview texture. They
         * differ only in the tracked confirm flag and the returned value.
         */
        override fun exitWithoutSaving(): Boolean {
            GLog.d(TAG, 3) { "[exitWithoutSaving]" }
            isPageExited = true
            cancelSegment()
            cancelEliminate()
            editingVM.resumePreviewTexture()
            trackExitEvent(false)
            return false
        }

        override fun exitWithSaving(): Boolean {
            GLog.d(TAG, 3) { "[exitWithSaving]" }
            isPageExited = true
            cancelSegment()
            cancelEliminate()
            editingVM.resumePreviewTexture()
            trackExitEvent(true)
            return true
        }

        /**
         * After each new operating record, the photo is segmented again when no cache entry exists
         * for the new record's key, unless the GPU load check reports true. The passerby layers
         * are then refreshed for the same record.
         */
        override fun onRecordChanged(record: OperatingRecord) {
            GLog.d(TAG, 3, "[notifyRecordChanged] isPageExited=$isPageExited")
            if (isPageExited) return
            if (EliminateHelper.isGpuHeightLoad(app).not() && loadSegmentCache() == null) {
                postSegment()
            }

            refreshPasserbyLayers(record)
        }

        /**
         * Undo only stops segmentation. Returning false tells the listener that this strategy did
         * not handle the undo itself.
         */
        override fun undo(): Boolean {
            GLog.d(TAG, 3) { "[undo]" }
            cancelSegment()
            return false
        }

        override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
            if (hasWindowFocus) {
                launch(Dispatchers.IO) {
                    GLog.d(TAG, 3) { "[onWindowFocusChanged] segmentData=$segmentData" }
                }
            }
        }

        /**
         * Publishes the menu from the resource arrays, starts the AI permission observer when
         * BuildConfig.isRealmeEdition is false, and segments in advance on IO when no cached
         * segment exists for the current record.
         */
        override fun initMenu() {
            val items = EditorUIConfig.initEditorMenuAdapterData(
                app,
                R.array.picture3d_editor_array_eliminate_state_id_array,
                R.array.picture3d_editor_array_eliminate_state_icon_array,
                R.array.picture3d_editor_array_eliminate_state_text_array
            ).apply {
                // Removing the last entry relies on the passerby item being last in the resource
                // arrays.
                if (!isSupportPassersEliminate) {
                    removeAt(size - 1)
                }
            }
            menuPublisher?.publish(items)
            if (!BuildConfig.isRealmeEdition) {
                val eliminateAIFuncPermissionResId = AIFuncPermissionResId(
                    com.oplus.gallery.framework.abilities.authorizing.R.string.authorizing_eliminate_statement,
                    R.string.picture3d_editor_text_eliminate_no_network_tips_content
                )
                val observer = AIFuncPermissionObserver(
                    app,
                    eliminateAIFuncPermissionResId,
                    "aigc_sdinpainting"
                )
                observer.startObserver(
                    { GLog.d(TAG, 3, "[initMenu] permission granted") },
                    { GLog.w(TAG, 3, "[initMenu] permission refused") }
                )
                aiFuncPermissionObserver = observer
            }

            launch(Dispatchers.IO) {
                if (!EliminateHelper.isGpuHeightLoad(app) && loadSegmentCache() == null) {
                    postSegment()
                }
            }
        }

        /**
         * Teardown order: cancel all jobs, detach observers and the listener from effectUsage,
         * clear the caches on AppScope IO, then end the permission observer.
         */
        override fun release() {
            segmentJob?.cancel()
            segmentJob = null
            passerbyDetectJob?.cancel()
            passerbyDetectJob = null
            job?.cancel()
            job = null
            effectUsage?.let {
                it.removeValueObserver("imme_key_recognize_start", recognizeStartObserver)
                it.removeValueObserver("imme_key_recognized_layer", recognizeLayerObserver)
                it.removeValueObserver("imme_key_pre_complete_layer", preCompleteObserver)
                it.removeValueObserver("imme_key_completing_progress", completingProgressObserver)
                it.removeValueObserver("imme_key_recognize_is_layer_selected", isLayerSelectedObserver)
                it.removeValueObserver("imme_key_recognize_flag_type", flagTypeObserver)
                it.removeValueObserver("imme_key_complete_response_result", completeResponseObserver)
                resultListener?.let { listener ->
                    it.removeResultListener(listener)
                    resultListener = null
                }
                effectUsage = null
            }
            AppScope.launch(Dispatchers.IO) {
                segmentCache.lastEntry = null
                passerbyDetectInfoCache.detectInfoMap.clear()
            }
            aiFuncPermissionObserver?.endObserve()
        }

        override fun onStopPage() {
            cancelSegment()
            cancelEliminate()
        }

        /**
         * Stops the eliminate coroutine and marks the run as canceled so its completion callback
         * skips tracking. It publishes CANCELED, and then either cancels the running effect or
         * undoes the applied record.
         */
        override fun cancelEliminate() {
            GLog.d(TAG, 3, "[postCancelEliminate] isExecutingEliminate=$isExecutingEliminate")
            job?.cancel()
            job = null
            isCanceled = true

            stateListener.onStateChange(EliminateStatus(EliminateState.CANCELED))

            pendingRecord?.let {
                if (isExecutingEliminate) {
                    GLog.d(TAG, 3, "[postCancelEliminate] cancel effect = $it")
                    cancelEffect(it)
                } else {
                    // An already applied record is undone. Passerby layers are then re-derived
                    // from the tail record of the operating stack, or from NullRecord when the
                    // stack is empty.
                    undoRecord(it, true)
                    val tailRecord = vmBus?.get<OperatingRecordWithInvoker>("OperatingVM/Record")
                    // refresh passerby layers
                    refreshPasserbyLayers(tailRecord?.operatingRecord ?: NullRecord.INSTANCE)
                }
                pendingRecord = null
            }
        }

        /**
         * Validates the path, waits for segment data (up to about 10 s), checks the passerby
         * precondition and fills tracking data. It then builds an AIEliminateRecord carrying the
         * segment, type, points and passerby arguments and emits it as an effect only.
         */
        override suspend fun executeEliminate(
            path: EliminatePath?,
            viewW: Int,
            viewH: Int,
            isEliminateAllPasserby: Boolean
        ) {
            GLog.d(TAG, 3) { "[executeEliminate] path=$path isEliminateAllPasserby=$isEliminateAllPasserby" }
            // The check depends on the type: circle and smear need at least two drawing areas,
            // passerby taps need one. A null path, used to eliminate all passersby, skips the
            // check.
            if (path != null) {
                val isValid = when (currentEliminateType) {
                    EliminateType.AI, EliminateType.MANUAL -> path.getDrawingAreaCount() > 1
                    EliminateType.PASSERBY -> path.getDrawingAreaCount() > 0
                }
                if (isValid.not()) {
                    stateListener.onStateChange(
                        EliminateStatus(EliminateState.PATH_INVALID)
                    )
                    return
                }
            }
            // Returns silently when segmentation failed or timed out, because
            // loadSegmentData(true) has already published that status.
            val segmentData = loadSegmentData(true) ?: return

            if (currentEliminateType == EliminateType.PASSERBY && !hasPasserbyLayer()) {
                GLog.w(TAG, 3, "[requestEliminate] passerby eliminate,not has passerby return")
                stateListener.onStateChange(EliminateStatus(EliminateState.CANCELED))
                return
            }

            // 记录本次消除开始时间和基本信息
            EliminateTrackData.eliminateStartTime = System.currentTimeMillis()
            EliminateTrackData.completeCount += 1
            EliminateTrackData.isClickQuickEliminate = isEliminateAllPasserby
            // 非路人消除的情况下，统计框消除的次数和行为
            if (currentEliminateType != EliminateType.PASSERBY && EliminateTrackData.isClickPassers) {
                EliminateTrackData.passersExtraCount += 1
            }
            // Tracked type codes: MANUAL is 0 and AI is 1; PASSERBY is 2 when eliminating all and
            // 3 for a single one.
            when (currentEliminateType) {
                EliminateType.AI -> {
                    EliminateTrackData.type = 1
                }
                EliminateType.MANUAL -> {
                    EliminateTrackData.type = 0
                }
                EliminateType.PASSERBY -> {
                    EliminateTrackData.type = if (isEliminateAllPasserby) {
                        2
                    } else {
                        3
                    }
                }
            }

            isCanceled = false
            val record = AIEliminateRecord("cmd_photo_complete")
            val segmentInfoMap = mutableMapOf<String, Any>(
                "segment_info_map_key_segment_info" to segmentData.segmentInfo,
                "segment_info_map_key_is_size_support" to segmentData.isSizeSupportSegment,
            )
            segmentData.segmentMask?.let { segmentInfoMap["segment_info_map_key_mask"] = it }
            segmentData.segmentMaskArray?.let { segmentInfoMap["segment_info_map_key_mask_array"] = it }
            record.addArgument("store_key_photo_segment_info", segmentInfoMap)
            val key = when (currentEliminateType) {
                EliminateType.AI -> "param_value_type_circle"
                EliminateType.MANUAL -> "param_value_type_manual"
                EliminateType.PASSERBY -> "param_value_type_passerby"
            }
            record.addArgument("param_key_ai_eliminate_type", key)
            // 标识是消除所有路人还是单个路人
            record.addArgument("param_key_is_eliminate_all_passerby", isEliminateAllPasserby)
            record.addArgument("param_key_is_interactive_segment_support", isInteractiveSegmentationSupport)
            record.addArgument("param_key_layer_extract_size", 960)

            // Points and stroke width are added only when a path exists, scaled from normalized to
            // image pixels like the magic strategy does.
            val safePoints = path?.points?.map { tuple ->
                PointF(tuple.x * viewW, tuple.y * viewH)
            }
            val safeStrokeSize = path?.mapStrokeSize(viewW, viewH)
            safePoints?.also { points ->
                record.addArgument("param_key_ai_eliminate_points", points)
            }
            safeStrokeSize?.also { strokeSize ->
                record.addArgument("param_key_ai_eliminate_stroke_width", strokeSize)
            }
            // The passerby mask goes along whenever a detection has stored one, whatever the
            // current type.
            passerbyMaskInfo?.let {
                record.addArgument(
                    "store_key_passerby_detect_segment_info",
                    mapOf(
                        "detect_segment_info_map_key_mask" to it.mask,
                        "detect_segment_info_map_key_mask_array" to it.maskArray,
                        "detect_segment_info_map_key_mask_metadata" to it.maskMetadata
                    )
                )
            }
            // An empty layer list is not attached at all. The map keys and per-layer lists match
            // what buildLayerInfos reads back.
            passerbyDetectInfo?.layerInfos?.takeIf { list -> list.isNotEmpty() }?.let {
                record.addArgument(
                    "store_key_passerby_detect_layer_info",
                    mapOf(
                        "layer_info_map_key_id_list" to it.map { layer -> layer.id },
                        "layer_info_map_key_content_bitmap_list" to it.map { layer -> layer.contentBitmap },
                        "layer_info_map_key_mask_bitmap_list" to it.map { layer -> layer.maskBitmap },
                        "layer_info_map_key_points_list" to it.map { layer -> layer.points },
                        "layer_info_map_key_mask_rect_list" to it.map { layer -> layer.maskRect },
                        "layer_info_map_key_is_passerby_list" to it.map { layer -> layer.isPasserby },
                        "layer_info_map_key_is_eliminated_list" to it.map { layer -> layer.isEliminated }
                    )
                )
            }
            GLog.d(TAG, 3) { "[executeEliminate] record=$record" }
            // pendingRecord and the executing flag are set before emitting so that a cancel during
            // the effect takes the cancelEffect branch.
            pendingRecord = record
            isExecutingEliminate = true
            emitRecord(record, OperatingType.ONLY_EFFECT) {
                isExecutingEliminate = false
                record.isEliminateAllPasserby = isEliminateAllPasserby
                if (!isCanceled) {
                    trackSingleEliminate(segmentData.segmentMaskArray == null)
                }
            }
        }

        /**
         * Also cancels the disposable segment effect through the session proxy. segmentUsage is
         * kept, so a later call cancels that same usage again.
         */
        fun cancelSegment() {
            GLog.d(TAG, 3) { "[cancelSegment] job=$segmentJob" }
            segmentJob?.cancel()
            segmentJob = null

            segmentUsage?.let {
                editingVM.sessionProxy.cancelEffect(it)
            }
        }

        /**
         * Returns null when no layer ids are given. Otherwise it keeps only the pixels of the
         * given layers from the ALPHA_8 mask bytes.
         */
        fun filterMask(
            metaArray: ByteArray,
            maskWidth: Int,
            maskHeight: Int,
            selectedLayerIds: List<Int>
        ): Bitmap? = if (selectedLayerIds.isNotEmpty()) {
            // selected some layers
            EliminateMaskFilter.filterAlpha8Layer(
                metaArray,
                maskWidth,
                maskHeight,
                selectedLayerIds,
                true
            )
        } else {
            null
        }

        /**
         * Runs only for the PASSERBY type. A cache miss or a different groupId triggers a new
         * detection. Otherwise it diffs layer ids by count: more ids post SHOW_LAYER with the
         * added ids, and fewer post HIDE_LAYER with the removed ones. For example, old [1,2,3] and
         * new [1,2] hide [3].
         */
        fun refreshPasserbyLayers(record: OperatingRecord) {
            if (currentEliminateType != EliminateType.PASSERBY) {
                return
            }

            val cached = passerbyDetectInfoCache.getDetectInfo(recordKey(record))

            // 检查缓存的检测结果是否失效
            val isGroupChanged = cached == null || cached.groupId != passerbyDetectInfo?.groupId
            // Passing false makes the new detection publish without the tip.
            if (isGroupChanged) {
                // re-detect
                detectPasserby(false)
                return
            }

            val oldIds = passerbyDetectInfo?.layerInfos?.map { it.id } ?: emptyList()
            val newIds = cached!!.layerInfos.map { it.id }
            GLog.d(TAG, 3) { "[refreshPasserbyLayers] old=$oldIds new=$newIds" }
            val hasPasserbyLayer = cached.layerInfos.any { it.isPasserby && !it.isEliminated }
            val passerbyLayers = PasserbyLayers(
                hasPasserbyLayer,
                null,
                cached.layerInfos,
            )
            // When both lists have the same size, nothing is posted even if the ids differ; only
            // the stored info is replaced.
            if (newIds.size > oldIds.size) {
                val added = newIds - oldIds.toSet()
                if (added.isNotEmpty()) {
                    postPasserbyState(
                        PasserbyState.SHOW_LAYER,
                        passerbyLayers, // 重用状态并带上 added
                        added,
                        showTip = false
                    )
                }
            } else if (newIds.size < oldIds.size) {
                // 隐藏被移除的蒙层
                val removed = oldIds - newIds.toSet()
                if (removed.isNotEmpty()) {
                    postPasserbyState(
                        PasserbyState.HIDE_LAYER,
                        passerbyLayers,
                        removed,
                        showTip = false
                    )
                }
            }

            // 替换缓存的新列表
            passerbyDetectInfo = cached
        }

        /**
         * Keys depend only on hashCode, so two records with equal hash codes share one cache
         * entry.
         */
        fun recordKey(record: OperatingRecord): String = record.hashCode().toString()

        /**
         * Asks OperatingVM for the record of the AI eliminate effect and keys by it. When the bus
         * returns none, a fixed default key is used.
         */
        fun findSegmentKey(): String =
            vmBus?.notifyOnce<OperatingRecord>("OperatingVM/FindRecord", AvEffect.AiEliminateEffect.name)?.let {
                recordKey(it)
            } ?: "default_segment_cache_key"

        fun loadSegmentCache(): SegmentData? = segmentCache.load(findSegmentKey())

        /**
         * False when detection has not produced any layers. Otherwise it is true when at least one
         * layer is a passerby that has not been eliminated.
         */
        fun hasPasserbyLayer(): Boolean {
            return passerbyDetectInfo?.layerInfos?.any { it.isPasserby && !it.isEliminated } == true
        }

        /**
         * Returns cached data at once. Otherwise it starts or joins segmentation and polls every
         * 50 ms until segmentJob stops, then reloads the cache. The limit of 10050 ms (201 polls)
         * is 50 ms longer than performSegment's own 10 s timeout. Status updates are published
         * only when isShowVisibility is true.
         */
        suspend fun loadSegmentData(isShowVisibility: Boolean): SegmentData? {
            val result = loadSegmentCache()
            if (result != null) {
                GLog.d(TAG, 3, "[loadSegmentData] found cache, unnecessary segment")
                return result
            }

            if (isShowVisibility) {
                stateListener.onStateChange(
                    EliminateStatus(EliminateState.WAIT_DETECT_INFO)
                )
            }
            postSegment()

            var waitTime = 0L
            do {
                if (segmentJob?.isActive != true) {
                    if (isShowVisibility) {
                        lastState?.let {
                            stateListener.onStateChange(EliminateStatus(it))
                        }
                    }
                    return loadSegmentCache()
                }
                delay(50L)
                waitTime += 50L
            } while (waitTime < 10050L)

            GLog.e(TAG, 3) { "[loadSegmentData] timeout" }
            if (isShowVisibility) {
                stateListener.onStateChange(
                    EliminateStatus(EliminateState.TIMEOUT)
                )
            }
            return null
        }
    }
    //endregion

    //region callbacks
    private var compareJob: Job? = null

    /**
     * Undo, cancel and confirm replies pass the strategy's Boolean straight to the caller's
     * listener. onResume registers these three and onPause removes them.
     */
    private val undoReplier = object :
        SingleArgReplierChannel<OperatingResultListener, Unit>() {
        override fun onSingleReply(arg: OperatingResultListener) {
            arg.onResult(strategy.undo())
        }
    }
    private val cancelReplier = object :
        SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            arg.onExitPage(strategy.exitWithoutSaving())
        }
    }
    private val confirmReplier = object :
        SingleArgReplierChannel<ExitPageListener, Unit>() {
        override fun onSingleReply(arg: ExitPageListener) {
            arg.onExitPage(strategy.exitWithSaving())
        }
    }

    /**
     * Each new operating record on OperatingVM/Record is passed to the strategy.
     */
    private val recordHandler: (OperatingRecordWithInvoker) -> Unit = {
        strategy.onRecordChanged(it.operatingRecord)
    }

    /**
     * The strategy's onResult is reached only through this observer; the shown code only defines
     * it.
     */
    internal val editorResultStateObserver: (EditorResultState) -> Unit = {
        strategy.onResult(it)
    }

    /**
     * Subscribed in onCreate and unsubscribed in onDestroy.
     */
    private val busSubscriptions = listOf(
        "OperatingVM/Record" to recordHandler
    )

    /**
     * Request channels served for the page's lifetime, each forwarding to a method of this VM or
     * of the strategy. onCreate registers them and onDestroy unregisters them.
     */
    private val replierChannels: List<Pair<String, ReplierChannel<*>>> = listOf(
        "EliminateVM/WindowFocusChanged" to object :
            SingleArgReplierChannel<Boolean, Unit>() {
            override fun onSingleReply(arg: Boolean) {
                strategy.onWindowFocusChanged(arg)
            }
        },
        "EliminateVM/MenuClick" to object :
            SingleArgReplierChannel<Int, Unit>() {
            override fun onSingleReply(arg: Int) {
                notifyMenuClick(arg)
            }
        },
        "EliminateVM/RequestEliminate" to object :
            SingleArgReplierChannel<EliminatePath, Unit>() {
            override fun onSingleReply(arg: EliminatePath) {
                requestEliminate(arg, false)
            }
        },
        "EliminateVM/CancelEliminate" to object :
            EmptyArgReplierChannel<Unit>() {
            override fun onEmptyReply() {
                strategy.cancelEliminate()
            }
        },
        "EliminateVM/EliminateAllPasserby" to object :
            EmptyArgReplierChannel<Unit>() {
            override fun onEmptyReply() {
                requestEliminateAllPasserby()
            }
        },
        "EliminateVM/CompleteStart" to object :
            EmptyArgReplierChannel<Unit>() {
            override fun onEmptyReply() {
                editingVM.resumePreviewTexture()
            }
        },
        "EliminateVM/CompleteEnd" to object :
            EmptyArgReplierChannel<Unit>() {
            // The pending effect is committed as a record before RESULT_SAVED is published, so
            // listeners see the saved state after the undo stack changed.
            override fun onEmptyReply() {
                strategy.flushPendingRecord()
                stateListener.onStateChange(EliminateStatus(EliminateState.RESULT_SAVED))
            }
        },
        "PreviewVM/ChangePreviewSize" to object :
            ReplierChannel<Rect> {
            // Expects three arguments: isLarge, the Rect and isHorizontalScene. With fewer it
            // returns null and leaves the rect untouched.
            override fun onReply(vararg args: Any): Rect? {
                if (args.size < 3) {
                    return null
                }
                val isLarge = args[0] as Boolean
                val rs = args[1] as Rect
                val isHorizontalScene = args[2] as Boolean
                strategy.adjustPreviewRect(isLarge, rs, isHorizontalScene)
                return rs
            }
        },
        "EliminateVM/OperationState" to object :
            SingleArgReplierChannel<Boolean, Unit>() {
            override fun onSingleReply(arg: Boolean) {
                updateOperatingState(arg)
            }
        }
    )
    //endregion

    private val isAiSupported by lazy { ConfigAbilityWrapper.getBoolean("is_support_ai_eliminate") }
    private val isSupportPassersEliminate by lazy { ConfigAbilityWrapper.getBoolean("is_support_passerby_eliminate") }
    private val isInteractiveSegmentationSupport by lazy {
        ConfigAbilityWrapper.getBoolean("is_support_interactive_segmentation")
    }
    /**
     * Missing config falls back to an empty string, which onCreate hands to AIEraseUrlHelper.
     */
    private val eraseUrl by lazy { ConfigAbilityWrapper.getString("ai_eliminate_erase_url") ?: "" }

    internal var eliminateType = EliminateType.AI

    /**
     * Chosen once when the VM is built. Changing the config later does not switch strategies for
     * this instance.
     */
    internal val strategy: EliminateStrategy = if (isAiSupported) {
        AiEliminateVMImpl()
    } else {
        MagicEliminateVMImpl()
    }

    /**
     * Every status from both strategies goes through this listener to the
     * EliminateVM/EliminateStatus publisher.
     */
    private val stateListener: EliminateListener = object : EliminateListener {
        override fun onStateChange(status: EliminateStatus) {
            statusPublisher?.publish(status)
        }
    }

    /** Publishes an eliminate status to the section ("EliminateVM/EliminateStatus"). */
    internal fun sendStatus(status: EliminateStatus) {
        stateListener.onStateChange(status)
    }

    /**
     * Falls back to 0×0 without a gesture animator. Eliminate points scaled by that size all
     * become (0, 0).
     */
    internal fun getBitmapSize(): Size {
        val animator = vmBus?.get<GestureAnimator>("PreviewVM/GestureAnimator")
        if (animator != null) {
            return Size(animator.imageWidth.toInt(), animator.imageHeight.toInt())
        }
        return Size(0, 0)
    }

    /**
     * Maps a menu id to an eliminate type through the currentEliminateType setter. An unknown id
     * is logged and leaves the type unchanged.
     */
    private fun notifyMenuClick(menuId: Int) {
        val type = when (menuId) {
            R.id.picture3d_editor_id_eliminate_ai_circle_selection -> EliminateType.AI
            R.id.picture3d_editor_id_eliminate_smear -> EliminateType.MANUAL
            R.id.picture3d_editor_id_eliminate_passers -> EliminateType.PASSERBY
            else -> {
                GLog.e(TAG, 3, "[notifyMenuClick] item selected is invalid: $menuId")
                null
            }
        }
        if (type != null) {
            currentEliminateType = type
        }
    }

    /**
     * Requests elimination with no path, then records on IO that "eliminate all" has been used.
     * sendPasserbyTipsIfNeed requires that flag.
     */
    private fun requestEliminateAllPasserby() {
        requestEliminate(null, true)

        val value = ConfigAbilityWrapper.getBoolean("is_eliminate_all_passerby_used")
        if (!value) {
            launch(Dispatchers.IO) {
                ConfigAbilityWrapper.setBoolean("is_eliminate_all_passerby_used", true)
            }
        }
    }

    /**
     * Refuses while the stored eliminate_banned_count value is greater than the current time in
     * milliseconds, and publishes ELIMINATE_BAN instead. Otherwise it runs executeEliminate on the
     * CPU dispatcher and stores the job on the strategy.
     */
    fun requestEliminate(
        path: EliminatePath?,
        isEliminateAllPasserby: Boolean
    ) {
        GLog.d(TAG, 3) { "[requestEliminate] path=$path isEliminateAllPasserby=$isEliminateAllPasserby" }
        if (ConfigAbilityWrapper.getLong("eliminate_banned_count", 0L) > System.currentTimeMillis()) {
            stateListener.onStateChange(EliminateStatus(EliminateState.ELIMINATE_BAN))
            GLog.d(TAG, 3, "postRequestEliminate: eliminate is banned")
            return
        }
        val currentStrategy = strategy
        GLog.d(TAG, 3) { "[postRequestEliminate] path=$path isEliminateAllPasserby=$isEliminateAllPasserby" }
        currentStrategy.job = launch(Dispatchers.CPU) {
            val size = getBitmapSize()
            currentStrategy.executeEliminate(path, size.width, size.height, isEliminateAllPasserby)
        }
    }

    /**
     * Publishes at most one tip position. That needs an existing passerby, a tip not yet marked as
     * used, an earlier "eliminate all" use, an overall mask, a center position and a registered
     * publisher. This method does not mark the tip as used.
     */
    private fun sendPasserbyTipsIfNeed(
        layers: PasserbyLayers,
        info: PasserbyInfo
    ) {
        if (!info.isPasserbyExist()) {
            GLog.d(TAG, 3) { "[sendPasserbyTipsIfNeed] passerby isn't exist" }
            return
        }

        if (ConfigAbilityWrapper.getBoolean("is_passerby_eliminate_tips_used")) {
            GLog.d(TAG, 3) { "[sendPasserbyTipsIfNeed] tips has been shown" }
            return
        }
        if (!ConfigAbilityWrapper.getBoolean("is_eliminate_all_passerby_used")) {
            GLog.d(
                TAG, 3,
                "[sendPasserbyTipsIfNeed] unnecessary show tips because eliminate all passerby isn't used"
            )
            return
        }

        layers.allMask ?: return

        val maxLayerCenterPos = info.getMaxPasserbyCenterPosition()
        val publisher = passerbyTipsPublisher
        if (maxLayerCenterPos != null && publisher != null) {
            publisher.publish(PasserbyTips(PointF(maxLayerCenterPos.x, maxLayerCenterPos.y)))
        } else {
            GLog.e(TAG, 3, "[sendPasserbyTipsIfNeed] can't get max layer's center position")
        }
    }

    /**
     * Wraps the arguments in a PasserbyStatus whose fourth field is always null here.
     */
    internal fun postPasserbyState(
        state: PasserbyState,
        passerbyLayers: PasserbyLayers? = null,
        changeLayerIds: List<Int> = emptyList(),
        showTip: Boolean
    ) {
        GLog.d(TAG, 3) {
            "[postPasserbyState] state=$state layers=$passerbyLayers changeLayerIds=$changeLayerIds showTip=$showTip"
        }
        passerbyStatusPublisher?.publish(
            PasserbyStatus(
                state,
                passerbyLayers,
                changeLayerIds,
                null,
                showTip
            )
        )
    }

    /**
     * false locks touch and scroll, stops a pending compare reveal and sets both view flags false.
     * true unlocks both; if the compare button is already visible, both flags are set at once.
     * Otherwise the first flag is set now and the second 300 ms later on the UI thread.
     */
    fun updateOperatingState(action: Boolean) {
        vmBus?.notifyOnce<Any>("PreviewVM/IsTouchable", action)
        vmBus?.notifyOnce<Any>("PreviewVM/IsScrollable", action)

        if (!action) {
            compareJob?.cancel()
            compareJob = null
            updateOperatingViewState(false, false)
        } else {
            val opVs = vmBus?.get<OperatingViewState>("OperatingVM/OperatingViewState")
            if (opVs?.compareBtnFlags?.isVisible == true) {
                updateOperatingViewState(true, true)
                return
            }
            compareJob = launch(Dispatchers.UI) {
                updateOperatingViewState(true, false)
                delay(300L)
                updateOperatingViewState(true, true)
                compareJob = null
            }
        }
    }

    /**
     * Setting the same type is a no-op. A new type is published first; PASSERBY then resets
     * passerby tracking and starts detection as the main entry, while any other type cancels
     * detection, which also publishes DETECT_CANCEL.
     */
    var currentEliminateType: EliminateType
        get() = eliminateType
        set(value) {
            if (eliminateType == value) {
                GLog.d(TAG, 3, "[currentEliminateType] field == value, unnecessary update field")
                return
            }
            eliminateType = value
            eliminateTypePublisher?.publish(value)

            if (value == EliminateType.PASSERBY) {
                EliminateTrackData.isClickPassers = true
                EliminateTrackData.passersExtraCount = 0
                strategy.detectPasserby(true)
            } else {
                strategy.cancelDetect()
            }
        }

    /**
     * Registers subscriptions, repliers and publishers before initMenu runs, so the menu publish
     * in initMenu reaches the bus.
     */
    override fun onCreate() {
        super.onCreate()

        AIEraseUrlHelper.url = eraseUrl

        vmBus?.also { bus ->
            busSubscriptions.forEach { bus.subscribeT(it.first, it.second) }
            replierChannels.forEach {
                @Suppress("UNCHECKED_CAST")
                bus.register(it.first, it.second as ReplierChannel<Any>)
            }
            menuPublisher = bus.register("EliminateVM/EliminateMenu")
            eliminateTypePublisher = bus.register("EliminateVM/EliminateType")
            statusPublisher = bus.register("EliminateVM/EliminateStatus")
            passerbyStatusPublisher = bus.register("EliminateVM/PasserbyStatus")
            passerbyTipsPublisher = bus.register("EliminateVM/PasserbyTips")
            operatingActionPublisher = bus.register("OperatingVM/Action")
        }

        strategy.initMenu()

        // Tracking counters are reset only when the AI strategy is in use, because only that
        // strategy updates them.
        if (isAiSupported) {
            launch {
                EliminateTrackData.completeCount = 0
                EliminateTrackData.isClickPassers = false
                EliminateTrackData.passersExtraCount = 0
            }
        }
    }

    /**
     * The strategy is released before the bus channels are removed. The preview is then unlocked
     * so touch and scroll do not stay disabled after the page closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        strategy.release()

        vmBus?.also { bus ->
            busSubscriptions.forEach { bus.unsubscribe(it.first, it.second) }
            replierChannels.forEach {
                @Suppress("UNCHECKED_CAST")
                bus.unregister(it.first, it.second as ReplierChannel<Any>)
            }
            bus.unregisterT("EliminateVM/EliminateMenu", menuPublisher)
            bus.unregisterT("EliminateVM/EliminateType", eliminateTypePublisher)
            bus.unregisterT("EliminateVM/EliminateStatus", statusPublisher)
            bus.unregisterT("EliminateVM/PasserbyStatus", passerbyStatusPublisher)
            bus.unregisterT("EliminateVM/PasserbyTips", passerbyTipsPublisher)
            bus.unregisterT("OperatingVM/Action", operatingActionPublisher)
        }
        updateOperatingState(true)
    }

    /**
     * Removing these three repliers while paused means confirm, cancel and undo requests do not
     * reach this VM.
     */
    override fun onPause() {
        super.onPause()
        vmBus?.also { bus ->
            bus.unregister("OperatingAction/Confirm", confirmReplier)
            bus.unregister("OperatingAction/Cancel", cancelReplier)
            bus.unregister("OperatingAction/Undo", undoReplier)
        }
    }

    override fun onResume() {
        super.onResume()
        vmBus?.also { bus ->
            bus.register("OperatingAction/Confirm", confirmReplier)
            bus.register("OperatingAction/Cancel", cancelReplier)
            bus.register("OperatingAction/Undo", undoReplier)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * The AI strategy stops segmentation and elimination when the page stops; the magic strategy
     * keeps the empty default.
     */
    override fun onStop() {
        super.onStop()
        strategy.onStopPage()
    }
}
