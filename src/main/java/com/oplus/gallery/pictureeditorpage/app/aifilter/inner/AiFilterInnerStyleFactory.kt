/*
 * Chooses the inner-test style from one device feature flag: the Mars style when
 * FeatureUtils.isMarsAiFilterInnerStyle is set, otherwise the normal style.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.inner

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils

/**
 * AI滤镜内测样式创建类
 */
internal object AiFilterInnerStyleFactory {

    private const val TAG = "AiFilterInnerStyleFactory"
    private const val TYPE_NORMAL = 1
    private const val TYPE_MARS = 2

    /**
     * 创建实例
     * @return IAiFilterInnerStyle
     */
    fun createInstance(): IAiFilterInnerStyle {
        val type = when {
            FeatureUtils.isMarsAiFilterInnerStyle -> TYPE_MARS
            else -> TYPE_NORMAL
        }
        GLog.d(TAG, "[createInstance]:type->$type")
        // Each call builds a new instance; the type code exists only so the choice can be logged
        // before dispatch.
        return when (type) {
            TYPE_MARS -> {
                MarsAiFilterInnerStyle()
            }

            else -> {
                AiFilterInnerStyle()
            }
        }
    }
}
