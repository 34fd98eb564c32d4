/*
 * Connects an AiRepairEffect usage to a callback. It observes the usage's "key_response_result"
 * value, converts each map into an AIRepairResult, and passes that result to onResult.
 * notifyUsageChanged switches which usage is watched, and destroy clears the callback and
 * detaches.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage
import com.oplus.gallery.olivesdk.util.GLog

class AIRepairRequestObserver {
    private val resultObserver = object : IAvEffectUsage.ValueObserver {
        override fun onValueChanged(key: String, value: Any?) {
            // Non-map values are logged and dropped, and onResult is not called.
            val map = value as? Map<*, *> ?: run {
                GLog.e(TAG, "[resultObserver] value is invalid:$value")
                return
            }
            val result = map.toAIRepairResult()
            // The result is null when the codes are missing, and onResult still receives that
            // null.
            onResult?.invoke(result)
        }
    }

    private var usage: IAvEffectUsage? = null
    var onResult: ((AIRepairResult?) -> Unit)? = null

    fun destroy() {
        onResult = null
        detachUsage()
    }

    /**
     * Passing the same usage again does nothing, which avoids registering the observer twice. A
     * different AiRepairEffect usage replaces the old one, and any other usage, including null,
     * only detaches.
     */
    fun notifyUsageChanged(usage: IAvEffectUsage?) {
        if (this.usage == usage) {
            return
        }
        if (usage?.effect == AvEffect.AiRepairEffect) {
            detachUsage()
            this.usage = usage
            usage?.addValueObserver("key_response_result", resultObserver)
        } else {
            detachUsage()
        }
    }

    private fun detachUsage() {
        usage?.removeValueObserver("key_response_result", resultObserver)
        usage = null
    }

    private fun Map<*, *>.toAIRepairResult(): AIRepairResult? {
        // In debug mode the map is ignored and the codes come from system properties, defaulting
        // to 0, with no mask.
        return if (GProperty.DEBUG_AIUNIT) {
            AIRepairResult(
                code = GallerySystemProperties.getInt("debug.gallery.repair.code", 0),
                specificCode = GallerySystemProperties.getInt(
                    "debug.gallery.repair.specific_code",
                    0
                ), "doing debug", null
            )
        } else {
            // Both codes must be Int, or the result is null. The message and mask are optional and
            // become null if they are absent or of another type.
            val code = this["key_response_code"] as? Int?
            val specificCode = this["key_response_specify_code"] as? Int?
            val msg = this["key_response_msg"] as? String?
            val bitmap = this["key_response_mask"] as? Bitmap?
            if (code == null || specificCode == null) {
                GLog.e(TAG, "[assembleResult] error, code:$code, specifyCode:$specificCode, bitmap:$bitmap")
                return null
            }
            AIRepairResult(
                code,
                specificCode,
                msg,
                bitmap
            )
        }
    }

    companion object {
        private const val TAG = "AIRepairRequestObserver"
    }
}
