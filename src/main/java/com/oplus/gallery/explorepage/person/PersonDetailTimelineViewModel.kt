/*
 * Timeline view model for a person's detail page that, after each reload of the current window,
 * builds the person's profile header data and memory item count and exposes both as LiveData.
 * onReloadFinished takes the first cover item of the window model and stores its thumbnail
 * rotation and crop key in a Bundle. It reuses the previous thumbnail task when the file path,
 * rotation and crop key all match, and otherwise submits a new MediaItemThumbnailTask to the
 * session. Position and path lookups read the current window's cached data and resolve each item
 * to its original item's path. Style lookups are delegated to a StylePool.
 */
package com.oplus.gallery.explorepage.person

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.oplus.aiunit.vision.FutureDoneListener
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.basebiz.task.MediaItemThumbnailTask
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.getThumbnailRotation
import com.oplus.gallery.business_lib.model.data.base.item.toOriginalItem
import com.oplus.gallery.business_lib.model.data.person.set.FaceItem
import com.oplus.gallery.business_lib.model.selection.ISelectionModel
import com.oplus.gallery.business_lib.model.selection.NodeQuickSelectionModel
import com.oplus.gallery.business_lib.model.selection.SelectionModelCache
import com.oplus.gallery.business_lib.timeline.viewmodel.TimeNodeViewModel
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool
import com.oplus.gallery.business_lib.viewmodel.style.StylePool
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.timeline.PersonAlbumModel
import com.oplus.gallery.standard_lib.graphics.StyleData

/**
 * ViewModel of the person detail timeline, extends [TimeNodeViewModel].
 */
class PersonDetailTimelineViewModel(application: Application) : TimeNodeViewModel(application),
    IStylePool by StylePool() {

    companion object {
        /**
         * Index of the cover item used to build the profile.
         */
        const val initialIndex = 0
    }

    private val timelineId = "PersonDetailTimeline"
    private val profileData = MutableLiveData<AlbumViewData>()
    private val memoryItemsCountData = MutableLiveData<Int>()

    override val id: String
        get() = timelineId

    fun getProfile(): LiveData<AlbumViewData> {
        return profileData
    }

    fun getMemoryItemsCount(): LiveData<Int> {
        return memoryItemsCountData
    }

    /**
     * Selection goes through a quick selection model whose real model is the album selection cache
     * fetched for "/Local/AllPicture".
     */
    private val quickSelectionModel: ISelectionModel<Path> =
        NodeQuickSelectionModel().apply {
            setRealModel(SelectionModelCache.getAlbumCache("/Local/AllPicture"))
        }

    /**
     * Used as the retry hook of thumbnail tasks, so each retry is resubmitted to the same session
     * in the same way as the first load.
     */
    private fun submitThumbnailTask(task: BaseThumbnailTask) {
        session.submit(task.thumbnailLoaderJob, FutureDoneListener(task, 4))
    }

    /**
     * Linear scan over the current window's cache that compares the original item's path string.
     * It returns -1 when there is no window, no cache array or no match.
     */
    override fun getItemIndexByPath(type: String, path: String): Int {
        swManager?.curWindow?.reloadInfo?.getCacheDataArray()?.let {
            for (cacheData in it) {
                if (cacheData != null) {
                    val itemPath = cacheData.item?.toOriginalItem()?.path
                    if (itemPath != null && path == itemPath.toString()) {
                        return cacheData.position
                    }
                }
            }
        }
        return -1
    }

    override fun getPath(position: Int): Path? {
        // Null when there is no window, no cache entry at that position, or the entry has no item;
        // a warning is logged in that case.
        val path = swManager?.curWindow?.reloadInfo?.getCacheData(position)?.item?.toOriginalItem()?.path
        if (path == null) {
            GLog.w(tag, "getPath item is null, pos:$position")
            return null
        }
        return path
    }

    override fun getSelectionModel(): ISelectionModel<Path> {
        return quickSelectionModel
    }

    override fun onReloadFinished() {
        swManager?.run {
            val model = curWindow.model
            // The profile is rebuilt only when cover items exist. With an empty list, the previous
            // profile value stays as it is.
            var isCoverItemChanged = !model.coverItems.isEmpty()
            if (isCoverItemChanged) {
                val item = model.coverItems[initialIndex]
                val path = item.path
                val specifiedCount = model.specifiedCount
                val profileKey = path.toString()
                val count = model.count
                val title = model.name
                val thumbRotation = item.getThumbnailRotation()
                val cropRect = item.cropRectSet
                // Rotation and crop key are kept in the Bundle so the next reload can compare them
                // against the new cover item.
                val abilities = Bundle().apply {
                    putInt("thumbRotation", thumbRotation)
                    if (null != cropRect) {
                        putString("cropRectKey", cropRect)
                    }
                }

                var needReload = true
                val profileViewData = AlbumViewData(profileKey, 0, "",
                    true, 0, count, title, supportedAbilities = abilities)
                profileViewData.specifiedCount = specifiedCount

                // If the previous thumbnail is a MediaItemThumbnailTask for the same file path,
                // with the same rotation and crop key, it is reused and no new load starts. Any
                // difference, or no earlier profile, causes a reload.
                profileData.value?.run {
                    if ((thumbnail as? MediaItemThumbnailTask)?.mediaItem?.filePath ==
                        item.filePath &&
                        supportedAbilities?.getInt("thumbRotation") == thumbRotation &&
                        supportedAbilities?.getString("cropRectKey") == cropRect) {
                        needReload = false
                        profileViewData.thumbnail = thumbnail
                    }
                }

                if (needReload) {
                    val personItem: FaceItem? = (item as? FaceItem)
                    // Only FaceItem covers get a thumbnail task. For any other item an error is
                    // logged, and the profile is still posted without a thumbnail.
                    if (personItem != null) {
                        val task = MediaItemThumbnailTask(context,
                            session, personItem, getStyle(StyleType.TYPE_PERSON_COVER_THUMB_STYLE)
                        )
                        task.doRetryTask = { s ->
                            submitThumbnailTask(s)
                        }
                        session.submit(task.thumbnailLoaderJob, FutureDoneListener(task, 4))
                        profileViewData.thumbnail = task
                    } else {
                        GLog.e(tag, "onLoadingFinished: media item is not an face item or null !")
                    }
                }

                // The new data is posted when it is not equal to the current value or a new task
                // was created. postValue allows this to run off the main thread.
                if (profileViewData != profileData.value || needReload) {
                    profileData.postValue(profileViewData)
                }
            }

            // Memory items count

            var memoryItemsCount = 0
            // The count is updated only for a PersonAlbumModel. It is posted only on the first
            // value or when it changes, so observers do not receive repeated equal counts.
            val personAlbumModel = (model as? PersonAlbumModel)
            personAlbumModel?.run {
                memoryItemsCount = memoryItemCount
                if (memoryItemsCountData.value == null ||
                    memoryItemsCountData.value != memoryItemsCount) {
                    memoryItemsCountData.postValue(memoryItemsCount)
                }
            }
        }
    }
}
