package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.photoeditor.R

/**Finds the picture GL root view inside the given view.*/
object FindPictureGlRootView : (View) -> View? {
    override fun invoke(slErrorView: View): View? {
        // Returns null when neither the view nor any descendant has this id.
        return slErrorView.findViewById<View?>(R.id.picture_gl_root_view)
    }
}
