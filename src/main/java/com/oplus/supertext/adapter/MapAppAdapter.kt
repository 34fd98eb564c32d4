/*
 * Lists map apps in a RecyclerView, binding each MapAppEntity's icon and name to an inflated row.
 * Taps on a row's install button are passed to the listener along with the entity at that
 * position.
 */
package com.oplus.supertext.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.button.COUIButton
import com.oplus.supertext.core.data.MapAppEntity
import com.oplus.supertext.interfaces.IMapAppItemClickListener
import com.oplus.supertext.ostatic.R

/**
 * @ClassName: MapAppAdapter
 * @Description:AddressAction的地图App列表Adapter
 */
class MapAppAdapter(
    val list: List<MapAppEntity>,
    val listener: IMapAppItemClickListener
) : RecyclerView.Adapter<MapAppAdapter.MapViewHolder>() {

    inner class MapViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgIcon: ImageView = itemView.findViewById(R.id.img_icon)
        val tvName: TextView = itemView.findViewById(R.id.tv_name)
        val btnInstall: COUIButton = itemView.findViewById(R.id.btn_install)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.address_item_map, parent, false)
        return MapViewHolder(view).apply {
            // The click listener is attached once per holder and reads the position when clicked,
            // so a recycled holder reports the item it currently shows.
            btnInstall.setOnClickListener {
                val pos = bindingAdapterPosition
                // NO_POSITION occurs while an item is being removed or the adapter is updating.
                // Such clicks are dropped instead of indexing the list.
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(list[pos])
                }
            }
        }
    }

    override fun onBindViewHolder(holder: MapViewHolder, position: Int) {
        holder.imgIcon.setImageDrawable(list[position].icon)
        holder.tvName.text = list[position].name
    }

    override fun getItemCount(): Int = list.size
}
