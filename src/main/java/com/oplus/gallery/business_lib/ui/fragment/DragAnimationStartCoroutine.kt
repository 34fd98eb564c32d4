/*
 * Gives the helper its source bitmaps, then starts its together animation from the drag start
 * point.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.graphics.Bitmap

import com.oplus.gallery.business_lib.util.draganddrop.animation.DragAnimationHelper

fun startDragAnimation(
    helper: DragAnimationHelper, selectAllBitmapList: List<Pair<Int, Pair<String, Bitmap>>>,
    dragStartX: Float, dragStartY: Float
) {
    // Set before startTogetherAnim so the animation starts with this list already in the helper.
    helper.setDragSourceList(selectAllBitmapList)
    helper.startTogetherAnim(dragStartX, dragStartY)
}
