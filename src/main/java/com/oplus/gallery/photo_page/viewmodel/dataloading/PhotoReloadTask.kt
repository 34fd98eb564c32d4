/*
 * Reloads media items for the photo page by specializing AlbumReloadTask. View data comes from the
 * injected creator. Each loaded item is captured as a PhotoItemInfo snapshot of the fields that
 * matter for display, and unloaded slots share one empty info. PhotoDiffCallback compares these
 * snapshots for DiffUtil, separating a replaced item from one whose contents changed. The
 * constructor arguments go to the base class and are also exposed again through overrides.
 */
package com.oplus.gallery.photo_page.viewmodel.dataloading

import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.utils.MediaItemUtils
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.viewmodel.AlbumReloadTask
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadInfo
import com.oplus.gallery.business_lib.viewmodel.base.BaseReloadTask
import com.oplus.gallery.business_lib.viewmodel.base.ItemInfo
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.taskmanage.ILoadTaskOwner

class PhotoReloadTask(
    name: String,
    taskOwner: ILoadTaskOwner,
    priority: Int,
    entrance: String?,
    model: BaseModel<MediaItem>,
    needDiff: Boolean,
    loadType: Int,
    reloadInfo: BaseReloadInfo<MediaItem, ItemViewData>,
    reloadCallback: BaseReloadTask.ReloadCallback<MediaItem, ItemViewData>,
    private val viewDataCreator: (item: MediaItem, index: Int) -> ItemViewData
) : AlbumReloadTask(name, taskOwner, priority, entrance, model, reloadInfo, needDiff, reloadCallback, loadType) {

    /**
     * Fields are copied from the item at construction, so later comparisons use the values seen at
     * load time. A null item yields an empty path and file path, and zero or false elsewhere.
     */
    class PhotoItemInfo(
        index: Int,
        item: MediaItem?,
        startLoadingTime: Long,
        mediaItemSetReloadTime: Long
    ) : ItemInfo<MediaItem>(index, item, startLoadingTime, mediaItemSetReloadTime) {
        val path = item?.path?.toString().orEmpty()
        val mediaId = item?.mediaId ?: 0
        val filePath = item?.filePath.orEmpty()
        val fileSize = item?.fileSize ?: 0L
        val rotation = item?.rotation ?: 0
        val isYuvFormat = item?.isYuvFormat ?: false
        /**
         * This stays null when the attribute bundle lacks the download key, so an item with no key
         * and an item reporting false count as different in the content check.
         */
        val isThumbnailDownloaded = item?.getSpecifiedAttributes(Bundle())?.run {
            if (containsKey("key_shared_thumbnail_downloaded")) {
                getBoolean("key_shared_thumbnail_downloaded", false)
            } else {
                null
            }
        }
        val tagFlags = item?.tagFlags ?: 0
    }

    companion object {
        /**
         * A single shared instance with index and times set to -1 and no item;
         * onCreateEmptyItemInfo returns it for every index.
         */
        val emptyItemInfo = PhotoItemInfo(-1, null, -1L, -1L)
    }

    override val name: String = name
    override val taskOwner: ILoadTaskOwner = taskOwner
    override var priority: Int = priority
    override val entrance: String? = entrance

    override val tag: String
        get() = "PhotoReloadTask"

    override fun createViewData(mediaItem: MediaItem, index: Int): ItemViewData {
        return viewDataCreator(mediaItem, index)
    }

    override fun onCreateEmptyItemInfo(index: Int): ItemInfo<MediaItem> {
        return emptyItemInfo
    }

    override fun onCreateItemInfo(
        index: Int,
        item: MediaItem,
        startLoadingTime: Long,
        mediaItemSetReloadTime: Long
    ): ItemInfo<MediaItem> {
        return PhotoItemInfo(index, item, startLoadingTime, mediaItemSetReloadTime)
    }

    override fun onCreateDiffCallback(
        oldList: List<ItemInfo<MediaItem>>,
        newList: List<ItemInfo<MediaItem>>
    ): DiffUtil.Callback {
        return PhotoDiffCallback(oldList, newList)
    }

    class PhotoDiffCallback(
        oldList: List<ItemInfo<MediaItem>>,
        newList: List<ItemInfo<MediaItem>>
    ) : BaseReloadTask.DiffCallback<MediaItem>(oldList, newList) {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItemInfo = oldList[oldItemPosition]
            val newItemInfo = newList[newItemPosition]
            if (oldItemInfo is PhotoItemInfo && newItemInfo is PhotoItemInfo) {
                // The same path means the same item. An old entry without an item matches any new
                // entry, so a placeholder is treated as the same row rather than being removed and
                // inserted.
                return newItemInfo.path == oldItemInfo.path || oldItemInfo.item == null
            }
            // Mixed info types fall back to the base comparison.
            return super.areItemsTheSame(oldItemPosition, newItemPosition)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItemInfo = oldList[oldItemPosition]
            val newItemInfo = newList[newItemPosition]
            if (oldItemInfo is PhotoItemInfo && newItemInfo is PhotoItemInfo) {
                // Contents match only when every copied field is equal. Tag flags may still
                // differ, as long as MediaItemUtils reports that the target flag passed as 8388608
                // did not change between them.
                return newItemInfo.path == oldItemInfo.path &&
                    newItemInfo.mediaId == oldItemInfo.mediaId &&
                    newItemInfo.filePath == oldItemInfo.filePath &&
                    newItemInfo.fileSize == oldItemInfo.fileSize &&
                    newItemInfo.rotation == oldItemInfo.rotation &&
                    newItemInfo.isYuvFormat == oldItemInfo.isYuvFormat &&
                    (newItemInfo.tagFlags == oldItemInfo.tagFlags ||
                        !MediaItemUtils.isTargetModeTagFlagChanged(
                            newItemInfo.tagFlags,
                            oldItemInfo.tagFlags,
                            8388608
                        )
                    ) &&
                    newItemInfo.isThumbnailDownloaded == oldItemInfo.isThumbnailDownloaded
            }
            return super.areContentsTheSame(oldItemPosition, newItemPosition)
        }
    }
}
