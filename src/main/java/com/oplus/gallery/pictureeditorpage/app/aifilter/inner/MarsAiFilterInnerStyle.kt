/*
 * Supplies the "mars" section of the inner-test AI filter config under its own preference key. It
 * follows the same order as the normal style: read the version, load, then record the version on
 * success. The default and update versions are both 1, so isUpgrade is false when nothing has been
 * stored, and a successful load writes back the same value.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.inner

import com.oplus.gallery.business_lib.model.data.config.ComponentPrefUtils
import com.oplus.gallery.pictureeditorpage.app.aifilter.controller.InnerJsonEntry
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * AI滤镜内测样式-marsUi
 */
internal class MarsAiFilterInnerStyle : IAiFilterInnerStyle {

    /**
     * 获取当前版本号
     */
    override val currentVersion: Int
        get() = ComponentPrefUtils.getIntPref(
            ContextGetter.context, KEY_AIFILTER_MARS, VERSION_DEFAULT
        )

    /**
     * 是否需要升级
     */
    override val isUpgrade: Boolean
        get() = UPDATE_VERSION != currentVersion

    /**
     * 加载配置文件
     * @param jsonAllConfig
     * @return InnerJsonEntry?
     */
    override fun loadConfig(jsonAllConfig: String): InnerJsonEntry? {
        return parseInnerStyleConfig(jsonAllConfig, "mars")
    }

    /**
     * 加载结束
     */
    override fun onLoadEnd(isLoaded: Boolean) {
        // Only a successful load is recorded; after a failure the stored version stays as it was.
        if (isLoaded) {
            ComponentPrefUtils.setIntPref(
                ContextGetter.context, KEY_AIFILTER_MARS, UPDATE_VERSION
            )
        }
    }

    internal companion object {
        // 版本号存储key
        private const val KEY_AIFILTER_MARS = "aifilter_mars"
        // 默认版本号
        private const val VERSION_DEFAULT = 1
        // 最新更新版本
        private const val UPDATE_VERSION = 1
    }
}
