/*
 * Shows a text tooltip for a photo menu item next to an anchor view. The constructor that is used
 * sets the mode. With the anchor-first constructor, mode 0 sets up the shared tooltips directly.
 * With the owner-first constructor, mode 1 hands the work to the owner's innerShow. If the anchor
 * is in the middle of a layout pass when mode 0 runs, a mode-1 instance is posted to the anchor
 * instead, so the deferred run goes through innerShow rather than this code.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import android.view.View
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.section.photomenu.PhotoMenuTextTips
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuItemTips

class TextTipsRunnable : Runnable {
    private val menuTips: PhotoMenuTextTips
    private val anchor: View
    private val textTips: PhotoMenuItemTips.ItemTipsText
    private val mode: Int

    constructor(
        anchor: View,
        textTips: PhotoMenuItemTips.ItemTipsText,
        menuTips: PhotoMenuTextTips,
    ) {
        mode = 0
        this.anchor = anchor
        this.textTips = textTips
        this.menuTips = menuTips
    }

    constructor(
        owner: PhotoMenuTextTips,
        anchor: View,
        textTips: PhotoMenuItemTips.ItemTipsText,
    ) {
        mode = 1
        this.menuTips = owner
        this.anchor = anchor
        this.textTips = textTips
    }

    override fun run() {
        when (mode) {
            0 -> {
                // Posting defers the work until the current layout pass ends, so the anchor's
                // visible rect is read after layout.
                if (anchor.isInLayout) {
                    anchor.post(
                        TextTipsRunnable(
                            menuTips,
                            anchor,
                            textTips,
                        ),
                    )
                } else {
                    val content = anchor.resources.getString(textTips.textRes)
                    menuTips.tooltips?.setContent(content)
                    val isRtl = ResourceUtils.isRTL(menuTips.context)
                    val screenRect = Rect()
                    anchor.getGlobalVisibleRect(screenRect)
                    // This cast requires the tips' context to be a BaseActivity; any other context
                    // throws ClassCastException.
                    val screenWidth = (menuTips.context as BaseActivity)
                        .currentAppUiConfig
                        .windowWidth
                        .current
                    // This is the distance from the anchor's center to the end edge. In RTL the
                    // end edge is the left, so it is the center x itself; otherwise it is the
                    // window width minus the center x.
                    val centerX =
                        if (isRtl) screenRect.centerX() else screenWidth - screenRect.centerX()
                    val minAnchorCenterXEndMargin = anchor.resources.getDimensionPixelSize(
                        R.dimen.photopage_menu_texttips_min_anchor_center_x_end_margin,
                    )
                    // Pushes the tooltip so the anchor center keeps at least the minimum end
                    // margin. For example, with a margin of 40 and a centerX of 25, LTR gives +15
                    // and RTL gives -15. Any centerX at or beyond the margin gives 0.
                    val horizontalOffset =
                        if (centerX < minAnchorCenterXEndMargin) {
                            if (isRtl) centerX - minAnchorCenterXEndMargin else minAnchorCenterXEndMargin - centerX
                        } else {
                            0
                        }
                    GLog.d("PhotoMenuTextTips") { HorizontalOffsetLog(horizontalOffset).invoke() }
                    menuTips.tooltips?.showWithDirection(
                        anchor,
                        4,
                        true,
                        horizontalOffset,
                        0,
                    )
                    textTips.onShow()
                    // The dismiss and close-icon listeners are bound to this textTips after
                    // showing, replacing any listeners left on the shared tooltips by an earlier
                    // item.
                    menuTips.tooltips?.setOnDismissListener(TextTipsDismissListener(menuTips, textTips))
                    menuTips.tooltips?.setOnCloseIconClickListener(
                        MultiListenerAdapter(
                            textTips,
                            22,
                        ),
                    )
                }
            }

            else -> {
                // Mode 1 leaves all display work to the owner; the posted instance from the layout
                // branch arrives here.
                menuTips.innerShow(anchor, textTips)
            }
        }
    }
}
