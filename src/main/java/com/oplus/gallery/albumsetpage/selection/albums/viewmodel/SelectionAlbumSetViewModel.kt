/*
 * Backs the album-set page used for picking albums, extending the shared album-set view model with
 * a path-based selection model and custom thumbnails. Once setViewData has run, the selection
 * model is bound to the loaded model. The new-album and "more" card helpers forward to the model
 * only when it is an AllSelectableAlbumSetModel and fall back to -1 or no-op otherwise. Thumbnail
 * creation swaps in a fixed card-case drawable for card-case albums, and for the same album inside
 * the composite other-albums grid.
 */
package com.oplus.gallery.albumsetpage.selection.albums.viewmodel

import android.app.Application
import android.graphics.drawable.Drawable
import android.os.Bundle

import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.local.set.CardCaseAlbum
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.viewmodel.AlbumSetViewModel
import com.oplus.gallery.foundation.database.store.CacheStore
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.sortablemodel.AllSelectableAlbumSetModel
import com.oplus.gallery.standard_lib.bean.ViewData
import com.oplus.gallery.standard_lib.graphics.StyleData

/**
 * 选择影集子页的ViewModel
 */
class SelectionAlbumSetViewModel(application: Application) : AlbumSetViewModel(application) {
    /**
     * These overrides give this page its own id and load-task name, taken from the companion
     * constants.
     */
    override val tag = "SelectionAlbumSetViewModel"
    override val id = SELECTION_ALBUM_SET_ID
    override val albumsetTaskName = SELECTION_TASK_NAME
    override fun getSelectionModel(): ISelectionModel<Path> = selectionModel

    /**
     * Starts unbound; setViewData points it at the loaded model, so selection calls made before
     * that have no real model behind them.
     */
    private val selectionModel: ISelectionModel<Path> = PathQuickSelectionModel()

    /**
     * Loaded on first use only, then shared by every card-case thumbnail this view model builds.
     */
    private val cardCaseDrawable: Drawable by lazy {
        application.resources.getDrawable(R.drawable.common_ic_card_case, null)
    }

    //新建影集卡片index
    fun getNewAlbumIndex(): Int {
        // With no model, the elvis branch logs and returns -1 from the whole function; a non-null
        // model skips it entirely.
        model ?: GLog.e(tag, "Call getNewAlbumIndex error : model is null !").run { return -1 }
        // A model of any other type also yields -1, so callers cannot tell a missing card from a
        // missing model.
        return (model as? AllSelectableAlbumSetModel)?.getNewAlbumIndex() ?: -1
    }

    //“更多“卡片index
    fun moreTitleIndex(): Int {
        model ?: GLog.e(tag, "Call moreTitleIndex error : model is null !").run { return -1 }
        return (model as? AllSelectableAlbumSetModel)?.moreAlbumTitleIndex ?: -1
    }

    //设置新建影集卡片的文本
    fun setNewAlbumName(name: String) {
        // Same null guard as above, but returning Unit.
        model ?: GLog.e(tag, "Call setNewAlbumName error : model is null !").run { return }
        (model as? AllSelectableAlbumSetModel)?.setNewAlbumName(name)

        //通知数据变化
        notifyUri(CacheStore.Album.getContentUri())
    }

    override fun setViewData(viewData: ViewData, modelBundle: Bundle) {
        super.setViewData(viewData, modelBundle)
        // Runs after super.setViewData, so whatever model that call leaves is the one the
        // selection model is bound to.
        model?.let { selectionModel.setRealModel(it) }
    }

    fun unregisterContentChangedListener() {
        model ?: GLog.e(tag, "Call unregisterContentChangedListener error : model is null !")
            .run { return }
        (model as? AllSelectableAlbumSetModel)?.unregisterContentChangedListener()
    }

    /**
     * 创建专辑的thumbnail task
     *
     * @param set ViewData模型对应的Album
     * @param viewData ViewData实类
     * @param thumbStyle 应用于当前的Style实类
     * @return 对应的thumbnail task，无封面时为null
     */
    override fun createThumbnailTask(
        set: MediaSet?, viewData: AlbumViewData, thumbStyle: StyleData,
    ): BaseThumbnailTask? {
        // Covers both a null set and a set with no cover items; the caller then shows no
        // thumbnail.
        if (set?.coverItems.isNullOrEmpty()) { //无封面
            return null
        }
        // The composite album is drawn as a grid of up to four sub-album covers; for example, 6
        // sub-albums give subMediaCount 4.
        if (set != null && viewData.modelType == "/Local/OtherAlbumSet") {
            //九宫格合一
            val subMediaCount = set.subMediaSetCount.coerceAtMost(4)
            val subMediaSet = set.getSubMediaSet(0, subMediaCount)
            var customPosition = -1
            for (it in 0 until subMediaCount) {
                // Only the first card-case sub-album is found; if it sits at index 2, grid slot 2
                // shows cardCaseDrawable instead of its cover.
                if (subMediaSet[it].itemType == CardCaseAlbum::class.java.name) {
                    customPosition = it
                    break
                }
            }
            return if (customPosition != -1) {//包含卡包
                createGridThumbnailTask(set, replaceThumbs = mapOf(customPosition to cardCaseDrawable))
            } else { // 不是卡包就九宫格
                createGridThumbnailTask(set)
            }
        }
        // A card-case album on its own is drawn with the fixed drawable rather than its cover
        // items.
        if (set?.itemType == CardCaseAlbum::class.java.name) {
            return createDrawableThumbnailTask(cardCaseDrawable)
        }
        return super.createThumbnailTask(set, viewData, thumbStyle)
    }

    companion object {
        const val SELECTION_ALBUM_SET_ID = "SelectionAlbumSet"
        const val SELECTION_TASK_NAME = "SelectionAlbumSetLoad"
    }
}
