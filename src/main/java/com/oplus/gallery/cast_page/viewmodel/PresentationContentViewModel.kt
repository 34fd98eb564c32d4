/*
 * Keeps the cast presentation's list of media items and its focused slot in step with the loaded
 * data, and turns remote playback and transform events into LiveData for the cast UI. After each
 * reload, onActiveDataInfoUpdated copies the active view data and the matching cached item infos
 * into a pooled SlotCache. photoItemViewDataReader and mediaItemReader read slots only through
 * that snapshot, and a DiffedViewDataSet pairing the previous and new set is published. The same
 * pass re-checks the focused slot and, when resetSourceData has flagged a pending hint, resolves
 * the source item's path to a slot from the cache or, failing that, from the model on an IO
 * dispatcher. Playback info and state from the playback section view model are converted and
 * reposted only when they differ from the current value.
 */
package com.oplus.gallery.cast_page.viewmodel

import android.app.Application
import android.database.ContentObserver
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.core.util.Pools
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.oplus.aiunit.vision.FocusSkipMessage
import com.oplus.aiunit.vision.FocusSlotReadyLog
import com.oplus.aiunit.vision.FocusSlotSkipLog
import com.oplus.aiunit.vision.FocusSlotNotReadyLog
import com.oplus.aiunit.vision.FocusSlotSkipMessage
import com.oplus.aiunit.vision.MediaItemGetter
import com.oplus.aiunit.vision.PresentationMediaItemGetter
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.viewmodel.AlbumViewModel
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadInfo
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadTask
import com.oplus.gallery.business_lib.viewmodel.base.ItemInfo
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.base.SectionDiffer
import com.oplus.gallery.cast_page.viewmodel.contentloading.PresentationContentLoadingViewModel
import com.oplus.gallery.cast_page.viewmodel.playbackcontrol.PlaybackInfo
import com.oplus.gallery.cast_page.viewmodel.playbackcontrol.PresentationPlaybackViewModel
import com.oplus.gallery.common.playbackcontrol.PlaybackState
import com.oplus.gallery.foundation.arch.sectionpage.IPageViewModel
import com.oplus.gallery.foundation.arch.sectionpage.ISectionViewModel
import com.oplus.gallery.foundation.arch.sectionpage.ISectionViewModelSet
import com.oplus.gallery.foundation.arch.sectionpage.SectionViewModelSetManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.framework.abilities.cast.PlayInfo
import com.oplus.gallery.framework.abilities.cast.PlayState
import com.oplus.gallery.framework.abilities.cast.SourceData
import com.oplus.gallery.framework.abilities.cast.action.TransformAction
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoReloadTask
import com.oplus.gallery.standard_lib.baselist.viewmodel.Range
import com.oplus.gallery.standard_lib.bean.ViewData
import com.oplus.gallery.tools.ArrayReader
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

