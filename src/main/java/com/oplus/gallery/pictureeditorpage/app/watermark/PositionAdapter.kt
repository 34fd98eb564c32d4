/*
 * Binds TextViewData entries to position-menu chips that use the shared watermark menu item
 * layout. A nonzero textId selects the string resource as the label, otherwise the raw text is
 * shown, and viewId becomes the chip's id. Once the base adapter has bound a holder, the chip's
 * checked state mirrors its selected state.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import android.content.Context
import com.garberex.appcompat.chip.COUIChip
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.TextViewData
import com.oplus.gallery.photoeditor.R

class PositionAdapter(
    list: ArrayList<TextViewData>,
    context: Context,
) : BaseRecyclerAdapter<TextViewData>(context, list) {

    override fun getItemLayoutId(position: Int): Int {
        return R.layout.picture3d_editor_watermark_menu_item_layout
    }

    override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, data: TextViewData) {
        val itemView = viewHolder.itemView
        // A root view that is not a COUIChip makes every later step a no-op.
        val chip = itemView as? COUIChip
        if (data.textId != 0) {
            chip?.setText(data.textId)
        } else {
            chip?.text = data.text
        }
        chip?.id = data.viewId
    }

    override fun onBindViewHolder(holder: BaseRecycleViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val chip = holder.itemView as? COUIChip
        // Ordered after super so the selected flag is the one left by the base binding.
        chip?.isChecked = chip?.isSelected ?: false
    }
}
