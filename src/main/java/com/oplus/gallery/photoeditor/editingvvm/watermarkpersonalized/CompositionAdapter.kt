/*
 * Feeds a RecyclerView of composition items, each row showing the item's bitmap with a ring that
 * marks the selected one. The row layout is picked once per adapter from the layout type it was
 * given, not from the view type. Binding reads only the item's selection flag and bitmap, so the
 * owner must update the items and rebind them to move the selection.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditCompositionItem

internal class CompositionAdapter(
    dataList: List<WatermarkPersonalizedEditCompositionItem>,
    private val mLayoutType: Int, activity: BaseActivity
) :
    BaseRecyclerAdapter<WatermarkPersonalizedEditCompositionItem>(activity, dataList) {
    /**
     * Portrait and any unknown layout type share one row layout, while landscape and medium share
     * the other.
     */
    override fun getItemLayoutId(viewType: Int): Int {
            return when (mLayoutType) {
                WatermarkPersonalizedEditSection.PORTRAIT_LAYOUT_ID -> {
                    R.layout.picture3d_editor_personalise_wartermark_position_list_item
                }
                WatermarkPersonalizedEditSection.LANDSCAPE_LAYOUT_ID, WatermarkPersonalizedEditSection.MEDIUM_LAYOUT_ID -> {
                    R.layout.picture3d_editor_personalise_wartermark_position_list_land_medium_item
                }
                else -> {
                    R.layout.picture3d_editor_personalise_wartermark_position_list_item
                }
            }
        }

    /**
     * The row's root view must be a FrameLayout that holds both image views, or the cast and the
     * lookups fail.
     */
    override fun bindData(holder: BaseRecycleViewHolder, position: Int, data: WatermarkPersonalizedEditCompositionItem) {
            (holder.itemView as FrameLayout).let { layout ->
                val roundedCornersView = layout.findViewById<ImageView>(R.id.iv_rounded_corners_ring)
                val watermarkView = layout.findViewById<ImageView>(R.id.iv_watermark_position)

                // INVISIBLE rather than GONE keeps the ring's space, so rows keep their size when
                // the selection changes.
                if (data.isSelected) {
                    roundedCornersView.visibility = View.VISIBLE
                } else {
                    roundedCornersView.visibility = View.INVISIBLE
                }
                watermarkView.setImageBitmap(data.bitmap)
            }

    }
}
