/*
 * Stands in for a video whose frames go straight to a bound Surface, so draw() paints nothing and
 * the class only reports layout size and forwards calls. The intrinsic width and height come from
 * the subclass's raw size and rotation, swapped for quarter turns. Binding, unbinding and redraw
 * requests are passed to abstract hooks, so the subclass owns the Surface and the player. Playback
 * runs through prepare, start, stop and release, and each one reports its result through a
 * callback. runOnMainThread sends work to the main thread through the Drawable's host callback.
 */
package com.oplus.gallery.photopager.renderer.content

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Looper
import android.os.SystemClock
import android.view.Surface

/**
 * 负责视频渲染绑定[Surface]的[Drawable]
 */
abstract class VideoDrawable : Drawable() {
    companion object {
        /**
         * 当MetaData获取到视频的尺寸时的Event
         */
        const val INFO_SIZE_CHANGED: Int = 1

        /**
         * 开始渲染视频的Event
         */
        const val INFO_VIDEO_RENDERING_START: Int = 2
    }

    /**
     * 视频尺寸旋转之后的高
     */
    override fun getIntrinsicHeight(): Int {
        // Only 0 and 180 keep the raw orientation, since -90 % 180 is -90. For example, a
        // 1920x1080 video with rotation 90 reports height 1920.
        return if (rotation % 180 == 0) {
            onGetVideoHeight()
        } else {
            onGetVideoWidth()
        }
    }

    /**
     * 视频尺寸旋转之后的宽
     */
    override fun getIntrinsicWidth(): Int {
        // Mirrors getIntrinsicHeight, so the 1920x1080 video rotated by 90 reports width 1080.
        return if (rotation % 180 == 0) {
            onGetVideoWidth()
        } else {
            onGetVideoHeight()
        }
    }

    /**
     * 视频旋转角度
     */
    open val rotation
        get() = onGetVideoRotation()

    /**
     * Drawable 不透明
     */
    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }

    /**
     * 不需要Drawable响应[setColorFilter]
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        // no-op
    }

    /**
     * 不需要Drawable响应[setAlpha]
     */
    override fun setAlpha(alpha: Int) {
        // no-op
    }

    /**
     * VideoDrawable不绑定不负责绘制
     */
    override fun draw(canvas: Canvas) {
        // intend to do nothing.
    }

    /**
     * surface已经创建，绑定surface
     */
    fun bindSurface(surface: Surface) {
        // The base class keeps no reference to the surface, so the subclass must track what it
        // binds and unbinds.
        onSurfaceBind(surface)
    }

    /**
     * 触发重新绘制
     */
    fun requestRedraw() {
        onRequestRedraw()
    }

    /**
     * 在主线程上运行
     */
    fun runOnMainThread(block: () -> Unit) {
        // Off the main thread, the block goes to the host's Drawable.Callback with the current
        // uptime, so it is scheduled to run at once. If no callback is attached, the block does
        // not run at all.
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            callback?.scheduleDrawable(this, Runnable { block.invoke() }, SystemClock.uptimeMillis())
        } else {
            // On the main thread the block runs synchronously, before runOnMainThread returns.
            block.invoke()
        }
    }

    /**
     * 解绑Surface
     */
    fun unbindSurface(surface: Surface) {
        onSurfaceUnbind(surface)
    }

    /**
     * 视频事件回调
     */
    var onVideoInfoListener: ((what: Int) -> Unit)? = null

    /**
     * 获取视频高度
     */
    abstract fun onGetVideoHeight(): Int

    /**
     * 获取视频旋转角度
     */
    abstract fun onGetVideoRotation(): Int

    /**
     * 获取视频宽度
     */
    abstract fun onGetVideoWidth(): Int

    /**
     * 触发重新绘制
     */
    abstract fun onRequestRedraw()

    /**
     * Surface已经可用，绑定
     */
    abstract fun onSurfaceBind(surface: Surface)

    /**
     * 解绑Surface
     */
    abstract fun onSurfaceUnbind(surface: Surface)

    /**
     * 准备视频
     */
    abstract fun prepare(callback: (canPlay: Boolean) -> Unit = {})

    /**
     * 释放视频资源
     */
    abstract fun release(callback: (released: Boolean) -> Unit = {})

    /**
     * 开始播放视频
     */
    abstract fun start(callback: (started: Boolean) -> Unit = {})

    /**
     * 停止播放视频
     */
    abstract fun stop(callback: (stopped: Boolean) -> Unit = {})
}
