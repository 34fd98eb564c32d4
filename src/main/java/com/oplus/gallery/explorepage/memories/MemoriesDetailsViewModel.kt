/*
 * Backs the memories detail page: it takes album view data and starts background work, then after
 * each load publishes the album title and a header built from the first cover item. For view data
 * with a non-empty id, the work turns off the memory's notice flag; for an empty id, it runs a
 * separate coroutine. A single loadJob is cancelled before each new launch, so only the latest
 * setViewData call is left running. The header's thumbnail task is reused while the cover item's
 * path, rotation, crop rect key and file size stay the same.
 */
package com.oplus.gallery.explorepage.memories

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.aiunit.vision.SetMemoriesViewDataCoroutine
import com.oplus.gallery.basebiz.task.BaseThumbnailTask
import com.oplus.gallery.basebiz.task.MediaItemThumbnailTask
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.item.thumbnailRotation
import com.oplus.gallery.business_lib.model.data.memories.set.MemoriesAlbum
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesHelper
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.viewmodel.AlbumViewModel
import com.oplus.gallery.business_lib.viewmodel.style.StyleType
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.model.AlbumModel
import com.oplus.gallery.standard_lib.bean.ViewData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MemoriesDetailsViewModel(application: Application) : AlbumViewModel(application) {

    companion object {
        const val TAG = "MemoriesDetailsViewModel"
    }

    /**
     * The header starts as an empty placeholder, so its value is non-null before the first load;
     * onLoadingFinished later replaces it, or posts null when there is no cover.
     */
    private val _memoriesHeaderLiveData = MutableLiveData(
        AlbumViewData(
            "",
            0,
            "",
            true,
            0L,
            0,
            "",
            null,
            "",
        )
    )
    val memoriesHeaderLiveData: LiveData<AlbumViewData> = _memoriesHeaderLiveData

    private val _albumNameLiveData = MutableLiveData<String>()
    val albumNameLiveData: LiveData<String> = _albumNameLiveData

    /**
     * Read-only callers use isWrongDataLivaData, but because this is internal, other code in the
     * module can post to it directly.
     */
    internal val _wrongDataLiveData = MutableLiveData<Boolean>()
    private val _wrongDataLiveData2: LiveData<Boolean> = _wrongDataLiveData
    val isWrongDataLivaData: LiveData<Boolean> get() = _wrongDataLiveData2

    /**
     * Holds the latest launch from setViewData; both branches cancel it before launching again, so
     * an earlier load is asked to stop before the next one starts.
     */
    private var loadJob: Job? = null

    override fun setViewData(viewData: ViewData, modelBundle: Bundle) {
        // Any other ViewData type is ignored, and nothing is loaded.
        val newViewData = viewData as? AlbumViewData ?: return
        // A non-empty id goes through the base class load; an empty id is handed to
        // SetMemoriesViewDataCoroutine with the bundle, this view model and the view data.
        if (viewData.id.isNotEmpty()) {
            super.setViewData(viewData, modelBundle)
            loadJob?.cancel()
            loadJob = launch(Dispatchers.IO) {
                // Returns early if the job was cancelled before the IO dispatcher started it.
                if (!isActive) return@launch
                val memoryAlbum = (model as? AlbumModel)?.packedMediaSet
                // The notice is switched off only for a MemoriesAlbum whose notice is still
                // enabled, so the flag goes from true to false once and later opens skip the
                // write.
                if (memoryAlbum is MemoriesAlbum && MemoriesHelper.isMemoriesNoticeEnable(memoryAlbum.memoriesSetId)) {
                    MemoriesHelper.setMemoriesNoticeState(memoryAlbum.memoriesSetId, false)
                }
            }
        } else {
            GLog.d(TAG, "setViewDataWithoutPathAsync viewData.id=${newViewData.id}")
            loadJob?.cancel()
            loadJob = launch(
                Dispatchers.IO,
                block = { SetMemoriesViewDataCoroutine(modelBundle, this@MemoriesDetailsViewModel, newViewData).run(this) }
            )
        }
    }

    override fun onLoadingFinished(datas: Array<ItemViewData?>?, changedIndex: Int?) {
        super.onLoadingFinished(datas, changedIndex)
        // With no model there is nothing to show, so neither the title nor the header changes.
        val mediaSet = model ?: return
        // 更新title
        val title = mediaSet.name
        // Posts only when the title differs; while the current value is still null, any non-null
        // title is posted.
        if (!_albumNameLiveData.value.equals(title)) {
            _albumNameLiveData.postValue(title)
        }
        // Takes the first cover item; an empty cover list clears the header and returns before any
        // header data is built.
        val mediaItem = mediaSet.coverItems.takeUnless { it.isEmpty() }?.let {
            mediaSet.coverItems[0] as MediaItem
        } ?: run {
            // no cover, clear memories header
            if (_memoriesHeaderLiveData.value != null){
                _memoriesHeaderLiveData.postValue(null)
            }
            return
        }
        val itemCount = mediaSet.count
        val date = mediaSet.description
        // 更新create && set thumbtask
        val abilities = Bundle().apply {
            // The bundle records the cover's rotation, crop rect key and file size so the next
            // load can compare them with the new cover; the crop key is left out when cropRectSet
            // is null.
            putInt("thumbRotation", mediaItem.thumbnailRotation)
            mediaItem.cropRectSet?.let {
                putString("cropRectKey", it)
            }
            putLong("fileSize", mediaItem.fileSize)
        }
        val mviewData = AlbumViewData("", 0, "", true, 0L, itemCount, title, null, date, null, null, abilities)
        // getValue returns the last value delivered, not one still queued by postValue, so a post
        // that has not yet been dispatched is not seen here.
        val oldItemData = _memoriesHeaderLiveData.value

        // The old thumbnail is reused only when the cover item is unchanged.
        val needCreateNewTask = oldItemData == null ||
            (oldItemData.thumbnail as? MediaItemThumbnailTask)?.mediaItem?.filePath != mediaItem.filePath ||
            oldItemData.supportedAbilities?.getInt("thumbRotation") != mediaItem.thumbnailRotation ||
            oldItemData.supportedAbilities?.getString("cropRectKey") != mediaItem.cropRectSet ||
            oldItemData.supportedAbilities?.getLong("fileSize") != mediaItem.fileSize
        // For example, if the same file now has thumbRotation 90 where the stored bundle holds 0,
        // a new task is created and queued; if all four values match, the old task is carried
        // over.
        if (needCreateNewTask) {
            val newThumbTask: BaseThumbnailTask? = thumbnailDispatcher.createThumbnailTask(
                mediaItem,
                getStyle(StyleType.TYPE_MEMORY_DETAIL_THUMB_STYLE)
            ).apply {
                // A retry goes back into the same queue with the same -1 argument as the first
                // submission.
                doRetryTask = { task -> thumbTaskManager.addTask(-1, task) }
                thumbTaskManager.addTask(-1, this)
            }
            mviewData.thumbnail = newThumbTask
        } else {
            mviewData.thumbnail = oldItemData?.thumbnail
            // A reused task whose bitmap is still null is queued again, so the header still gets
            // an image.
            if (mviewData.thumbnail?.bitmap == null) {
                mviewData.thumbnail?.let {
                    thumbTaskManager.addTask(-1, it)
                }
            }
        }
        // Posts when the new data is not equal to the current value, and always when a new
        // thumbnail task was created.
        if (mviewData != _memoriesHeaderLiveData.value || needCreateNewTask) {
            _memoriesHeaderLiveData.postValue(mviewData)
        }
    }

    override val tag: String get() = TAG
}
