package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.widgetpage.ui.cardwidget.set.WidgetSetViewModel
import kotlinx.coroutines.delay

class WidgetSetRecommendDelayTask(
    val model: WidgetSetViewModel,
) {
    // Waits five seconds, then builds the recommended list unless the app is in the foreground.
    suspend fun run(): Unit {
        // Cancelling the coroutine during this wait ends run before either branch executes.
        delay(5000L)
        // Checked after the delay, so the state used is the one five seconds later.
        if (ActivityLifecycle.isRunningForeground()) {
            GLog.d(
                "WidgetSetViewModel",
                "generateRecommendedDisplayListIfNeeded skip for foreground",
            )
        } else {
            model.widgetSetModel.generateRecommendedDisplayListIfNeeded()
        }
    }
}
