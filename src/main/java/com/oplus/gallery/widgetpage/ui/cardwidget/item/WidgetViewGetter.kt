package com.oplus.gallery.widgetpage.ui.cardwidget.item

import android.app.Application
import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider

/**
 * One [WidgetViewModel] per card widget, by widget code, kept while the process lives.
 */
internal object WidgetViewGetter {
    private val widgetViews = HashMap<String, WidgetViewModel>()

    /**
     * The card provider that hands each card the data its view model posts; set as it starts.
     */
    @Volatile
    var cardProvider: AppCardWidgetProvider? = null

    /**
     * The card's view model, made and bound to the code on first use; what it posts goes to the
     * card. Called on the main thread.
     */
    @JvmStatic
    @Synchronized
    fun getWidgetView(application: Application, widgetCode: String): WidgetViewModel =
        widgetViews.getOrPut(widgetCode) {
            WidgetViewModel(application).apply {
                setWidgetCode(widgetCode)
                liveData.observeForever { viewData ->
                    val dataPack = viewData?.toDataPack() ?: return@observeForever
                    cardProvider?.postUpdateCommand(widgetCode, dataPack, viewData.layoutName)
                }
            }
        }

    /**
     * The card's view model if one was made, without making it.
     */
    @JvmStatic
    @Synchronized
    fun getWidgetViewIfPresent(widgetCode: String): WidgetViewModel? = widgetViews[widgetCode]
}
