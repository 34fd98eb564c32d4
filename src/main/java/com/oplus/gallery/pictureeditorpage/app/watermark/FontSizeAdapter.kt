/*
 * Binds TextViewData entries to chip items of a watermark menu that all share one layout. The
 * label comes from the string resource when textId is nonzero and from the raw text otherwise, and
 * the chip takes viewId as its view id. After the base binding, each chip's checked state is
 * copied from its selected state.
 */
package com.oplus.gallery.pictureeditorpage.app.watermark

import android.content.Context
import com.garberex.appcompat.chip.COUIChip
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.TextViewData
import com.oplus.gallery.photoeditor.R

class FontSizeAdapter(
    list: ArrayList<TextViewData>,
    context: Context,
) : BaseRecyclerAdapter<TextViewData>(context, list) {

    override fun getItemLayoutId(position: Int): Int {
        return R.layout.picture3d_editor_watermark_menu_item_layout
    }

    override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, data: TextViewData) {
        val itemView = viewHolder.itemView
        // If the layout root is not a COUIChip, every step below is skipped and the item keeps its
        // previous label and id.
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
        // Runs after super, so it reads whatever selected flag the base binding left on the chip.
        chip?.isChecked = chip?.isSelected ?: false
    }
}
