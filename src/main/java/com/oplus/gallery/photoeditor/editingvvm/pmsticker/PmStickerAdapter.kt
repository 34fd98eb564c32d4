/*
 * Binds each sticker model into a list row that uses one fixed layout for every view type. When
 * the "choose" view is an EditorMenuItemView, its border drawing is turned off. When the "image"
 * view is an ImageView, it shows the model's menu icon bitmap.
 */
package com.oplus.gallery.photoeditor.editingvvm.pmsticker

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.oplus.gallery.basebiz.widget.EditorMenuItemView
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.photoeditor.R

class PmStickerAdapter(context: Context?, list: List<PmStickerItem>?) : BaseRecyclerAdapter<PmStickerItem>(context, list) {

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.picture3d_editor_pm_sticker_item_layout
    }

    override fun bindData(
        viewHolder: BaseRecycleViewHolder,
        position: Int,
        model: PmStickerItem
    ) {
        // Each type check also covers a view that is missing, so a layout without either view is
        // skipped silently.
        viewHolder.findViewById<View>(R.id.choose).let {
            if (it is EditorMenuItemView) {
                it.isDrawBorder = false
            }
        }
        viewHolder.findViewById<View>(R.id.image).let {
            if (it is ImageView) {
                it.setImageBitmap(model.getMenuIcon())
            }
        }
    }
}
