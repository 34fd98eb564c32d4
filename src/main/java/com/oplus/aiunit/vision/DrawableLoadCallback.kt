/*
 * Bridges a content-loading result for one indicator position. A loaded drawable goes to the
 * callback. A null result skips the callback and records the position in the loading proxy's
 * bindDataRequests.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.Drawable
import com.oplus.gallery.business.contentloading.DrawableCallback
import com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection.CShotIndicatorLoadingProxy
import com.oplus.gallery.foundation.util.debug.GLog

class DrawableLoadCallback(
    private val callback: (drawable: Drawable) -> Unit,
    private val loadingProxy: CShotIndicatorLoadingProxy,
    private val position: Int
) : DrawableCallback {
    override fun onLoaded(drawable: Drawable?) {
        if (drawable != null) {
            callback.invoke(drawable)
        } else {
            GLog.w("CShotIndicatorLoadingProxy", 3) {
                "<startLoadContent> current position(" + position + ") drawable is null, add to bindDataRequests"
            }
            // The same position can be recorded again if a later load also yields null.
            loadingProxy.bindDataRequests.add(position)
        }
    }
}
