package com.oplus.gallery.photo_page.ui.section.liftandshift

import android.graphics.Matrix

/**
 * 拾取实时slot的状态（位置，旋转，缩放）
 *
 * @property transitionX Float
 * @property transitionY Float
 * @property pivotX Float
 * @property pivotY Float
 * @property scaleX Float
 * @property scaleY Float
 * @property angle Float
 * @property slotWidth Int
 * @constructor
 */
class LnsSlotPoseRetriever(lnsSlotPoseRecorder: LnsSlotPoseRecorder) {
    private val transitionX = lnsSlotPoseRecorder.transitionX
    private val transitionY = lnsSlotPoseRecorder.transitionY
    private val pivotX = lnsSlotPoseRecorder.pivotX
    private val pivotY = lnsSlotPoseRecorder.pivotY
    private var scaleX = lnsSlotPoseRecorder.scaleX
    // 纵向缩放取自 scaleY
    private var scaleY = lnsSlotPoseRecorder.scaleY
    private val angle: Float = lnsSlotPoseRecorder.angle
    val slotWidth: Int = lnsSlotPoseRecorder.slotWidth

    /**
     * 将当前状态组装成变换矩阵
     *
     * @return Matrix
     */
    fun assembleToMatrix(): Matrix {
        val transition = Matrix()
        // Scale, then rotate, both about the pivot, then translate. With pivot (50,50) and scale
        // 2, (60,50) becomes (70,50) before rotation and translation.
        transition.postScale(scaleX, scaleY, pivotX, pivotY)
        transition.postRotate(angle, pivotX, pivotY)
        transition.postTranslate(transitionX, transitionY)
        return transition
    }

    /**
     * Both axes get the same factor. Only later assembleToMatrix calls see the change.
     */
    fun scale(scale: Float) {
        scaleX *= scale
        scaleY *= scale
    }
}
