// Stand-in for the outside card-widget library's app provider: the card host calls it with a method
// name and the widget code; each call reaches the matching hook (subscribed, unSubscribed, onResume,
// onPause, onRenderFail, onCardsObserve), and "layout" answers the card's layout name. The app hands
// a card its data with postUpdateCommand; the host reads the last one handed over with "card".
package com.oplus.cardwidget.serviceLayer

import android.content.Context
import android.os.Bundle
import com.oplus.cardwidget.domain.pack.BaseDataPack

abstract class AppCardWidgetProvider : BaseInterfaceLayerProvider() {
    private val observed = mutableListOf<String>()
    private val updates = HashMap<String, Bundle>()

    abstract fun getCardLayoutName(widgetCode: String): String

    open fun subscribed(context: Context, widgetCode: String) {
        if (widgetCode !in observed) observed.add(widgetCode)
    }

    open fun unSubscribed(context: Context, widgetCode: String) {
        observed.remove(widgetCode)
    }

    open fun onResume(context: Context, widgetCode: String) = Unit

    open fun onPause(context: Context, widgetCode: String) = Unit

    open fun onRenderFail(context: Context, widgetCode: String) = Unit

    open fun onCardsObserve(context: Context, widgetCodes: List<String>) {
        observed.clear()
        observed.addAll(widgetCodes)
    }

    /**
     * Hands the card [widgetCode] its data: [data] packed, shown in [layoutName] (the card's own
     * layout, [getCardLayoutName], when null).
     */
    fun postUpdateCommand(widgetCode: String, data: BaseDataPack, layoutName: String? = null) {
        val json = data.pack() ?: return
        val update = Bundle().apply {
            putString(KEY_LAYOUT_NAME, layoutName ?: getCardLayoutName(widgetCode))
            putString(KEY_CARD_DATA, json)
        }
        synchronized(updates) { updates[widgetCode] = update }
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val context = context ?: return null
        val code = arg ?: extras?.getString(KEY_WIDGET_CODE) ?: ""
        when (method) {
            "subscribed" -> subscribed(context, code)
            "unSubscribed" -> unSubscribed(context, code)
            "onResume" -> onResume(context, code)
            "onPause" -> onPause(context, code)
            "onRenderFail" -> onRenderFail(context, code)
            "onCardsObserve" -> onCardsObserve(context, extras?.getStringArrayList(KEY_WIDGET_CODES) ?: emptyList())
            "layout" -> return Bundle().apply { putString(KEY_LAYOUT_NAME, getCardLayoutName(code)) }
            "card" -> return synchronized(updates) { updates[code] }
            else -> return super.call(method, arg, extras)
        }
        return null
    }

    companion object {
        const val KEY_WIDGET_CODE = "widget_code"
        const val KEY_WIDGET_CODES = "widget_codes"
        const val KEY_LAYOUT_NAME = "layout_name"
        const val KEY_CARD_DATA = "card_data"

        /** The card client starts with the app: nothing to connect on a host without a card engine. */
        @JvmStatic
        fun c(context: Context) = Unit

        /** Marks [provider] ready. */
        @JvmStatic
        fun d(provider: AppCardWidgetProvider) = BaseInterfaceLayerProvider.a(provider)
    }
}
