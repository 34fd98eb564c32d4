/*
 * Drives the all-albums tab. It merges an MTP album-set model with the sortable local album-set
 * model into one ComplexSetModel, builds view data and thumbnail tasks for each album, and feeds
 * side entries to the UI through LiveData: virtual albums, safe box, recycle counts, photo clean
 * and the card-case banner. setViewData must run before anything reads albumSetModel or
 * mtpAlbumSetModel, since both are lateinit. After a load, onLoadingFinished loads the
 * virtual-album models once per resume and registers listeners that resubmit load tasks and
 * dispatch each count by its type index. Drag reordering first rewrites the cached view data in
 * place, then stores the new order on IO after subtracting the MTP head count.
 */
package com.oplus.gallery.albumsetpage.allalbum.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.database.ContentObserver
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.aiunit.vision.loadFootVirtualRecycler
import com.oplus.gallery.albumsetpage.albumset.entry.MediaAlbumItemEntry
import com.oplus.gallery.albumsetpage.allalbum.ui.VirtualEntryBuilder
import com.oplus.gallery.albumsetpage.cardcase.ui.CardCaseBannerInfo
import com.oplus.gallery.albumsetpage.cardcase.ui.CardCaseBannerViewData
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cardcase.api.CardCaseDataOperationApi
import com.oplus.gallery.business_lib.cardcase.helper.CardCaseBannerHelper
import com.oplus.gallery.business_lib.cardcase.utils.CardCaseUtils
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.base.utils.MediaSetUtils
import com.oplus.gallery.business_lib.model.data.local.set.CardCaseAlbum
import com.oplus.gallery.business_lib.model.data.local.set.OtherAlbumSet
import com.oplus.gallery.business_lib.model.data.local.set.TitleAlbum
import com.oplus.gallery.business_lib.model.data.share.SharedAlbumSet
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.model.track.AlbumsActionSortTrackHelper
import com.oplus.gallery.business_lib.photoclean.PhotoCleanHelper
import com.oplus.gallery.business_lib.viewmodel.AlbumSetViewModel
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.database.helper.Constants
import com.oplus.gallery.foundation.tracing.helper.CardCaseTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.ComplexSetModel
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener
import com.oplus.gallery.framework.abilities.data.sortablemodel.AllAlbumSetModel
import com.oplus.gallery.framework.abilities.data.sortablemodel.SortableAlbumSetModel
import com.oplus.gallery.framework.abilities.data.sortablemodel.bean.DragData
import com.oplus.gallery.framework.abilities.taskmanage.ITaskManageAbility
import com.oplus.gallery.framework.abilities.taskmanage.config.ExecutorConfig
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy
import com.oplus.gallery.framework.abilities.taskmanage.task.AbsLoadTask
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.bean.ViewData
import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.pow

open class AllAlbumSetViewModel(application: Application) : AlbumSetViewModel(application) {
    companion object {
        private const val TAG = "AllAlbumSetViewModel"
    }

    override val id: String = "AlbumSetTab"

    override val container: String? = "Tab"

    override val affinities: Set<String>? by lazy {
        setOf("TimelineTab", "ExploreTab")
    }

    override val linkages: Set<String>? by lazy {
        setOf("AlbumDetail")
    }

    override val albumsetTaskName: String = "AlbumSetTabLoad"

    /**
     * Every task built through this strategy reports albumsetTaskName whatever its parameter, and
     * background refresh is allowed.
     */
    override val taskConfigStrategy: TaskConfigStrategy by lazy {
        object : TaskConfigStrategy() {
            override fun isAllowBackgroundRefresh(): Boolean = true
            override fun getExecutorConfig() = ExecutorConfig(true)
            override fun <T> getTaskName(parameter: T?) = albumsetTaskName
        }
    }

    override val tag: String
        get() = TAG

    /** 暂停状态标记 */
    private var paused = false

    /** 额外固定头部数量变更监听 */
    var onExtraFixHeadListCountChangedListener: ((Int) -> Unit)? = null

    /**
     * shareAlbumObserver calls this from onChange only while it is registered, between onResume
     * and onPause. onDestroy clears it.
     */
    var onShareAlbumChangedCallback: (() -> Unit)? = null

    /** 相册分组数据加载器 */
    lateinit var albumSetModel: SortableAlbumSetModel

    // 虚拟相册Entry列表
    internal val virtualAlbumSetItems = MutableLiveData<List<MediaAlbumItemEntry>>()
    /**
     * Same MutableLiveData instance as virtualAlbumSetItems. updateVirtualAlbumData sets it on the
     * UI dispatcher, always with copied entries.
     */
    val virtualAlbumSetItemEntryList: MutableLiveData<List<MediaAlbumItemEntry>> = virtualAlbumSetItems
    /**
     * Holds the last safe-box entry that was posted. updateSafeBoxEntryIfChanged compares against
     * it so that an equal entry is not posted again.
     */
    private var safeBoxEntry: MediaAlbumItemEntry? = null

