/*
 * Binds image menu items to rows that show an icon and a selection border. Each row gets its view
 * id and icon from its ImageViewData. Its holder uses a border animation and is wired as its own
 * animated view, so Float alpha values reach the border view. bindData derives state 1 (selected)
 * or 2 (unselected) from the row view's selected flag and passes it to the holder.
 */
package com.oplus.gallery.business_lib.template.editor.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.template.editor.anim.EditorSelectedBorderAnimation
import com.oplus.gallery.business_lib.template.editor.data.ImageViewData

open class ImageMenuAdapter(
    context: Context,
    data: List<ImageViewData>,
) : BaseRecyclerAdapter<ImageViewData>(context, data) {
    override fun getItemLayoutId(position: Int): Int {
        return R.layout.base_editor_image_item_layout
    }

    override fun createViewHolder(
        itemView: View,
        viewType: Int,
    ): BaseRecycleViewHolder {
        val viewHolder: EditorAnimViewHolder =
            object : EditorAnimViewHolder(itemView, EditorSelectedBorderAnimation(), null) {
                // The border view is looked up once, on first use; a layout without this id leaves
                // it null and alpha updates are then skipped.
                private val borderView: View? by lazy {
                    itemView.findViewById<View>(R.id.view_selected_border)
                }

                // Only Float values change the border; values of any other type are ignored here.
                override fun updateAnimValue(value: Any) {
                    if (value is Float) {
                        borderView?.alpha = value
                    }
                }
            }
        viewHolder.setSelectedAnimEnable(true)
        // The holder registers itself as the animated view, so the animation's updates reach
        // updateAnimValue above.
        viewHolder.setSelectedAnimView(viewHolder)
        return viewHolder
    }

    override fun bindData(
        viewHolder: BaseRecycleViewHolder,
        position: Int,
        item: ImageViewData,
    ) {
        val itemView: View = viewHolder.itemView
        itemView.setId(item.viewId)
        val imageView: ImageView? = viewHolder.findViewById(R.id.image) as? ImageView
        imageView?.setImageResource(item.iconResId)

        // The state is read from the row view's own selected flag at bind time, not from the bound
        // item.
        val isSelect = itemView.isSelected()
        // 1: selected, 2: unselected
        val selectedState =
            if (isSelect) 1 else 2
        viewHolder.setViewSelectedState(selectedState)
    }
}
