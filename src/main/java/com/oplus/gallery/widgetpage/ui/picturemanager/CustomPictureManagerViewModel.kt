/*
 * Holds one widget's data model for the custom picture manager screen and publishes counts for the
 * widget's current mode and its other mode as LiveData. setWidgetCode must run first. It stores
 * the code, fetches the WidgetModel from DataRepository, registers this view model for content
 * changes and starts the first reload. Every reload runs on a background dispatcher, whether it
 * comes from setWidgetCode or from a content-changed callback. It reloads the model, seeds the
 * widget if the model has no content, and posts a CustomPictureManagerViewData. The listener is
 * removed when the view model is cleared.
 */
package com.oplus.gallery.widgetpage.ui.picturemanager

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.viewmodel.base.BaseViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.BaseModel
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener
import com.oplus.gallery.framework.abilities.data.model.WidgetModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CustomPictureManagerViewModel(application: Application) : BaseViewModel(application),
    OnContentChangedListener {
    companion object {
        const val TAG = "WidgetModeSelectionViewModel"
    }

    /**
     * Null until setWidgetCode runs; until then the delegating methods return their fallback of 0
     * or false instead of calling the model.
     */
    var widgetModel: WidgetModel? = null

    /**
     * Read by reloadWidgetData; reading it before setWidgetCode assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var widgetCode: String

    private val mutableViewData: MutableLiveData<CustomPictureManagerViewData> = MutableLiveData()
    val viewData: LiveData<CustomPictureManagerViewData> = mutableViewData

    /**
     * 将传入的galleryId添加到displayLists对应的自定义图库
     */
    fun addToDisplayListByGalleryId(galleryIds: List<Int>, displayListId: String) =
        widgetModel?.addToDisplayListByGalleryId(galleryIds, displayListId) ?: 0

    /**
     * 加载小组件Model数据
     */
    fun reloadWidgetData() {
        launch(Dispatchers.ReloadTask) {
            // Captured in a local so later steps use one model; with no model the task ends
            // without posting anything.
            val widgetModel = widgetModel ?: return@launch
            widgetModel.reload()
            if (!widgetModel.isContentLoaded()) {
                // 初始化数据
                widgetModel.addWidget(widgetCode)
            }
            val widgetMode = widgetModel.getWidgetMode()
            val currentModeItemCount: Int
            val otherModeItemCount: Int
            // Modes 0 and 2 take the current count from the recommend query and the other count
            // from the model; mode 1 swaps the sources. For example, mode 1 with a count of 12 and
            // a query result of 5 posts (1, 12, 5).
            when (widgetMode) {
                0, 2 -> {
                    currentModeItemCount = widgetModel.queryRecommendWidgetItemCount()
                    otherModeItemCount = widgetModel.count
                }

                1 -> {
                    currentModeItemCount = widgetModel.count
                    otherModeItemCount = widgetModel.queryWidgetItemCount(widgetCode)
                }

                else -> {
                    // Unknown modes are logged and still published, with both counts at zero, so
                    // observers always receive a value.
                    GLog.e(
                        TAG,
                        "reload widgetMode:$widgetMode invalid!",
                    )
                    currentModeItemCount = 0
                    otherModeItemCount = 0
                }
            }
            // postValue is needed because this runs off the main thread.
            mutableViewData.postValue(
                CustomPictureManagerViewData(
                    widgetMode,
                    currentModeItemCount,
                    otherModeItemCount
                )
            )
        }
    }

    override fun onStart() {
        super.onStart()
        // Changes held while another page paused the data (the picker's albums) come in now.
        DataRepository.resume()
    }

    /**
     * Returns the same read-only view as viewData.
     */
    fun getLiveData(): LiveData<CustomPictureManagerViewData> {
        return viewData
    }

    override fun onCleared() {
        super.onCleared()
        widgetModel?.unregisterContentChangedListener(this)
    }

    /**
     * Any change in the model triggers a full reload.
     */
    override fun onContentChanged(model: BaseModel<*>) {
        reloadWidgetData()
    }

    fun setWidgetCode(widgetCode: String) {
        this.widgetCode = widgetCode
        // The cast throws ClassCastException unless the repository returns a WidgetModel.
        widgetModel = DataRepository.getAlbumModel(
            "/Local/WidgetAlbum",
            Bundle().apply {
                putString("path_str",
                    SourceConstants.Local.PATH_ALBUM_WIDGET_ANY.getChild(widgetCode).toString())
            }
        ) as WidgetModel
        widgetModel?.registerContentChangedListener(this)
        reloadWidgetData()
    }

    fun updateWidgetMode(widgetCode: String, widgetMode: Int)
    = widgetModel?.updateWidgetMode(widgetCode, widgetMode) ?: false

}
