/*
 * Caches the label text view and divider view found in each function item view.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.photo_page.R

class FuncVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvFunc: TextView = itemView.findViewById(R.id.tv_func)
    val vDivider: View = itemView.findViewById(R.id.v_divider)
}
