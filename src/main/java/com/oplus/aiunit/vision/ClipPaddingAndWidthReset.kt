package com.oplus.aiunit.vision

import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.basebiz.R

/**
 * Restores the view's clipToPadding and layout width from the values stored in its tags.
 */
object ClipPaddingAndWidthReset : (View?) -> Unit {

    override fun invoke(view: View?) {
        if (view is ViewGroup) {
            // Falls back to true when the tag is absent or not a Boolean.
            view.clipToPadding = view.getTag(R.id.base_clip_to_padding) as? Boolean ?: true
        }
        // Without a stored Int width, falls back to MATCH_PARENT; a null view or layoutParams
        // means nothing happens.
        view?.layoutParams?.width = view?.getTag(R.id.base_view_width) as? Int ?: ViewGroup.LayoutParams.MATCH_PARENT
    }

}