    private val safeBoxEntryRedDotData = MutableLiveData<Pair<MediaAlbumItemEntry, Boolean>>()
    val safeBoxEntryRedDot: LiveData<Pair<MediaAlbumItemEntry, Boolean>> = safeBoxEntryRedDotData

    // 是否显示隐藏相册
    private val showSafeBoxAlbumData = MutableLiveData<Pair<MediaAlbumItemEntry, Boolean>>()
    val showSafeBoxAlbum: LiveData<Pair<MediaAlbumItemEntry, Boolean>> = showSafeBoxAlbumData

    // 是否显示照片清理
    private val showPhotoCleanData = MutableLiveData<Pair<MediaAlbumItemEntry, Boolean>>()
    val showPhotoClean: LiveData<Pair<MediaAlbumItemEntry, Boolean>> = showPhotoCleanData

    // 回收站 typeIndex-数量
    private val recycleTypeIndexCountData = MutableLiveData<Pair<Int, Int>>()
    /**
     * Posted from updateVirtualAlbumData as a pair of (recycler type index, model count).
     */
    val recycleTypeIndexCount: MutableLiveData<Pair<Int, Int>> = recycleTypeIndexCountData

    // 通知清除拖拽位置缓存
    private val clearDraggingPositionMapData = MutableLiveData<Boolean>()
    /**
     * Set to true after each accepted drag reorder so that observers drop their cached dragging
     * positions.
     */
    val clearDraggingPositionMap: LiveData<Boolean> = clearDraggingPositionMapData

    /**
     * Source of the virtual-album type indexes and models, and builder of every virtual, safe-box
     * and photo-clean entry posted here.
     */
    val virtualEntryBuilder: VirtualEntryBuilder = VirtualEntryBuilder(context)

    /**
     * Number of MTP items heading the merged list. MtpLoadTask writes it, and
     * notifyUserOrderUpdated subtracts it from drag positions before they reach albumSetModel.
     */
    var extraFixHeadListCount = 0

    // MTP 相册数据模型
    private lateinit var mtpAlbumSetModel: BaseModel<MediaSet>

    // 虚拟相册数据是否初始化
    private var virtualAlbumInitialized = false

    // 虚拟相册数据是否刷新
    private var virtualAlbumRefreshed = false

    // 虚拟相册 model 及其内容变更监听
    private var contentChangedListeners = ConcurrentHashMap<BaseModel<*>, OnContentChangedListener>()

    /**
     * Holds the last banner info that was applied. updateCardCaseBannerInfo drops an equal info,
     * and onResume reads shouldShowGuide from it.
     */
    private var currentBannerInfo: CardCaseBannerInfo? = null

    private var cardCaseBannerInfoData = MutableLiveData<CardCaseBannerInfo>()
    val cardCaseBannerInfo: LiveData<CardCaseBannerInfo> = cardCaseBannerInfoData

    // 上次记录的"全部"相册数量
    private var anyAlbumTotalCount = 0

    // 上次记录的总数
    private var lastTotalCount = 0

    // 保存卡片位置
    private var bannerPosition = -1

