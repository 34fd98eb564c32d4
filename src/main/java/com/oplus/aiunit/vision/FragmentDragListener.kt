/*
 * Drag listener that accepts the start of a drag but logs and refuses drops on a fragment.
 */
package com.oplus.aiunit.vision

import android.view.DragEvent
import android.view.View
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.foundation.util.debug.GLog

class FragmentDragListener(private val fragment: BaseFragment) : View.OnDragListener {
    override fun onDrag(v: View?, event: DragEvent): Boolean {
        when (event.action) {
            DragEvent.ACTION_DROP -> GLog.w(
                "BaseFragment",
                LogMessageBuilder.newLogBuilder("when drop not support, intercept drop event, fragment=")
                    .append(fragment.clazzSimpleName)
                    .toString()
            )

            // Returning true here is what lets Android keep sending this view later events of the
            // drag, including the drop.
            DragEvent.ACTION_DRAG_STARTED -> return true
        }
        // Drops reach here after the warning, so they are reported as not handled.
        return false
    }
}
