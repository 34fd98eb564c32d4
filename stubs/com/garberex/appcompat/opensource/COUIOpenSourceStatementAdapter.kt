// Stand-in for the outside UI library's open-source licence list: one text row a licence; step a
// replaces the rows.
package com.garberex.appcompat.opensource

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

open class COUIOpenSourceStatementAdapter : RecyclerView.Adapter<COUIOpenSourceStatementAdapter.Holder>() {
    private val items = ArrayList<Any?>()

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.textView.text = items[position]?.toString()
    }

    companion object {
        @JvmStatic
        fun a(adapter: COUIOpenSourceStatementAdapter, list: ArrayList<*>) {
            adapter.items.clear()
            adapter.items.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }
}
