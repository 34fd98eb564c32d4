/*
 * Packs a drag start into a suspend block for a coroutine, which hands the selected bitmaps to the
 * animation helper and then starts the gathering animation from the drag start point.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.graphics.Bitmap

import com.oplus.gallery.business_lib.util.draganddrop.animation.DragAnimationHelper

import kotlinx.coroutines.CoroutineScope

/**
 * 协程中设置拖拽源列表并启动聚拢动画
 */
class DragTogetherAnimLambda(
    private val dragAnimationHelper: DragAnimationHelper,
    private val selectAllBitmapList: List<Pair<Int, Pair<String, Bitmap>>>,
    private val dragStartX: Float,
    private val dragStartY: Float) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        dragAnimationHelper.setDragSourceList(selectAllBitmapList)
        dragAnimationHelper.startTogetherAnim(dragStartX, dragStartY)
    }
}
