/*
 * Backs the side pane's album list. setViewData joins an MTP album set model and the side pane set
 * model into one ComplexSetModel, and each loaded MediaSet becomes a SidePaneViewData. Selection
 * is kept as paths in pathSelectionModel. Positions -1, -2 and -3 stand for the picture, album and
 * explore tabs, and other positions are albums from the cache. The last selected position is
 * mirrored in headerViewData's "isSelected" entry. Drag reordering rotates the visible ring buffer
 * in place, then passes the move to the side pane model and refreshes. Known album types get fixed
 * icons instead of cover thumbnails.
 */
package com.coloros.gallery3d.app.sidepane.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.os.Bundle

import com.coloros.gallery3d.R
import com.coloros.gallery3d.app.sidepane.ui.SidePaneViewData
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.cardcase.helper.CardCaseBannerHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.set.SidePaneCacheMediaSet
import com.oplus.gallery.business_lib.model.data.local.set.LocalAlbum
import com.oplus.gallery.business_lib.model.data.share.SharedAlbumSet
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.viewmodel.AlbumSetViewModel
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadInfo
import com.oplus.gallery.business_lib.viewmodel.base.ItemInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.ComplexSetModel
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener
import com.oplus.gallery.framework.abilities.data.sortablemodel.SidePaneSetModel
import com.oplus.gallery.framework.abilities.data.sortablemodel.bean.DragData
import com.oplus.gallery.framework.abilities.taskmanage.config.ExecutorConfig
import com.oplus.gallery.framework.abilities.taskmanage.config.TaskConfigStrategy
import com.oplus.gallery.standard_lib.baselist.viewmodel.Range
import com.oplus.gallery.standard_lib.bean.ViewData
import com.oplus.gallery.standard_lib.graphics.StyleData
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SidePaneSetViewModel(application: Application) : AlbumSetViewModel(application) {

    /**
     * Returned by the id override, so it identifies this view model.
     */
    private val sidePaneId = "SidePanelSet"

    /**
     * Returned as albumsetTaskName, which the task strategy below reuses for every task.
     */
    private val sidePaneLoadTaskName = "SidePaneSetLoad"

    override fun getSelectionModel(): ISelectionModel<Path> = pathSelectionModel

    override val id: String
        get() = sidePaneId

    override val tag: String
        get() = "SidePaneSetViewModel"

    override val taskConfigStrategy: TaskConfigStrategy
        get() = taskConfigStrategyLazy.value

    override val albumsetTaskName: String
        get() = sidePaneLoadTaskName

    /**
     * Assigned only in setViewData, so every method that reads it needs setViewData to have run
     * first.
     */
    private lateinit var albumSetModel: SidePaneSetModel

    /**
     * Kept only so onCleared can unregister the listener added in setViewData.
     */
    private lateinit var mtpAlbumSetModel: BaseModel<*>

    private var mtpContentChangedListener: OnContentChangedListener? = null

    /**
     * getTaskName ignores its parameter, so every task this strategy names gets the same load task
     * name.
     */
    private val taskConfigStrategyLazy = lazy {
        object : TaskConfigStrategy() {
            override fun getExecutorConfig(): ExecutorConfig = ExecutorConfig(true)

            override fun <T> getTaskName(param: T?): String {
                return albumsetTaskName
            }
        }
    }

    /**
     * Its bundle's "isSelected" holds the last selected position. It starts at -1, which
     * selectItem maps to the picture tab, matching the initial selection of pathSelectionModel.
     */
    val headerViewData: AlbumViewData = AlbumViewData(
        "", 0, "", true, 0L, 0, "",
        supportedAbilities = Bundle().apply {
            putInt("isSelected", -1)
        }
    )

    /**
     * The active view data array has 48 slots and is indexed as a ring buffer (position modulo its
     * size). The cache array has 512 slots.
     */
    override var reloadInfo: BaseReloadInfo<MediaSet, AlbumViewData> =
        BaseReloadInfo(
            -1L,
            arrayOfNulls<AlbumViewData>(48),
            arrayOfNulls<ItemInfo<MediaSet>>(512),
            0, 0, 32, 64, 16,
            Range(), Range(), Range(),
            0
        )

    /**
     * Icons are resolved on first use only, when createThumbnailTask meets a matching album type.
     */
    private val cardCaseIconLazy = lazy {
        ContextGetter.context.resources.getDrawable(
            R.drawable.album_default_folder,
            null
        )
    }

    private val allPictureIconLazy = lazy {
        ContextGetter.context.resources.getDrawable(
            R.drawable.app_ic_all_picture,
            null
        )
    }

    private val favoritesIconLazy = lazy {
        ContextGetter.context.resources.getDrawable(
            R.drawable.app_ic_favorite,
            null
        )
    }

    private val videoIconLazy = lazy {
        ContextGetter.context.resources.getDrawable(
            R.drawable.app_ic_vedio,
            null
        )
    }

    private val cameraIconLazy = lazy {
        ContextGetter.context.resources.getDrawable(
            R.drawable.app_ic_camera,
            null
        )
    }

    private val sharedIconLazy = lazy {
        ContextGetter.context.resources.getDrawable(
            R.drawable.app_ic_shared,
            null
        )
    }

    private val recycleIconLazy = lazy {
        ContextGetter.context.resources.getDrawable(
            R.drawable.app_ic_delete,
            null
        )
    }

    private val screenshotIconLazy = lazy {
        ContextGetter.context.resources.getDrawable(
            R.drawable.app_ic_screenshot,
            null
        )
    }

    /**
     * Starts with the picture tab path selected.
     */
    private val pathSelectionModel: ISelectionModel<Path> =
        SidePaneSelectionModel(Path.fromString(PATH_PICTURE))

    /**
     * 判断选中的是否被删除
     */
    fun isSelectItemDeleted(): Boolean {
        // Precondition: at least one item must be selected, since last() throws on an empty list.
        // Only a selected MediaSet that the side pane model no longer holds counts as deleted. Tab
        // selections always give false.
        val selectItem = getSelectionModel().getSelectedItems().last().`object`
        return if (selectItem is MediaSet) {
            !albumSetModel.isItemExist(selectItem)
        } else {
            false
        }
    }

    fun notifySidePaneOrderUpdated(fromViewData: DragData, toViewData: DragData): Boolean {
        val fromPos = fromViewData.position
        val toPos = toViewData.position
        // Negative or equal positions are rejected before anything is touched, and the method
        // returns false.
        if (fromPos < 0 || toPos < 0 || fromPos == toPos) {
            GLog.w(tag, "notifySidePaneOrderUpdated. from=$fromPos ==to=$toPos")
            return false
        } else {
            GLog.d(tag, "notifySidePaneOrderUpdated. from=$fromPos to=$toPos")
            (reloadInfo.activeViewDataArray as? Array<Any?>)?.let {
                val isForward = fromPos < toPos
                val length = it.size
                val mediaSet: Any? = it[fromPos % length]
                if (isForward) {
                    for (index in fromPos until toPos) {
                        it[index % length] = it[((index + 1) % length)]
                    }
                } else {
                    for (index in fromPos downTo toPos + 1) {
                        it[index % length] = it[(index - 1) % length]
                    }
                }
                it[toPos % length] = mediaSet
            }
            // Publishes a copy, so later in-place edits of reloadInfo's array do not reach the
            // observed value.
            internalActiveInfoLiveData.value?.activeViewDataArray =
                reloadInfo.activeViewDataArray.clone()
            albumSetModel.notifyUserOrderUpdated(fromViewData, toViewData)
            // Every cached item's setVersion is reset to -1 before the refresh, so the refresh
            // does not treat the old cached order as current.
            for (cache in reloadInfo.cacheDataArray) {
                cache?.apply {
                    setVersion = -1
                }
            }
            refresh(false, "notifySidePaneOrderUpdated")
        }
        return true
    }

    override fun onCreateViewData(mediaSet: MediaSet, index: Int): AlbumViewData {
        var viewData = super.onCreateViewData(mediaSet, index)
        // Cached side pane sets carry their model type. It is copied onto the view data here.
        if (mediaSet is SidePaneCacheMediaSet) {
            viewData.modelType = mediaSet.modelType
        }
        // Deletion is allowed by default. setMoreSupportedAbilities turns it off for fixed and
        // shared albums.
        viewData.supportedAbilities?.putBoolean("isSupportDelete", true)
        return SidePaneViewData(viewData)
    }

    @SuppressLint("WrongConstant")
    override fun onResume() {
        super.onResume()
        // Runs on IO. If shared albums are online and switched on but the model counts no cloud
        // share albums, the shared album URI is notified so those albums get reloaded.
        launch(Dispatchers.IO) {
            val cloudShareAlbumCount = albumSetModel.cloudShareAlbumCount
            if (ApiDmManager.cloudSyncDM.isSharedAlbumOnline() && ApiDmManager.sharedSyncDM.isSharedAlbumSwitchOpen &&
                cloudShareAlbumCount <= 0
            ) {
                GLog.d(TAG, "onResume notifyUri")
                ApiDmManager.sharedSyncDM.sharedAlbumUri?.let { notifyUri(it) }
            }
        }
        // setViewData turns diffing off. It is turned back on 500 ms after a resume.
        if (!diffEnable) {
            launch {
                delay(500L)
                diffEnable = true
            }
        }
    }

    override fun onSelectItemChange(position: Int, selectState: Boolean) {
        // With no valid active range, only a tab selection (negative position) is recorded and
        // reported. Album positions are ignored.
        if (reloadInfo.activeRange.isInvalid()) {
            if (position < 0) {
                headerViewData.supportedAbilities?.putInt("isSelected", position)
                onSelectionListener?.onSelectItemChange(position, true)
            }
            return
        }
        // The previously selected position comes from the header bundle, or 0 if the bundle is
        // missing. Any visible item still flagged as selected overrides it.
        var unselectedPosition: Int =
            headerViewData.supportedAbilities?.getInt("isSelected") ?: 0
        headerViewData.supportedAbilities?.putInt("isSelected", position)
        val start = reloadInfo.activeRange.start
        val end = reloadInfo.activeRange.end
        for (index in start..end) {
            // The fixed 48 must stay equal to the size of the active view data array in
            // reloadInfo.
            val albumViewData = (reloadInfo.activeViewDataArray as Array<AlbumViewData?>)[index % 48]
            albumViewData?.apply {
                if (this.supportedAbilities?.getBoolean("isSelected", false) == true) {
                    unselectedPosition = this.position
                }
                // Each visible item's flag is recomputed from the selection model, using the
                // item's id as a path.
                this.supportedAbilities?.putBoolean(
                    "isSelected",
                    getSelectionModel().isItemSelected(Path.fromString(id))
                )
            }
        }
        // The listener hears about the unselect first, then the select.
        onSelectionListener?.onSelectItemChange(unselectedPosition, false)
        onSelectionListener?.onSelectItemChange(position, true)
    }

    override fun onStart() {
        super.onStart()
        // Paired with DataRepository.pause in onStop.
        DataRepository.resume()
    }

    override fun onCleared() {
        super.onCleared()
        // The listener is non-null only once setViewData has run, so mtpAlbumSetModel is never
        // read uninitialised here.
        mtpContentChangedListener?.let { mtpAlbumSetModel.unregisterContentChangedListener(it) }
    }

    override fun onStop() {
        super.onStop()
        // Paired with DataRepository.resume in onStart. isActive is also cleared on stop.
        DataRepository.pause()
        isActive = false
    }

    fun removeFromSidePane(path: String) {
        albumSetModel.removeFromSidePane(path)
    }

    override fun selectItem(position: Int, isPicked: Boolean): Boolean {
        // Negative positions map to the tab paths. Any other position needs a MediaSet in the
        // cache, otherwise false is returned and the selection stays unchanged.
        val path: Path = when (position) {
            -1 -> {
                Path.fromString(PATH_PICTURE)
            }

            -2 -> {
                Path.fromString(PATH_ALBUM)
            }

            -3 -> {
                Path.fromString(PATH_EXPLORE)
            }

            else -> {
                (getCacheData(position) as? MediaSet)?.path ?: return false
            }
        }
        getSelectionModel().selectItem(position, path, isPicked)
        return true
    }

    override fun setMoreSupportedAbilities(viewData: AlbumViewData, mediaSet: MediaSet) {
        // The model type comes from the cached set if there is one, otherwise from the repository.
        // Each branch adjusts the abilities, then still calls super.
        val modelType = if (mediaSet is SidePaneCacheMediaSet) {
            mediaSet.modelType
        } else {
            DataRepository.getModelType(mediaSet)
        }
        when (modelType) {
            "/Local/CardCaseAlbum" -> {
                viewData.supportedAbilities?.putBoolean(
                    "support_show_red_dot",
                    CardCaseBannerHelper.shouldShowRedDot()
                )
                super.setMoreSupportedAbilities(viewData, mediaSet)
            }

            "/Shared/SharedAlbumSet" -> {
                viewData.supportedAbilities?.putBoolean("isSupportDelete", false)
                // A red dot is shown only for a SharedAlbumSet with a notificationCount above 0.
                // Any other set gives false.
                viewData.supportedAbilities?.putBoolean(
                    "support_show_red_dot",
                    (mediaSet as? SharedAlbumSet)?.notificationCount ?: 0 > 0
                )
                super.setMoreSupportedAbilities(viewData, mediaSet)
            }

            "/Local/AllPicture",
            "/Local/FavoritesAlbum",
            "/Local/CameraAlbum",
            "/Local/VideoAlbum",
            "/Local/RecycleAlbum" -> {
                // These fixed albums cannot be removed from the side pane.
                viewData.supportedAbilities?.putBoolean("isSupportDelete", false)
                super.setMoreSupportedAbilities(viewData, mediaSet)
            }
            else -> {
                // Screenshot albums cannot be deleted either. Other albums keep the deletion
                // allowed in onCreateViewData.
                if (isScreenshotAlbum(mediaSet)) {
                    viewData.supportedAbilities?.putBoolean(
                        "isSupportDelete",
                        false
                    )
                }
                super.setMoreSupportedAbilities(viewData, mediaSet)
            }
        }
    }

    override fun setViewData(viewData: ViewData, modelBundle: Bundle) {
        val tag = tag
        val isComplexSetPositiveOrder: Boolean = isPositiveOrderFromSetting()
        val mtpSetModel: BaseModel<MediaSet> =
            DataRepository.getAlbumSetModel("/Mtp/MtpAlbumSet", Bundle())
        // On any MTP content change, the model is reloaded on the ReloadTask dispatcher. The
        // listener is kept so onCleared can remove it.
        mtpSetModel.registerContentChangedListener(object : OnContentChangedListener {
            override fun onContentChanged(model: BaseModel<*>) {
                launch(Dispatchers.ReloadTask) {
                    model.reload()
                    GLog.d(tag, "onCreateDataModel count=${model.count}")
                }
            }
        }.also { mtpContentChangedListener = it })
        mtpAlbumSetModel = mtpSetModel
        // Copies the caller's bundle and adds the side pane title and the sort order setting.
        val newBundle = Bundle(modelBundle).apply {
            putString("model_name", context.getString(R.string.app_sidepane_title))
            putBoolean("is_positive_order", isPositiveOrderFromSetting())
        }
        // The cast throws if the repository returns a different model type for this path.
        albumSetModel = DataRepository.getAlbumSetModel(
            "/Local/SidePaneSet", newBundle) as SidePaneSetModel
        // The MTP model comes before the side pane model in the array passed to ComplexSetModel.
        val models = arrayOf(mtpSetModel, albumSetModel)
        setDataModel(
            ComplexSetModel(
                tag,
                allowAsynchronousRefresh = false,
                positiveOrder = isComplexSetPositiveOrder,
                models = models
            )
        )
        diffEnable = false
    }

    override fun createThumbnailTask(
        mediaSet: MediaSet?,
        viewData: AlbumViewData,
        thumbStyle: StyleData
    ): BaseThumbnailTask? {
        // Returns null for a null set, and for an unlisted album that has no cover items or an
        // empty list of them.
        if (mediaSet == null) {
            return null
        }
        val modelType = if (mediaSet is SidePaneCacheMediaSet) {
            mediaSet.modelType
        } else {
            DataRepository.getModelType(mediaSet)
        }
        // 卡包不需要加载封面
        when (modelType) {
            "/Local/CardCaseAlbum" -> {
                return createDrawableThumbnailTask(cardCaseIconLazy.value)
            }
            "/Local/AllPicture" -> {
                return createDrawableThumbnailTask(allPictureIconLazy.value)
            }
            "/Shared/SharedAlbumSet" -> {
                return createDrawableThumbnailTask(sharedIconLazy.value)
            }
            "/Local/FavoritesAlbum" -> {
                return createDrawableThumbnailTask(favoritesIconLazy.value)
            }
            "/Local/CameraAlbum" -> {
                return createDrawableThumbnailTask(cameraIconLazy.value)
            }
            "/Local/VideoAlbum" -> {
                return createDrawableThumbnailTask(videoIconLazy.value)
            }
            "/Local/RecycleAlbum" -> {
                return createDrawableThumbnailTask(recycleIconLazy.value)
            }
        }
        // Screenshot albums are checked after the model type table, so a set matched there never
        // reaches this check.
        if (isScreenshotAlbum(mediaSet)) {
            return createDrawableThumbnailTask(screenshotIconLazy.value)
        }
        val coverItems = mediaSet.getCoverItems() ?: return null
        if (coverItems.isEmpty()) {
            return null
        }
        return super.createThumbnailTask(mediaSet, viewData, thumbStyle)
    }

    /**
     * Only a LocalAlbum whose bucketPath matches one of the two screenshot folders, ignoring case,
     * counts.
     */
    private fun isScreenshotAlbum(mediaSet: MediaSet) =
        mediaSet is LocalAlbum && (SCREENSHOTS_ALBUM_1.equals(
            mediaSet.bucketPath,
            true
        ) || SCREENSHOTS_ALBUM_2.equals(mediaSet.bucketPath, true))

    companion object {
        private const val TAG = "SidePaneSetViewModel"
        // The three tab paths that selectItem uses for positions -1, -2 and -3.
        private const val PATH_PICTURE = "/TAB/Picture"
        private const val PATH_ALBUM = "/TAB/Album"
        private const val PATH_EXPLORE = "/TAB/Explore"
        private const val SCREENSHOTS_ALBUM_1 = "/DCIM/Screenshots"
        private const val SCREENSHOTS_ALBUM_2 = "/Pictures/Screenshots"
    }
}
