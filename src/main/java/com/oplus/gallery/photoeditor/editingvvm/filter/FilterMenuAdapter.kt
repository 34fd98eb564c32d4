/*
 * Shows the filter menu items, each with its own visual flags, a corner tip, and a label and name
 * that appear once a thumbnail is available. It does this by extending the shared editor menu
 * adapter with a filter item layout and extra work in bindData. The owning FilterSection provides
 * the master-type label text.
 */
package com.oplus.gallery.photoeditor.editingvvm.filter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.photoeditor.R

class FilterMenuAdapter(
    list: List<EditorMenuItemViewData>?,
    private val section: FilterSection,
    context: Context?,
) : EditorMenuAdapter<EditorMenuItemViewData>(context, list) {

    override fun getItemLayoutId(viewType: Int) = R.layout.picture3d_editor_filter_menu_item_layout

    override fun bindData(viewHolder: BaseRecycleViewHolder, position: Int, item: EditorMenuItemViewData) {
        super.bindData(viewHolder, position, item)

        getMenuItemView(viewHolder)?.let {
            // These draw settings are written on every bind, so a reused holder never keeps
            // settings from the item it showed before.
            it.normalDrawFlag = 40
            it.selectedDrawFlag = 60
            // The foreground color is drawn only while the item has a non-empty centerText.
            // FilterSection clears that text when an item is selected or unselected, so the next
            // rebind turns the overlay off.
            it.isDrawForegroundColor = !TextUtils.isEmpty(item.centerText)
            it.isDrawCenterIcon = false
        }

        (viewHolder.findViewById(R.id.item_tips) as TextView?)?.let {
            // Both branches set the visibility, so a recycled view is always reset. INVISIBLE
            // keeps the tip's layout space, so items stay aligned.
            if (item.isCornerTipsShow) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.INVISIBLE
            }
        }

        // Items without a bitmap skip this block. Their master label and name are only shown from
        // the callback passed to setImageBitmap.
        item.image?.let {
            getMenuItemView(viewHolder)?.setImageBitmap(it) {
                section.bindMasterType(getMasterTextView(viewHolder), item)
                getNameTextView(viewHolder).visibility = View.VISIBLE
            }
        }
    }
}
