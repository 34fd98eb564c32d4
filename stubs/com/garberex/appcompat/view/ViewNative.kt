// Stand-in for the outside UI library's direct view setters: sets the scroll offset with no
// scroll callbacks beyond the view's own.
package com.garberex.appcompat.view

import android.view.View

object ViewNative {
    @JvmStatic
    fun setScrollY(view: View?, y: Int) {
        view?.scrollY = y
    }
}
