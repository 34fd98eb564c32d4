/*
 * Binds the list of text watermark options. Before each row is drawn, the bound item itself is
 * changed: its type, and for the none option its description, are set by comparing its title with
 * localized strings. The row then gets a click handler on its description only for the custom
 * option and a touch listener on the whole row. Last, it takes its content from the updated item.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.widget.TextView

import com.oplus.aiunit.vision.ClickDispatchListener
import com.oplus.aiunit.vision.SwitchTouchListener
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.ItemType
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditTextItem
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.widget.WatermarkPersonalizedEditTextItemView

internal class TextItemAdapter(
    dataList: List<WatermarkPersonalizedEditTextItem>,
    private val mRootSection: WatermarkPersonalizedEditSection, activity: BaseActivity
) :
    BaseRecyclerAdapter<WatermarkPersonalizedEditTextItem>(activity, dataList) {
    override fun getItemLayoutId(viewType: Int): Int {
            return R.layout.picture3d_editor_personalise_text_list_item
        }

    override fun bindData(holder: BaseRecycleViewHolder, position: Int, data: WatermarkPersonalizedEditTextItem) {
        var layout = holder.itemView as WatermarkPersonalizedEditTextItemView
        // Order matters: assemblyData must run before updateContent, because the view reads the
        // type and description that it writes.
        data.let {
            assemblyData(it)
            setClickEvent(layout, position, data)
            setTouchEvent(layout, position, data)
            layout.updateContent(data)
        }
    }

    private fun assemblyData(data: WatermarkPersonalizedEditTextItem) {
        // Matching is done on the displayed title text, so any title that differs from the
        // localized none string is treated as NORMAL.
        if (data.title == mRootSection.context?.getString(R.string.picture_editor_text_watermark_none)) {
            data.type = ItemType.SIMPLE
            data.description = mRootSection.context.getString(R.string.picture3d_editor_personalise_text_list_simple_item_description_string)
        } else {
            data.type = ItemType.NORMAL
        }
    }

    private fun setClickEvent(
        layout: WatermarkPersonalizedEditTextItemView,
        position: Int, data: WatermarkPersonalizedEditTextItem
    ) {
        // Only the custom option hands the section a ClickDispatchListener with this position and
        // item; on every other row, including a recycled one, the description is made unclickable.
        if (data.title == mRootSection.context?.getString( R.string.picture_editor_text_watermark_custom)) {
            var tvItemDescription = layout.findViewById<TextView>(R.id.tv_item_description)
            tvItemDescription?.setOnClickListener(ClickDispatchListener(mRootSection,
                position,
                data,
                1))
        } else {
            // 如果title不为custom，则无需监听
            layout.findViewById<TextView>(R.id.tv_item_description)?.isClickable = false
        }
    }

    private fun setTouchEvent(
        layout: WatermarkPersonalizedEditTextItemView,
        position: Int, data: WatermarkPersonalizedEditTextItem
    ) {
        layout.setOnTouchListener(SwitchTouchListener(layout, 7))
    }
}
