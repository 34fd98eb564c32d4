/*
 * Watches an effect usage for the image quality enhance result value, turns the map it carries
 * into an ImageQualityEnhanceResult and passes it to the callback. addObserverIfNeed always
 * detaches the previous usage first, so this class registers with at most one usage at a time. A
 * usage of any other effect, or null, only detaches. destroy also detaches, and callbacks can
 * arrive until it or a non-matching usage is passed.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.framework.abilities.editing.track.usage.IAvEffectUsage

/**
 * 增强相关Effect内容请求通知，回调结果通知添加观察者
 */
class ImageQualityEnhanceRequestObserver(private val callback: (ImageQualityEnhanceResult?) -> Unit) {

    /**
     * The usage now registered with resultObserver; only this class sets it, and it is null when
     * nothing is observed.
     */
    var currentEffectUsage: IAvEffectUsage? = null
        private set

    fun destroy() {
        clearObserver()
    }

    private fun clearObserver() {
        // Removal passes the same resultObserver instance that was added, so it matches the
        // registration.
        currentEffectUsage?.removeValueObserver(IMAGE_QUALITY_ENHANCE_RESULT_KEY, resultObserver)
        currentEffectUsage = null
    }

    fun addObserverIfNeed(effectUsage: IAvEffectUsage?) {
        // A null usage fails this check and falls through to the detach-only branch.
        if (effectUsage?.effect == AvEffect.ImageQualityEnhanceEffect) {
            // Detach first so a previous usage stops delivering results to this callback.
            clearObserver()
            this.currentEffectUsage = effectUsage
            this.currentEffectUsage?.addValueObserver(IMAGE_QUALITY_ENHANCE_RESULT_KEY, resultObserver)
        } else {
            clearObserver()
        }
    }

    private val resultObserver = object : IAvEffectUsage.ValueObserver {
        override fun onValueChanged(key: String, value: Any?) {
            // Anything that is not a map, including null, is logged and dropped without calling
            // the callback.
            val resultMap = value as? Map<*, *>
            if (resultMap == null) {
                GLog.e(TAG, "[resultObserver] value is invalid:$value")
                return
            }

            val result = assembleResult(resultMap)
            // The callback is notified even when the result could not be assembled
            callback(result)
        }
    }

    private fun assembleResult(resultMap: Map<*, *>): ImageQualityEnhanceResult? {
        val code = resultMap[IMAGE_QUALITY_ENHANCE_RESPONSE_CODE] as? Int
        val specifyCode = resultMap[IMAGE_QUALITY_ENHANCE_RESPONSE_SPECIFY_CODE] as? Int
        val message = resultMap[IMAGE_QUALITY_ENHANCE_RESPONSE_MSG] as? String
        GLog.d(TAG, 3) { "[assembleResult] code:$code, specifyCode:$specifyCode, msg:$message" }
        // Both integer codes are required and msg may be absent. For example, a map with only code
        // 0 yields null, and so does a code stored as a Long, because as? Int fails on it.
        val result = if (code != null && specifyCode != null) {
            ImageQualityEnhanceResult(code = code, specificCode = specifyCode, msg = message)
        } else {
            GLog.e(TAG, "[assembleResult] error, code:$code, specifyCode:$specifyCode")
            null
        }
        return result
    }

    companion object {
        private const val TAG = "ImageQualityEnhanceRequestObserver"
        /**
         * Key of the observed value; the other keys index into the map that value holds.
         */
        private const val IMAGE_QUALITY_ENHANCE_RESULT_KEY = "image_quality_enhance_response_result"
        private const val IMAGE_QUALITY_ENHANCE_RESPONSE_CODE = "image_quality_enhance_response_code"
        private const val IMAGE_QUALITY_ENHANCE_RESPONSE_SPECIFY_CODE = "image_quality_enhance_response_specify_code"
        private const val IMAGE_QUALITY_ENHANCE_RESPONSE_MSG = "image_quality_enhance_response_msg"
    }
}
