/*
 * Resets the doodle paint view's zoom. An extension function posts a zoom-back UI bean, ends the
 * zoom and moves the gesture animator's scale and scroll back, and a class wraps that function as
 * a suspend block that takes a CoroutineScope.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleBeanId
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleSection
import com.oplus.gallery.photoeditor.editingvvm.doodle.DoodleUIBean
import com.oplus.gallery.photoeditor.editingvvm.doodle.PaintViewScale

/**
 * 涂鸦页刷新画板缩放的协程任务。
 *
 * 执行步骤：
 * 1. 通知 UI 通道刷新画板缩放数据
 * 2. 结束画板缩放
 * 3. 恢复手势动画的缩放和滚动位置
 */
suspend fun DoodleSection.refreshPaintViewScale() {
    // Each step uses a safe call, so a null uiChannel, paintView or gestureAnimator only skips its
    // own step while the remaining steps still run.
    uiChannel?.notify(
        DoodleUIBean(
            id = DoodleBeanId.REFRESH_PAINT_VIEW_SCALE_DATA,
            paintViewScale = PaintViewScale(isOnZoomBack = true),
        ),
    )
    paintView?.zoomEnd()
    gestureAnimator?.scaleImageBack()
    gestureAnimator?.scrollImageBack()
}

/** The coroutine block that callers launch (block = DoodleSectionRefreshCoroutine(...)); completion is the decompiled continuation argument, null. */
class DoodleSectionRefreshCoroutine(private val section: DoodleSection, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    /**
     * The scope argument is not used, and the optional continuation passed to the constructor is
     * ignored.
     */
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Unit = section.refreshPaintViewScale()
}
