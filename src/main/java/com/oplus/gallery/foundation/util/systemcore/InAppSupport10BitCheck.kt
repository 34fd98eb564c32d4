/*
 * Decides once, on first read, whether the app supports 10-bit display. An OS-defined feature flag
 * wins when it is present; otherwise screenMultiBitsCheck's display-manager answer is used.
 */
package com.oplus.gallery.foundation.util.systemcore

import com.oplus.coreapp.appfeature.AppFeatureProviderUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * 表示当前设备是否在应用级别支持 10-bit 显示（依赖底层 AppFeature 是否可用）。
 */
internal val inAppSupport10BitCheck: Boolean by lazy {
    // Only whether the key is defined matters here; its value is read below.
    if (!AppFeatureProviderUtils.isFeatureSupport(
            ContextGetter.context.contentResolver,
            "os.graphic.gallery.photoview.display_10bit"
        )
    ) {
        // feature not defined in OS, fall back to the display manager check
        GLog.w("FunctionLevelFeatures", "isSupport10bitAtLeastOS132 feature not define in OS")
        screenMultiBitsCheck
    } else {
        // The feature is defined, so its boolean value is the answer, with false as the default,
        // and it is logged.
        AppFeatureProviderUtils.getBoolean(
            ContextGetter.context.contentResolver,
            "os.graphic.gallery.photoview.display_10bit", false
        ).also { GLog.d("FunctionLevelFeatures") { "isSupport10bitAtLeastOS132, result = $it" } }
    }
}
