package com.oplus.gallery.pictureeditorpage.app.pmsticker

import com.oplus.gallery.pictureeditorpage.app.doodle.DoodleSheet

/**
 * The sheet of the pm sticker editor page.
 */
class PmStickerSheet : DoodleSheet() {
    /**
     * Only the tag differs; all behavior comes from DoodleSheet.
     */
    override fun getSheetTag(): String {
        return TAG
    }

    companion object {
        private const val TAG = "PmStickerSheet"
    }
}
