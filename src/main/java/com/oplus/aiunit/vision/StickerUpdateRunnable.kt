/*
 * Runnable that either refreshes the sticker pager or removes the sticker view, chosen by mode.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.pictureeditorpage.app.sticker.EditorStickerUIController

internal class StickerUpdateRunnable(
    private val controller: EditorStickerUIController,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            // Mode 0 pushes the current recycler view config into the pager adapter and redraws
            // it; the adapter must be set or the !! throws. Any other mode removes the sticker
            // view and marks it removed.
            0 ->{
                controller.viewpagerAdapter!!.updateStickerRecyclerViewConfig( controller.stickerRecyclerViewConfig)
                controller.viewpagerAdapter!!.notifyDataSetChanged()
            }
            else -> {
                controller.removeExtraViewFromRootView(controller.stickerView, false)
                controller.stickerViewRemoved = true
            }

        }

    }
}
