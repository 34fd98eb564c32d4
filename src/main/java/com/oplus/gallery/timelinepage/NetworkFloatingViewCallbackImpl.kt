/*
 * Passes network floating view events back to the fragment. View creation is deferred by posting a
 * TaskDispatchRunnable on the timeline frame layout. A click refreshes the questionnaire floating
 * view.
 */
package com.oplus.gallery.timelinepage

import android.view.View
import android.widget.FrameLayout
import com.oplus.aiunit.vision.TaskDispatchRunnable
import com.oplus.gallery.timelinepage.childview.NetworkFloatingViewCallback

class NetworkFloatingViewCallbackImpl(
    private val fragment: TimelineTabFragment
): NetworkFloatingViewCallback {
    override fun onViewCreated(view: View, layoutParams: FrameLayout.LayoutParams) {
        // If the frame layout is null, nothing is posted and the runnable never runs.
        fragment.timelineFrameLayout?.post(
            TaskDispatchRunnable(
                fragment,
                view,
                layoutParams,
                4
            )
        )
    }
    override fun onClickCallback() {
        fragment.questionView().refreshQuestionnaireFloatingView()
    }
}
