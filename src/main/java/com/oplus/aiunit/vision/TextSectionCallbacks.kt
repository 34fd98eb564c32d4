/*
 * Routes gesture and doodle-text view callbacks back into one TextSection. A GL invalidate request
 * notifies the preview render key once. The end of an animation launches CreateViewCoroutine on
 * the UI dispatcher within the activity's lifecycle. A focus step change sends a FOCUS_CHANGED
 * bean that carries the step's parent drawable.
 */
package com.oplus.aiunit.vision

import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.foundation.ui.gesture.GestureRecognizerView
import com.oplus.gallery.photoeditor.common.drawable.TextOperationStep
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.text.DoodleTextView
import com.oplus.gallery.photoeditor.editingvvm.text.TextBeanId
import com.oplus.gallery.photoeditor.editingvvm.text.TextSection
import com.oplus.gallery.photoeditor.editingvvm.text.TextUiBean
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class TextSectionCallbacks(val section: TextSection) : GestureRecognizerView.GLInvalidateRequest,
    DoodleTextView.OnFocusStepChangeListener, DoodleTextView.OnAnimationEndListener {

    override fun notifyGLInvalidate() {
        section.vBus.notifyOnce<Unit>("PreviewVM/ReplyRender")
    }

    override fun onEnd() {
        // lifecycleScope cancels the launched work when the activity is destroyed, and the UI
        // dispatcher keeps view creation on the UI thread.
        section.activity.lifecycleScope.launch(Dispatchers.UI) {
            CreateViewCoroutine(section).run()
        }
    }

    override fun onFocusStepChange(step: TextOperationStep) {
        // Steps without a parent are ignored, and nothing is sent when the section has no
        // uiStateChannel.
        step.mParent?.let {
            section.uiStateChannel?.notify(
                TextUiBean(
                    id = TextBeanId.FOCUS_CHANGED,
                    doodleDrawable = it
                )
            )
        }
    }
}
