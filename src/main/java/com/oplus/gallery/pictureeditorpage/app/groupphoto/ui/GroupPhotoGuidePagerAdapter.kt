/*
 * Supplies the one page of the guide pager. The page inflates the vertical guide layout. Each bind
 * posts an AnimationStarter for the page's animation view, with 5 as its second argument, so it
 * runs ANIM_PLAY_DELAY later.
 */
package com.oplus.gallery.pictureeditorpage.app.groupphoto.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oplus.aiunit.vision.AnimationStarter
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.photoeditor.R

/**
 * Description: GuidePagerAdapter
 */
class GroupPhotoGuidePagerAdapter : RecyclerView.Adapter<GroupPhotoGuidePagerAdapter.ViewHolder>() {

    /**
     * There is always exactly one guide page.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.picture3d_editor_group_photo_guide_content_vertical, parent, false)
        )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun getItemView(): View {
            return itemView
        }

        fun bindData() {
            val anim = getItemView().findViewById<EffectiveAnimationView>(R.id.gp_effective_anim_view)
            // The starter runs later on the view's thread, and each rebind posts another one.
            anim.postDelayed(AnimationStarter(anim, 5), ANIM_PLAY_DELAY)
        }
    }

    companion object {
        /**
         * Delay in milliseconds, as passed to View.postDelayed.
         */
        const val ANIM_PLAY_DELAY = 200L
    }
}