class PresentationContentViewModel(override val viewModelApplication: Application) :
    AlbumViewModel(viewModelApplication), IPageViewModel {

    companion object {
        const val INVALID_SLOT = -1

        /**
         * Lets callers index a nullable LiveData directly, reading only the new data set; it
         * yields null when the LiveData, its value or the entry at that index is missing.
         */
        internal operator fun LiveData<DiffedViewDataSet?>?.get(index: Int): PhotoItemViewData? {
            return this?.value?.get(index)
        }

        /**
         * Picks a loading tip string resource from capture flags in the bundle, or 0 for no tip.
         * The capture's quality is MEDIUM for a quick temporary, LOW for a tmp temporary and HIGH
         * otherwise. For example, a tmp capture (LOW) against a MEDIUM maximum is allowed, so a
         * super-clear flag gives the super-clear text. A HIGH capture against a LOW maximum gives
         * 0 unless result_key_is_cshot_being_taken is set.
         */
        internal fun Bundle.getLoadingTipsResId(maxPreviewQuality: PreviewQuality): Int {
            val previewQuality = when {
                getBoolean("result_key_is_fast_capture_temporary_quick", false) -> PreviewQuality.MEDIUM
                getBoolean("result_key_is_fast_capture_temporary_tmp", false) -> PreviewQuality.LOW
                else -> PreviewQuality.HIGH
            }
            // This comparison follows the enum's declaration order LOW < MEDIUM < HIGH, so
            // reordering the enum changes which tips appear.
            val isQualityAllowed = previewQuality <= maxPreviewQuality
            val isCShotBeingTaken = getBoolean("result_key_is_cshot_being_taken", false)
            val isSuperClear = getBoolean("result_key_is_fast_capture_super_clear", false)
            val isSuperResolution = getBoolean("result_key_is_fast_capture_super_resolution", false)
            // Order matters: super clear wins over super resolution when both flags are set, and
            // neither is checked once quality exceeds the maximum.
            return when {
                isQualityAllowed && isSuperClear ->
                    com.oplus.gallery.photo_page.R.string.picture3d_super_clear_synthesizing

                isQualityAllowed && isSuperResolution ->
                    com.oplus.gallery.photo_page.R.string.picture3d_super_resolution_synthesizing

                isQualityAllowed || isCShotBeingTaken -> com.oplus.gallery.basebiz.R.string.common_msg_loading
                else -> 0
            }
        }

        /**
         * Count of the newest published data set, or 0 when nothing is published; negative counts,
         * such as a totalSize of -1, are clamped to 0.
         */
        internal fun LiveData<DiffedViewDataSet?>?.getViewDataCount(): Int {
            val newDataSet: ViewDataSet? = this?.value?.newDataSet
            val count = newDataSet?.dataCount ?: 0
            return count.coerceAtLeast(0)
        }

        /**
         * Builds a fresh reload info with fixed array and window sizes; resetSourceData calls it
         * again so a new set starts with no cached slots.
         */
        private fun createReloadInfo(): BaseReloadInfo<MediaItem, ItemViewData> {
            return BaseReloadInfo(
                -1L,
                arrayOfNulls<ItemViewData>(32),
                arrayOfNulls<ItemInfo<MediaItem>>(96),
                -1,
                -1,
                18,
                36,
                8,
                Range(),
                Range(),
                Range(),
                -1
            )
        }

        /**
         * Declaration order defines compareTo, which getLoadingTipsResId relies on.
         */
        enum class PreviewQuality {
            LOW,
            MEDIUM,
            HIGH
        }
    }

    override val tag: String
        get() = "PresentationContentViewModel"

    /**
     * A var because resetSourceData replaces it; SlotCache arrays take their length from
     * activeSize at the moment each snapshot is created.
     */
    override var reloadInfo: BaseReloadInfo<MediaItem, ItemViewData> = createReloadInfo()

    /**
     * Snapshot of the active view data and the cached item infos at the same slots.
     */
    private inner class SlotCache(
        var dataRange: IntRange = IntRange.EMPTY,
        val viewDataArray: Array<ItemViewData?> = arrayOfNulls<ItemViewData>(reloadInfo.activeSize),
        val itemInfoArray: Array<ItemInfo<MediaItem>?> = arrayOfNulls<ItemInfo<MediaItem>>(reloadInfo.activeSize)
    )

    /**
     * Pool of one: onActiveDataInfoUpdated releases the replaced snapshot here and acquires it on
     * the next update, so two SlotCache instances alternate instead of one being allocated per
     * update.
     */
    private val slotCachePool = Pools.SimplePool<SlotCache>(1)
    /**
     * The current snapshot read by both readers; it is null before the first active-data update
     * and after resetSourceData, and then every read returns null.
     */
    private var slotCache: SlotCache? = null

    /**
     * scrollPage multiplies offset rates by this to get pixels; while it is 0, every scroll offset
     * is 0.
     */
    var containerWidth: Int = 0

    var containerHeight: Int = 0

    /**
     * Created on first access so the manager receives this fully built instance; pageLifecycle and
     * onCleared both go through it.
     */
    private val sectionViewModelsLazy = lazy { SectionViewModelSetManager(this) }

    override val sectionViewModels: ISectionViewModelSet
        get() = sectionViewModelsLazy.value

    private var sourceData: SourceData? = null

    /**
     * Moves the section view model set from the old lifecycle to the new one; assigning the same
     * lifecycle again returns early, so the observer is not added twice.
     */
    override var pageLifecycle: Lifecycle? = null
        set(value) {
            if (field == value) {
                return
            }
            field?.removeObserver(sectionViewModels)
            field = value
            value?.addObserver(sectionViewModels)
        }

    /**
     * Pairs the previously published data set with the new one so observers can tell a full change
     * from a diffed one.
     */
    data class DiffedViewDataSet(
        val oldDataSet: ViewDataSet? = null,
        val newDataSet: ViewDataSet
    ) {

        fun get(i: Int): PhotoItemViewData? = newDataSet.get(i)

        /**
         * True only when there is no differ and either there was no earlier set or the count
         * changed. For example, 10 items to 12 items without a differ is a full change, while 10
         * to 10 is not.
         */
        fun isAllDataChanged(): Boolean {
            return (oldDataSet == null || oldDataSet.dataCount != newDataSet.dataCount) &&
                    newDataSet.dataDiffer == null
        }
    }

    /**
     * itemViewDataSet is a live reader over the current slot cache, not a copy, so an older
     * ViewDataSet also reads the newest snapshot.
     */
    data class ViewDataSet(
        val dataCount: Int = 0,
        val dataDiffer: SectionDiffer<*>? = null,
        val itemViewDataSet: ArrayReader<PhotoItemViewData?>
    ) {

        fun get(i: Int): PhotoItemViewData? = itemViewDataSet.get(i)
    }

    /**
     * Null after resetSourceData until the next active-data update publishes a set.
     */
    private val diffedViewDataSetLiveData: MutableLiveData<DiffedViewDataSet?> =
        MutableLiveData()

    internal val diffedViewDataSet: LiveData<DiffedViewDataSet?>
        get() = diffedViewDataSetLiveData

    /**
     * Holds the one scope for queued work, whose dispatcher runs on queueExecutor's single thread.
     */
    private data class CoroutinePool(
        val queueTaskScope: CoroutineScope
    )

    private val coroutinePool: CoroutinePool

    /**
     * The single thread behind queueTaskScope; it is shut down in onCleared after that scope is
     * cancelled.
     */
    private val queueExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    private val changedCacheSlotLiveData = MutableLiveData<Int>()

    internal val changedCacheSlotData: LiveData<Int>
        get() = changedCacheSlotLiveData

    /**
     * Adds the executor's dispatcher to viewModelScope, so queued work is cancelled along with the
     * view model and runs on the executor thread.
     */
    init {
        val scope = viewModelScope
        val executor: ExecutorService = queueExecutor
        coroutinePool = CoroutinePool(
            scope + executor.asCoroutineDispatcher()
        )
    }

    /**
     * Item view data extended with mime type, a specified-attribute bundle and the file path, with
     * equality limited to the fields the cast page compares.
     */
    class PhotoItemViewData(
        srcItemViewData: ItemViewData,
        var mimeType: String?,
        var extraAttrs: Bundle?,
        filePath: String?
    ) : ItemViewData(srcItemViewData) {

        /**
         * Can only change from inside the class, through copyDataFromNewViewData.
         */
        var filePath: String? = filePath
            private set

        /**
         * Copy constructor; extraAttrs is passed through Bundle's copy constructor, so replacing
         * entries in the copy's bundle leaves the source's bundle unchanged.
         */
        constructor(srcItemViewData: PhotoItemViewData) : this(
            srcItemViewData,
            srcItemViewData.mimeType,
            srcItemViewData.extraAttrs?.let(::Bundle),
            srcItemViewData.filePath
        )

        /**
         * Compares identity, position, type, description, mime type, path and selected
         * supportedAbilities entries. latLong is compared by array content, so two null or missing
         * latLong values count as equal.
         */
        override fun equals(other: Any?): Boolean {
            if (other !is PhotoItemViewData) {
                return false
            }
            return id == other.id &&
                    position == other.position &&
                    mediaType == other.mediaType &&
                    description == other.description &&
                    modelType == other.modelType &&
                    mimeType == other.mimeType &&
                    filePath == other.filePath &&
                    supportedAbilities["fileSize"] ==
                    other.supportedAbilities["fileSize"] &&
                    supportedAbilities["dateModifiedInSec"] ==
                    other.supportedAbilities["dateModifiedInSec"] &&
                    supportedAbilities["isFavorite"] ==
                    other.supportedAbilities["isFavorite"] &&
                    supportedAbilities["mediaIconType"] ==
                    other.supportedAbilities["mediaIconType"] &&
                    supportedAbilities["thumbRotation"] ==
                    other.supportedAbilities["thumbRotation"] &&
                    (supportedAbilities["latLong"] as? DoubleArray).contentEquals(
                        other.supportedAbilities["latLong"] as? DoubleArray
                    )
        }

        /**
         * Mixes the same fields as equals so equal objects share a hash; latLong is folded in only
         * when present, which still matches equals, because a present and a missing latLong are
         * never equal.
         */
        override fun hashCode(): Int {
            var result = mediaType
            result = 31 * result + id.hashCode()
            result = 31 * result + position
            result = 31 * result + mediaType
            result = 31 * result + (description?.hashCode() ?: 0)
            result = 31 * result + modelType.hashCode()
            result = 31 * result + (mimeType?.hashCode() ?: 0)
            result = 31 * result + (filePath?.hashCode() ?: 0)
            result = 31 * result + (supportedAbilities["fileSize"]?.hashCode() ?: 0)
            result = 31 * result + (supportedAbilities["dateModifiedInSec"]
                ?.hashCode() ?: 0)
            result = 31 * result + (supportedAbilities["isFavorite"]?.hashCode() ?: 0)
            result = 31 * result + (supportedAbilities["mediaIconType"]?.hashCode() ?: 0)
            result = 31 * result + (supportedAbilities["thumbRotation"]
                ?.hashCode() ?: 0)
            (supportedAbilities["latLong"] as? DoubleArray)?.let { latLong ->
                result = 31 * result + latLong.contentHashCode()
            }
            return result
        }

        /**
         * A narrower test than equals: the same id, path, thumb rotation and file size mean the
         * same content, even if position or favorite state differ.
         */
        override fun isContentEquals(data: ViewData?): Boolean {
            if (data !is PhotoItemViewData) {
                return false
            }
            return id == data.id &&
                    filePath == data.filePath &&
                    supportedAbilities["thumbRotation"] ==
                    data.supportedAbilities["thumbRotation"] &&
                    supportedAbilities["fileSize"] ==
                    data.supportedAbilities["fileSize"]
        }

        /**
         * Returns false only when id, mime type, path and the listed attributes match and the
         * latLong contents match too; position, media type, description and model type are
         * ignored. Data of any other type always needs an update.
         */
        override fun needUpdateUI(data: ViewData?): Boolean {
            if (data !is PhotoItemViewData) {
                return true
            }
            if (id == data.id &&
                mimeType == data.mimeType &&
                filePath == data.filePath &&
                supportedAbilities["fileSize"] ==
                data.supportedAbilities["fileSize"] &&
                supportedAbilities["dateModifiedInSec"] ==
                data.supportedAbilities["dateModifiedInSec"] &&
                supportedAbilities["isFavorite"] ==
                data.supportedAbilities["isFavorite"] &&
                supportedAbilities["mediaIconType"] ==
                data.supportedAbilities["mediaIconType"] &&
                supportedAbilities["thumbRotation"] ==
                data.supportedAbilities["thumbRotation"]
            ) {
                return !(supportedAbilities["latLong"] as? DoubleArray).contentEquals(
                    data.supportedAbilities["latLong"] as? DoubleArray
                )
            }
            return true
        }

        /**
         * Keeps this instance and takes over the new data's path, attributes and mime type; the
         * bundle reference is shared with data, not copied.
         */
        override fun copyDataFromNewViewData(data: ViewData?) {
            super.copyDataFromNewViewData(data)
            if (data is PhotoItemViewData) {
                filePath = data.filePath
                extraAttrs = data.extraAttrs
                mimeType = data.mimeType
            }
        }

        override fun toString(): String {
            return "${super.toString()}, mimeType: $mimeType" +
                    ", fileSize=${supportedAbilities["fileSize"]}"
        }
    }

    /**
     * Reads through mediaItemReader, so a position outside the current slot cache gives null.
     */
    internal val mimeTypes: ArrayReader<String?> = ArrayReader { position: Int ->
        mediaItemReader.get(position)?.mimeType
    }

    /**
     * Maps a data position to the ring slot position % activeSize, and the dataRange check stops a
     * wrapped slot from returning another position's item. For example, with activeSize 20 and
     * range 10..29, position 25 reads slot 5, while position 45 would also map to slot 5 but is
     * rejected.
     */
    private val photoItemViewDataReader: ArrayReader<PhotoItemViewData?> = ArrayReader { position: Int ->
        val itemArray = slotCache ?: return@ArrayReader null
        if (position !in itemArray.dataRange) {
            return@ArrayReader null
        }
        itemArray.viewDataArray[position % reloadInfo.activeSize] as? PhotoItemViewData
    }

    /**
     * Uses the same slot mapping over the item infos that onActiveDataInfoUpdated paired with each
     * view data.
     */
    internal val mediaItemReader: ArrayReader<MediaItem?> = ArrayReader { position: Int ->
        val itemArray = slotCache ?: return@ArrayReader null
        if (position !in itemArray.dataRange) {
            return@ArrayReader null
        }
        itemArray.itemInfoArray[position % reloadInfo.activeSize]?.item
    }

    private val focusController = FocusController()

    /**
     * A single column; every reload task created in createReloadTask receives this value.
     */
    override var spanCount: Int = 1

    /**
     * An item path and the slot it was resolved to.
     */
    data class FocusHint(val id: String, val slot: Int)

    internal val focusSlot: LiveData<Int>
        get() = focusController.focusSlotLiveData

    internal val focusSlotViewData: LiveData<PhotoItemViewData?>
        get() = focusController.focusSlotViewDataLiveData

    data class ItemViewDataDiff(val oldItem: PhotoItemViewData? = null, val newItem: PhotoItemViewData? = null) {
        /**
         * A missing new item counts as changed; otherwise the check defers to isContentEquals,
         * which ignores fields such as favorite state.
         */
        fun isContentChanged(): Boolean {
            val newData = newItem ?: return true
            return !newData.isContentEquals(oldItem)
        }

        fun isDataChanged(): Boolean = newItem != oldItem

        /**
         * A missing new item always means the UI must update.
         */
        fun isNeedUpdateUI(): Boolean = newItem?.needUpdateUI(oldItem) ?: true
    }

    internal val focusSlotViewDataDiff: LiveData<ItemViewDataDiff?>
        get() = focusController.focusSlotViewDataDiffLiveData

    data class FocusHintDiff(val oldFocusHint: FocusHint? = null, val newFocusHint: FocusHint? = null)

    internal val focusHint: LiveData<FocusHint?>
        get() = focusController.focusHintLiveData

    internal val focusHintDiff: LiveData<FocusHintDiff?>
        get() = focusController.focusHintDiffLiveData

    /**
     * Owns the focus LiveData; each setter also publishes a diff against the previous value so
     * observers see both sides.
     */
    inner class FocusController {

        val focusSlotLiveData: MutableLiveData<Int> = MutableLiveData()

        val focusSlotViewDataLiveData: MutableLiveData<PhotoItemViewData?> = MutableLiveData()

        val focusSlotViewDataDiffLiveData: MutableLiveData<ItemViewDataDiff?> = MutableLiveData()

        val focusHintLiveData: MutableLiveData<FocusHint?> = MutableLiveData()

        val focusHintDiffLiveData: MutableLiveData<FocusHintDiff?> = MutableLiveData()

        /**
         * Set by scheduleCheckFocusHint and consumed by compareAndSet in onActiveDataInfoUpdated,
         * so each schedule leads to at most one hint resolution.
         */
        var hintPending = AtomicBoolean()

        /**
         * The flag is set before refresh so that the next onActiveDataInfoUpdated finds it already
         * pending.
         */
        fun scheduleCheckFocusHint() {
            GLog.d(tag) { "[scheduleCheckFocusHint] scheduling" }
            hintPending.set(true)
            refresh()
        }

        /**
         * Reads the old hint before storing the new one so the diff holds both; the new hint is
         * stored even when it equals the old one.
         */
        fun setOrPostFocusHint(focusHint: FocusHint) {
            val diff = FocusHintDiff(
                focusHintLiveData.value,
                focusHint
            )
            GLog.d(tag) {
                "[setOrPostFocusHint] focusHint changed. focusHint=(${diff.oldFocusHint} --> ${diff.newFocusHint})"
            }
            focusHintLiveData.setOrPostValue(focusHint)
            focusHintDiffLiveData.setOrPostValue(diff)
        }
    }

    private val _transformLiveData: MutableLiveData<TransformData?> =
        MutableLiveData()

    val transformLiveData: LiveData<TransformData?>
        get() = _transformLiveData

    /**
     * Scale and angle are absolute values, while the translate values are deltas since the
     * previous transform call.
     */
    data class TransformData(
        val scale: Float,
        val toAngle: Float,
        val deltaTranslateRateX: Float,
        val deltaTranslateRateY: Float,
    )

    /**
     * Turns a pager position and a fractional offset into a pixel offset relative to the focus
     * slot, and positions before the focus slot subtract one page. For example, with focus 5 and
     * width 1000, position 4 at rate 0.3 posts (4, -700), while position 5 at rate 0.3 posts (5,
     * 300).
     */
    fun scrollPage(position: Int, offsetRate: Float) {
        /**
         * No focus yet is treated as slot 0.
         */
        val focusSlot = focusSlot.value ?: 0
        val offsetRate2 = if (position >= focusSlot) {
            offsetRate
        } else {
            offsetRate - 1f
        }
        if (GProperty.DEBUG_CAST) {
            GLog.d(tag) {
                "scrollPage position=$position curSlot=$focusSlot positionOffset=$offsetRate offset=$offsetRate2"
            }
        }
        _pageScrollLiveData.setOrPostValue(Pair(position, (offsetRate2 * containerWidth).toInt()))
    }

    /**
     * Only the focused page can snap back; any other position only logs.
     */
    fun snapbackPage(position: Int) {
        if (focusSlot.value != position) {
            GLog.d(tag, "[snapback] no need to snapback since "
                    + "position=$position focusSlot=${focusSlot.value}")
            return
        }
        _shouldSnapbackLiveData.setOrPostValue(true)
    }

    /**
     * Publishes a new focus slot and, separately, a copy of its view data with a diff against the
     * previous copy. Comparing against a separate PhotoItemViewData keeps the change check
     * meaningful when the cached item is updated in place through copyDataFromNewViewData. Because
     * equality uses PhotoItemViewData.equals, moving focus to an item with equal data posts no
     * view data change.
     */
    @MainThread
    fun notifyFocusSlotChanged(focusSlot: Int) {
        val oldFocusSlot = focusController.focusSlotLiveData.value
        val oldViewData = focusController.focusSlotViewDataLiveData.value
        // Null when the slot lies outside the current cache, which then publishes null as the
        // focus view data.
        val focusSlotViewData = photoItemViewDataReader.get(focusSlot)?.let(::PhotoItemViewData)
        val isViewDataChanged = oldViewData != focusSlotViewData
        GLog.d(
            tag, null,
            ScheduleLogFor(
                oldFocusSlot,
                focusSlot,
                isViewDataChanged,
                oldViewData,
                focusSlotViewData
            )
        )
        if (focusSlot != oldFocusSlot) {
            focusController.focusSlotLiveData.setOrPostValue(focusSlot)
        }
        if (isViewDataChanged) {
            val newFocusSlotViewDataDiff = ItemViewDataDiff(oldViewData, focusSlotViewData)
            focusController.focusSlotViewDataLiveData.setOrPostValue(focusSlotViewData)
            focusController.focusSlotViewDataDiffLiveData.setOrPostValue(
                newFocusSlotViewDataDiff
            )
        }
        // A new focus slot resets the translate baselines, so the next transform measures its
        // delta from 0 instead of from the previous item's last rate.
        if (focusSlot != oldFocusSlot) {
            lastTranslateRateX = 0f
            lastTranslateRateY = 0f
        }
    }

    /**
     * Holds pairs of page position and pixel offset posted by scrollPage.
     */
    private val _pageScrollLiveData: MutableLiveData<Pair<Int, Int>> = MutableLiveData()

    val pageScrollLiveData: LiveData<Pair<Int, Int>>
        get() = _pageScrollLiveData

    /**
     * The last absolute translate rates seen by transform; notifyFocusSlotChanged resets them when
     * focus moves.
     */
    private var lastTranslateRateX: Float = 0f

    private var lastTranslateRateY: Float = 0f

    /**
     * Clamps scale to at least 1. With a gesture axis enabled, its gesture value is the delta;
     * otherwise the delta is the change in absolute rate since the last call, so rates 0.2 then
     * 0.5 give 0.3. The last rate is stored in both cases, so a later non-gesture call measures
     * from the latest rate.
     */
    fun transform(action: TransformAction) {
        val scale = action.scaleFactor.coerceAtLeast(1.0f)
        val toAngle = action.toAngle
        val deltaTranslateRateX = if (action.enableGestureX) {
            action.gestureX
        } else {
            action.translateRateX - lastTranslateRateX
        }
        lastTranslateRateX = action.translateRateX
        val deltaTranslateRateY = if (action.enableGestureY) {
            action.gestureY
        } else {
            action.translateRateY - lastTranslateRateY
        }
        lastTranslateRateY = action.translateRateY
        _transformLiveData.setOrPostValue(
            TransformData(
                scale = scale,
                toAngle = toAngle,
                deltaTranslateRateX = deltaTranslateRateX,
                deltaTranslateRateY = deltaTranslateRateY
            )
        )
    }

    /**
     * The same set with a different item only moves focus: the hint is flagged and a refresh is
     * requested, and loaded data is kept. Any other case, including the same set with the same
     * item, drops the cache, the reload info and the published set. It then loads the new set with
     * the source bundle or an empty Bundle.
     */
    fun resetSourceData(sourceData: SourceData) {
        GLog.d(tag) { "[resetSourceData] lastSourceData=${this.sourceData} newSourceData=$sourceData" }
        val lastSetPath = this.sourceData?.setPath
        val lastItemPath = this.sourceData?.itemPath
        this.sourceData = sourceData
        if (lastSetPath == sourceData.setPath && lastItemPath != sourceData.itemPath) {
            focusController.scheduleCheckFocusHint()
            return
        }
        // Cleared before setViewData so the readers return null and observers get null instead of
        // rows from the old set.
        releaseViewDataAndRange()
        reloadInfo = createReloadInfo()
        slotCache = null
        diffedViewDataSetLiveData.setOrPostValue(null)
        // -1 marks the size as unknown until the new set reports one; getViewDataCount clamps it
        // to 0.
        totalSize = -1
        val viewData = ViewData(
            sourceData.setPath,
            sourceData.focus,
            sourceData.modelType
        )
        setViewData(viewData, sourceData.bundle ?: Bundle())
        focusController.scheduleCheckFocusHint()
        GLog.d(tag, "[resetSourceData] end")
    }

    /**
     * These are forever observers, so onDestroy must remove them; otherwise the playback view
     * model's LiveData keeps a reference to this instance.
     */
    override fun onCreate() {
        super.onCreate()
        playbackControl.playbackInfo.observeForever(playbackInfoObserver)
        playbackControl.playbackState.observeForever(playbackStateObserver)
    }

    /**
     * Holds at most one observer, registered for the focused item's URI.
     */
    private var contentObserver: ContentObserver? = null

    /**
     * Returning to the foreground drops the content observer registered by makeCurrentPhotoActive
     * and clears the force-refresh flag.
     */
    override fun onStart() {
        super.onStart()
        unregisterContentObserver()
    }

    /**
     * Watches only the focused item's content URI, without descendants, and any change sets
     * needForceRefresh on the model. The new observer replaces an earlier one, so at most one is
     * registered; nothing happens while no slot is focused or the slot is not cached.
     */
    fun makeCurrentPhotoActive() {
        val position = focusSlot.value ?: return
        val currentPhoto = mediaItemReader.get(position)
        if (currentPhoto == null) {
            GLog.w(tag, "makeCurrentPhotoActive, current mediaItem is null, slot:$position")
            return
        }
        val uri = currentPhoto.contentUri
        val resolver = context.contentResolver
        contentObserver?.let {
            resolver.unregisterContentObserver(it)
        }
        // Callbacks arrive on the main looper.
        val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                model?.needForceRefresh = true
            }
        }
        contentObserver = observer
        resolver.registerContentObserver(uri, false, observer)
    }

    /**
     * needForceRefresh is cleared only when an observer was actually registered.
     */
    fun unregisterContentObserver() {
        contentObserver?.let {
            context.contentResolver.unregisterContentObserver(it)
            model?.needForceRefresh = false
            contentObserver = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        playbackControl.playbackInfo.removeObserver(playbackInfoObserver)
        playbackControl.playbackState.removeObserver(playbackStateObserver)
    }

    /**
     * The queue scope is cancelled before the executor behind its dispatcher is shut down.
     */
    override fun onCleared() {
        super.onCleared()
        unregisterContentObserver()
        (sectionViewModels as SectionViewModelSetManager).fireOnClearEvent()
        coroutinePool.queueTaskScope.cancel()
        queueExecutor.shutdown()
    }

    /**
     * Runs on the main thread only. It builds the new slot snapshot and swaps it in before
     * clearing the old one, so the readers never see a half-filled cache. It then publishes the
     * diffed set, updates the focus data and resolves any pending hint.
     */
    override fun onActiveDataInfoUpdated(
        activeInfo: ListViewModel<MediaItem, ItemViewData>.ActiveDataInfo
    ) {
        super.onActiveDataInfoUpdated(activeInfo)
        ThreadUtils.assertInMainThread()

        val oldSlotCache = slotCache
        // Reuses the snapshot released by the previous update when the pool has one.
        val newSlotCache = slotCachePool.acquire() ?: SlotCache()
        val activeRange = reloadInfo.activeRange
        val cacheArray = reloadInfo.cacheDataArray
        val activeArray = reloadInfo.activeViewDataArray
        with(newSlotCache) {
            dataRange = activeRange.toIntRange()
            // copyInto throws if the snapshot's array is shorter than the active array.
            activeArray.copyInto(viewDataArray)
            viewDataArray.forEachIndexed { index, newItem ->
                newItem?.also {
                    // Item info comes from the cache ring at the item's data position, so position
                    // 100 in a cache of 40 reads index 20. Slots with no view data keep a null
                    // info because reused snapshots were cleared.
                    itemInfoArray[index] =
                        cacheArray[it.position % cacheArray.size]
                }
            }
        }
        slotCache = newSlotCache
        oldSlotCache?.also { slotCache ->
            with(slotCache) {
                // Cleared before going back to the pool so the reused snapshot starts empty and
                // holds no item references.
                dataRange = IntRange.EMPTY
                viewDataArray.fill(null)
                itemInfoArray.fill(null)
            }
        }
        oldSlotCache?.also(slotCachePool::release)
        val dataDiffer = activeInfo.differ
        // The previous newDataSet becomes oldDataSet, which lets isAllDataChanged compare counts.
        val thisOldDataSet = diffedViewDataSet.value
        diffedViewDataSetLiveData.setOrPostValue(
            DiffedViewDataSet(
                oldDataSet = thisOldDataSet?.newDataSet,
                newDataSet = ViewDataSet(
                    dataCount = totalSize,
                    dataDiffer = dataDiffer,
                    itemViewDataSet = photoItemViewDataReader
                )
            )
        )

        // try update focus slot
        focusSlot.value
            ?.also { newFocusSlot ->
                val newFocusSlotViewData = photoItemViewDataReader.get(newFocusSlot)
                // The focused slot is not loaded yet, so the current focus data stays as it is.
                if (newFocusSlotViewData == null) {
                    GLog.d(tag, null, FocusSlotNotReadyLog)
                    return@also
                }
                // Without earlier focus data, the first loaded data for the slot is always
                // published.
                val oldFocusSlotViewData = focusSlotViewData.value
                if (oldFocusSlotViewData != null) {
                    // A different item now sits at the focused slot, so the current focus data is
                    // kept instead of switching items.
                    if (oldFocusSlotViewData.id != newFocusSlotViewData.id) {
                        GLog.d(tag, null, FocusSkipMessage)
                        return@also
                    }
                    // Equal data has nothing new to publish.
                    if (oldFocusSlotViewData == newFocusSlotViewData) {
                        GLog.d(tag, null, FocusSlotSkipLog)
                        return@also
                    }
                }
                GLog.d(tag, null, FocusSlotReadyLog(newFocusSlot))
                notifyFocusSlotChanged(newFocusSlot)
            } ?: GLog.d(tag, null, FocusSlotSkipMessage)

        // apply a pending focus hint for the current source data
        sourceData?.also { sourceData ->
            val itemPath = sourceData.itemPath
            val focus = sourceData.focus
            GLog.d(tag, null, CheckFocusHintLog(itemPath, focus, focusController))
            // Consumes the flag so the hint is resolved once per scheduleCheckFocusHint.
            if (focusController.hintPending.compareAndSet(true, false)) {
                // A cached slot wins, because only loaded items are in cacheDataArray; a miss
                // falls through to the model lookup.
                val hintSlot = findSlotByPathFromCache(itemPath)
                if (hintSlot >= 0) {
                    val hint = FocusHint(itemPath, hintSlot)
                    GLog.d(tag, null, CacheFocusHintUpdateLog(hint))
                    focusController.setOrPostFocusHint(hint)
                } else {
                    // The caller's focus index serves as a provisional hint only if it lies within
                    // the published count; focus 7 with 5 items gives no provisional hint.
                    if (focus >= 0 && focus < diffedViewDataSet.getViewDataCount()) {
                        val hint = FocusHint(itemPath, focus)
                        GLog.d(tag, null, TmpFocusHintUpdateLog(hint))
                        focusController.setOrPostFocusHint(hint)
                    }
                    // The item is not cached yet, look its slot up in the model.
                    launch(Dispatchers.Main) {
                        // The model lookup runs on IO, and its result replaces the provisional
                        // hint only when the item is found.
                        val modelSlot = withContext(Dispatchers.IO) {
                            findIndexByPathFromModel(itemPath)
                        }
                        if (modelSlot >= 0) {
                            focusController.setOrPostFocusHint(FocusHint(itemPath, modelSlot))
                        }
                    }
                }
            }
        }
    }

    /**
     * Scans the cache linearly, comparing path strings; returns -1 when no entry matches.
     */
    private fun findSlotByPathFromCache(itemPath: String): Int {
        return reloadInfo.cacheDataArray.find { it?.item?.path?.toString() == itemPath }?.position ?: -1
    }

    /**
     * Returns -1 when there is no model or the path is not found.
     */
    internal fun findIndexByPathFromModel(itemPath: String): Int {
        return model?.getIndexOfItem(Path.fromString(itemPath), -1) ?: -1
    }

    /**
     * Registers the two section view models; playback receives queueTaskScope, so its queued work
     * runs on the single executor thread and is cancelled in onCleared.
     */
    override fun onRegisterSectionViewModels(): Map<Class<out ISectionViewModel>, ISectionViewModel> {
        return mapOf(
            PresentationContentLoadingViewModel::class.java to PresentationContentLoadingViewModel(
                this,
                PresentationMediaItemGetter(this),
                GetViewDataAtIndex(this),
                session,
                this
            ),
            PresentationPlaybackViewModel::class.java to PresentationPlaybackViewModel(
                this,
                MediaItemGetter(this),
                session,
                coroutinePool.queueTaskScope
            )
        )
    }

    override fun prepareThumbnail(viewData: ItemViewData, span: Int, drawable: Drawable?) {
    }

    /**
     * Asks the item for its specified attributes with key_require_specified_attrs set to 1, then
     * wraps the base view data with that bundle, the mime type and the file path.
     */
    override fun createViewData(mediaItem: MediaItem, dataPosition: Int): ItemViewData {
        val specifiedAttributes = mediaItem.getSpecifiedAttributes(
            Bundle().apply {
                putInt("key_require_specified_attrs", 1)
            }
        )
        return PhotoItemViewData(
            super.createViewData(mediaItem, dataPosition),
            mediaItem.mimeType,
            specifiedAttributes,
            mediaItem.filePath
        )
    }

    /**
     * Passes ::createViewData so reloaded items become PhotoItemViewData, the type both readers
     * cast to; spanCount is 1.
     */
    override fun createReloadTask(
        model: BaseModel<MediaItem>,
        reloadInfo: BaseReloadInfo<MediaItem, ItemViewData>,
        isInForeground: Boolean,
        traceName: String?,
    ): BaseReloadTask<MediaItem, ItemViewData> {
        return PhotoReloadTask(
            taskConfigStrategy.getTaskName(),
            this,
            taskConfigStrategy.getPriority(this),
            traceName,
            model,
            isInForeground,
            spanCount,
            reloadInfo,
            this,
            ::createViewData
        )
    }

    private val _playInfoLiveData: MutableLiveData<PlayInfo?> = MutableLiveData()

    val playInfoLiveData: LiveData<PlayInfo?>
        get() = _playInfoLiveData

    val playStateLiveData: LiveData<PlayState?>
        get() = _playStateLiveData

    private val _playStateLiveData: MutableLiveData<PlayState?> = MutableLiveData()

    /**
     * Starts false, and snapbackPage sets it to true for the focused page.
     */
    private val _shouldSnapbackLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    val shouldSnapbackLiveData: LiveData<Boolean>
        get() = _shouldSnapbackLiveData

    internal val contentLoading: PresentationContentLoadingViewModel
        get() = sectionViewModels.get(PresentationContentLoadingViewModel::class.java)

    internal val playbackControl: PresentationPlaybackViewModel
        get() = sectionViewModels.get(PresentationPlaybackViewModel::class.java)

    /**
     * Null input gives null. The position is positionInPercent times duration, truncated, so 0.25
     * of 8000 gives 2000.
     */
    private fun convertToTVPlayInfo(playbackInfo: PlaybackInfo?): PlayInfo? {
        return playbackInfo?.let {
            PlayInfo().apply {
                currentPlayUniqueId = it.playerToken
                duration = it.duration
                isMuted = it.isMuted
                position = (it.positionInPercent * it.duration).toLong()
                isPlaying = it.isPlaying
            }
        }
    }

    /**
     * States not listed map to null, which playbackStateObserver drops.
     */
    private fun convertToTVPlayState(playbackState: PlaybackState): PlayState? {
        return when (playbackState) {
            PlaybackState.PREPARED -> PlayState.PREPARED
            PlaybackState.PLAYING -> PlayState.PLAYING
            PlaybackState.PAUSED -> PlayState.PAUSED
            PlaybackState.STOP -> PlayState.STOPPED
            PlaybackState.COMPLETED -> PlayState.COMPLETED
            else -> null
        }
    }

    /**
     * Lazy, so the same instance is added in onCreate and removed in onDestroy; it reposts only
     * when the converted info is unequal to the current value.
     */
    val playbackInfoObserver by lazy {
        Observer<PlaybackInfo?> { newPlaybackInfo ->
            val newPlayInfo = convertToTVPlayInfo(newPlaybackInfo)
            if (_playInfoLiveData.value != newPlayInfo) {
                _playInfoLiveData.postValue(newPlayInfo)
            }
        }
    }

    /**
     * Null and unmapped states are ignored, and a state equal to the current value is not
     * reposted.
     */
    val playbackStateObserver by lazy {
        Observer<PlaybackState?> { playbackState ->
            playbackState
                ?.let { convertToTVPlayState(it) }
                ?.takeIf { it != _playStateLiveData.value }
                ?.let { _playStateLiveData.postValue(it) }
        }
    }

}
