/*
 * Wraps a business PhotoPagerIndicatorAdapter in a RecyclerView adapter, forwarding item count,
 * view types, holder creation and binding to it. Each indicator holder is wrapped in a ViewHolder
 * that shares its itemView. The init block assigns the wrapped adapter's change callbacks, so its
 * notifications become RecyclerView notifications; because they are assigned rather than added,
 * only the most recently constructed wrapper receives them.
 */
package com.oplus.gallery.photopagerindicator

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * [PhotoPagerIndicatorAdapter] 的内部适配器
 * 适配了 [PhotoPagerIndicator] 内部展示列表的数据
 * @param indicatorAdapter 业务提供的实际显示内容的适配器 [PhotoPagerIndicatorAdapter]
 */
internal class IndicatorInnerAdapter(
    val indicatorAdapter: PhotoPagerIndicatorAdapter<PhotoPagerIndicatorAdapter.IndicatorViewHolder>
) : RecyclerView.Adapter<IndicatorInnerAdapter.ViewHolder>() {

    class ViewHolder(val indicatorViewHolder: PhotoPagerIndicatorAdapter.IndicatorViewHolder) :
        RecyclerView.ViewHolder(indicatorViewHolder.itemView)

    init {
        /**
         * For example, onIndicatorItemChanged(3) becomes notifyItemChanged(3), rebinding only row
         * 3.
         */
        indicatorAdapter.onIndicatorItemChanged = {
            notifyItemChanged(it)
        }
        indicatorAdapter.onDataSetChanged = {
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = indicatorAdapter.getItemCount()

    override fun getItemViewType(position: Int): Int {
        return indicatorAdapter.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is stored before delegating so the business adapter's bind code can read it
        // from the holder.
        holder.indicatorViewHolder.position = position
        indicatorAdapter.onBindViewHolder(holder.indicatorViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(indicatorAdapter.onCreateViewHolder(parent, viewType))
    }
}
