/*
 * Runs one of four deferred actions chosen by mode, casting target to the type that mode expects
 * and reusing the two int arguments differently per mode. Mode 0 forwards both ints to
 * CloudIOScheduler, mode 1 writes image and video counts into a timeline text view, mode 2
 * forwards them to a slot batch callback, and any other mode flashes a RecyclerView item in a
 * color. A target that does not match its mode fails with a ClassCastException when run.
 */
package com.oplus.aiunit.vision

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.timeline.view.TimelineCountTextView
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection

class HighlightRunnable(
    private val target: Any,
    private val firstArg: Int,
    private val secondArg: Int,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                CloudIOScheduler.o(this.target as CloudIOScheduler, firstArg, secondArg)
            }

            1 -> {
                val countTextView = this.target as TimelineCountTextView
                val imageCount = firstArg
                val videoCount = secondArg
                val resources = countTextView.context.resources
                // The counts decide the wording: 3 images and 0 videos gives only the image
                // plural, 3 and 2 join both plurals with the join symbol, and zero or negative on
                // both clears the text.
                val text = if (imageCount <= 0 && videoCount <= 0) {
                    ""
                } else if (videoCount <= 0) {
                    resources.getQuantityString(
                        R.plurals.base_timer_shaft_only_have_image,
                        imageCount,
                        imageCount
                    )
                } else if (imageCount <= 0) {
                    resources.getQuantityString(
                        R.plurals.base_timer_shaft_only_have_video,
                        videoCount,
                        videoCount
                    )
                } else {
                    resources.getQuantityString(
                        R.plurals.base_timer_shaft_only_have_image,
                        imageCount,
                        imageCount
                    ) + resources.getString(R.string.base_join_symbol) + resources.getQuantityString(
                        R.plurals.base_timer_shaft_only_have_video,
                        videoCount,
                        videoCount
                    )
                }
                countTextView.setText(text)
            }

            2 -> {
                // The thumb line's batch callback (an anonymous object): its invalidate entry,
                // which runs the invalidation now or after the current layout pass.
                val callback = this.target as PhotoPagerSection.ISlotBatchEventCallback
                callback.slotBatchInvalidate(firstArg, secondArg)
            }

            else -> {
                // Flash the visible item at the given adapter position with the given color, then restore its background
                val recyclerView = this.target as RecyclerView
                val progressPosition = firstArg
                val progressColor = secondArg
                val layoutManager = recyclerView.getLayoutManager()
                // Turns the adapter position into an index among attached children: position 12
                // with first visible 10 gives child 2. Other layout managers give -1, so nothing
                // flashes.
                val relativeIndex =
                    if (layoutManager is LinearLayoutManager) progressPosition - layoutManager.findFirstVisibleItemPosition() else -1
                // Positions outside the attached range fall outside 0 until childCount and are
                // skipped.
                if (relativeIndex < 0 || relativeIndex >= recyclerView.getChildCount()) {
                    return
                }
                val view = recyclerView.getChildAt(relativeIndex)
                if (view != null) {
                    // The original background, possibly null, is kept so each frame can draw the
                    // overlay over it and so it can be handed on afterwards.
                    val background = view.getBackground()
                    val animationDrawable = AnimationDrawable()
                    val progressTicks = 6
                    val frameDuration = 16
                    val holdDuration = 250
                    // Fade-in: six 16 ms frames with alpha index*255/6 truncated, giving 0, 42,
                    // 85, 127, 170, 212, about 96 ms.
                    for (index in 0 until progressTicks) {
                        val fraction =
                            ((index + 0.0) * 255.0 / progressTicks).toInt()
                        val overlay = ColorDrawable(progressColor)
                        overlay.setAlpha(fraction)
                        if (background != null) {
                            animationDrawable.addFrame(
                                LayerDrawable(arrayOf(background, overlay)),
                                frameDuration
                            )
                        } else {
                            animationDrawable.addFrame(overlay, frameDuration)
                        }
                    }
                    // Solid color held for 250 ms between fade-in and fade-out.
                    animationDrawable.addFrame(ColorDrawable(progressColor), holdDuration)
                    // Fade-out: 31 frames of 16 ms with alpha (31-index)*255/31, from 255 at index
                    // 0 down to 8 at index 30, about 496 ms.
                    for (index in 0 until 31) {
                        val fraction =
                            (((31 - index) - 0.0) * 255.0 / 31).toInt()
                        val overlay = ColorDrawable(progressColor)
                        overlay.setAlpha(fraction)
                        if (background != null) {
                            animationDrawable.addFrame(
                                LayerDrawable(arrayOf(background, overlay)),
                                frameDuration
                            )
                        } else {
                            animationDrawable.addFrame(overlay, frameDuration)
                            // With no background, a 300 ms transparent frame ends the sequence:
                            // 96+250+496+300 = 1142 ms.
                            if (index == 30) {
                                animationDrawable.addFrame(ColorDrawable(Color.TRANSPARENT), 300)
                            }
                        }
                    }
                    if (background != null) {
                        // With a background, it is shown alone for 150 ms at the end:
                        // 96+250+496+150 = 992 ms.
                        animationDrawable.addFrame(background, 150)
                    }
                    view.setBackground(animationDrawable)
                    animationDrawable.start()
                    // The delay counts from now, not from the end of the animation, and
                    // BackgroundSetter gets the original drawable, which may be null.
                    view.postDelayed(BackgroundSetter(view, background), 1000)
                }
            }
        }
    }
}
