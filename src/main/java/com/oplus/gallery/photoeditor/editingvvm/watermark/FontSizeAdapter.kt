/*
 * Turns a list of TextViewData into chip items for the watermark font size menu. bindData sets
 * each chip's label and view id, and onBindViewHolder runs the base binding and then makes the
 * chip's checked state follow its selected state.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark

import com.garberex.appcompat.chip.COUIChip
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.TextViewData
import com.oplus.gallery.photoeditor.R

internal class FontSizeAdapter(list: ArrayList<TextViewData>, activity: BaseActivity) :
    BaseRecyclerAdapter<TextViewData>(activity, list) {

    override fun getItemLayoutId(viewType: Int): Int {
        return R.layout.picture3d_editor_watermark_menu_item_layout
    }

    override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, item: TextViewData) {
        // If the item view is not a COUIChip, the cast yields null and every step below is
        // skipped.
        viewHolder.itemView.let {
            (it as? COUIChip)
        }.run {
            // A textId of 0 means there is no string resource, so the literal text is shown
            // instead.
            if (item.textId != 0) {
                this?.setText(item.textId)
            } else {
                this?.text = item.text
            }
            this?.id = item.viewId

        }
    }

    override fun onBindViewHolder(holder: BaseRecycleViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        (holder.itemView as? COUIChip).run {
            // This runs after super, so checked reflects the selected state the chip has once the
            // base binding is done.
            this?.let { chip -> chip.isChecked = chip.isSelected }
        }
    }
}
