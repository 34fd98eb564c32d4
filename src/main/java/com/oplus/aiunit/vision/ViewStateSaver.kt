/*
 * Records view state in tags before changing it. A ViewGroup's clipToPadding is stored and then
 * turned off. Every non-null view stores its layout width, or its current width when it has no
 * layout params.
 */
package com.oplus.aiunit.vision

import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.basebiz.R

internal object ViewStateSaver : (View?) -> Unit {
    override fun invoke(view: View?) {
        if (view is ViewGroup) {
            view.setTag(R.id.base_clip_to_padding, view.clipToPadding)
            view.clipToPadding = false
        }
        view?.setTag(R.id.base_view_width, view.layoutParams?.width ?: view.width)
    }
}
