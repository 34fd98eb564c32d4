/*
 * Supplies the "normal" section of the inner-test AI filter config and tracks its version in a
 * preference under its own key. A caller checks isUpgrade, which compares the stored value (1 if
 * never written) with 2. It then calls loadConfig and reports the outcome to onLoadEnd, which
 * writes 2 only on success, so a failed load is tried again next time.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.inner

import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.pictureeditorpage.app.aifilter.controller.InnerJsonEntry
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * AI滤镜内测样式-normalUi
 */
internal class AiFilterInnerStyle : IAiFilterInnerStyle {

    /**
     * 获取当前版本号
     */
    override val currentVersion: Int
        get() = ComponentPrefUtils.getIntPref(
            ContextGetter.context, KEY_AIFILTER_NORMAL, VERSION_DEFAULT
        )

    /**
     * 是否需要升级
     */
    override val isUpgrade: Boolean
        get() = UPDATE_VERSION != currentVersion

    /**
     * 加载AI滤镜配置文件
     * @param jsonAllConfig
     */
    override fun loadConfig(jsonAllConfig: String): InnerJsonEntry? {
        // Returns null if the text is not valid JSON or has no "normal" object, because the shared
        // parser logs the error and swallows it.
        return parseInnerStyleConfig(jsonAllConfig, "normal")
    }

    /**
     * 加载结束
     */
    override fun onLoadEnd(isLoaded: Boolean) {
        if (isLoaded) {
            ComponentPrefUtils.setIntPref(
                ContextGetter.context, KEY_AIFILTER_NORMAL, UPDATE_VERSION
            )
        }
    }

    internal companion object {
        // 版本号存储key
        private const val KEY_AIFILTER_NORMAL = "aifilter_normal"
        // 默认版本号
        private const val VERSION_DEFAULT = 1
        // 最新更新版本
        private const val UPDATE_VERSION = 2
    }
}