    // 共享相册变更的监听
    private val shareAlbumObserver = object : ContentObserver(null) {
        // The observer was built with a null Handler, so this runs on the thread that delivers the
        // notification, not necessarily the main thread.
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            onShareAlbumChangedCallback?.invoke()
        }
    }

    /**
     * Loaded on first access, then reused for the card-case cover and for card-case slots inside
     * grid thumbnails.
     */
    private val cardCaseDrawableLazy = lazy {
        ContextGetter.context.resources.getDrawable(R.drawable.common_ic_card_case, null)
    }

    /**
     * Holds the copied entries last sent to virtualAlbumSetItems, so a list with the same entries
     * is not posted again.
     */
    private var lastVirtualItems: List<MediaAlbumItemEntry> = emptyList()

    /**
     * Returns the PathQuickSelectionModel that setViewData binds to the merged model.
     */
    override fun getSelectionModel(): ISelectionModel<Path> = selectionModel


    private val selectionModel: ISelectionModel<Path> = PathQuickSelectionModel()

    @SuppressLint("WrongConstant")
    override fun onResume() {
        super.onResume()
        // paused is true only if onPause ran without a following onStop. So refresh learns whether
        // the tab is coming back from a pause rather than from a full stop.
        refresh(paused, "onResume")
        // Clearing both flags makes the next onLoadingFinished reload every virtual-album model
        // and the photo-clean entry.
        virtualAlbumInitialized = false
        virtualAlbumRefreshed = false
        launch(Dispatchers.IO) {
            val isTurnOff = CardCaseBannerHelper.isBannerTurnOff()
            // With the banner turned off, refresh only while a guide is shown, so that it can be
            // hidden. With the banner on, always refresh.
            if (isTurnOff) {
                // 开关关闭 且当前是展示态
                if (currentBannerInfo?.shouldShowGuide == true) {
                    refreshCardCaseInfo()
                }
            } else {
                // 开关打开 且走刷新
                refreshCardCaseInfo()
            }
            // 刷新安全空间
            updateSafeBoxEntryIfChanged()
            val cloudShareAlbumCount = ((albumSetModel as? AllAlbumSetModel)?.getCloudShareAlbumCount() ?: 0)
            // When shared albums are online and switched on but the model counts no cloud shared
            // album, a change is notified on the shared-album URI.
            if (ApiDmManager.getCloudSyncDM().isSharedAlbumOnline() &&
                ApiDmManager.getSharedSyncDM().isSharedAlbumSwitchOpen && cloudShareAlbumCount <= 0
            ) {
                GLog.d(TAG, "onResume notifyUri")
                val sharedAlbumUri = ApiDmManager.getSharedSyncDM().sharedAlbumUri
                sharedAlbumUri?.let { notifyUri(it) }
            }
        }
        // setViewData clears diffEnable. It is set back one second after a resume, and until then
        // refreshCardCaseInfo passes false into each banner info.
        if (!diffEnable) {
            launch {
                delay(1000)
                diffEnable = true
            }
        }
        // 监听共享相册变更
        val uri = ApiDmManager.getSharedSyncDM().sharedAlbumUri
        // Paired with the unregister in onPause. Registration errors are logged, not rethrown.
        if (uri != null) {
            try {
                ContextGetter.context.contentResolver?.registerContentObserver(uri, false, shareAlbumObserver)
            } catch (e: Exception) {
                GLog.e(TAG, "onResume registerContentObserver error", e)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        DataRepository.resume()
        launch(Dispatchers.IO) {
            // 刷新安全空间/隐藏相册
            updateSafeBoxEntryIfChanged()
        }
    }

    override fun onStop() {
        super.onStop()
        // Matches the DataRepository.resume call in onStart.
        DataRepository.pause()
        isActive = true
        // Reset so that a resume after a full stop passes false to refresh.
        paused = false
    }

    override fun onDestroy() {
        super.onDestroy()
        onShareAlbumChangedCallback = null
    }

    override fun onPause() {
        super.onPause()
        // Read by onResume to tell a plain pause from a stop.
        paused = true
        // 注销共享相册变更监听
        try {
            ContextGetter.context.contentResolver?.unregisterContentObserver(shareAlbumObserver)
        } catch (e: Exception) {
            GLog.e(TAG, "onPause unregisterContentObserver error", e)
        }
    }

    override fun onCleared() {
        super.onCleared()
        GLog.d(TAG, "onCleared")
        contentChangedListeners.apply {
            for (entry in this) {
                // Removes the listeners registered on the virtual album models and the MTP
                // model.
                entry.key.unregisterContentChangedListener(entry.value)
            }
        }
    }

    override fun setViewData(viewData: ViewData, modelBundle: Bundle) {
        val tag = tag
        val positiveOrderFromSetting = isPositiveOrderFromSetting()
        val models = arrayOfNulls<BaseModel<*>>(2)
        mtpAlbumSetModel = DataRepository.getAlbumSetModel("/Mtp/MtpAlbumSet", Bundle()).also {
            // Model 内容变更监听器
            val mtpListener = OnContentChangedListener { loadMtpData() }
            it.registerContentChangedListener(mtpListener)
            // put returns the listener left on this model by an earlier setViewData call. That
            // listener is unregistered, so only one MTP listener stays active.
            contentChangedListeners.put(it, mtpListener)?.let { old -> it.unregisterContentChangedListener(old) }
        }
        // 合成加入其余的Model 进行数据聚合
        models[0] = mtpAlbumSetModel
        // The caller's bundle is copied before it is extended, so modelBundle itself is not
        // changed.
        val bundle = Bundle(modelBundle).also { bundle ->
            bundle.putString("model_name", context.getString(R.string.common_set_label_local_albums))
            bundle.putBoolean("is_positive_order", isPositiveOrderFromSetting())
        }
        albumSetModel = DataRepository.getAlbumSetModel("/Local/AllSet", bundle) as SortableAlbumSetModel
        models[1] = albumSetModel
        // The MTP model goes in before albumSetModel. Its item count becomes
        // extraFixHeadListCount, which drag handling subtracts before handing positions to
        // albumSetModel.
        setDataModel(ComplexSetModel(tag, "", false, positiveOrderFromSetting, mtpAlbumSetModel, albumSetModel))
        // Selection is bound to whichever model setDataModel installed, if any.
        model?.let { selectionModel.setRealModel(it) }
        // Stays off until the delayed reset that onResume launches.
        diffEnable = false
    }

    // MTP 数据变更后重新加载，更新头部固定项数量
    internal fun loadMtpData() {
        val model = mtpAlbumSetModel
        // Runs under the tab's task name and priority. MtpLoadTask publishes the reloaded count as
        // extraFixHeadListCount.
        val mtpLoadTask = MtpLoadTask(
            this,
            model.modelType,
            model,
            albumsetTaskName,
            taskConfigStrategy.getPriority<Any>(this)
        )
        submitTask(mtpLoadTask)
    }

    /**
     * Does blocking work, and when no count is given it also reloads the model, so onStart and
     * onResume call it on Dispatchers.IO. A given count skips the reload. The builder receives 1
     * when any item exists and 0 otherwise; for example, a count of 7 becomes 1.
     */
    fun updateSafeBoxEntryIfChanged(typeIndexCount: Int? = null) {
        // 获取 safeBox 索引(10)对应的model
        val itemCount = typeIndexCount
            ?: ((virtualEntryBuilder.getTypeIndexAndModels()[10])?.run {
                this.reload()
                this.count
            } ?: 0)
        // 获取安全空间的MediaAlbumItemEntry
        val safeBoxEntry = virtualEntryBuilder.updateSafeBoxAlbum(
            if (itemCount > 0) 1 else 0,
            false
        )
        // 检查安全空间的 MediaAlbumItemEntry 是否需要更新
        if (this.safeBoxEntry != safeBoxEntry) {
            // The check above uses !=, which is equals in Kotlin, so a rebuilt but equal entry is
            // not posted again.
            this.safeBoxEntry = safeBoxEntry
            GLog.d(TAG, "updateSafeBoxEntryIfChanged postValue : $safeBoxEntry")
            safeBoxEntryRedDotData.postValue(safeBoxEntry to false)
        }
        // 检查是否需要更新显示隐藏相册状态，没有改变则不刷新
        val currentShowSafeBoxAlbum =
            ConfigAbilityWrapper.getBoolean("show_safe_box_album", true, true)
        // Compares with the value currently held by the LiveData, taken as false when nothing was
        // posted yet, so the first true config reading gets posted.
        if (currentShowSafeBoxAlbum != (showSafeBoxAlbumData.value?.second ?: false)) {
            GLog.d(
                TAG,
                "updateSafeBoxEntryIfChanged postValue : $safeBoxEntry, currentShowSafeBoxAlbum : $currentShowSafeBoxAlbum"
            )
            showSafeBoxAlbumData.postValue(safeBoxEntry to currentShowSafeBoxAlbum)
        }
    }

    fun moreTitleIndex(): Int {
        // Falls back to 0 when albumSetModel is not an AllAlbumSetModel.
        return (albumSetModel as? AllAlbumSetModel)?.moreAlbumTitleIndex ?: 0
    }

    fun canMoveInSidePane(paths: List<Path>): Boolean {
        return albumSetModel.canMoveInSidePane(paths)
    }

    open fun notifyUserOrderUpdated(from: DragData, to: DragData): Boolean {
        val fromPosition = from.position
        val toPosition = to.position
        // Negative or equal positions are refused, and nothing moves.
        if (fromPosition < 0 || toPosition < 0 || fromPosition == toPosition) {
            GLog.e(TAG, "notifyUserOrderUpdated. from=$fromPosition ==to=$toPosition")
            return false
        }
        GLog.d(TAG, "notifyUserOrderUpdated. from=$fromPosition to=$toPosition extraFixHeadListCount=$extraFixHeadListCount")
        @Suppress("UNCHECKED_CAST")
        val viewDataArray = reloadInfo.activeViewDataArray as? Array<Any?>
        // The active view data is treated as a ring buffer, so every index is taken modulo its
        // length.
        val horizontalMoved = fromPosition < toPosition
        if (viewDataArray != null) {
            val length = viewDataArray.size
            val oldData = viewDataArray[fromPosition % length]
            // Example with length 8 and a move from 2 to 5: slots 2..4 take the items from 3..5,
            // and the moved item lands in slot 5. A move from 5 to 2 instead shifts 4..2 into 5..3
            // and puts the item in slot 2.
            if (horizontalMoved) {
                for (index in fromPosition until toPosition) {
                    viewDataArray[index % length] = viewDataArray[(index + 1) % length]
                }
            } else {
                for (index in fromPosition.downTo(toPosition + 1)) {
                    viewDataArray[index % length] = viewDataArray[(index - 1) % length]
                }
            }
            viewDataArray[toPosition % length] = oldData
        }
        // The LiveData receives a clone, so later edits to reloadInfo's array do not show through
        // it.
        internalActiveInfoLiveData.value?.activeViewDataArray = reloadInfo.activeViewDataArray.clone()
        // 更多相册index
        (albumSetModel as? AllAlbumSetModel)?.let {
            val moreTabIndexX = it.moreAlbumTitleIndex
            // The "more" title steps one place against the drag when it lies between the two
            // positions. Index 4 with a move from 2 to 5 gives 3; a move from 6 to 1 gives 5.
            val newMoreTabIndex = when {
                fromPosition <= moreTabIndexX && moreTabIndexX <= toPosition -> moreTabIndexX - 1
                toPosition <= moreTabIndexX && moreTabIndexX <= fromPosition -> moreTabIndexX + 1
                else -> moreTabIndexX
            }
            it.moreAlbumTitleIndex = newMoreTabIndex
        }
        clearDraggingPositionMapData.value = true
        // Every cached entry's setVersion is set to -1 before the model is reordered on IO.
        reloadInfo.cacheDataArray.forEach { it?.setVersion = -1L }
        // 在IO线程更新排序数据
        launch(Dispatchers.IO) {
            // A drag without an id, or one whose path resolves to no set, keeps the on-screen move
            // but is not stored in the model.
            val safeId = from.id
            if (safeId.isNullOrEmpty()) {
                return@launch
            }
            val moveSet = DataManager.getMediaSet(Path.fromString(safeId))
            if (moveSet == null) {
                GLog.d(TAG, "[notifyUserOrderUpdated] moveSet invalid!")
                return@launch
            }
            // 减去头部固定项数量
            from.position = from.position - extraFixHeadListCount
            to.position = to.position - extraFixHeadListCount
            // Both DragData objects were changed just above. With 2 MTP items at the head, a drag
            // from 5 to 7 reaches albumSetModel as 3 to 5, while tracking still uses the original
            // toPosition.
            albumSetModel.notifyUserOrderUpdated(from, to)
            refresh(false, "notifyUserOrderUpdated")
            // Reads the full list, from 0 to count, after the reorder so the tracking event sees
            // the new order.
            val allAlbums = albumSetModel.getItems(0, albumSetModel.count)
            AlbumsActionSortTrackHelper.trackAndSendAlbumSort(toPosition, ArrayList(allAlbums), moveSet)
        }
        return true
    }

    fun dealCardCaseBanner(isCreate: Boolean, uiFunc: () -> Unit = {}) {
        // 模型层处理产生和忽略刷新
        launch(Dispatchers.IO) {
            // The helper runs first on IO. hasNewData comes from the last posted banner info.
            // Ignoring also clears the new-movable-data flag before it is tracked.
            CardCaseBannerHelper.dealBanner(isCreate)
            val currentBannerInfo = cardCaseBannerInfoData.value
            val hasNewData = currentBannerInfo?.hasMovableData() == true
            if (isCreate) {
                CardCaseTrackHelper.trackCardCaseGuideClickGenerate(hasNewData)
            } else {
                CardCaseDataOperationApi.setHavingNewMovableData(false)
                CardCaseTrackHelper.trackCardCaseGuideClickIgnore(hasNewData)
            }
            // uiFunc runs after the model work, on the UI dispatcher.
            launch(Dispatchers.UI) {
                uiFunc()
            }
        }
    }

    private fun updateCardCaseBannerInfo(bannerInfo: CardCaseBannerInfo) {
        // An equal info is dropped, so repeated refreshes with unchanged state post nothing.
        if (bannerInfo == currentBannerInfo) return
        if (bannerInfo.position >= 0) {
            val bannerPosition = bannerInfo.position
            // Folds the absolute position into the active window: position 13 with activeSize 10
            // reads slot 3. A banner item found there is patched in place before the LiveData
            // post.
            val relativePos = bannerPosition % reloadInfo.activeSize
            val itemData = reloadInfo.activeViewDataArray[relativePos]
            if (itemData is CardCaseBannerViewData) {
                itemData.isBannerVisible = bannerInfo.shouldShowGuide
                itemData.bannerDesc = buildBannerDescription(context, bannerInfo)
            }
        }
        GLog.d(TAG, "updateMovableCardCaseInfo entry changed cur=$bannerInfo before=$currentBannerInfo")
        currentBannerInfo = bannerInfo
        cardCaseBannerInfoData.postValue(bannerInfo)
    }

    private fun buildBannerDescription(context: Context, bannerInfo: CardCaseBannerInfo?): String {
        val certificatesCount = bannerInfo?.data?.certificatesCount ?: 0
        val bankCount = bannerInfo?.data?.bankCardCount ?: 0
        val billCount = bannerInfo?.data?.billCount ?: 0
        // The counts are summed. Any certificate, bank card or bill gives generated guide text.
        // All zero, including a null info, falls back to a default string chosen by region.
        val bannerDesc = if (certificatesCount + bankCount + billCount > 0) {
            CardCaseUtils.generateBannerGuideText(context, certificatesCount, bankCount, billCount)
        } else {
            if (FeatureUtils.isRegionCN()) {
                context.resources.getString(R.string.main_card_case_guide_default)
            } else {
                context.resources.getString(R.string.main_card_case_guide_export)
            }
        }
        return bannerDesc
    }

    fun resetCardCaseBanner(position: Int) {
        launch(Dispatchers.IO) {
            // Keeps the last counts, or DEFAULT when none were posted, and hides the guide at the
            // given position.
            val data = cardCaseBannerInfoData.value?.data ?: CardCaseDataOperationApi.DEFAULT
            updateCardCaseBannerInfo(CardCaseBannerInfo(position, false, data, true))
        }
    }

    /**
     * Makes blocking helper calls, and each caller in this class runs it on Dispatchers.IO. The
     * position comes from bannerPosition, which onCreateViewData last set, and diffEnable is
     * passed through unchanged.
     */
    open fun refreshCardCaseInfo() {
        val shouldShowGuide = CardCaseBannerHelper.shouldShowBanner()
        GLog.d(TAG, "refreshCardCaseInfo: shouldShowGuide = $shouldShowGuide")
        if (shouldShowGuide) {
            updateCardCaseBannerInfo(
                CardCaseBannerInfo(
                    this.bannerPosition,
                    true,
                    CardCaseDataOperationApi.getMovableCountSet(),
                    diffEnable
                )
            )
        } else {
            updateCardCaseBannerInfo(
                CardCaseBannerInfo(
                    this.bannerPosition,
                    false,
                    CardCaseDataOperationApi.DEFAULT,
                    diffEnable
                )
            )
        }
    }

    override fun onCreateViewData(mediaSet: MediaSet, position: Int): AlbumViewData {
        // 标题项走CardCaseBannerViewData 其余走默认
        return if (mediaSet is TitleAlbum) {
            // Stored so that refreshCardCaseInfo places the banner at this title row.
            bannerPosition = position
            // A rebuilt title row reads the current guide visibility and description from the
            // posted banner info, so the row keeps the banner state.
            CardCaseBannerViewData(
                mediaSet.path.toString(),
                position,
                DataRepository.getModelType(mediaSet),
                mediaSet.isMediaAlbum,
                mediaSet.dataVersion,
                0,
                context.resources.getString(com.oplus.gallery.framework.datatmp.R.string.model_title_more_album),
                mediaSet.getNoteName(),
                transferParams = Bundle().apply {
                    putBoolean(
                        "isSelected",
                        selectionModel.isItemSelected(mediaSet.path)
                    )
                    putBoolean(
                        "isSupportDelete",
                        MediaSetUtils.supportDeleteAlbum(mediaSet)
                    )
                    putBoolean(
                        "isSupportCreateMemory",
                        (mediaSet.getSupportedOperations() and 0x10000000L) != 0L
                    )
                    putBoolean(
                        "support_is_self_album",
                        mediaSet.isSelfAlbum()
                    )
                    putString(
                        "bucketPath",
                        if (mediaSet.isMediaAlbum) (mediaSet as MediaAlbum).getBucketPath() else ""
                    )
                },
                isBannerVisible = cardCaseBannerInfoData.value?.shouldShowGuide == true,
                bannerDesc = buildBannerDescription(context, cardCaseBannerInfoData.value),
                orderType = Constants.Album.VirtualAlbum.TITLE_MORE_VIRTUAL_BUCKET_ID
            )
        } else {
            super.onCreateViewData(mediaSet, position)
        }
    }

    override fun selectItem(position: Int, isSelected: Boolean): Boolean {
        val cacheDatum = getCacheData(position)
        // Albums that cannot be deleted are refused and reported as not selected. A null cache
        // entry goes to the default handling.
        if (cacheDatum != null && !MediaSetUtils.supportDeleteAlbum(cacheDatum)) {
            GLog.d(TAG, "selectItem, item is disable to delete")
            return false
        }
        return super.selectItem(position, isSelected)
    }

    override fun setMoreSupportedAbilities(viewData: AlbumViewData, mediaSet: MediaSet) {
        // Only non-empty Other and Shared album groups get a subtitle and the cover keys.
        if (viewData.totalCount > 0 && (viewData.modelType == "/Local/OtherAlbumSet"
                    || viewData.modelType == "/Shared/SharedAlbumSet")
        ) {
            val bucketNameSeparator = context.resources.getString(
                com.oplus.gallery.foundation.util.R.string.common_comma_separator
            )
            val sb = StringBuilder()
            val totalCount = viewData.totalCount
            var summary = 0
            // Names are joined until every sub-set is used or the text grows past 30 characters.
            // The name that crosses that limit is still appended whole.
            while (summary < totalCount && sb.length <= 30) {
                val subSet = mediaSet.getSubMediaSet(summary)
                sb.append(subSet?.name).append(bucketNameSeparator)
                summary++
            }
            // 如果大于0，说明有拼接数据
            if (sb.isNotEmpty()) {
                // 需要删除最后一个分隔符
                sb.deleteCharAt(sb.length - 1)
            }
            viewData.subTitle = sb.toString()
            var id = ""
            var rotation = 0
            var dateMS: Long = 0
            var fileSz: Long = 0
            val crSb = StringBuilder()
            // Cover attributes are folded into keys. Each rotation is scaled by 10 to the power of
            // its index, so 90 and 180 give 90 + 1800 = 1890. Paths are concatenated, and dates
            // and file sizes are summed.
            mediaSet.getCoverItems()?.forEachIndexed { index, mediaItem ->
                rotation += (mediaItem?.rotation ?: 0) * 10.0.pow(index).toInt()
                crSb.append(mediaItem?.cropRectSet)
                id = "$id${mediaItem?.path}"
                dateMS += mediaItem?.dateModifiedInSec ?: 0L
                fileSz += mediaItem?.fileSize ?: 0L
            }
            viewData.supportedAbilities?.apply {
                putInt("support_cover_rotation", rotation)
                putString("cropRectKey", crSb.toString())
                putString("support_cover_id", id)
                putLong("support_cover_date_modified_in_sec", dateMS)
                putLong("support_cover_file_size", fileSz)
            }
        }
        // Shared sets show a red dot while they hold notifications. Card-case albums follow the
        // helper's red-dot rule.
        if (mediaSet is SharedAlbumSet) {
            viewData.supportedAbilities?.apply {
                putBoolean(
                    "support_show_red_dot",
                    mediaSet.notificationCount > 0
                )
            }
        }
        if (mediaSet is CardCaseAlbum) {
            viewData.supportedAbilities?.apply {
                putBoolean(
                    "support_show_red_dot",
                    CardCaseBannerHelper.shouldShowRedDot()
                )
            }
        }
        super.setMoreSupportedAbilities(viewData, mediaSet)
    }

    override fun createThumbnailTask(set: MediaSet?, viewData: AlbumViewData, thumbStyle: StyleData): BaseThumbnailTask? {
        // Checks run in this order: shared set, card-case album, set with no cover (returns null),
        // Other group, then the default.
        if (set is SharedAlbumSet) {
            val thumbStyle = getStyle(StyleType.TYPE_SHARE_ALBUM_THUMB_STYLE)
            return createGridThumbnailTask(set, thumbStyle)
        }
        if (set?.itemType == CardCaseAlbum::class.java.name) {
            return createDrawableThumbnailTask(cardCaseDrawableLazy.value)
        }
        val coverItems = set?.getCoverItems()
        if (coverItems == null || coverItems.isEmpty()) {
            GLog.w(TAG, 5) {
                "[createThumbnailTask] ${viewData.id}, ${viewData.albumId}, ${viewData.position}"
            }
            return null
        }
        if (set is OtherAlbumSet) {
            if (viewData.supportedAbilities == null) {
                viewData.supportedAbilities = Bundle()
            }
            viewData.supportedAbilities?.putBoolean("isOtherAlbumSet", true)
            // The grid uses at most 4 sub-albums. The first card-case one among them has its slot
            // replaced by the card-case drawable; a card case at index 2 maps 2 to the drawable.
            val count = set.subMediaSetCount.coerceAtMost(4)
            val subAlbums = set.getSubMediaSet(0, count)
            for (i in 0 until count) {
                val galleryAlbum = subAlbums[i]
                if (galleryAlbum.itemType == CardCaseAlbum::class.java.name) {
                    return createGridThumbnailTask(set, replaceThumbs = mapOf(i to cardCaseDrawableLazy.value))
                }
            }
            return createGridThumbnailTask(set)
        }
        return super.createThumbnailTask(set, viewData, thumbStyle)
    }

    override fun onLoadingFinished(datas: Array<AlbumViewData?>?, totalCount: Int?) {
        super.onLoadingFinished(datas, totalCount)
        GLog.d(TAG, "onLoadingFinished totalCount=$totalCount")
        totalCount?.let {
            // Virtual models load once per resume cycle. Each loadVirtualItem registers a listener
            // and submits a load, and the footer recycler is loaded after all of them.
            if (!virtualAlbumInitialized && (totalCount >= 0)) {
                val builder = virtualEntryBuilder
                launch(Dispatchers.ReloadTask) {
                    // 加载虚拟相册数据并注册内容变更监听
                    for ((type, model) in builder.getTypeIndexAndModels()) {
                        loadVirtualItem(builder, type, model, model.modelType)
                    }
                    loadFootVirtualRecycler(builder)
                }
                // Set before the coroutine finishes, so another onLoadingFinished does not launch
                // a second load.
                virtualAlbumInitialized = true
            }
            // Like the flag above, this is reset in onResume, so the photo-clean entry is
            // refreshed once per resume.
            if (!virtualAlbumRefreshed && (totalCount >= 0)) {
                launch(Dispatchers.ReloadTask) {
                    // 刷新照片清理入口
                    updatePhotoCleanEntryIfChanged()
                }
                virtualAlbumRefreshed = true
            }
            selectionModel.updateSelectedItems()
            // With the banner turned off, the count tracking below is skipped and the stored
            // counts stay as they were.
            if (CardCaseBannerHelper.isBannerTurnOff()) {
                return
            }
            val mTotalCount = totalCount
            var mAnyAlbumTotalCount = anyAlbumTotalCount
            // An "all" album missing from a non-empty list also forces a banner refresh.
            val anyAllAlbums = datas?.filter { it?.id == SourceConstants.Local.PATH_ALBUM_ANY_ALL.toString() }
            // 有数据但没有"全部"相册
            val anyAllMissing = anyAllAlbums.isNullOrEmpty() && mTotalCount > 0
            if (!anyAllAlbums.isNullOrEmpty()) {
                mAnyAlbumTotalCount = anyAllAlbums[0]?.totalCount ?: 0
            }
            // Refreshes when the total moves to or from zero, when the "all" album's count
            // changed, or when items exist without an "all" album. A move from 0 to 12 refreshes;
            // 12 to 15 with the same "all" count does not.
            if ((mTotalCount != lastTotalCount && (mTotalCount == 0 || lastTotalCount == 0)) ||
                mAnyAlbumTotalCount != anyAlbumTotalCount || anyAllMissing
            ) {
                launch(Dispatchers.IO) { refreshCardCaseInfo() }
                lastTotalCount = mTotalCount
                anyAlbumTotalCount = mAnyAlbumTotalCount
            }
        }
    }

    fun setShareAlbumCoverShow(isShow: Boolean) {
        (albumSetModel as? AllAlbumSetModel)?.setShareAlbumCoverShow(isShow)
    }

    internal suspend fun loadVirtualItem(builder: VirtualEntryBuilder, type: Int, model: BaseModel<*>, modelType: String) {
        // Order follows the current setting before the first load.
        model.setPositiveOrder(isPositiveOrderFromSetting())
        val listener = OnContentChangedListener { changedModel ->
            updateVirtualItem(changedModel, builder, type, changedModel.modelType)
        }
        model.registerContentChangedListener(listener)
        // Replaces any earlier listener on the same model, so reloading virtual items does not
        // stack listeners.
        contentChangedListeners.put(model, listener)?.let { model.unregisterContentChangedListener(it) }
        updateVirtualItem(model, builder, type, modelType)
    }

    fun updateVirtualItem(model: BaseModel<*>, builder: VirtualEntryBuilder, type: Int, modelType: String) {
        // One step above the priority of the tab's own load tasks.
        val priority = taskConfigStrategy.getPriority<Any>(this) + 1
        val task = object : AbsLoadTask<Unit>("VirtualAlbumLoad", this@AllAlbumSetViewModel, priority, modelType) {
            private val extraInfo = "modelName:${model.name}"

            override val extra = extraInfo

            override fun onRunning(): Unit? {
                model.reload()
                val modelCount = model.count
                GLog.d(TAG, "updateVirtualItem model=$model model.count=$modelCount")
                updateVirtualAlbumData(builder, type, modelCount)
                return null
            }
        }
        (context.applicationContext as? GalleryApplication)?.getAppAbility(ITaskManageAbility::class.java)?.use {
            submitTask(task)
        }
    }

    private fun updateVirtualAlbumData(builder: VirtualEntryBuilder, type: Int, modelCount: Int) {
        when {
            // Recycler and safe-box counts take their own paths. Photo clean ignores the count and
            // rereads its state.
            builder.isAlbumRecycler(type) -> recycleTypeIndexCountData.postValue(Pair(type, modelCount))
            builder.isAlbumSafeBox(type) -> updateSafeBoxEntryIfChanged(modelCount)
            builder.isAlbumPhotoClean(type) -> updatePhotoCleanEntryIfChanged()
            else -> {
                // Any other type index rebuilds the virtual list. The list counts as unchanged
                // when its size matches and every new entry is already present, whatever the
                // order.
                val items = builder.updateAlbumSet(Pair(type, modelCount))
                // 内容一致则不刷新
                if (!(items.size == lastVirtualItems.size && lastVirtualItems.containsAll(items))) {
                    // 复制 待切主线程更新
                    val newItems = ArrayList<MediaAlbumItemEntry>(items.size)
                    // Entries are copied so that later builder changes do not reach the list
                    // handed to the UI thread.
                    items.forEach { newItem ->
                        newItems.add(newItem.copy())
                    }
                    launch(Dispatchers.UI) {
                        virtualAlbumSetItems.value = newItems
                    }
                    // Recorded at once on this thread, while the UI update is still pending.
                    lastVirtualItems = newItems
                }
            }
        }
    }

    // ------------------------------------- 照片清理入口 ------------------------------------------
    fun updatePhotoCleanEntryIfChanged() {
        val isTipsRedDotShowing = PhotoCleanHelper.isPhotoCleanMenuEntryTipsRedDotShowing()
        val photoCleanAlbum = virtualEntryBuilder.updatePhotoCleanEntry(isTipsRedDotShowing)
        // Posted as a pair of the rebuilt entry and whether photo clean is supported.
        showPhotoCleanData.postValue(photoCleanAlbum to PhotoCleanHelper.isSupportPhotoClean(context))
    }
}
