package com.oplus.gallery.timelinepage

/**
 *  创建默认参数的缩放展示范围
 */
object ZoomPresentationScopeFactory : () -> TimelineTabFragment.ZoomPresentationScope {
    /**
     * Each call builds a separate ZoomPresentationScope with constructor defaults, so callers
     * never share one instance.
     */
    override fun invoke(): TimelineTabFragment.ZoomPresentationScope {
        return TimelineTabFragment.ZoomPresentationScope()
    }
}
