/*
 * Editor state for olive mode that shows the olive view whenever the editable page's gesture
 * animation stops. create and destroy add and remove this state as an animated listener on the
 * page's gesture animator. createUIController keeps the controller it builds so that the stop
 * callback can reach it. The state opens with an animation, does not scroll and accepts touch.
 */
package com.oplus.gallery.pictureeditorpage.app.olive

import android.view.ViewGroup
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.base.PhotoEditorView
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.Sheet

/**
 * State for OLIVE.
 */
class EditorOliveState(context: PictureContext?, rootView: ViewGroup?, editablePage: PhotoEditorView?) :
    EditorBaseState("EditorOlive", context, rootView, editablePage),
    GestureAnimator.OnAnimatedListener {
    /**
     * Null until createUIController runs; until then the stop callback makes no call.
     */
    private var oliveUIController: EditorOliveUIController? = null

    override fun create() {
        super.create()
        // Registration is paired with removal in destroy, so callbacks arrive only between create
        // and destroy.
        mEditablePage.gestureAnimator.addAnimatedListener(this)
    }

    override fun destroy() {
        super.destroy()
        mEditablePage.gestureAnimator.removeAnimatedListener(this)
    }

    override fun createSheet(): Sheet {
        return OliveSheet()
    }

    override fun createUIController(): EditorBaseUIController {
        return EditorOliveUIController(mPictureContext, mRootView, this).apply {
            oliveUIController = this
        }
    }

    override fun needOpeningAnimation(): Boolean {
        return true
    }

    override fun isScrollable(): Boolean {
        return false
    }

    override fun isTouchable(): Boolean {
        return true
    }

    override fun onAnimationStart(animatedState: Int) {
    }

    override fun onAnimationUpdated(animatedState: Int) {
    }

    override fun onAnimationStop(animatedState: Int) {
        GLog.i(TAG, "[onAnimationStop] animation: $animatedState")
        // Every stop, whatever animatedState holds, asks the controller to show the olive view.
        oliveUIController?.showOliveView()
    }

    companion object {
        private const val TAG: String = "EditorOliveState"
    }
}
