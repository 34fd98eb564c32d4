package com.oplus.gallery.cshot_page.ui.transition

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import androidx.annotation.MainThread

/**
 *
 * @desc CShot运药封面执行动画管理器接口。
 *
 */
interface ICShotCoverAnimManager {
    /**
     * 返回真正展示封面动画的[View]对象。
     *
     * @return 返回View。
     */
    fun getCoverAnimView(): View

    /**
     * 判断封面动画是否启动
     *
     * @return 如果动画开始，则返回true，否则返回false。
     */
    val isAnimStarted: Boolean

    /**
     * 判断封面动画是否完成。
     *
     * @return 如果动画完成，则返回true，否则返回false。
     */
    val isAnimFinished: Boolean

    /**
     * 开始执行封面动画
     *
     */
    fun startPresent(bitmap: Bitmap)

    /**
     * 根据当前的[bitmap]尺寸，返回当前适合展示[bitmap]的[rect]
     *
     * @param bitmapWidth bitmap的宽度
     * @param bitmapHeight bitmap的高度
     */
    fun getTargetPresentationRect(bitmapWidth: Int, bitmapHeight: Int): Rect

    /**
     * 停止执行封面动画
     *
     */
    fun stopPresent()
}
