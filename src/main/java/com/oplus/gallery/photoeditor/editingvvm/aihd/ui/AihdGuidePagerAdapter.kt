/*
 * Supplies a one-page RecyclerView adapter for the guide pager. Each bind reads a single config
 * flag to choose between the face-HD and image-enhance variants of the animation, title and
 * description. Because the flag picks all three together, they always match. The animation starts
 * a short fixed delay after binding.
 */
package com.oplus.gallery.photoeditor.editingvvm.aihd.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.photoeditor.R

/**
 * adapter of intelligent portrait guide.
 */
class AihdGuidePagerAdapter : RecyclerView.Adapter<AihdGuidePagerAdapter.ViewHolder>() {

    /**
     * Read on first bind and cached for this adapter's lifetime, so a config change afterwards
     * does not affect an existing adapter.
     */
    private val isSupportAiFaceHd: Boolean by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_ai_face_hd")
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing parent supplies the layout params, while attachToRoot is false because
        // RecyclerView attaches item views itself.
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.picture3d_editor_aihd_guide_content_vertical,
            parent,
            false
        )
        return ViewHolder(itemView)
    }

    /**
     * There is exactly one page, which is why binding ignores position.
     */
    override fun getItemCount(): Int {
        return 1
    }

    /**
     * ViewHolder of intelligent portrait guide.
     */
    inner class ViewHolder(
        /**
         * 获得分页RootView
         *
         * @return return getter item view of pager.
         */
        val itemView: View
    ) :
        RecyclerView.ViewHolder(
            itemView
        ) {

        /**
         * bind data of holder.
         */
        fun bindData() {
            val guidePic: EffectiveAnimationView = itemView
                .findViewById<EffectiveAnimationView>(R.id.gp_effective_anim_view)
            if (isSupportAiFaceHd) {
                guidePic.setAnimation(R.raw.picture_editor_ai_face_hd_guide_anim)
            } else {
                guidePic.setAnimation(R.raw.picture_editor_ai_image_enhance_anim)
            }
            // Playback is queued 200 ms after binding, so every bind queues one more delayed play.
            guidePic.postDelayed({ guidePic.playAnimation() }, ANIM_PLAY_DELAY)
            val guideTitle = itemView
                .findViewById<TextView>(R.id.gp_guide_title)
            guideTitle.setText(
                if (isSupportAiFaceHd) R.string.picture3d_editor_text_ai_face_hd
                else R.string.picture3d_editor_text_aihd
            )
            val guideDesc = itemView
                .findViewById<TextView>(R.id.gp_guide_desc)
            guideDesc.setText(
                (
                    if (isSupportAiFaceHd) {
                        R.string.picture3d_editor_ai_face_hd_guide_content
                    } else {
                        R.string.picture3d_editor_aihd_guide_content
                    }
                    )
            )
        }
    }

    companion object {
        const val VIEW_TYPE_HORIZONTAL = 0
        const val VIEW_TYPE_VERTICAL = 1
        /**
         * Delay in milliseconds before the guide animation plays.
         */
        const val ANIM_PLAY_DELAY = 200L
        const val SCROLL_UP = -2
        const val SCROLLING_DOWN = 2
        const val DIVIDER_REFRESH_DELAY = 500L
    }
}
