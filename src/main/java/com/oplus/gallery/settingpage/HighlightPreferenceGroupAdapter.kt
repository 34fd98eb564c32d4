/*
 * Extends the preference list adapter to draw attention to one preference, found by key.
 * requestHighlight waits 300 ms, looks up the key's adapter position, scrolls there and rebinds
 * that item. onBindViewHolder then animates the card background from the card color toward the
 * pressed color and schedules a reset after 1000 ms. highlightPosition, highlightPending and the
 * animators map carry state between these steps. A view tag marks highlighted views, so a recycled
 * view bound elsewhere gets its normal background back. FrameLayout items are also resized to the
 * app bar's height minus the toolbar divider.
 */
package com.oplus.gallery.settingpage

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import android.widget.FrameLayout
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.google.android.material.appbar.AppBarLayout
import com.oplus.aiunit.vision.HighlightInterpolator
import com.support.appcompat.R
import java.util.WeakHashMap

@SuppressLint("RestrictedApi")
class HighlightPreferenceGroupAdapter(
    group: PreferenceGroup,
    private val argsKey: String? = null,
    var isHighlightRequested: Boolean,
    private val appBarLayout: AppBarLayout? = null,
) : PreferenceGroupAdapter(group) {

    private var cardBackgroundColor = COUIContextUtil.getAttrColor(group.context, R.attr.couiColorCardBackground)

    private var cardPressedColor = COUIContextUtil.getAttrColor(group.context, R.attr.couiColorCardPressed)

    private var highlightPosition = -1

    private var highlightPending = false

    /**
     * Keys are held weakly, so an entry does not keep a discarded item view alive.
     */
    private val animators = WeakHashMap<View, ValueAnimator>()

    /**
     * Clears the tag, cancels and drops this view's animator, and repaints the card in its normal
     * background color.
     */
    private fun resetItemHighlight(view: View) {
        view.setTag(TAG_HIGHLIGHTED, false)
        animators.remove(view)?.run {
            if (isRunning) {
                cancel()
            }
        }
        (view as? COUICardListSelectedItemLayout)?.let {
            it.refreshCardBg(cardBackgroundColor)
        }
    }

    fun requestHighlight(rootView: View, recyclerView: RecyclerView?) {
        rootView.postDelayed(
            {
                // Scroll to the preference named by the args key and mark it for highlighting once
                val key = argsKey
                // Stops if a highlight already ran, there is no list, or there is no key; a
                // negative position means the key matched no preference.
                if (isHighlightRequested || recyclerView == null || key.isNullOrEmpty()) {
                    return@postDelayed
                }
                val position = getPreferenceAdapterPosition(key)
                if (position < 0) {
                    return@postDelayed
                }
                // Set before scrolling, so every later request returns early.
                isHighlightRequested = true
                highlightPosition = position
                recyclerView.smoothScrollToPosition(position)
                // Rebinding this position runs onBindViewHolder, where the animation starts.
                notifyItemChanged(position)
            },
            300L,
        )
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val view = holder.itemView
        if (view is FrameLayout) {
            // For example, a 200 px app bar with a 1 px divider gives 199 px; with no app bar the
            // result is null and the item keeps its height.
            val height = appBarLayout?.measuredHeight?.minus(
                view.context.resources.getDimensionPixelSize(R.dimen.toolbar_divider_height),
            )
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            if (height != null && layoutParams.height != height) {
                layoutParams.height = height
                view.layoutParams = layoutParams
            }
        }

        if (position == highlightPosition) {
            view.setTag(TAG_HIGHLIGHTED, true)
            // Once the animation has started, later binds of the same position, such as after
            // scrolling back, only schedule a reset instead of animating again.
            if (highlightPending) {
                view.postDelayed({ resetItemHighlight(view) }, 1000L)
            } else {
                highlightPending = true
                (view as? COUICardListSelectedItemLayout)?.let {
                    // ofInt combined with ArgbEvaluator interpolates each color channel separately
                    // rather than the packed integer.
                    ValueAnimator.ofInt(cardBackgroundColor, cardPressedColor).also { animator ->
                        animator.duration = 1450L
                        animator.setEvaluator(ArgbEvaluator())
                        animator.interpolator = HighlightInterpolator.INSTANCE
                        animator.addUpdateListener { _ -> it.refreshCardBg(animator.animatedValue as Int) }
                        animators[view] = animator
                        animator.start()
                    }
                    view.postDelayed({ resetItemHighlight(view) }, 1000L)
                }
            }
        } else if (view.getTag(TAG_HIGHLIGHTED) == true) {
            resetItemHighlight(view)
        }
    }

    companion object {
        // View tag key marking an item whose highlight is active
        private const val TAG_HIGHLIGHTED = -10001
    }
}
