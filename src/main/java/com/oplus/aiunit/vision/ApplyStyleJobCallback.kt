/*
 * Finishes an asynchronous style load for the AI filter. When the loader returns style bytes, the
 * manager's engine transforms the manager's original bitmap with them. When the result is null,
 * the callback is told the apply failed.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.aifilter.controller.AiFilterManager
import com.oplus.gallery.pictureeditorpage.app.aifilter.controller.IAiFilterApplyStyleCallback
import com.oplus.gallery.pictureeditorpage.app.aifilter.controller.ApplyStyleResultListener
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader

class ApplyStyleJobCallback(private val callback: IAiFilterApplyStyleCallback, private val manager: AiFilterManager, private val intensity: Int, private val applyFlag: Boolean) : AsyncLoader.JobCallback<Any?> {

    override fun onDone(result: Any?) {
        val styleData = result as ByteArray?
        if (styleData == null) {
            GLog.e("AiFilterManager", "[applyStyle] failed! LoadStyleTask return null!", null)
            callback.onApplyFailed()
        } else {
            // Intensity and applyFlag pass through unchanged, and the outcome reaches callback
            // through ApplyStyleResultListener rather than from this class.
            manager.engine.transform(manager.originBitmap, styleData, intensity, applyFlag, ApplyStyleResultListener(callback))
        }
    }

}
