package com.oplus.gallery.photo_page.viewmodel.menucontrol

/**
 * AigcCallbackRegisteredLog.
 */
internal object AigcCallbackRegisteredLog : () -> String? {
    /**
     * 提供AIGC回调已注册的日志内容
     *
     * @return 返回日志内容
     */
    override fun invoke() = "[registerModuleCallbacks] callback <GO_TO_AIGC_FUNCTION> has registered."
}
