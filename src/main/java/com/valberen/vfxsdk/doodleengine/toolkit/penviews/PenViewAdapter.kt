/*
 * Shows a fixed list of pre-built pen views in a RecyclerView, giving each position its own
 * existing view instead of inflating or binding one.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.penviews

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.LinkedList

class PenViewAdapter(var penViewList: LinkedList<View>): RecyclerView.Adapter<PenViewAdapter.PenViewHolder>() {
    class PenViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val view: View = itemView
    }

    override fun getItemCount(): Int = penViewList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PenViewHolder {
        return PenViewHolder(penViewList[viewType])
    }

    /**
     * A distinct view type per position lets onCreateViewHolder index penViewList by viewType, so
     * onBindViewHolder has nothing to do.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onBindViewHolder(holder: PenViewHolder, position: Int) {
    }
}
