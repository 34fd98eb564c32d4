/*
 * Holds the state of a sliding-show page. It builds a media album model from the launch arguments,
 * hands it to a paging manager, and exposes the focused position and an item count as LiveData.
 * The indicator and photo pager child view models share this view model's scope and session, and
 * they fetch items by index through the paging manager. init must succeed before paging is set up.
 * Focus and visible-size updates are forwarded to the manager, and onCleared clears both children
 * and then releases the manager.
 */
package com.oplus.gallery.slidingshow_page.viewmodel

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.oplus.aiunit.vision.SlideIndexPoster
import com.oplus.aiunit.vision.SyncRangeToViewModels
import com.oplus.aiunit.vision.SlidingShowRangeHandler
import com.oplus.aiunit.vision.ReloadTaskLauncher
import com.oplus.gallery.business_lib.viewmodel.base.BaseViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.framework.abilities.data.model.BaseModel

class SlidingShowViewModel(application: Application) : BaseViewModel(application) {

    private val pagingManager = SlidingShowPagingManager()

    /**
     * Starts at INVALID_POSITION (-1) until init or a focus change supplies a real index.
     */
    private val _focusItem = MutableLiveData(INVALID_POSITION)

    val focusItem: LiveData<Int>
        get() = _focusItem

    val indicatorViewModel: SlidingShowIndicatorViewModel = SlidingShowIndicatorViewModel(
        viewModelScope,
        session
    ) {
        pagingManager.getMediaItem(it)
    }

    val photoPagerViewModel: SlidingShowPhotoPagerViewModel = SlidingShowPhotoPagerViewModel(
        viewModelScope,
        session
    ) {
        pagingManager.getMediaItem(it)
    }

    private val _count = MutableLiveData(0)

    val count: LiveData<Int>
        get() = _count

    companion object {
        const val TAG = "SlidingShowViewModel"

        const val INVALID_POSITION = -1
    }

    /**
     * Returns true only when a model was created. A null type, or any exception thrown while
     * filling the arguments or building the model, which runCatching turns into null, returns
     * false and leaves the paging manager uninitialized. The focus value is set first, so it is
     * kept even when init fails.
     */
    fun init(focusItem: Int, type: String?, pathStr: String?, arguments: Bundle): Boolean {
        _focusItem.value = focusItem
        val model: BaseModel<MediaItem>? = kotlin.runCatching {
            // Mutates the caller's Bundle in place, adding the sort-order flag and the path string
            // before it reaches getAlbumModel.
            arguments.apply {
                putBoolean("is_positive_order", isPositiveOrderFromSetting())
            }
            arguments.apply {
                putString("path_str", pathStr)
            }
            type?.let { DataRepository.getAlbumModel(type, arguments) }
        }.getOrNull()
        GLog.d(TAG, "[initModel] model: $model")
        val isSuccess = model != null
        GLog.d(TAG, "[init] isSuccess: $isSuccess")
        if (isSuccess) {
            model?.apply {
                // Inside apply, plain this is the model, so this@SlidingShowViewModel is needed to
                // give each helper the view model itself.
                pagingManager.initPagingManager(
                    this,
                    SlideIndexPoster(this@SlidingShowViewModel),
                    SyncRangeToViewModels(this@SlidingShowViewModel),
                    SlidingShowRangeHandler(this@SlidingShowViewModel),
                    ReloadTaskLauncher(this@SlidingShowViewModel)
                )
            }
        }
        return isSuccess
    }

    /**
     * The manager is updated before the LiveData. Assigning value uses setValue, which requires
     * the main thread.
     */
    fun notifyFocusItemChanged(focusItemIndex: Int) {
        pagingManager.focusItem = focusItemIndex
        _focusItem.value = focusItemIndex
        GLog.d(TAG, "[onFocusChanged] focus: $focusItemIndex")
    }

    override fun onCleared() {
        super.onCleared()
        indicatorViewModel.clear()
        photoPagerViewModel.clear()
        pagingManager.release()
        GLog.d(TAG, "onCleared")
    }

    fun updateVisibleItemCount(visibleItemCount: Int) {
        // Writes to the manager and logs only when the size actually changes, so repeated
        // identical reports do nothing.
        if (pagingManager.indicatorVisibleSize != visibleItemCount) {
            pagingManager.indicatorVisibleSize = visibleItemCount
            GLog.d(TAG, "[updateVisibleItemCount] count: $visibleItemCount")
        }
    }
}
