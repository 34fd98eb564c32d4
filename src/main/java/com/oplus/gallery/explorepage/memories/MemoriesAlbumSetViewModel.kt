/*
 * View model for the memories album set. It gives a fixed id and load-task name, and one selection
 * model backed by the cached album-set selection stored under "/Memories/MemoriesAlbumSet". It
 * also builds reload tasks that turn each MediaSet into AlbumViewData through this view model's
 * onCreateViewData.
 */
package com.oplus.gallery.explorepage.memories

import android.app.Application
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.model.selection.SelectionModelCache
import com.oplus.gallery.business_lib.viewmodel.AlbumSetReloadTask
import com.oplus.gallery.business_lib.viewmodel.AlbumSetViewModel
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadInfo
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadTask
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.standard_lib.scheduler.BatchProcess

/**
 * MemoriesAlbumSetViewModel
 *
 */
class MemoriesAlbumSetViewModel(application: Application) : AlbumSetViewModel(application) {

    private val albumSetId = "MemoriesAlbumSet"

    private val albumSetLoadTaskName = "MemoriesAlbumSetLoad"

    /**
     * This is created once per view model. setRealModel links the quick selection model to the
     * cache entry from SelectionModelCache, so selection state is kept there.
     */
    private val pathSelectionModel: ISelectionModel<Path> = PathQuickSelectionModel().apply {
        setRealModel(SelectionModelCache.getAlbumSetCache("/Memories/MemoriesAlbumSet"))
    }

    /**
     * The id and the task name are constants, so every instance reports the same values.
     */
    override val id: String
        get() = albumSetId

    override val albumsetTaskName: String
        get() = albumSetLoadTaskName

    override fun createReloadTask(
        model: BaseModel<MediaSet>,
        reloadInfo: BaseReloadInfo<MediaSet, AlbumViewData>,
        needDiff: Boolean,
        ignoreFlag: String?
    ): BaseReloadTask<MediaSet, AlbumViewData>? {
        object : BatchProcess<Int>((ArrayList<Int>()), 99) {
            override fun processOneBatch(items: List<Int>): List<Int> {
                return emptyList()
            }
        }
        // The task name and priority come from taskConfigStrategy for this model. spanCount passes
        // the current column count into the task.
        return object : AlbumSetReloadTask(
            taskConfigStrategy.getTaskName(model),
            this@MemoriesAlbumSetViewModel,
            taskConfigStrategy.getPriority(this@MemoriesAlbumSetViewModel),// priority
            ignoreFlag,
            model,
            reloadInfo,
            needDiff,
            this@MemoriesAlbumSetViewModel,
            spanCount = spanCount
        ) {
            /**
             * Rows are built by the view model's onCreateViewData, so a change to how it creates
             * rows also applies to reloads.
             */
            override fun createViewData(mediaSet: MediaSet, position: Int): AlbumViewData {
                return this@MemoriesAlbumSetViewModel.onCreateViewData(mediaSet, position)
            }

            override fun onPrepareMediaSet(position: Int, mediaSet: MediaSet) {
                mediaSet.coverItems
            }
        }
    }

    /**
     * Each call returns the same instance, so all callers share one selection state.
     */
    override fun getSelectionModel(): ISelectionModel<Path> {
        return pathSelectionModel
    }
}
