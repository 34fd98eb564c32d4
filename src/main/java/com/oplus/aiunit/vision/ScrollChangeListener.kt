/*
 * Lets one listener class serve several owners, chosen by an integer kind, and updates the owner's
 * toolbar or anchor state from the new vertical scroll. Kinds 0, 3 and 4 pass scrollY to an
 * activity's toolbar animation helper. Kind 1 updates an explorer tab fragment, kind 2 records a
 * sticker list anchor, and any other value drives a collapsing title behavior. The owner is cast
 * without a check, so a kind paired with the wrong owner type throws ClassCastException.
 */
package com.oplus.aiunit.vision

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.google.android.material.appbar.AppBarLayout
import com.oplus.gallery.business_lib.ui.activity.CommonWebActivity
import com.oplus.gallery.explorepage.ExplorerTabFragment
import com.oplus.gallery.foundation.util.ext.findFirstVisiblePosition
import com.oplus.gallery.photoeditor.editingvvm.sticker.ui.StickerManagement
import com.oplus.gallery.settingpage.PrivacyPolicyActivity
import com.oplus.gallery.settingpage.UserAgreementActivity
import com.oplus.gallery.standard_lib.ui.toolbar.behavior.BehaviorHelper
import com.oplus.gallery.standard_lib.ui.toolbar.behavior.CollapsedTitleToolbarBehavior

class ScrollChangeListener(
    private val owner: Any,
    private val kind: Int
) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // scrollY is the view's absolute vertical scroll, not a delta. The old scroll values and
        // scrollX are never read.
        when (kind) {
            0 -> {
                (owner as CommonWebActivity).toolbarAnimationHelper?.onListScrolled(scrollY)
            }

            1 -> {
                val fragment = owner as ExplorerTabFragment
                fragment.toolbarSetter?.setListScrollPosition(scrollY)
                // The enter-animation flag is set on every scroll event, before the toolbar tint
                // is checked against the new position.
                fragment.enterNeedAnimation = true
                fragment.checkToolbarTint(scrollY)
            }

            2 -> {
                val stickerManagement = owner as StickerManagement
                // The sticker list keeps no header any more: the first visible position is recorded
                // so the scroll position can be restored after a layout change.
                stickerManagement.layoutManager?.let {
                    stickerManagement.lastAnchorPosition = it.findFirstVisiblePosition()
                }
            }

            3 -> {
                (owner as PrivacyPolicyActivity).toolbarAnimationHelper?.onListScrolled(scrollY)
            }

            4 -> {
                (owner as UserAgreementActivity).toolbarAnimationHelper?.onListScrolled(scrollY)
            }

            else -> {
                val behavior = owner as CollapsedTitleToolbarBehavior
                // Track the first visible child when the target is a container
                var anchorView: View? = behavior.nestedScrollTarget
                // If the container has no visible child, the container itself stays the anchor. A
                // null scroll target skips all toolbar updates.
                val group = anchorView as? ViewGroup
                if (group != null) {
                    for (index in 0 until group.childCount) {
                        val child = group.getChildAt(index)
                        if (child.visibility == View.VISIBLE) {
                            anchorView = child
                            break
                        }
                    }
                }
                if (anchorView != null) {
                    // The anchor's on-screen position is written into the behavior's shared
                    // screenLocation array, and index 1 is its top y.
                    anchorView.getLocationOnScreen(behavior.screenLocation)
                    val isTitleEnabled = behavior.expandable
                    // The offset grows as the anchor rises past the reference line. For example,
                    // an expandedOffset of 300 and an anchor top of 250 give an offset of 50.
                    val offset = if (isTitleEnabled) {
                        behavior.expandedOffset - behavior.screenLocation[1]
                    } else {
                        behavior.collapsedOffset - behavior.screenLocation[1]
                    }
                    val toolbar = behavior.toolbar
                    if (toolbar != null) {
                        if (isTitleEnabled) {
                            // The title alpha is 255 times the progress, so a progress of 0.4
                            // gives an alpha of 102, while the RGB channels come from
                            // primaryColor.
                            toolbar.setTitleTextColor(
                                Color.argb(
                                    (255 * BehaviorHelper.calculateProgress(offset, behavior.titleAlphaChangeStartOffset, behavior.titleAlphaChangeDistance)).toInt(),
                                    Color.red(behavior.primaryColor),
                                    Color.green(behavior.primaryColor),
                                    Color.blue(behavior.primaryColor)
                                )
                            )
                        }
                        val titleView = behavior.titleView
                        // The divider is updated only when the toolbar and the title view are both
                        // present, because its block sits inside the title view check.
                        if (titleView != null) {
                            if (behavior.expandable) {
                                // The large title fades inversely: progress 0 leaves it opaque and
                                // progress 1 hides it.
                                titleView.alpha = 1.0f - BehaviorHelper.calculateProgress(offset, 0, behavior.largeTitleAlphaChangeDistance)
                                val progress = BehaviorHelper.calculateProgress(offset, 0, behavior.largeTitleMarginTopChangeDistance)
                                val params = titleView.layoutParams as AppBarLayout.LayoutParams
                                // The negative top margin slides the title up by as much as its
                                // full height. A height of 120 at progress 0.5 gives a topMargin
                                // of -60.
                                params.topMargin = -(params.height * progress).toInt()
                                titleView.layoutParams = params
                            }
                            val dividerView = behavior.dividerView
                            if (dividerView != null) {
                                val progress = BehaviorHelper.calculateProgress(offset, behavior.dividerWidthChangeStartOffset, behavior.dividerWidthChangeDistance)
                                val params = dividerView.layoutParams as AppBarLayout.LayoutParams
                                // The horizontal margin shrinks to zero as progress reaches 1. A
                                // dividerMarginHorizontal of 24 at progress 0.25 gives 18.
                                val margin = ((1 - progress) * behavior.dividerMarginHorizontal).toInt()
                                params.setMargins(margin, params.topMargin, margin, params.bottomMargin)
                                dividerView.layoutParams = params
                                // The divider alpha uses its own distance, starting at offset 0,
                                // independent of where the width change starts.
                                dividerView.alpha = BehaviorHelper.calculateProgress(offset, 0, behavior.dividerAlphaChangeDistance)
                            }
                        }
                    }
                }
            }
        }
    }
}
