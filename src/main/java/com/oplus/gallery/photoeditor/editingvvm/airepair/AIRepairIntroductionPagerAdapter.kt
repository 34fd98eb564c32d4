/*
 * Feeds a RecyclerView with introduction pages, one per AIRepairIntroductionViewData entry.
 * onCreateViewHolder inflates the item layout, and onBindViewHolder hands the entry to
 * ViewHolder.bindData, which sets the icon, title, description and animation resource. When
 * needPlayAnim is set, playback starts 200 ms later, and each start or repeat of the animation
 * fades the before and after labels in and then out. Otherwise any pending start is removed and
 * the animation is cancelled.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair

import android.animation.Animator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.textview.COUITextView
import com.oplus.anim.EffectiveAnimationView
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.photoeditor.R

class AIRepairIntroductionPagerAdapter(private val dataList: List<AIRepairIntroductionViewData>) :
    RecyclerView.Adapter<AIRepairIntroductionPagerAdapter.ViewHolder>() {

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
        holder.bindData(dataList[position])

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.picture3d_editor_ai_repair_introduction_item, parent, false)
        return ViewHolder(itemView)
    }

    inner class ViewHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        private val labelBefore: COUITextView = rootView.findViewById(R.id.tv_label_before)
        private val labelAfter: COUITextView = rootView.findViewById(R.id.tv_label_after)
        /**
         * The same Runnable instance is posted and later removed, so removeCallbacks can cancel a
         * start that an earlier bind of this holder scheduled.
         */
        private val playAnimRunnable = Runnable {
            rootView.findViewById<EffectiveAnimationView>(R.id.effective_anim_view).playAnimation()
        }

        fun bindData(data: AIRepairIntroductionViewData) {
            rootView.run {
                findViewById<ImageView>(R.id.iv_introduction_icon)
                    .setImageResource(data.iconResID)

                findViewById<COUITextView>(R.id.tv_introduction_title)
                    .setText(data.titleResID)

                findViewById<COUITextView>(R.id.tv_introduction_desc)
                    .setText(data.descriptionResID)

                findViewById<EffectiveAnimationView>(R.id.effective_anim_view).apply {
                    setAnimation(data.rawResId)
                    if (data.needPlayAnim) {
                        // Resets to the first frame, so the page shows the animation's beginning
                        // during the 200 ms delay.
                        progress = 0f
                        postDelayed(playAnimRunnable, 200)
                        // Label fades follow both the start and every repeat, so a looping
                        // animation replays the label sequence on each cycle.
                        addAnimatorListener(object : Animator.AnimatorListener {
                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                                playLabelAnim()
                            }

                            override fun onAnimationEnd(animation: Animator) {
                            }

                            override fun onAnimationStart(animation: Animator) {
                                playLabelAnim()
                            }
                        })
                    } else {
                        // Pages that should not play drop any pending delayed start and stop
                        // playback, which matters when a holder that was playing is rebound to
                        // such a page.
                        removeCallbacks(playAnimRunnable)
                        cancelAnimation()
                    }
                }
            }
        }

        /**
         * All four fades are issued at once, so the delays set the order: both labels fade in with
         * a 500 delay and fade out with a 3750 delay.
         */
        private fun playLabelAnim() {
            fadeLabel(labelAfter, true, 500)
            fadeLabel(labelBefore, true, 500)
            fadeLabel(labelAfter, false, 3750)
            fadeLabel(labelBefore, false, 3750)
        }

        /**
         * The trailing block sets the final visibility; INVISIBLE hides the label but keeps its
         * layout space, so the page does not reflow.
         */
        fun fadeLabel(view: View, show: Boolean, delay: Int) {
            EditorAnimationUtils.startAlphaAnimation(
                view, show, delay, 200, COUIEaseInterpolator()
            ) {
                view.visibility = if (show) View.VISIBLE else View.INVISIBLE
            }
        }

        fun getItemView(): View = rootView
    }
}
