/*
 * Rotates the crop view by -90 degrees as a Runnable, then swaps the selected aspect ratio for its
 * reciprocal. The constructor picks the target and mode. One takes a TransformSection and sets
 * mode 0, the other takes an EditorRotateClipUIController and sets mode 1, and the unused target
 * stays null. Both branches of run first drive the shared animator the same way. Each then looks
 * up the selected ratio in its own table and selects every entry equal to its inverse.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformSection
import com.oplus.gallery.pictureeditorpage.app.rotateclip.EditorRotateClipUIController

class RotateClipAnimationTask : Runnable {
    private val animator: GestureAnimator
    /**
     * centerX, centerY, width and height give the clip rect set at the start of run.
     */
    private val centerX: Float
    private val centerY: Float
    private val width: Float
    private val height: Float
    /**
     * Pivot point for both the rotation and the scale.
     */
    private val pivotX: Float
    private val pivotY: Float
    private val scale: Float
    private val editorRotateClipUIController: EditorRotateClipUIController?
    private val transformSection: TransformSection?

    // 0 drives the transform section, any other value the rotate-clip UI controller
    private val mode: Int

    /**
     * Mode 1 constructor. Its parameter order is centerX, width, centerY, height, so arguments
     * must not be passed as x, y, width, height.
     */
    constructor(
        editorRotateClipUIController: EditorRotateClipUIController,
        animator: GestureAnimator,
        centerX: Float,
        width: Float,
        centerY: Float,
        height: Float,
        pivotX: Float,
        pivotY: Float,
        scale: Float
    ) : super() {
        mode = 1
        this.editorRotateClipUIController = editorRotateClipUIController
        this.transformSection = null
        this.animator = animator
        this.centerX = centerX
        this.centerY = centerY
        this.width = width
        this.height = height
        this.pivotX = pivotX
        this.pivotY = pivotY
        this.scale = scale
    }

    /**
     * Mode 0 constructor, with the transform section as the last argument.
     */
    constructor(
        animator: GestureAnimator,
        centerX: Float,
        width: Float,
        centerY: Float,
        height: Float,
        pivotX: Float,
        pivotY: Float,
        scale: Float,
        transformSection: TransformSection
    ) : super() {
        mode = 0
        this.editorRotateClipUIController = null
        this.transformSection = transformSection
        this.animator = animator
        this.centerX = centerX
        this.centerY = centerY
        this.width = width
        this.height = height
        this.pivotX = pivotX
        this.pivotY = pivotY
        this.scale = scale
    }

    override fun run() {
        when (mode) {
            0 -> {
                val section = this.transformSection ?: return
                // Example: centerX 500, width 400, centerY 300, height 200 give left 300, top 200,
                // right 700, bottom 400.
                animator.changeClipRect(
                    centerX - width / 2.0f,
                    centerY - height / 2.0f,
                    centerX + width / 2.0f,
                    centerY + height / 2.0f
                )
                // The rotate animation starts before rotate and scale are applied. The clip rect
                // is shown again after ROTATE_RESTORE_UI_DELAY.
                animator.startRotateAnimation(true)
                animator.rotate(-90.0f, pivotX, pivotY)
                animator.scale(scale, pivotX, pivotY)
                animator.showClipRectDelay(ROTATE_RESTORE_UI_DELAY)
                // Only the transform-section branch schedules a clip update, and it happens before
                // the ratio swap.
                section.scheduleClipUpdate()
                val selectedIndex = section.ratioMenuDataAdapter.selectedPosition
                val rotateRatioValues = TransformSection.ratios
                // If nothing valid is selected, for example -1, the run ends after the rotation
                // with the ratio left as is.
                if (selectedIndex !in 0..rotateRatioValues.size - 1) {
                    return
                }
                val ratioValue = rotateRatioValues[selectedIndex].value
                // A zero ratio returns before the division below.
                if (ratioValue == 0.0f) {
                    return
                }
                val ratioValue2 = rotateRatioValues[selectedIndex].value
                // A ratio of 1 is its own inverse, so there is nothing to swap.
                if (ratioValue2 == 1.0f) {
                    return
                }
                // Example: 0.5 gives 2.0. Only table entries whose float value equals the inverse
                // exactly are selected.
                val inverseRatio = 1.0f / ratioValue
                var i = 0
                val rotateRatioValues3 = rotateRatioValues.size
                while (i < rotateRatioValues3) {
                    val rotateRatioValues2 = TransformSection.ratios
                    val ratioValue3 = rotateRatioValues2[i].value
                    // A match is applied only if its index is below the adapter's itemCount. Every
                    // match is selected and applied, so the last one wins.
                    if (inverseRatio == ratioValue3 && i < section.ratioMenuDataAdapter.itemCount) {
                        section.ratioMenuDataAdapter.select(i)
                        section.applyFrameRatio(rotateRatioValues2[i].value, true)
                    }
                    i++
                }
                return
            }
            else -> {
                // If the controller is missing, the run returns before any animation starts.
                val controller = this.editorRotateClipUIController ?: return
                animator.changeClipRect(
                    centerX - width / 2.0f,
                    centerY - height / 2.0f,
                    centerX + width / 2.0f,
                    centerY + height / 2.0f
                )
                animator.startRotateAnimation(true)
                animator.rotate(-90.0f, pivotX, pivotY)
                animator.scale(scale, pivotX, pivotY)
                animator.showClipRectDelay(ROTATE_RESTORE_UI_DELAY)
                // Only this branch refreshes the title bar's restore indicator from the clip frame
                // view. The refresh is skipped when that view is null.
                val clipFrameView = controller.clipFrameView
                if (clipFrameView != null) {
                    val currentRestoreState = clipFrameView.restoreState
                    controller.mTitleBarView.onRestoreChanged(currentRestoreState)
                }
                // Without an adapter the rotation still runs, but the ratio is not swapped.
                val adapter = controller.ratioAdapter ?: return
                val selectedIndex = adapter.selectedPosition
                val rotateRatioValues = EditorRotateClipUIController.ratioValues
                // A selection outside the ratio table, such as -1, skips the swap.
                if (selectedIndex !in 0..rotateRatioValues.size - 1) {
                    return
                }
                // This table holds plain floats, unlike the transform-section table, which holds
                // objects with a value field.
                val ratioValue = rotateRatioValues[selectedIndex]
                if (ratioValue == 0.0f) {
                    return
                }
                val ratioValue2 = rotateRatioValues[selectedIndex]
                if (ratioValue2 == 1.0f) {
                    return
                }
                val inverseRatio = 1.0f / ratioValue
                var i = 0
                // The loop ends only through the return when i reaches the table size.
                while (true) {
                    val rotateRatioValues2 = EditorRotateClipUIController.ratioValues
                    if (i >= rotateRatioValues2.size) {
                        return
                    }
                    val ratioValue3 = rotateRatioValues2[i]
                    if (inverseRatio == ratioValue3 && i < adapter.itemCount) {
                        adapter.select(i)
                        controller.applyFrameRatio(rotateRatioValues2[i], true)
                    }
                    i++
                }
            }
        }
    }

    companion object {
        /**
         * Delay passed to showClipRectDelay in both branches.
         */
        private const val ROTATE_RESTORE_UI_DELAY: Long = 433
    }
}
