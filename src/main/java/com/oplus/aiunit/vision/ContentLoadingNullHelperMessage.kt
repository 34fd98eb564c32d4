package com.oplus.aiunit.vision

/**
 * 内容加载状态变更时loadingHelper为空的日志
 */
internal fun onContentLoadingShowStateChanged(): () -> String = {
    "[onContentLoadingShowStateChanged]  loadingHelper is null."
}
