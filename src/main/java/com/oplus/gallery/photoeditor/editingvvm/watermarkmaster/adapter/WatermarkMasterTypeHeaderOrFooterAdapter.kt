/*
 * Supplies exactly one item: a fixed header-or-footer layout with no data to bind, used as a
 * constant leading or trailing entry beside other adapters.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.oplus.gallery.photoeditor.R

class WatermarkMasterTypeHeaderOrFooterAdapter :
    RecyclerView.Adapter<WatermarkMasterTypeHeaderOrFooterAdapter.HeaderViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.picture3d_editor_type_watermark_master_header_or_footer_layout, parent, false)
        return HeaderViewHolder(itemView = view)
    }

    /**
     * Always one item, so binding has nothing to update.
     */
    override fun getItemCount() = 1

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
