package com.oplus.gallery.widgetpage.ui.cardwidget.item

import android.app.Application

/**
 * One [WidgetViewModel] per card widget, by widget code, kept while the process lives.
 */
internal object WidgetViewGetter {
    private val widgetViews = HashMap<String, WidgetViewModel>()

    /**
     * The card's view model, made and bound to the code on first use.
     */
    @JvmStatic
    @Synchronized
    fun getWidgetView(application: Application, widgetCode: String): WidgetViewModel =
        widgetViews.getOrPut(widgetCode) {
            WidgetViewModel(application).apply { setWidgetCode(widgetCode) }
        }

    /**
     * The card's view model if one was made, without making it.
     */
    @JvmStatic
    @Synchronized
    fun getWidgetViewIfPresent(widgetCode: String): WidgetViewModel? = widgetViews[widgetCode]
}
