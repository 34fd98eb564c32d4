/*
 * Chains the stages of a lift-and-shift drag. When a frame extractor is ready, the view model
 * prepares drag and drop for every selected subject at the touch point. The resulting drag item
 * then starts the drag with four stage callbacks. The prepare stage reports success and computes
 * the canvas info, the start stage runs the drag animator on the main thread, and the drop stage
 * runs the drop animator. The end stage clears the drag listener, resets the dragging flag, and
 * then either hides the result view or cancels the effect. Each nested class captures only the
 * values its stage needs.
 */
package com.oplus.aiunit.vision

import android.graphics.PointF
import android.view.View
import com.oplus.gallery.business_lib.util.draganddrop.shadowbuilder.LnSDragShadowBuilder
import com.oplus.gallery.foundation.liftandshift.data.DragItem
import com.oplus.gallery.foundation.liftandshift.data.LaunchParams
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import com.oplus.gallery.photo_page.ui.section.liftandshift.DragOperationListener
import com.oplus.gallery.photo_page.ui.section.liftandshift.PhotoLnSSection
import com.oplus.gallery.photo_page.viewmodel.liftandshift.LnsFrameExtractor

internal class PrepareDragAction(
    private val section: PhotoLnSSection,
    private val launchParams: LaunchParams,
    private val touchPoint: PointF,
    private val dragOpts: DragOperationListener
) : (LnsFrameExtractor) -> Unit {
    /**
     * The image matrix comes from the launch params. All selected sub-indexes are passed so that
     * the drag item covers every selected subject.
     */
    override fun invoke(frameExtractor: LnsFrameExtractor) {
        section.viewModel.lnS.prepareDragAndDrop(
            frameExtractor,
            launchParams.imageMatrix,
            touchPoint,
            section.liftAndShiftEffect.allSelectedSubIndexes,
            StartDragAction(section, dragOpts, touchPoint)
        )
    }

    /**
     * Receives the prepared drag item, which may be null.
     */
    private class StartDragAction(
        private val section: PhotoLnSSection,
        private val dragOpts: DragOperationListener,
        private val touchPoint: PointF
    ) : (DragItem?) -> Unit {
        override fun invoke(dragItem: DragItem?) {
            // No drag item was made (the subjects could not be cut out): there is nothing to drag.
            dragItem ?: return
            GLog.d("PhotoLnSSection") {
                "[startDragging] dragItem=$dragItem (view == null)=${section.rootView == null}"
            }
            // The drag is attached to the root of the section's root view. If the section has no
            // view, nothing starts beyond the log line above.
            val dragView = section.rootView?.rootView ?: return
            // All four stage callbacks share the same dragView, so the animators and the final
            // listener reset act on one view.
            section.viewModel.lnS.startLnSDragAndDrop(
                dragView,
                dragItem,
                OnDragPrepareCallback(dragOpts, section, touchPoint, dragItem),
                OnDragStartedCallback(section, dragView, dragItem),
                OnDropAnimatorCallback(section, dragView),
                OnDragEndedCallback(dragView, section)
            )
        }

        private class OnDragPrepareCallback(
            private val dragOpts: DragOperationListener,
            private val section: PhotoLnSSection,
            private val touchPoint: PointF,
            private val dragItem: DragItem
        ) : (LnSDragShadowBuilder) -> Unit {
            override fun invoke(shadowBuilder: LnSDragShadowBuilder) {
                GLog.d("PhotoLnSSection", "[startDragging] onPrepare")
                // The listener is told of success before the canvas info is computed from the
                // touch point, the item and the shadow builder.
                dragOpts.onSuccess()
                section.calculateDragCanvasInfo(touchPoint, dragItem, shadowBuilder)
            }
        }

        private class OnDragStartedCallback(
            private val section: PhotoLnSSection,
            private val dragView: View,
            private val dragItem: DragItem
        ) : (LnSDragShadowBuilder) -> Unit {
            override fun invoke(shadowBuilder: LnSDragShadowBuilder) {
                // The drag animator is started on dragView, so this stage must run on the main
                // thread, and the assertion enforces that.
                ThreadUtils.assertInMainThread()
                GLog.d("PhotoLnSSection", "[startDragging] onStarted")
                section.startDragAnimator(dragView, dragItem, shadowBuilder)
            }
        }

        private class OnDropAnimatorCallback(
            private val section: PhotoLnSSection,
            private val dragView: View,
        ) : (LnSDragShadowBuilder) -> Unit {
            override fun invoke(shadowBuilder: LnSDragShadowBuilder) {
                section.startDropAnimator(dragView, shadowBuilder)
                // The hand-up is tracked by the section's own hand-up callback, once per press.
            }
        }

        private class OnDragEndedCallback(
            private val dragView: View,
            private val section: PhotoLnSSection,
        ) : (Boolean) -> Unit {
            override fun invoke(dragResult: Boolean) {
                GLog.d("PhotoLnSSection") { "[startDragging] onEnded, drag result = $dragResult" }
                // Clearing the listener stops further drag events from reaching this view after
                // the drag has ended.
                dragView.setOnDragListener(null)
                // The flag is reset before the branch, so the section stops counting as dragging
                // whatever the result.
                section.dragging = false
                // A true result means the drop succeeded, so the result view is hidden. A false
                // result cancels the drag effect instead.
                if (dragResult) {
                    section.hideLnsResultView("drag finish")
                } else {
                    // The effect restores the subjects as it cancels the drag.
                    section.liftAndShiftEffect.onDragCancel()
                }
            }
        }
    }
}
