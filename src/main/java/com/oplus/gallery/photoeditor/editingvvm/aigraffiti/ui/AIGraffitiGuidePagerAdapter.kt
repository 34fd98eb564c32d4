/*
 * Supplies one vertical guide page to the dialog's pager. Binding starts the page animation after
 * a short delay and later sets the divider's bounds from the item's width. It also fills the
 * description with a plural string whose count is read from the photoUsed text.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.textview.COUITextView
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.photoeditor.R

/**
 * ai涂鸦功能指导页面的Adapter
 */
class AIGraffitiGuidePagerAdapter(private var photoUsed: String) : RecyclerView.Adapter<AIGraffitiGuidePagerAdapter.ViewHolder>() {
    companion object {
        const val SCROLL_UP = -2
        const val SCROLLING_DOWN = 2
        const val INDEX_TOTAL = 1
        const val ANIM_PLAY_DELAY = 200L
        const val DIVIDER_REFRESH_DELAY = 500L
        const val VIEW_TYPE_HORIZONTAL = 0
        const val VIEW_TYPE_VERTICAL = 1
        const val PHOTO_USE_VALUE_SIZE = 2
        const val DEFAULT_TOTAL = 10
    }

    override fun getItemViewType(position: Int): Int {
        return VIEW_TYPE_VERTICAL
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.picture3d_editor_aigraffiti_guide_content_vertical, parent, false)
        return ViewHolder(view)
    }

    /**
     * There is always exactly one page, since INDEX_TOTAL is 1.
     */
    override fun getItemCount(): Int {
        return INDEX_TOTAL
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData()
    }

    inner class ViewHolder(val itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData() {
            // 动画播放开始
            val animView = itemView.findViewById<EffectiveAnimationView>(R.id.gp_effective_anim_view)
            animView.postDelayed({
                animView.playAnimation()
            }, ANIM_PLAY_DELAY)
            // 横线的渐变开始
            val divider = itemView.findViewById<View>(R.id.gp_line)
            // Runs after DIVIDER_REFRESH_DELAY and reads the item's width at that time. For a
            // width of 600 with 20 padding on each side, left is 100 - 20 = 80 and right is 500 +
            // 20 = 520.
            itemView.postDelayed({
                val parentWidth = itemView.width
                val leftBound = parentWidth / 6 - itemView.paddingStart
                val rightBound = parentWidth * 5 / 6 + itemView.paddingEnd
                divider.left = leftBound
                divider.right = rightBound
            }, DIVIDER_REFRESH_DELAY)
            // 免费使用总次数
            val list = photoUsed.split(",")
            // photoUsed is split on commas. With exactly two parts, the second part is the total,
            // so "3,20" gives 20. Any other count of parts, such as "5", falls back to 10. The
            // second part must parse as an integer, since toInt throws otherwise.
            val totalTimes = if (list.size == PHOTO_USE_VALUE_SIZE) list[1].toInt() else DEFAULT_TOTAL
            // The text is set only when the view is found. totalTimes both picks the plural form
            // and fills in the number, and the tooltip repeats the same text.
            itemView.findViewById<COUITextView>(R.id.gp_guide_desc)?.let { view ->
                val text = view.resources.getQuantityString(
                    com.oplus.gallery.basebiz.R.plurals.basebiz_ai_graffiti_guide_panel_description,
                    totalTimes,
                    totalTimes
                )
                view.setText(text, TextView.BufferType.NORMAL)
                view.tooltipText = text
            }
        }
    }
}
