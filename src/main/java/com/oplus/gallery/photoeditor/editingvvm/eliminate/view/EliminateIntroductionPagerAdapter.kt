/*
 * RecyclerView adapter for the introduction pager. Each page inflates a vertical content layout
 * and binds a title, a description and a raw animation from its data item. The item's needPlayAnim
 * flag, which the builder sets before rebinding, decides whether the animation is started or
 * stopped.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.textview.COUITextView
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.photoeditor.R

class EliminateIntroductionPagerAdapter(private val dataList: List<EliminateIntroductionViewData>) :
    RecyclerView.Adapter<EliminateIntroductionPagerAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return dataList.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(dataList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.picture3d_editor_eliminate_introduction_content_vertical, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val viewType = 0
        }
        private val rootView = itemView
        /**
         * One runnable per holder, so removeCallbacks in a later bind can cancel a delayed play
         * posted by an earlier bind.
         */
        private val playAnimRunnable = Runnable {
            rootView.findViewById<EffectiveAnimationView>(R.id.effective_anim_view).playAnimation()
        }

        fun getItemView() = rootView

        fun bindData(data: EliminateIntroductionViewData) {
            rootView.findViewById<COUITextView>(R.id.tv_introduction_title).setText(data.titleResID)
            rootView.findViewById<COUITextView>(R.id.tv_introduction_desc).setText(data.descriptionResID)
            val lottieView = rootView.findViewById<EffectiveAnimationView>(R.id.effective_anim_view)
            lottieView.setAnimation(data.rawResId)
            if (data.needPlayAnim) {
                // Rewound to the start, then played 200 ms later through the posted runnable.
                lottieView.progress = 0.0f
                lottieView.postDelayed(playAnimRunnable, 200)
            } else {
                // Unselected pages drop any pending delayed play and stop a running animation.
                lottieView.removeCallbacks(playAnimRunnable)
                lottieView.cancelAnimation()
            }
        }
    }
}
