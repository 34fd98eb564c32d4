/*
 * Backs the burst-shot page: it tracks the focused media's aspect ratio and the keyguard state,
 * tells the camera over IPC which quick-capture media are being browsed, and passes every
 * selection call on to a CShotSelectionManager. onCreate observes the page's focus slot. Each
 * change updates aspectRatioData and calls notifyFastCaptureBrowsingIfNeeded. That method collects
 * the focused id, its non-HIGH neighbours and the other quick files, then starts
 * notifyBrowsingMedia from a pageScope coroutine, which moves the camera call onto the
 * SINGLE_UN_BUSY dispatcher. isBrowsing records that a notice was started, so onDestroy can send a
 * closing notice.
 */
package com.oplus.gallery.cshot_page.viewmodel.pagemanagement

import android.app.KeyguardManager
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.aspectRatio
import com.oplus.gallery.business_lib.model.data.fastcapture.FastCaptureUtils
import com.oplus.gallery.business_lib.model.data.local.utils.LocalMediaDataHelper
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.cshot_page.viewmodel.CShotSubViewModel
import com.oplus.gallery.cshot_page.viewmodel.CShotViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.ipc.IIPCAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 管理相关逻辑的ViewModel
 */
class CShotPageManagementViewModel(
    override val pageViewModel: CShotViewModel,
    private val pageScope: CoroutineScope,
    internal val mediaItemGetter: (Int) -> MediaItem?
) : CShotSubViewModel(pageViewModel), ISelectionManager<Path> {

    /**
     * Built from the same page view model, scope and item getter as this class; all
     * ISelectionManager members at the bottom pass through to it.
     */
    private val selectionManager: CShotSelectionManager =
        CShotSelectionManager(pageViewModel, pageScope, mediaItemGetter)

    /**
     * 是否已通知相机正在浏览快拍媒资
     */
    internal var isBrowsing = false

    /**
     * Read once from config. When false, notifyFastCaptureBrowsingIfNeeded returns early and
     * onDestroy sends nothing.
     */
    internal val isQuickPhotoSupported: Boolean by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_quick_photo_public")
    }

    /**
     * The keyguard state is read only when this lazy is first used and is not written again here;
     * if the service cast fails, the value is false.
     */
    private val keyguardLockedLiveData by lazy {
        MutableLiveData(
            ((pageViewModel.context.getSystemService(
                Context.KEYGUARD_SERVICE
            )) as? KeyguardManager)?.isKeyguardLocked ?: false
        )
    }

    /**
     * Written only by the focusSlot observer in onCreate in this class; aspectRatio exposes it
     * read-only.
     */
    internal val aspectRatioData = MutableLiveData<Float>()

    /**
     * 当前聚焦页的媒资宽高比
     */
    val aspectRatio: LiveData<Float>
        get() = aspectRatioData

    /**
     * 是否已安全锁的上方展示一级页面
     */
    val isPageDisplayedAboveKeyguardPage: LiveData<Boolean>
        get() = keyguardLockedLiveData

    /**
     * 缓存的最小媒资纵横比
     */
    var minMediaAspectRatio = Float.NaN
        get() {
            // NaN means "not computed yet"; once any ratio is stored, later reads return it
            // without scanning.
            if (!field.isNaN()) {
                return field
            }

            // If no item has a non-zero width and height, the field stays NaN, and every later
            // read scans all totalSize slots again.
            for (index in 0 until pageViewModel.totalSize) {
                mediaItemGetter.invoke(index)?.apply {
                    val first: Int = this.width
                    val second: Int = this.height

                    // return@apply skips just this index, and the loop goes on to the next slot.
                    if (first == 0 || second == 0) {
                        GLog.w(TAG, 5) {
                            "[getMinMediaAspectRatio] skip aspect ratio at index: $index, cause width is ${this.width} and height is ${this.height}"
                        }
                        return@apply
                    }

                    val aspectRatio = this.aspectRatio

                    // Keeps the smallest value; for ratios 1.5, 0.75 and 1.33 in slot order, the
                    // field ends at 0.75.
                    if (field.isNaN() || (aspectRatio < field)) {
                        field = aspectRatio
                    }
                }
            }

            return field
        }

    override fun onCreate() {
        super.onCreate()
        // Runs on every focus slot value. A null slot skips the ratio update, and the notify call
        // then logs and returns.
        pageViewModel.focusSlot.observeForever { focusSlot ->
            focusSlot?.let(mediaItemGetter)?.let { aspectRatioData.value = it.aspectRatio }
            notifyFastCaptureBrowsingIfNeeded()
        }
        // Selection is prepared after the focus observer is registered.
        onPrepareSelection()
    }

    override fun onDestroy() {
        super.onDestroy()
        GLog.d("CShotPageManagementViewModel", 5) { "[onDestroy] isBrowsing: $isBrowsing" }
        // A closing notice goes out only if an earlier notice was started; it uses focus id -1,
        // false and an empty list.
        if (isQuickPhotoSupported && isBrowsing) {
            notifyBrowsingMedia(-1, false, arrayListOf(), System.currentTimeMillis())
            isBrowsing = false
        }
    }

    /**
     * 快拍时通知相机当前聚焦媒资及相邻的非高清媒资
     */
    internal fun notifyFastCaptureBrowsingIfNeeded() {
        if (!isQuickPhotoSupported) {
            GLog.d(TAG, 5) { "[notifyFastCaptureBrowsingIfNeeded] quick photo is not supported" }
            return
        }
        val focusSlot = pageViewModel.focusSlot.value
        if (focusSlot == null) {
            GLog.e(TAG, 3) { "[notifyFastCaptureBrowsingIfNeeded] focus slot is null" }
            return
        }
        val photoItemViewData = pageViewModel.focusViewData?.covertToPhotoItemViewData()
        val adjacentMediaIdList = ArrayList<Int>()
        val focusMediaId = photoItemViewData?.mediaId
        var isBrowsingFinal = true
        // isBrowsingFinal stays true only when the focused item converts and its quality is HIGH;
        // a failed conversion counts as not final.
        if (photoItemViewData?.contentQuality != PhotoItemViewData.ContentQuality.HIGH) {
            isBrowsingFinal = false
        }
        // For focus slot 5, slots 4 and then 6 are checked, so any non-HIGH neighbour ids appear
        // in that order ahead of the other quick ids.
        addMediaIdIfNotHighQuality(focusSlot - 1, adjacentMediaIdList)
        addMediaIdIfNotHighQuality(focusSlot + 1, adjacentMediaIdList)
        // The timestamp is taken before launch, so it marks the focus change and not when the
        // coroutine runs.
        val time = System.currentTimeMillis()
        pageScope.launch {
            collectAnotherQuickMediaId(adjacentMediaIdList, focusMediaId)
            // A missing focus id is sent as -1.
            notifyBrowsingMedia(focusMediaId ?: -1, isBrowsingFinal, adjacentMediaIdList, time)
            // Set as soon as notifyBrowsingMedia has started its own coroutine, before the camera
            // call completes.
            isBrowsing = true
        }
    }

    /**
     * 收集其余快拍文件的媒资Id（不含聚焦媒资），按Id升序追加到列表中
     */
    internal fun collectAnotherQuickMediaId(list: ArrayList<Int>, focusMediaId: Int?) {
        val startTime = System.currentTimeMillis()
        val allPath = pageViewModel.model?.allPath
        // With no model or path list, the list keeps only the neighbour ids.
        if (allPath == null) {
            GLog.e(TAG, 3) { "[collectAnotherQuickMediaId] model or path list is null" }
            return
        }
        val quickMediaIds = ArrayList<Int>()
        for (path in allPath) {
            val mediaItem = LocalMediaDataHelper.getLocalMediaItem(path)
            // Ids already in the list (the neighbours) are left out, so no id is added twice.
            if (mediaItem != null && !list.contains(mediaItem.mediaId) && FastCaptureUtils.isQuickFile(mediaItem)) {
                quickMediaIds.add(mediaItem.mediaId)
            }
        }
        if (quickMediaIds.isNotEmpty()) {
            // The focus id is removed only after the scan. For list [4, 6], focus 5 and quick ids
            // 9, 5 and 7, this gives [7, 9], and the list becomes [4, 6, 7, 9].
            focusMediaId?.let { quickMediaIds.remove(it) }
            quickMediaIds.sortBy { it }
            list.addAll(quickMediaIds)
        }
        GLog.d(TAG, 5) {
            "[collectAnotherQuickMediaId] list: $list, cost: ${System.currentTimeMillis() - startTime}"
        }
    }

    /**
     * 通知相机当前浏览的媒资
     * @param focusMediaId 当前聚焦媒资Id
     * @param isBrowsingFinal 聚焦媒资是否已为高清图
     * @param adjacentMediaIdList 相邻媒资ID
     * @param time 时间
     */
    fun notifyBrowsingMedia(focusMediaId : Int, isBrowsingFinal : Boolean, adjacentMediaIdList : ArrayList<Int>, time : Long) {
        // Runs on the view model's own coroutine scope with the SINGLE_UN_BUSY dispatcher, apart
        // from the caller's coroutine.
        this@CShotPageManagementViewModel.launch(Dispatchers.SINGLE_UN_BUSY) {
            GTrace.trace("CShotPageManagementViewModel.notifyBrowsingMedia") {
                // Only the first two list entries are logged, even when other quick ids follow
                // them.
                GLog.i(TAG, 3) {
                    "<notifyBrowsingMedia> notify browsing media, focusMediaId: $focusMediaId, isBrowsingFinal: $isBrowsingFinal, " +
                        "adjacent: ${adjacentMediaIdList.getOrNull(0)} & ${adjacentMediaIdList.getOrNull(1)}, isBrowsing: true"
                }
                (pageViewModel.context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IIPCAbility::class.java)?.use {
                        // Nothing is sent if the application context is not a GalleryApplication
                        // or the ability is missing. use releases the ability after the call, and
                        // the fifth argument is always true.
                        it.callCamera.notifyBrowsingMedia(
                            pageViewModel.context, focusMediaId, isBrowsingFinal, adjacentMediaIdList, true, time
                        )
                    }
            }
        }
    }

    /**
     * 指定位置的媒资不是高清图时，将其媒资Id加入列表
     */
    private fun addMediaIdIfNotHighQuality(slot: Int, list: ArrayList<Int>) {
        // A null quality (no view data at that slot, or a failed conversion) counts as not HIGH.
        // The id is still added only if a second conversion succeeds, so a missing item adds
        // nothing.
        val contentQuality =
            (pageViewModel.viewDataSet[slot] as ItemViewData?)?.covertToPhotoItemViewData()?.contentQuality
        if (contentQuality != PhotoItemViewData.ContentQuality.HIGH) {
            (pageViewModel.viewDataSet[slot] as ItemViewData?)?.apply {
                this.covertToPhotoItemViewData()?.apply { list.add(mediaId) }
            }
        }
    }

    /**
     * 由ItemViewData转换为PhotoItemViewData
     * @return 由ItemViewData转换后的PhotoItemViewData
     */
    private fun ItemViewData.covertToPhotoItemViewData(): PhotoItemViewData? {
        // The item is looked up by the view data's own position, not by a slot passed in by the
        // caller.
        val mediaItem = mediaItemGetter.invoke(position)
        if (mediaItem == null) {
            GLog.w(TAG, 3) {
                "[covertToPhotoItemViewData] covert failed , cause mediaItem is null , itemViewData : ${this@covertToPhotoItemViewData}"
            }
            return null
        }
        return PhotoItemViewData.fromMediaItemLoaded(mediaItem, this@covertToPhotoItemViewData.position)
    }

    /************************媒资选择***************************/
    override var currentItem: Int
        get() = selectionManager.currentItem
        set(value) {
            selectionManager.currentItem = value
        }

    override val selectionDataId: Int
        get() = selectionManager.selectionDataId

    override val selectedDataSet: Set<Path>
        get() = selectionManager.selectedDataSet

    override val selectedItemsCount: LiveData<Int>
        get() = selectionManager.selectedItemsCount

    override var onSelectionStateChanged: (Int, Boolean) -> Unit
        get() = selectionManager.onSelectionStateChanged
        set(value) {
            selectionManager.onSelectionStateChanged = value
        }

    /**
     * Called once from onCreate as well as through the interface.
     */
    override fun onPrepareSelection() {
        selectionManager.onPrepareSelection()
    }

    override fun inverseSelection(slot: Int) {
        selectionManager.inverseSelection(slot)
    }

    override fun destroySelectionData() {
        selectionManager.destroySelectionData()
    }

    /**
     * Selection state lives only in selectionManager; this class keeps none of its own.
     */
    override fun isSelected(slot: Int): Boolean {
        return selectionManager.isSelected(slot)
    }

    companion object {
        /**
         * The log in onDestroy uses the same literal string instead of this constant.
         */
        private const val TAG = "CShotPageManagementViewModel"
    }
}
