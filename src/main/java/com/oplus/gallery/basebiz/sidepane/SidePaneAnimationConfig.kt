package com.oplus.gallery.basebiz.sidepane

/**
 * 动画所需属性集合
 *
 * @property currentSpanCount 当前SpanCount
 * @property currentItemWidth 当前Item宽度
 * @property nextSpanCount 下一个SpanCount
 * @property nextItemWidth 下一个Item宽度
 * @property slideWidth 滑动宽度
 * @property gapWidth 图库卡片之间的间隙
 * @property newState 开始动画新状态
 */
data class SidePaneAnimationConfig(
    val currentSpanCount: Int = 0,
    val nextSpanCount: Int = 0,
    val currentItemWidth: Int = 0,
    val nextItemWidth: Int = 0,
    val slideWidth: Int = 0,
    val gapWidth: Int = 0,
    val newState: SidePaneState = SidePaneState.GONE
) {
    /**
     * 默认配置单例
     */
    companion object {
        /**
         * Shared default with zero spans and widths and state GONE. All fields are vals, so
         * callers cannot change it.
         */
        val instance = SidePaneAnimationConfig()
    }
}
