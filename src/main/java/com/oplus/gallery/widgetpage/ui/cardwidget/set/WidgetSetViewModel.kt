/*
 * Serves the widget settings screen. It lazily gets a widget-set model from the data repository,
 * and whenever that model reports a change it reloads it and publishes its items' widget codes
 * through liveData. Updates flow only between registerContentChangedListener and
 * unregisterContentChangedListener. Add, remove and mark-dirty requests run on app-wide
 * coroutines. Each resume asks for a recommended list unless one was already requested today,
 * tracked by a timestamp in shared preferences.
 */
package com.oplus.gallery.widgetpage.ui.cardwidget.set

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.gallery.business_lib.model.data.local.set.WidgetAlbum
import com.oplus.gallery.business_lib.viewmodel.base.BaseViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.framework.abilities.data.DataRepository
import com.oplus.gallery.framework.abilities.data.model.OnContentChangedListener
import com.oplus.gallery.framework.abilities.data.model.WidgetSetModel
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.gallery.widgetpage.track.WidgetTrackHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WidgetSetViewModel(application: Application) : BaseViewModel(application) {

    private val _widgetCodes: MutableLiveData<List<String>> = MutableLiveData()
    val liveData: LiveData<List<String>> = _widgetCodes

    internal val widgetSetModel: WidgetSetModel
        get() = widgetSetModelLazy.value
    /**
     * Built on the first access to widgetSetModel; the cast throws if the repository returns
     * another model type for this path.
     */
    private val widgetSetModelLazy: Lazy<WidgetSetModel> = lazy {
        DataRepository.getAlbumSetModel("/Local/WidgetSet", Bundle()) as WidgetSetModel
    }

    /**
     * Each notification reloads the notifying model off the main thread, then posts the widget
     * codes of all items from index 0 to count, so observers always get the full list. Every item
     * is cast to WidgetAlbum.
     */
    private val contentChangedListener = OnContentChangedListener { model ->
        GLog.d(TAG, "onContentChanged: ")
        launch(Dispatchers.ReloadTask) {
            model.apply {
                reload()
                _widgetCodes.postValue(getItems(0, count).map { (it as WidgetAlbum).widgetCode })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        generateRecommendedDisplayListIfNeeded()
    }

    fun registerContentChangedListener() {
        GLog.d(TAG, "registerContentChangedListener")
        // Reloading before registering makes the model current before change notifications start.
        widgetSetModel.reload()
        widgetSetModel.registerContentChangedListener(contentChangedListener)
    }

    fun unregisterContentChangedListener() {
        GLog.d(TAG, "unregisterContentChangedListener")
        widgetSetModel.unregisterContentChangedListener(contentChangedListener)
    }

    fun addWidget(widgetCode: String) {
        // AppScope lets the add outlive this screen; tracking fires only when addWidget reports
        // success.
        AppScope.launch(Dispatchers.ReloadTask) {
            if (widgetSetModel.addWidget(widgetCode)) {
                WidgetTrackHelper.trackAddWidget()
            }
        }
    }

    fun removeWidget(widgetCode: String) {
        AppScope.launch(Dispatchers.IO) {
            widgetSetModel.removeWidget(widgetCode)
            // Unlike adding, removal is tracked whatever the model does.
            WidgetTrackHelper.trackRemoveWidget()
        }
    }

    fun updateAllWidget() {
        AppScope.launch(Dispatchers.IO) {
            widgetSetModel.setAllWidgetDirty()
        }
    }

    private fun generateRecommendedDisplayListIfNeeded() {
        val context = ContextGetter.context
        val lastGenerateRecommendedListTimeStamp = SPUtils.getLong(
            context,
            null,
            LAST_GENERATE_RECOMMENDED_LIST_TIME_STAMP,
            0L
        )
        // A null read or the 0L default falls through to generation, as does any timestamp outside
        // today.
        if (lastGenerateRecommendedListTimeStamp?.let { TimeUtils.isToday(it) } ?: false) {
            GLog.d(TAG, "generateRecommendedDisplayListIfNeeded last_generate_recommended_list_time TimeUtils.isToday so return ")
            return
        }

        // Stored before generation starts, so a failed generation waits until another day.
        SPUtils.setLong(
            context,
            null,
            LAST_GENERATE_RECOMMENDED_LIST_TIME_STAMP,
            System.currentTimeMillis()
        )
        AppScope.launch(Dispatchers.IO) {
            widgetSetModel.generateRecommendedDisplayListIfNeeded()
        }
    }

    companion object {
        private const val TAG = "WidgetSetViewModel"
        private const val LAST_GENERATE_RECOMMENDED_LIST_TIME_STAMP = "last_generate_recommended_list_time"
    }
}
