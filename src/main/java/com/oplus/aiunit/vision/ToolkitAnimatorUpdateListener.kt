/*
 * Applies each frame of an Int animator to a ToolkitView, treating value / 1000 as progress and
 * 1000 as the final frame. Modes 0 and 1 move edgeState toward 0 or 1 and slide the main view
 * along snapOffset or centerOffset. The default mode rotates the main view. All modes read start
 * values from the ToolkitView and write per-frame state back to it.
 */
package com.oplus.aiunit.vision

import android.animation.ValueAnimator
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitView
import kotlin.math.cos
import kotlin.math.sin

/**
 * 工具栏动画回调
 * mode 0: 收起并按 snapOffset 移动
 * mode 1: 展开并按 centerOffset 移动
 * else: 旋转
 */
class ToolkitAnimatorUpdateListener(
    private val toolkitView: ToolkitView,
    private val mode: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (mode) {
            0 -> {
                val value = animation.animatedValue as Int

                // Values below 1 are skipped, so a frame at 0 changes nothing.
                if (value < 1) return

                val progress = value / 1000f
                // Only rotations of 0, 90 and -90 are handled; any other rotation leaves the view
                // unchanged.
                when (toolkitView.mainView!!.rotation) {
                    0f, 90f, -90f -> {
                        // With startState 0.8 and value 400, edgeState is 0.6 × 0.8 = 0.48; value
                        // 1000 gives exactly 0.
                        val edgeState = when (value) {
                            1000 -> 0f
                            else -> (1.0f - progress) * toolkitView.startState
                        }
                        toolkitView.edgeState = edgeState

                        toolkitView.applyFoldProgress(edgeState)
                        // The view moves by the progress gained since the last frame, so the steps
                        // add up. For example, animProgress going from 0.3 to 0.4 with
                        // snapOffset[0] of 200 gives x += 20.
                        toolkitView.mainView!!.x += (progress - toolkitView.animProgress) * toolkitView.snapOffset[0]
                        toolkitView.mainView!!.y += (progress - toolkitView.animProgress) * toolkitView.snapOffset[1]
                        toolkitView.animProgress = progress
                    }
                    else -> {}
                }
            }
            1 -> {
                val value = animation.animatedValue as Int

                if (value < 1) return

                val progress = value / 1000f
                when (toolkitView.mainView!!.rotation) {
                    0f, 90f, -90f -> {
                        // With startState 0.2 at progress 0.5, edgeState is 0.2 + 0.8 × 0.5 = 0.6;
                        // value 1000 gives exactly 1.
                        val edgeState = when (value) {
                            1000 -> 1f
                            else -> {
                                val startState = toolkitView.startState
                                startState + ((1f - startState) * progress)
                            }
                        }
                        toolkitView.edgeState = edgeState

                        toolkitView.applyFoldProgress(edgeState)
                        toolkitView.mainView!!.x += (progress - toolkitView.animProgress) * toolkitView.centerOffset[0]
                        toolkitView.mainView!!.y += (progress - toolkitView.animProgress) * toolkitView.centerOffset[1]
                        toolkitView.animProgress = progress
                    }
                    else -> {}
                }
            }
            else -> {
                val value = animation.animatedValue as Int

                if (value < 1) return

                val progress = value / 1000f
                // Rotation runs only while edgeState is exactly 0, the value mode 0 sets on its
                // last frame.
                when (toolkitView.edgeState) {
                    0f ->  {
                        val curRotation =
                            toolkitView.startRotation + ((toolkitView.targetRotation - toolkitView.startRotation) * progress)
                        val rotation = when (value) {
                            1000 -> {
                                // On the last frame the menu rotation is set to the negative
                                // target, and the exact target angle is used.
                                toolkitView.toolkit?.menuRotation = -toolkitView.targetRotation
                                toolkitView.targetRotation
                            }
                            else -> curRotation
                        }
                        val rotationRadian = rotation / 180f * Math.PI
                        // The checked pen's distance from the content centre is split into x and y
                        // by the angle. With pen 300 and width 400 the distance is 100, giving
                        // (100, 0) at 0° and about (0, 100) at 90°.
                        val checkedPenOffsetX =
                            (toolkitView.checkedPenPos - (toolkitView.contentWidth / 2f)) * cos(rotationRadian)
                        val checkedPenOffsetY =
                            (toolkitView.checkedPenPos - (toolkitView.contentWidth / 2f)) * sin(rotationRadian)
                        // The shift is the stored previous components minus the new ones, so going
                        // from 0° to 90° moves x by +100 and y by -100.
                        toolkitView.mainView!!.x += (toolkitView.rotationOffset[0] - checkedPenOffsetX.toFloat())
                        toolkitView.mainView!!.y += (toolkitView.rotationOffset[1] - checkedPenOffsetY.toFloat())
                        toolkitView.mainView!!.rotation = rotation
                        toolkitView.rotationOffset[0] = checkedPenOffsetX.toFloat()
                        toolkitView.rotationOffset[1] = checkedPenOffsetY.toFloat()
                    }
                }
            }
        }
    }
}
