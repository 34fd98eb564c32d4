/*
 * Routes Choreographer frame callbacks to one of eight handlers, chosen by the integer kind given
 * at construction, and casts target to the type that branch expects. Most branches pass the frame
 * on to the target or trigger a refresh. The scroller branch steps three scrollers and writes
 * their values into the pose. It then updates the transform and currentAabb, and fires start,
 * update or end callbacks from a shifted history of running flags. While the animation goes on, it
 * asks the target for another frame.
 */
package com.oplus.aiunit.vision

import android.view.Choreographer
import com.oplus.gallery.business.renderer.brighten.HdrImageRenderer
import com.oplus.gallery.cast_page.viewmodel.playbackcontrol.PresentationPlaybackViewModel
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkObserver
import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkSection
import com.oplus.gallery.photopager.animationcontrol.scrollerimpl.AbsScrollerAnimControl
import com.oplus.gallery.photopager.animationcontrol.scrollerimpl.convertTo
import com.oplus.gallery.photopager.animationcontrol.scrollerimpl.mapTo
import com.oplus.gallery.pictureeditorpage.app.text.EditorDoodleTextUIController
import com.oplus.physicsengine.common.Debug
import com.oplus.physicsengine.engine.FrameHandler

/**
 * target must have the type that kind's branch casts to, or the frame throws ClassCastException; a
 * kind outside 0 to 7 matches no branch, so the frame does nothing.
 */
class FrameCallbackDispatcher(val target: Any?, val kind: Int) : Choreographer.FrameCallback {
    override fun doFrame(frameTimeNanos: Long) {
        when (kind) {
            0 -> {
                val target = target as HdrImageRenderer<*, *>
                // The renderer's own frame work: refresh requests held back earlier are sent now.
                target.frameCallback.doFrame(frameTimeNanos)
            }

            // The pending refresh is cancelled before a new one is scheduled, on every frame of
            // this kind.
            1 -> {
                val target = target as PresentationPlaybackViewModel
                target.cancelScheduleRefreshPlaybackInfo()
                target.scheduleRefreshPlaybackInfo()
            }

            2 -> {
                // Any Runnable can be run on the frame; the frame time is not passed to it.
                val target = target as Runnable
                target.run()
            }

            3 -> {
                val target = target as PhotoPlaybackViewModel
                // Only when the current playback control type needs playback info updates is the
                // info refreshed and rescheduled; otherwise this frame does nothing.
                if (target.playbackControlManager.playbackControlType.needUpdatePlaybackInfo) {
                    target.updatePlaybackInfo()
                    target.doScheduleRefreshPlaybackInfo()
                }
            }

            4 -> {
                val target = target as WatermarkSection
                WatermarkObserver.onFrameCallback(target, frameTimeNanos)
            }

            5 -> {
                val target = target as AbsScrollerAnimControl
                // The pose is first loaded from the current transform, so pose fields that the
                // scrollers do not set keep the transform's values.
                target.currentTransform.convertTo(target.currentPose)
                val currentPose = target.currentPose
                // Each computeScrollOffset result goes into its own val before any is tested, so
                // all three scrollers advance this frame even when one has already stopped.
                val positionRunning = target.translateScroller.computeScrollOffset()
                val scaleRunning = target.scaleScroller.computeScrollOffset()
                val angleRunning = target.rotateScroller.computeScrollOffset()
                currentPose.positionX = target.translateScroller.currX
                currentPose.positionY = target.translateScroller.currY
                currentPose.scaleX = target.scaleScroller.currX
                currentPose.scaleY = target.scaleScroller.currY
                currentPose.angle = target.rotateScroller.current
                // 1 while any scroller is still running, 0 once all of them have finished
                val runningFlag = if (!positionRunning && !scaleRunning && !angleRunning) 0 else 1
                // The new pose is written back into the transform and mapped into currentAabb
                // before onCorrectAnimation sees this frame.
                target.currentPose.convertTo(target.currentTransform)
                target.currentTransform.mapTo(target.currentAabb)
                target.onCorrectAnimation(frameTimeNanos)
                val eventLookup = target.animationState
                // Shift the running flag of this frame into the history bits
                eventLookup.state = runningFlag.coerceIn(0, 1) or (eventLookup.state shl 1)
                // Event 1 fires the start callback, 2 the updated callback and 3 the end callback;
                // any other value fires none.
                when (eventLookup.classifyState()) {
                    1 -> target.animationUpdateCallback.onAnimationStart.invoke(target)
                    2 -> target.animationUpdateCallback.onAnimationUpdated.invoke(target)
                    3 -> target.animationUpdateCallback.onAnimationEnd.invoke(target)
                }
                // The state is classified again after the callbacks have run, and a start or
                // update event asks the target for another frame.
                val event = target.animationState.classifyState()
                if (event == 1 || event == 2) {
                    target.scheduleFrame()
                }
                // onFrameUpdated runs on every frame of this kind, whether or not the animation
                // has ended.
                target.onFrameUpdated.invoke(target)
            }

            6 -> {
                val target = target as EditorDoodleTextUIController
                // The doodle text view is created from a frame callback rather than directly by
                // the caller.
                target.createDoodleTextView()
            }

            7 -> {
                val target = target as FrameHandler
                // The request flag is cleared before the engine's callback runs, so inside that
                // callback the handler no longer shows a pending frame request.
                target.isFrameRequested = false
                val frameCallback = target.frameCallback
                if (frameCallback != null) {
                    if (Debug.debugFrame()) {
                        Debug.logD("PhysicsWorld-Frame", "doFrame ----------------------- frameTime =:$frameTimeNanos")
                    }
                    frameCallback.doFrame(frameTimeNanos)
                }
            }
        }
    }
}
