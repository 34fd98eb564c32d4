package com.oplus.gallery.pictureeditorpage.scene

import android.util.Size
import android.view.View
import com.oplus.gallery.foundation.ui.wrapper.IViewPosture

/**
 * A scene's own transition into and out of the editor.
 */
interface IPhotoEditTransition {
    fun createTransition(transitionView: View, size: Size)

    fun getViewPosture(): IViewPosture?

    fun notifyEnterTransitionFinish()

    fun notifyExitTransitionFinish()
}
