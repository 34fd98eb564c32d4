/*
 * Drives the photo editor's filter panel, restoring the filter from earlier operating records,
 * applying filter changes to the editing session and rendering one thumbnail per filter. The init
 * block registers subscriber channels and repliers on the VM bus, and onDestroy unregisters them.
 * "FilterVM/LoadFilters" must run before menu or ruler input can take effect, because it fills
 * filterArguments, sets originalRecord and currentRecord, and chooses how thumbnails start. Menu
 * and ruler input both go through setFilterProgress and doFilterEffect to emit FilterRecords.
 * Confirm re-emits the last record marked with the final flag. Thumbnails come from a separate
 * editing session whose bitmap sink is built by createThumbnailsSink and released by
 * closeEditingSession.
 */
package com.oplus.gallery.photoeditor.editingvvm.filter

import android.graphics.Bitmap
import com.oplus.aiunit.vision.FilterEffectArgsSetter
import com.oplus.aiunit.vision.FilterThumbnailSetup
import com.oplus.aiunit.vision.NotifyRecoverUiLogLambda
import com.oplus.aiunit.vision.SelectMenuIndexLog
import com.oplus.aiunit.vision.TextureMissingLog
import com.oplus.aiunit.vision.FilterThumbnailLoader
import com.oplus.aiunit.vision.SessionConfigurer
import com.oplus.aiunit.vision.ThumbnailEffectTraversal
import com.oplus.aiunit.vision.ThumbnailsSinkLog
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.archv2.bus.PublisherChannel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.IEditingAbility
import com.oplus.gallery.framework.abilities.editing.editor.IAvEditor
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.effect.IAvEffectInfo
import com.oplus.gallery.framework.abilities.editing.misc.AvResolution
import com.oplus.gallery.framework.abilities.editing.session.IEditingSession
import com.oplus.gallery.framework.abilities.editing.sink.DefaultBitmapSink
import com.oplus.gallery.framework.abilities.editing.sink.DefaultPreviewSink
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink
import com.oplus.gallery.framework.abilities.editing.track.IAvClip
import com.oplus.gallery.framework.abilities.editing.track.IAvTrack
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.BaseAlgoBootstrapConfig
import com.oplus.gallery.photoeditor.editingvvm.EditingSubVM
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.EmptyArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.SingleArgReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.UnitReplierChannel
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.getForSubscriber
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.registerForSubscriber
import com.oplus.gallery.photoeditor.editingvvm.unregisterForSubscriber
import com.oplus.gallery.photoeditor.editingvvm.operating.ExitPageListener
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingMemo
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingRecord
import com.oplus.gallery.photoeditor.gl.texure.EditingPipelineTexture
import com.oplus.gallery.photoeditor.gl.texure.Texture
import kotlin.jvm.internal.Ref
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList

