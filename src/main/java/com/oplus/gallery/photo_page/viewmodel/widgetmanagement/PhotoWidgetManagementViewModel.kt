/*
 * Works out whether the photo page was opened from a widget, and shows a toast once every photo
 * has been removed from that widget's list. Each change to the diffed view data set runs a
 * refresh. The refresh checks the toast first. Then, only while originalWidgetInfo is unset, it
 * loads widget info for the data source's set path. It posts the raw info and a
 * PhotoFromWidgetState built from it, or an empty map and notFromWidget when nothing is found. The
 * toast check also runs on stop.
 */
package com.oplus.gallery.photo_page.viewmodel.widgetmanagement

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.viewmodel.PhotoSubViewModel
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.dataloading.getTotalCount
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

class PhotoWidgetManagementViewModel(pageViewModel: PhotoViewModel) :
    PhotoSubViewModel(pageViewModel) {

    override val pageViewModel: PhotoViewModel = pageViewModel

    /**
     * The defaults describe a page not opened from a widget. The resource id fields use 0 for
     * none, which the toast code tests with > 0.
     */
    data class PhotoFromWidgetState(
        val isFromWidget: Boolean = false,
        val widgetCode: String = "",
        val widgetMode: Int = 0,
        val trackModeName: String = "",
        val widgetDisplayListId: String = "",
        val removeFromWidgetListResId: Int = 0,
        val allPhotoRemovedFromWidgetListResId: Int = 0
    ) {
        companion object {
            val notFromWidget: PhotoFromWidgetState = PhotoFromWidgetState()
        }
    }

    private val _widgetState: MutableLiveData<PhotoFromWidgetState> = MutableLiveData()
    val widgetState: LiveData<PhotoFromWidgetState> get() = _widgetState
    private val _originalWidgetInfo: MutableLiveData<ExtraMap> = MutableLiveData()
    val originalWidgetInfo: LiveData<ExtraMap> get() = _originalWidgetInfo

    /**
     * Set once the removal toast is shown and never reset, so the toast appears at most once for
     * this instance.
     */
    private var toastShown = false
    fun showWidgetRemovalToast() {
        pageViewModel.menuControl.latestMenuItemClickId.value?.let { latestMenuItemId ->
            widgetState.value?.let { widgetState ->
                val removedFromDisplayList = latestMenuItemId == R.id.action_custom_remove_from_widget_list ||
                        latestMenuItemId == R.id.action_recommended_remove_from_widget_list
                // True when the loaded data set has no items left, for example after the last
                // photo was removed from the widget list.
                val alreadyRemovedAll = getTotalCount(pageViewModel.dataLoading) == 0
                // All four conditions must hold: opened from a widget, an empty set, a last menu
                // click on one of the two remove-from-widget-list actions, and no earlier toast.
                if (widgetState.isFromWidget && alreadyRemovedAll && removedFromDisplayList && !toastShown) {
                    toastShown = true
                    if (widgetState.allPhotoRemovedFromWidgetListResId > 0) {
                        val toast =
                            pageViewModel.context.getString(widgetState.allPhotoRemovedFromWidgetListResId)
                        if (!TextUtils.isEmpty(toast)) {
                            ToastUtil.showShortToast(toast)
                        }
                    }
                }
            }
        }

    }

    private val diffedViewDataSetObserver = Observer<DiffedPhotoViewDataSet?> {
        WidgetStateRefreshAction(this)()
    }

    override fun onCreate() {
        super.onCreate()
        // observeForever has no lifecycle owner, so this observer stays attached until onDestroy
        // removes the same instance.
        pageViewModel.dataLoading.diffedPhotoViewDataSet.observeForever(diffedViewDataSetObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        pageViewModel.dataLoading.diffedPhotoViewDataSet.removeObserver(diffedViewDataSetObserver)
    }

    override fun onStop() {
        super.onStop()
        showWidgetRemovalToast()
    }

    private fun notifyModelLoadingFinished() {
        // 安全起见，只要 originalWidgetInfo 为空，重新获取
        if (_originalWidgetInfo.value == null) {
            pageViewModel.inputArguments.dataSource.value?.setPath?.let { setPath ->
                ApiDmManager.widgetDM.getWidgetInfo(
                    pageViewModel.context, Path.fromString(setPath)
                )?.let { widgetInfo ->
                    _originalWidgetInfo.postValue(widgetInfo)
                    val widgetState = PhotoFromWidgetState(
                        true,
                        widgetInfo.getString("widget_code", ""),
                        widgetInfo.getInt("widget_mode", 0),
                        widgetInfo.getString("widget_track_mode_name", ""),
                        widgetInfo.getString("display_list_id", ""),
                        widgetInfo.getInt("text_of_remove_from_list_menu", 0),
                        widgetInfo.getInt("toast_after_all_removed", 0)
                    )
                    // postValue delivers on the main thread later, so widgetState.value may still
                    // show the old state right after this call.
                    _widgetState.postValue(widgetState)
                }
            }
            // 没有拿到path或小部件信息说明不是从widget进入，重置为空
            ?: run {
                // An empty map rather than null marks the lookup as done, so later data set
                // changes skip it.
                _originalWidgetInfo.postValue(ExtraMap())
                _widgetState.postValue(PhotoFromWidgetState.notFromWidget)
            }
        }
    }

    private class WidgetStateRefreshAction(private val model: PhotoWidgetManagementViewModel) : () -> Unit {
        override fun invoke() {
            // 检查是否需要展示小部件移除相关的toast
            model.showWidgetRemovalToast()
            model.notifyModelLoadingFinished()
        }
    }

    companion object
}
