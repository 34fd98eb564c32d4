/*
 * Fills a RecyclerView with image pages that repeat a short list of drawable ids with no end. Each
 * page inflates the same item layout. The image it shows is picked by taking the page position
 * modulo the list size.
 */
package com.oplus.gallery.photo_page.ui.section.intelliRecommend

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.photo_page.R

class IntelliFuncGuidePagerAdapter(private val dataList: List<Int>) :
    RecyclerView.Adapter<IntelliFuncGuidePagerAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(@DrawableRes resId: Int) {
            itemView.findViewById<AppCompatImageView>(R.id.func_bg).setImageResource(resId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.photo_intelli_func_guide_item,
                parent, false
            )
        )
    }

    /**
     * Reports Int.MAX_VALUE items, so scrolling practically never reaches an end. onBindViewHolder
     * wraps the position back into dataList.
     */
    override fun getItemCount(): Int = Int.MAX_VALUE

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With three ids, position 7 picks index 7 % 3 = 1. An empty dataList makes this modulo
        // divide by zero, so the list must hold at least one id.
        holder.bindData(dataList[position % dataList.size])
    }

}
