/*
 * A RecyclerView that clamps each fling axis into minVelocity..maxVelocity before handing it to
 * the base class, and gates touch through isUserInputEnabled: while that is off, both
 * onInterceptTouchEvent and onTouchEvent return false without reaching the base class.
 */
package com.oplus.gallery.photo_page.widget.recyclerview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * 大图页缩图轴列表: fling 速度限制在 [minVelocity]..[maxVelocity] 内, 可关闭用户触摸输入
 * (其他来源滚动时, 缩图轴不响应手势)。
 */
class ThumbLineRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * fling 速度下限(像素/秒, 为负值)。
     */
    var minVelocity: Int = -Int.MAX_VALUE

    /**
     * fling 速度上限(像素/秒)。
     */
    var maxVelocity: Int = Int.MAX_VALUE

    private var isUserInputEnabled: Boolean = true

    /**
     * 关闭时忽略触摸事件, 正在进行的手势也被取消。
     */
    fun setUserInputEnabled(enabled: Boolean) {
        // Returns early when nothing changes, so disabling twice does not call stopScroll again.
        if (isUserInputEnabled == enabled) return
        isUserInputEnabled = enabled
        if (!enabled) {
            stopScroll()
        }
    }

    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Both axes share one range, and minVelocity must not exceed maxVelocity or coerceIn
        // throws; with maxVelocity 8000, a fling of 12000 px/s passes on as 8000.
        return super.fling(velocityX.coerceIn(minVelocity, maxVelocity), velocityY.coerceIn(minVelocity, maxVelocity))
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return isUserInputEnabled && super.onInterceptTouchEvent(e)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        // The && short-circuits, so while input is off the base class never sees the event and it
        // is reported as unhandled.
        return isUserInputEnabled && super.onTouchEvent(e)
    }
}
