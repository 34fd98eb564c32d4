/*
 * Feeds the indicator strip under the photo pager. The item count comes from the shared view
 * model's count and is 0 while it has no value. Each item's image is requested from the indicator
 * view model, which pushes single-position refreshes back in through the notifier set at
 * construction. Taps are reported as positions through onItemClicked.
 */
package com.oplus.gallery.slidingshow_page.ui.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.oplus.gallery.photopagerindicator.PhotoPagerIndicatorAdapter
import com.oplus.gallery.slidingshow_page.R
import com.oplus.gallery.slidingshow_page.viewmodel.SlidingShowViewModel

class SlidingShowIndicatorAdapter(private val viewModel: SlidingShowViewModel) :
    PhotoPagerIndicatorAdapter<SlidingShowIndicatorAdapter.IndicatorViewHolder>() {

    init {
        viewModel.indicatorViewModel.notifier = { notifyItemChanged(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndicatorViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.indicator_item, parent, false)
        return IndicatorViewHolder(view, onItemClicked)
    }

    override fun onBindViewHolder(holder: IndicatorViewHolder, position: Int) {
        // 先置空，再设置新的 Drawable
        holder.setImageDrawable(null)
        holder.setImageDrawable(viewModel.indicatorViewModel.requestDrawable(position))
    }

    override fun getItemCount(): Int {
        return viewModel.count.value ?: 0
    }

    /**
     * This is read once per holder in onCreateViewHolder, so it must be assigned before the first
     * holders are created; holders already built keep the earlier lambda.
     */
    var onItemClicked: (Int) -> Unit = {}

    class IndicatorViewHolder(itemView: View, onClickListener: (Int) -> Unit) :
        PhotoPagerIndicatorAdapter.IndicatorViewHolder(itemView) {

        companion object {
            const val defaultValue = 0
        }

        private val imageView: ImageView = itemView.findViewById(R.id.indicator_image)

        init {
            // The position is read when the tap happens, so a rebound holder reports its current
            // slot.
            imageView.setOnClickListener { onClickListener(position) }
        }

        fun setImageDrawable(drawable: Drawable?) {
            imageView.setImageDrawable(drawable)
        }
    }
}
