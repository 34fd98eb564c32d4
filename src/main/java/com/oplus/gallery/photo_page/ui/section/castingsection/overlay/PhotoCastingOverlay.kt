/*
 * Acts as an overlay on a photo slot: it places its container view full-size inside a parent, and
 * while a video can be cast it shows a placeholder. Assigning isVideoCouldBeCasting drives
 * everything else. The first true value inflates the placeholder from its ViewStub and sets a
 * subtitle chosen by the tablet config. Each true value also wires a click that reports the
 * current slot to onItemClick. Resizing and animating the placeholder only act once it has been
 * inflated, and release reports the slot to onItemDestroy.
 */
package com.oplus.gallery.photo_page.ui.section.castingsection.overlay

import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import com.garberex.appcompat.emptyview.COUIEmptyStateView
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photopager.PhotoSlotOverlay

class PhotoCastingOverlay(
    private val containerView: View,
    internal var onItemClick: (Int) -> Unit,
    private var onItemDestroy: (Int) -> Unit
) : PhotoSlotOverlay {
    /**
     * Supplies the current slot index; while it is null, clicks, release and toString report no
     * slot.
     */
    var slotGetter: (() -> Int)? = null

    var isVideo = false

    var isVideoCouldBeCasting = false
        set(value) {
            // Assigning the same value again returns here, so the listener is not rebound and no
            // view is touched.
            if (value == field) {
                return
            }
            field = value
            if (value) {
                // A ViewStub can be inflated only once, so this flag keeps later true values from
                // inflating again.
                if (!castingOverlayInflated) {
                    // The casting placeholder is inflated lazily on first use.
                    stubLazy.value.inflate()
                    castingOverlayInflated = true
                    emptyView.setSubtitle(
                        if (ConfigAbilityWrapper.getBoolean(
                                "is_tablet"
                            )
                        ) {
                            com.oplus.gallery.basebiz.R.string.picture3d_dlan_play_tablet_tips2
                        } else {
                            com.oplus.gallery.basebiz.R.string.picture3d_dlan_play_tips2
                        }
                    )
                }

                // The listener is set on every switch to true and reads the slot at click time, so
                // it follows whichever slot the overlay currently serves.
                emptyView.setOnClickListener {
                    slotGetter?.invoke()?.let { onItemClick(it) }
                }
                rootLazy.value.visibility = View.VISIBLE
            } else if (castingOverlayInflated) {
                rootLazy.value.visibility = View.GONE
            }
        }

    /**
     * Set once by the setter and never cleared; it gates every use of emptyView outside the
     * setter.
     */
    private var castingOverlayInflated: Boolean = false

    private val stubLazy: Lazy<ViewStub> =
        lazy { containerView.findViewById<ViewStub>(R.id.vs_casting) }

    private val rootLazy: Lazy<View> =
        lazy { containerView.findViewById<View>(R.id.layout_casting_root) }

    private val emptyView: COUIEmptyStateView by lazy {
        containerView.findViewById<COUIEmptyStateView>(R.id.ep_casting)
    }

    private fun detachFromParent() {
        (containerView.parent as? ViewGroup)?.removeView(containerView)
    }

    override fun attach(parent: ViewGroup) {
        // Removing the view from any earlier parent first avoids addView failing on a view that
        // already has a parent.
        detachFromParent()

        parent.addView(containerView, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
    }

    override fun detach(parent: ViewGroup) {
        detachFromParent()
    }

    override fun show() {
        containerView.visibility = View.VISIBLE
    }

    override fun hide() {
        containerView.visibility = View.GONE
    }

    override fun onInsetChanged(left: Int, top: Int, right: Int, bottom: Int) {
    }

    override fun onSlotTransformChanged(slotTransform: Matrix) {
    }

    fun changeCastingOverlaySizeType(config: AppUiResponder.AppUiConfig) {
        // Before inflation there is no placeholder to resize. Otherwise a window height of 360dp
        // gives size type 1 and 800dp gives 0.
        if (castingOverlayInflated) {
            emptyView.setEmptyViewSizeType(
                if (ScreenUtils.getToDp(
                        config.windowHeight.current.toInt()
                    ) <= 400
                ) {
                    1
                } else {
                    0
                }
            )
        }
    }

    fun playPlaceholderAnimation() {
        // Animates only while the placeholder exists and is currently wanted.
        if (isVideoCouldBeCasting && castingOverlayInflated) {
            emptyView.playAnimation()
        }
    }

    fun release() {
        // With no slot getter, or a null slot, this returns without calling onItemDestroy.
        onItemDestroy.invoke(slotGetter?.invoke() ?: return)
    }

    override fun toString(): String = StringBuilder("PhotoCastingOverlay(hashCode=")
        .append(hashCode())
        .append(", isCastingOverlayInflated=")
        .append(castingOverlayInflated)
        .append(", slot=")
        .append(slotGetter?.invoke())
        .append(", isVideo=")
        .append(isVideo)
        .append(", isVideoCouldBeCasting=").append(isVideoCouldBeCasting).append(')')
        .toString()

}
