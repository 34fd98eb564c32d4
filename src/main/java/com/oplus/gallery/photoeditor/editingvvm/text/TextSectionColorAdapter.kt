/*
 * Shows the color swatches in the text section's color list. Each item gets a
 * TextSectionColorViewHolder that animates its selected border. bindData copies the item's view
 * id, icon and content description, then sets the selected state from the item view's own
 * isSelected flag rather than from the data.
 */
package com.oplus.gallery.photoeditor.editingvvm.text

import android.view.View
import android.widget.ImageView
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.ImageMenuAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.setViewSelectedState
import com.oplus.gallery.business_lib.template.editor.anim.EditorSelectedBorderAnimation
import com.oplus.gallery.business_lib.template.editor.data.ImageViewData

class TextSectionColorAdapter(activity: BaseActivity, list: List<ImageViewData>) :
    ImageMenuAdapter(activity, list) {

    override fun getItemLayoutId(i: Int): Int {
        return R.layout.base_editor_image_item_layout
    }

    override fun createViewHolder(itemView: View, i: Int): BaseRecycleViewHolder {
        val animHolder = TextSectionColorViewHolder(itemView, EditorSelectedBorderAnimation()).apply {
            setSelectedAnimEnable(true)
            // The holder registers itself as the view the selected animation drives, so the border
            // alpha changes through updateAnimValue.
            setSelectedAnimView(this)
        }

        return animHolder
    }

    override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, data: ImageViewData) {
        val view = viewHolder.itemView
        // Each item view takes the id carried by its data, so views are told apart by that id and
        // not by their list position.
        view.id = data.viewId

        (viewHolder.findViewById<View>(R.id.image) as? ImageView)?.also { imageView ->
            imageView.setImageResource(data.iconResId)
            imageView.contentDescription = view.resources.getString(data.descriptionId)
        }

        // 1: 选中, 2: 未选中
        viewHolder.setViewSelectedState(if (view.isSelected) 1 else 2)
    }
}