class FilterVM(
    editingVM: EditingVM,
) : EditingSubVM(editingVM) {

    /**
     * Only one thumbnail coroutine runs at a time, because loadThumbnails cancels the previous job
     * before launching another.
     */
    private var thumbnailJob: Job? = null
    internal var ready = false
    internal var uiBean = FilterUIBean()
    private var filterListPublisher: PublisherChannel<List<FilterItem>>? = null
    private var menuItemListPublisher: PublisherChannel<List<EditorMenuItemViewData>>? = null
    internal var thumbnailListPublisher: PublisherChannel<List<ThumbnailBean>>? = null
    private var menuIndexPublisher: PublisherChannel<Int>? = null
    private var rulerIndexPublisher: PublisherChannel<Int>? = null
    private var uiStatePublisher: PublisherChannel<FilterUIBean>? = null

    /**
     * Evaluated once from the config flag and cached, so changes to the flag after first access
     * are not seen.
     */
    private val isSupportIpuFilter by lazy { IpuFilterSupport() }
    private val defaultFilterName by lazy {
        if (isSupportIpuFilter) DEFAULT_FILTER_NAME_IPU else DEFAULT_FILTER_NAME_OPEN_GL
    }
    private val originalFilterName by lazy {
        if (isSupportIpuFilter) DEFAULT_FILTER_NAME_IPU else ORIGINAL_FILTER_NAME_OPEN_GL
    }
    private var effectInfo: IAvEffectInfo? = null
    private var effectUsage: IAvEffectUsage? = null
    /**
     * Only the supported filter arguments. Menu index i maps to filterArguments[i - 1] because
     * menu index 0 is the default entry.
     */
    internal var filterArguments: List<AvEffect.Argument>? = null
    /**
     * Earlier filter records found by onCreate. Their count and the first record's name decide the
     * ApplyAction in loadFiltersRep.
     */
    internal var pendingRecords: List<OperatingRecord>? = null
    /**
     * Snapshot taken when filters load. doFilterEffect compares against it to decide isEffect, and
     * new records carry it as oldName and oldValue.
     */
    private var originalRecord = FilterRecord()
    internal var currentRecord = FilterRecord()
    /**
     * Starts false, so the first doFilterEffect call only sets it and emits nothing, unless
     * loadFiltersRep already set it because there was no pending record.
     */
    private var dirty = false
    private var hasAppliedEffect = false
    internal var thumbnailSession: IEditingSession? = null
    internal var track: IAvTrack? = null
    internal var clip: IAvClip? = null
    internal var previewSink: IAvSink? = null
    internal var thumbnailSink: DefaultBitmapSink? = null
    /**
     * The list's copy-on-write behaviour lets onDestroy iterate and recycle bitmaps without
     * conflicting with writers on other threads.
     */
    internal val thumbnails = CopyOnWriteArrayList<ThumbnailBean>()
    /**
     * Used as both width and height of the thumbnail sink, so thumbnails are square.
     */
    internal val thumbnailWidth =
        app.resources.getDimensionPixelSize(R.dimen.picture3d_filter_image_item_width)

    /**
     * Detaches the thumbnail bitmap sink before closing the session by its id. thumbnailSession
     * itself is not cleared, so a second call reuses the same id.
     */
    internal fun closeEditingSession() {
        thumbnailSession?.run {
            thumbnailSink?.run {
                config.sinkConfig.removeSink(IAvSink.AvSinkType.BITMAP, this)
            }
            (app.applicationContext as? GalleryApplication)?.getAppAbility(IEditingAbility::class.java)
                ?.closeSession(sessionId)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Keeps only records whose effect is the filter effect. A null bus leaves pendingRecords
        // null, which loadFiltersRep treats like zero records.
        pendingRecords = vmBus
            ?.notifyOnce<List<OperatingRecord>?>("OperatingVM/FindRecordsAfterNonparametric", "")
            ?.filter { it.effectName == AvEffect.FilterEffect.name }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the coroutine first so it stops working on thumbnails before their bitmaps are
        // recycled below.
        thumbnailJob?.cancel()
        closeEditingSession()
        previewSink?.let {
            editingVM.sessionProxy.removeSink(IAvSink.AvSinkType.BITMAP, it)
            previewSink = null
        }

        vmBus?.let {
            it.unregisterForSubscriber("FilterVM/FilterList", "FilterSection", filterListPublisher)
            it.unregisterForSubscriber(
                "FilterVM/MenuItemList",
                "FilterSection",
                menuItemListPublisher,
            )
            it.unregisterForSubscriber(
                "FilterVM/ThumbnailList",
                "FilterSection",
                thumbnailListPublisher,
            )
            it.unregisterForSubscriber("FilterVM/CurrentMenuIndex", "FilterSection", menuIndexPublisher)
            it.unregisterForSubscriber("FilterVM/CurrentRulerIndex", "FilterSection", rulerIndexPublisher)
            it.unregisterForSubscriber("FilterVM/UiState", "FilterSection", uiStatePublisher)
            it.unregister("FilterVM/LoadFilters", loadFiltersRep)
            it.unregister("FilterVM/SelectMenuItem", selectMenuItemRep)
            it.unregister("FilterVM/RulerValue", rulerValueRep)
        }
        // Recycled bitmaps can no longer be drawn, so the list is cleared right after to drop
        // every reference.
        thumbnails.forEach {
            it.bitmap.recycle()
        }
        thumbnails.clear()
    }

    override fun onPause() {
        super.onPause()
        // Confirm is handled only while resumed, so confirm actions arrive only when this page is
        // in the foreground.
        vmBus?.unregister("OperatingAction/Confirm", confirmRep)
    }

    override fun onResume() {
        super.onResume()
        vmBus?.register("OperatingAction/Confirm", confirmRep)
    }

    /**
     * Emits currentRecord only once both dirty and ready are true; otherwise the call just marks
     * the state dirty.
     */
    private fun doFilterEffect() {
        if (dirty && ready) {
            // For a new filter name, the change counts as an effect when the default filter is on
            // either side and the other side has a non-zero value, or when neither side is default
            // and either value is non-zero. Example: original "cmd_original" at 1 and current
            // filter at 0.5 gives true. Two non-default filters both at 0 give false.
            currentRecord.isEffect = if (originalRecord.name != currentRecord.name) {
                originalRecord.name == defaultFilterName &&
                    currentRecord.value != FILTER_DEFAULT_START_VALUE ||
                    currentRecord.name == defaultFilterName &&
                    originalRecord.value != FILTER_DEFAULT_START_VALUE ||
                    originalRecord.name != defaultFilterName &&
                    currentRecord.name != defaultFilterName &&
                    (currentRecord.value != FILTER_DEFAULT_START_VALUE ||
                        originalRecord.value != FILTER_DEFAULT_START_VALUE)
            } else {
                // Same filter: only a changed strength counts as an effect.
                originalRecord.value != currentRecord.value
            }
            emitRecord(currentRecord)
            // Lets confirm know that at least one record was emitted and must be finalised.
            hasAppliedEffect = true
            GLog.d(TAG, 5) { "[doFilterEffect] filterRecord:$currentRecord" }
        } else {
            dirty = true
        }
    }

    /**
     * Converts a 0–100 progress into a filter strength. Example: progress 75 on menu index 3
     * builds a record from filterArguments[2] with value 0.75.
     */
    private fun setFilterProgress(currentProgress: Int) {
        val index = getCurrentMenuIndex()
        if (index == 0) {
            // Index 0 is the default entry, which always uses the default record with strength 1
            // whatever the progress.
            currentRecord = getDefaultRecod()
            doFilterEffect()
        } else {
            filterArguments?.get(index - 1)?.let {
                currentRecord = FilterRecord(
                    name = FilterConstant.FILTER_MAP[it.name] ?: it.name,
                    handle = it.handle,
                    value = currentProgress / FILTER_DEFAULT_VALUE,
                    oldName = originalRecord.name,
                    oldValue = originalRecord.value,
                )
                doFilterEffect()
            }
        }
    }

    private val selectMenuItemRep = object : SingleArgReplierChannel<Any?, Any?>() {
        override fun onSingleReply(arg: Any?): Any? {
            // The argument must be a Number; anything else throws here.
            val selectIndex = (arg as Number).toInt()
            GLog.d(TAG, 3, SelectMenuIndexLog(selectIndex))
            menuIndexPublisher?.publish(selectIndex)
            // Restores the progress the selected item last held, or 0 if the list or item is
            // missing. The progress is also returned to the caller.
            val currentProgress = getFilterList()?.get(selectIndex)?.currentProgress ?: 0
            setFilterProgress(currentProgress)
            return currentProgress
        }
    }
    private fun getCurrentMenuIndex() = vmBus?.getForSubscriber<Int>(
        "FilterVM/CurrentMenuIndex",
        "FilterSection",
    ) ?: 0

    private fun getFilterList() = vmBus?.getForSubscriber<List<FilterItem>>(
        "FilterVM/FilterList",
        "FilterSection",
    )

    private val confirmRep = object : SingleArgReplierChannel<Any?, Unit>() {
        override fun onSingleReply(arg: Any?) {
            val listener = arg as ExitPageListener
            // Re-emits the last record with its final flag set to true. When nothing was ever
            // applied, the page exits without emitting.
            if (hasAppliedEffect) {
                emitRecord(
                    FilterRecord(
                        currentRecord.name,
                        currentRecord.handle,
                        currentRecord.value,
                        currentRecord.oldName,
                        currentRecord.oldValue,
                        true,
                    ),
                )
            }
            listener.onExitPage(true)
        }
    }

    private val rulerValueRep = object : UnitReplierChannel() {
        override fun onReply(vararg args: Any) {
            // Expected arguments are progress, an update flag and the ruler tick index. Fewer or
            // mistyped arguments are ignored.
            if (args.size < 3) {
                return
            }

            val progress = args[0] as? Int
            val update = args[1] as? Boolean
            val rulerIndex = args[2] as? Int
            if (progress == null || update == null || rulerIndex == null) {
                return
            }

            val currentItem = getFilterList()?.get(getCurrentMenuIndex())
            if (currentItem != null) {
                // An unchanged progress emits nothing but marks the state dirty, so the next real
                // change is emitted once ready.
                if (currentItem.currentProgress == progress) {
                    this@FilterVM.dirty = true
                    return
                }

                currentItem.currentProgress = progress
                val oldIndex = vmBus?.getForSubscriber<Int>(
                    "FilterVM/CurrentRulerIndex",
                    "FilterSection",
                ) ?: 0
                // Publishes the ruler index and vibrates only on an update that lands on a
                // different tick, so repeated values on the same tick stay silent.
                val updateCurrent = update && rulerIndex != oldIndex
                if (updateCurrent) {
                    rulerIndexPublisher?.publish(rulerIndex)
                    // do vibration
                    VibratorUtils.vibrateInSubThread(
                        editingVM.application,
                        VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST,
                    )
                }

                // The default entry has no numeric label, so only other menu items get the
                // progress as their centre text.
                if (getCurrentMenuIndex() != 0) {
                    val menuItemList = vmBus?.getForSubscriber<List<EditorMenuItemViewData>>(
                        "FilterVM/MenuItemList",
                        "FilterSection",
                    )

                    menuItemList?.get(getCurrentMenuIndex())?.centerText = progress.toString()
                }
                setFilterProgress(progress)
            }
        }
    }

    private val loadFiltersRep = object : EmptyArgReplierChannel<Unit>() {
        override fun onEmptyReply() {
            effectInfo = editingVM.sessionProxy.getAvEffectInfo(AvEffect.FilterEffect)
            // Drops arguments whose names are not supported filters. This keeps menu positions
            // aligned with filterArguments offset by one.
            filterArguments = effectInfo?.supportedArguments()?.filter { it.name.isFilterSupported() }

            filterListPublisher?.publish(effectInfo.asFilterItemList())
            menuItemListPublisher?.publish(filterArguments.asMenuItemList())

            // With a pending record, the UI is rebuilt from it. Otherwise the default record is
            // used, dirty is set so the next change is emitted, and a default FilterUIBean is
            // shown.
            val uiData = pendingRecords?.firstOrNull()?.let {
                currentRecord = it.asFilterRecord()
                filterArguments?.asFilterUIBean(currentRecord)
            } ?: run {
                dirty = true
                currentRecord = this@FilterVM.getDefaultRecod()
                FilterUIBean()
            }

            uiBean = uiData
            // Records the starting point before any user change, so later isEffect checks and
            // oldName/oldValue refer to the restored state.
            originalRecord = currentRecord
            menuIndexPublisher?.publish(uiData.menuIndex)
            rulerIndexPublisher?.publish(uiBean.ruleScrollerIndex)
            uiStatePublisher?.publish(uiBean)

            GLog.d(TAG, 5, NotifyRecoverUiLogLambda(this@FilterVM))

            val recordsSize = pendingRecords?.size ?: 0
            // No records, or a first record on the default filter, keep the current image. A
            // single non-default record becomes ApplyOrigin if the operating memo's recover data
            // already holds a filter record, otherwise RemoveAll. More than one non-default record
            // always becomes RemoveAll.
            val action = when (recordsSize) {
                0 -> {
                    ApplyAction.UseCurrent
                }

                1 -> {
                    val currentRecord = pendingRecords?.firstOrNull()?.asFilterRecord()
                    if (currentRecord?.name == getDefaultFilterName()) {
                        ApplyAction.UseCurrent
                    } else {
                        val haveBeauty = vmBus?.get<OperatingMemo>("OperatingVM/OperatingMemo")
                            ?.recoverDataSource?.records?.any {
                                it.effectName == AvEffect.FilterEffect.name
                            } == true
                        if (haveBeauty) {
                            ApplyAction.ApplyOrigin
                        } else {
                            ApplyAction.RemoveAll
                        }
                    }
                }

                else -> {
                    val currentRecordName = pendingRecords?.firstOrNull()?.asFilterRecord()?.name
                    if (currentRecordName == getDefaultFilterName()) {
                        ApplyAction.UseCurrent
                    } else {
                        ApplyAction.RemoveAll
                    }
                }
            }

            val startTime = System.currentTimeMillis()
            when (action) {
                ApplyAction.UseCurrent -> {
                    // Without an editing pipeline texture, the method returns here and no
                    // thumbnails are loaded for this request.
                    val originTexture = vmBus?.get<Texture>("Pipeline/MainTexture") as? EditingPipelineTexture ?: run {
                        GLog.w(TAG, 3, TextureMissingLog)
                        return
                    }
                    GLog.d(TAG, 3, RemoveFilterTextureLog(originTexture, startTime, action))
                    // keep the current effect and load the thumbnails from the main texture
                    editingVM.submitOnGLIdle(FilterThumbnailLoader(originTexture, this@FilterVM))
                }

                ApplyAction.ApplyOrigin, ApplyAction.RemoveAll -> {
                    val originRecord = getDefaultRecod()

                    // Marked as no effect so the reset is not counted as a user change.
                    originRecord.isEffect = false
                    if (action == ApplyAction.ApplyOrigin) {
                        // Applies the default filter without adding an undo step.
                        emitRecord(originRecord, recordStep = false)
                    } else {
                        // do remove current filter effect
                        pendingRecords?.firstOrNull()?.let {
                            // Removes the first pending filter effect without rendering; the frame
                            // captured by the sink below renders the result.
                            editingVM.sessionProxy.removeEffect(it, isRender = false)
                        }
                    }

                    // A one-frame preview sink at the preview's maximum length on both sides. Its
                    // callback receives the action, the default record and the start time, and
                    // handles thumbnail loading from that frame.
                    previewSink = DefaultPreviewSink(
                        AvResolution(Config.Loader.PREVIEW_PHOTO_MAX_LENGTH, Config.Loader.PREVIEW_PHOTO_MAX_LENGTH),
                        RemoveFilterAndLoadThumbs(this@FilterVM, action, originRecord, startTime),
                    ).also {
                        editingVM.sessionProxy.addAsOnceFrameSink(
                            it.sinkType,
                            it,
                        )
                    }
                }
            }
        }
    }

    init {
        // A null bus leaves every publisher null, and all later publish calls become no-ops.
        vmBus?.let {
            filterListPublisher = it.registerForSubscriber("FilterVM/FilterList", "FilterSection")
            menuItemListPublisher = it.registerForSubscriber("FilterVM/MenuItemList", "FilterSection")
            thumbnailListPublisher = it.registerForSubscriber("FilterVM/ThumbnailList", "FilterSection")
            menuIndexPublisher = it.registerForSubscriber("FilterVM/CurrentMenuIndex", "FilterSection")
            rulerIndexPublisher = it.registerForSubscriber("FilterVM/CurrentRulerIndex", "FilterSection")
            uiStatePublisher = it.registerForSubscriber("FilterVM/UiState", "FilterSection")
            it.register("FilterVM/LoadFilters", loadFiltersRep)
            it.register("FilterVM/SelectMenuItem", selectMenuItemRep)
            it.register("FilterVM/RulerValue", rulerValueRep)
        }
    }

    /**
     * The Ref holders are mutable state shared with the bitmap callback across frames. Traversal
     * starts at the argument behind the current menu item. Example: menu index 3 starts at
     * argument 2, and menu index 0 clamps to argument 0. Left and right bounds start at that same
     * index, with the forward flag set.
     */
    internal fun createThumbnailsSink(editor: IAvEditor) {
        // state shared with the sink callback while the thumbnails are rendered
        val isFirstFrame = Ref.BooleanRef()
        isFirstFrame.element = true
        val startIndex = Ref.IntRef()
        startIndex.element = max(getCurrentMenuIndex() - 1, 0)
        val size = filterArguments?.size ?: 0
        val renderingIndex = Ref.IntRef()
        // No argument is being rendered yet when the sink is created.
        renderingIndex.element = INVALID_ID
        val leftIndex = Ref.IntRef()
        leftIndex.element = startIndex.element
        val rightIndex = Ref.IntRef()
        rightIndex.element = startIndex.element
        val isForward = Ref.BooleanRef()
        isForward.element = true
        GLog.d(TAG, 3, ThumbnailsSinkLog(size))
        thumbnailSink = DefaultBitmapSink(
            thumbnailWidth,
            thumbnailWidth,
            onBitmapReceive = ThumbnailEffectTraversal(
                renderingIndex,
                this,
                startIndex,
                isForward,
                leftIndex,
                rightIndex,
                size,
                editor,
                isFirstFrame,
            ),
        )
    }

    /**
     * A null argument does nothing. Adding stores the new usage so later calls can modify it. A
     * null clip on add sets effectUsage to null, so the next modify is skipped.
     */
    internal fun doEffect(argument: AvEffect.Argument?, editor: IAvEditor, clip: IAvClip?, isAdd: Boolean) {
        argument ?: return
        val argumentBlock = FilterEffectArgsSetter(argument)
        if (isAdd) {
            effectUsage = clip?.let { editor.addEffect(it, AvEffect.FilterEffect, usageScope = argumentBlock) }
        } else {
            effectUsage?.let { editor.modifyEffect(it, usageScope = argumentBlock) }
        }
    }

    internal fun initThumbnailSession() {
        val ability = (app.applicationContext as? GalleryApplication)?.getAppAbility(IEditingAbility::class.java)
        // Kotlin's use releases the ability after the block returns, keeping only the created
        // session.
        thumbnailSession = ability?.use {
            it.createSession(
                config = BaseAlgoBootstrapConfig(),
                onConfigure = SessionConfigurer,
            )
        }
    }

    internal fun loadThumbnails(bitmap: Bitmap) {
        thumbnailJob?.cancel()
        // Thumbnail setup runs on the IO dispatcher with the given source bitmap.
        thumbnailJob = launch(Dispatchers.IO, block = FilterThumbnailSetup(this, bitmap))
    }

    internal fun scaleAndLoadThumbnails(texture: EditingPipelineTexture) {
        editingVM.submitOnGLIdle(FilterThumbnailLoader(texture, this))
    }

    /**
     * Default strength is the end value 1. On IPU devices both name and handle are "default";
     * otherwise the name is "cmd_original" and the handle "key_original".
     */
    private fun getDefaultRecod() = FilterRecord(
        name = getDefaultFilterName(),
        handle = originalFilterName,
        value = FILTER_DEFAULT_END_VALUE,
        oldName = originalRecord.name,
        oldValue = originalRecord.value,
    )

    @JvmName("getDefaultFilterNameFun")
    private fun getDefaultFilterName() = defaultFilterName

    private object IpuFilterSupport : Function0<Boolean> {
        /**
         * Reads the feature flag, which defaults to false when it is absent.
         */
        override operator fun invoke(): Boolean = ConfigAbilityWrapper.getBoolean(
            "feature_is_support_ipu_filter",
            false,
        )
    }

    /**
     * How loadFiltersRep prepares the image before thumbnails are made: keep the current result,
     * apply the default filter without an undo step, or remove the pending filter effect.
     */
    enum class ApplyAction {
        ApplyOrigin,
        RemoveAll,
        UseCurrent,
    }

    companion object {
        const val TAG = "FilterVM"
        const val THUMBNAIL_THRESHOLD = 2

        /**
         * Divisor that turns ruler progress 0–100 into a strength 0–1.
         */
        const val FILTER_DEFAULT_VALUE = 100f

        const val INVALID_ID = -1
        const val FILTER_DEFAULT_START_VALUE: Float = 0f
        const val FILTER_DEFAULT_END_VALUE: Float = 1f

        private const val DEFAULT_FILTER_NAME_OPEN_GL = "cmd_original"
        private const val ORIGINAL_FILTER_NAME_OPEN_GL = "key_original"

        private const val DEFAULT_FILTER_NAME_IPU = "default"
    }
}
