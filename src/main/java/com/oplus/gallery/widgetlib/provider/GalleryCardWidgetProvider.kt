/*
 * Serves the gallery's card widgets to the card host, which sets the layout name and drives
 * lifecycle callbacks per widget code. Pause, resume, observe and render-fail callbacks are moved
 * onto the UI dispatcher through AppScope, so all view-model and view work runs on the main
 * thread. While the host observes at least one card, a forever observer on the view model's live
 * data forces a refresh of every widget code it reports. Subscribe and unsubscribe add or remove
 * codes in the view model. Render failures are retried with a per-code cap inside a rolling reset
 * window.
 */
package com.oplus.gallery.widgetlib.provider

import android.app.Application
import android.content.Context
import android.os.SystemClock
import androidx.annotation.MainThread
import androidx.lifecycle.Observer
import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider
import com.oplus.gallery.basebiz.event.UserOpPermittedEvent
import com.oplus.gallery.bus_lib.Bus
import com.oplus.gallery.bus_lib.annotations.Subscribe
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.getUI
import com.oplus.gallery.widgetpage.ui.cardwidget.item.WidgetViewGetter
import com.oplus.gallery.widgetpage.ui.cardwidget.set.WidgetSetViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GalleryCardWidgetProvider : AppCardWidgetProvider() {
    /**
     * Keeps observeForever and the view-model registration from being done twice; it is reset on
     * unregister so a later observe can register again.
     */
    private var isContentChangedListenerRegistered = false
    private val widgetSetViewModel by lazy { WidgetSetViewModel(application) }
    private val renderFailRecord: HashMap<String, Int> by lazy { hashMapOf() }
    /**
     * Starts at construction time; the window is measured from the last reset, not from the first
     * failure.
     */
    private var lastResetRetryRecordTime: Long = SystemClock.uptimeMillis()
    /**
     * getWidgetView is passed the application for each code, so a code reported here gets a forced
     * update even if no view existed for it yet.
     */
    private val observer = Observer<List<String>> { widgetCodeList ->
        GLog.d(TAG, "onChanged: size=${widgetCodeList.size}")
        widgetCodeList.forEach {
            WidgetViewGetter.getWidgetView(application, it).forceUpdate()
        }
    }

    @MainThread
    private fun registerContentChangedListener() {
        GLog.d(TAG, "registerContentChangedListener")
        if (!isContentChangedListenerRegistered) {
            widgetSetViewModel.liveData.observeForever(observer)
            widgetSetViewModel.registerContentChangedListener()
            isContentChangedListenerRegistered = true
        }
    }

    @MainThread
    private fun unregisterContentChangedListener() {
        GLog.d(TAG, "unregisterContentChangedListener")
        if (isContentChangedListenerRegistered) {
            widgetSetViewModel.liveData.removeObserver(observer)
            widgetSetViewModel.unregisterContentChangedListener()
            isContentChangedListenerRegistered = false
        }
    }

    override fun getCardLayoutName(widgetCode: String): String {
        GLog.d(TAG, "getCardLayoutName widgetCode = $widgetCode")
        return "widget_image.json"
    }

    override fun onCardsObserve(context: Context, widgetCodes: List<String>) {
        super.onCardsObserve(context, widgetCodes)
        GLog.d(TAG, "onCardsObserve widgetCodes = $widgetCodes")
        // An empty list means the host observes no cards, so listening stops; this runs on the UI
        // dispatcher because LiveData.observeForever must be called on the main thread.
        AppScope.launch(Dispatchers.getUI()) {
            if (widgetCodes.isNotEmpty()) {
                registerContentChangedListener()
            } else {
                unregisterContentChangedListener()
            }
        }
    }

    override fun onPause(context: Context, widgetCode: String) {
        super.onPause(context, widgetCode)
        GLog.d(TAG, "onPause widgetCode = $widgetCode")
        AppScope.launch(Dispatchers.getUI()) {
            widgetSetViewModel.onPause()
            // Uses the if-present lookup so that pausing never creates a view for the code.
            WidgetViewGetter.getWidgetViewIfPresent(widgetCode)?.onPause()
        }
    }

    override fun onRenderFail(context: Context, widgetCode: String) {
        super.onRenderFail(context, widgetCode)
        GLog.d(TAG, "onRenderFail widgetCode = $widgetCode")
        AppScope.launch(Dispatchers.getUI()) {
            // Old counts are only cleared when a later failure arrives more than ten minutes after
            // the last reset.
            if (SystemClock.uptimeMillis() - lastResetRetryRecordTime > RETRY_RESET_INTERVAL) {
                renderFailRecord.clear()
                lastResetRetryRecordTime = SystemClock.uptimeMillis()
                GLog.d(TAG, "onRenderFail reset retry records")
            }
            val renderRetryCount = renderFailRecord[widgetCode] ?: 0
            // Example: counts 0, 1 and 2 each trigger a forced update and are incremented; the
            // fourth failure sees 3 and is dropped until the window resets.
            if (renderRetryCount >= RENDER_RETRY_COUNT) {
                GLog.e(TAG, "onRenderFail retry count limit!")
                return@launch
            }
            renderFailRecord[widgetCode] = renderRetryCount + 1
            WidgetViewGetter.getWidgetView(application, widgetCode).forceUpdate()
        }
    }

    override fun onResume(context: Context, widgetCode: String) {
        GLog.d(TAG, "onResume widgetCode = $widgetCode")
        AppScope.launch(Dispatchers.getUI()) {
            widgetSetViewModel.onResume()
            WidgetViewGetter.getWidgetView(application, widgetCode).onResume()
        }
    }

    @Subscribe
    fun onUserOpPermitted(userOpPermittedEvent: UserOpPermittedEvent) {
        widgetSetViewModel.updateAllWidget()
    }

    override fun onCreate(): Boolean {
        // Registering on the Bus lets onUserOpPermitted receive events, and the view getter is
        // given this provider before super.onCreate runs.
        Bus.register(this)
        WidgetViewGetter.cardProvider = this
        GTrace.traceBegin("GalleryCardWidgetProvider.onCreate")
        val result = super.onCreate()
        GTrace.traceEnd()
        return result
    }

    private val application: Application
        get() {
            // The cast throws ClassCastException if the context is not an Application.
            return context as Application
        }

    override fun subscribed(context: Context, widgetCode: String) {
        super.subscribed(context, widgetCode)
        GLog.d(TAG, "subscribed widgetCode = $widgetCode")
        widgetSetViewModel.addWidget(widgetCode)
    }

    override fun unSubscribed(context: Context, widgetCode: String) {
        super.unSubscribed(context, widgetCode)
        GLog.d(TAG, "unSubscribed widgetCode = $widgetCode")
        widgetSetViewModel.removeWidget(widgetCode)
    }

    companion object {
        private const val TAG = "GalleryCardWidgetProvider"
        /**
         * Milliseconds compared against SystemClock.uptimeMillis, so 600 * 1000 is ten minutes of
         * uptime.
         */
        private const val RETRY_RESET_INTERVAL: Int = 600 * 1000 // 10min interval reset retry records
        private const val RENDER_RETRY_COUNT: Int = 3
    }
}
