/*
 * Holds one color swatch and plays its selected-border animation. Each Float the animation emits
 * becomes the alpha of the view_selected_border child, which is looked up once on first use.
 * Non-Float values and a missing border view are ignored.
 */
package com.oplus.gallery.photoeditor.editingvvm.text

import android.view.View
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.template.editor.adapter.EditorAnimViewHolder
import com.oplus.gallery.business_lib.template.editor.anim.EditorSelectedBorderAnimation

class TextSectionColorViewHolder(
    itemView: View,
    animation: EditorSelectedBorderAnimation
) : EditorAnimViewHolder(itemView, animation, null) {

    private val selectedBorderViewLazy: Lazy<View?> = lazy { itemView.findViewById<View>(R.id.view_selected_border) }

    override fun updateAnimValue(animValue: Any) {
        (animValue as? Float)?.also { alpha ->
            selectedBorderViewLazy.value?.alpha = alpha
        }
    }
}
