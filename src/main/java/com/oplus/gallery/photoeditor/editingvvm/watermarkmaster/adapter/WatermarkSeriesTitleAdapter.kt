/*
 * Binds watermark series titles: each item shows the string for its textId, gets a horizontal
 * margin on inner sides only, and is colored by selection state. The margin and both colors come
 * from the context's resources. With a null context the text is cleared, the margins become 0 and
 * the color is left unchanged. Press feedback is added once per created holder.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.TextViewData
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.photoeditor.R

/**
 * 水印大师系列标题Item
 */
class WatermarkSeriesTitleAdapter(val context: Context?, data: List<TextViewData>) :
    BaseRecyclerAdapter<TextViewData>(context, data) {

    override fun getItemLayoutId(position: Int) = R.layout.picture3d_editor_watermark_master_series_title_item

    override fun bindData(holder: BaseRecycleViewHolder?, position: Int, data: TextViewData?) {
        val textView = holder?.findViewById<TextView>(R.id.series_title_item_tv)
        textView?.text = data?.let { context?.getString(it.textId) }

        val horizontalMargin = context?.resources?.getDimension(
            R.dimen.picture3d_editor_watermark_master_series_title_margin_horizontal
        )
        // Outer edges get no margin, so the row sits flush with the list ends; with 3 items and
        // margin m, item 0 gets (0, m), item 1 gets (m, m) and item 2 gets (m, 0), while a single
        // item gets none.
        val leftMargin = if (position == 0) 0f else horizontalMargin
        val rightMargin = if (position == itemCount - 1) 0f else horizontalMargin
        // Margins can only be set when the text view has LinearLayout params.
        val textParams = (textView?.layoutParams as? LinearLayout.LayoutParams)
        textParams?.setMargins(
            leftMargin?.toInt() ?: 0,
            0,
            rightMargin?.toInt() ?: 0,
            0
        )
        textView?.layoutParams = textParams

        // Selected titles use the highlight color and others the normal color; both need a
        // non-null context.
        if (data?.isSelected == true) {
            if (context != null) {
                textView?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.picture3d_editor_watermark_series_title_text_high_light_color
                    )
                )
            }
        } else {
            context?.let {
                textView?.setTextColor(
                    ContextCompat.getColor(
                        it,
                        R.color.picture3d_editor_watermark_series_title_text_color
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecycleViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        COUIPressFeedbackHelper(holder.itemView, 0).enablePressFeedback(holder.itemView)
        return holder
    }
}
