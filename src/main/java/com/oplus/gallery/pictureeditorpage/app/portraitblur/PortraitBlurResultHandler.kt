/*
 * Runs after a portrait blur effect finishes and prepares the result for saving. A missing result
 * or effect bitmap reports a failed save. Otherwise the effect bitmap goes onto the sheet's image
 * pack, and an HDR drawable is built from the result's gray image and the pack's original
 * metadata. On Android U and later, for UHDR photos, the sheet's UHDR conversion replaces that
 * drawable. The handler then passes the same listener to the sheet's saveInternal.
 */
package com.oplus.gallery.pictureeditorpage.app.portraitblur

import com.oplus.gallery.business_lib.model.data.base.item.isUhdrPhoto
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.portraitblur.PortraitBlurResult
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState.OnSavedListener
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable

class PortraitBlurResultHandler(private val sheet: PortraitBlurSheet, private val onSavedListener: OnSavedListener?
) : (PortraitBlurResult?) -> Unit {

    override fun invoke(result: PortraitBlurResult?) {
        val effectBitmap = result?.effectImage
        if (result == null || effectBitmap == null) {
            onSavedListener?.onSaved(false)
            return
        } else {
            // This must happen before convertToUHdrDrawable runs, because that method reads the
            // pack's effectBitmap and returns null without it.
            sheet.portraitBlurPack?.effectBitmap = effectBitmap
        }

        // This stays null when either the gray image or the original metadata is absent.
        var hdrImageDrawable: HdrImageDrawable? =
            result.localHdrContent?.grayImage?.let { grayImage ->
                sheet.portraitBlurPack?.originLocalHdrContent?.metadata?.let {
                    HdrImageDrawable(grayImage, it)
                }
            }

        sheet.portraitBlurPack?.let { imagePack ->
            if (ApiLevelUtil.isAtLeastAndroidU()) {
                imagePack.mediaItem?.takeIf {
                    it.isUhdrPhoto
                }?.let {
                    // If the conversion returns null, the pack gets a null drawable even when a
                    // local one was built above.
                    hdrImageDrawable = sheet.convertToUHdrDrawable(sheet.portraitBlurPack, hdrImageDrawable)
                }
            }
            imagePack.hdrImageDrawable = hdrImageDrawable
        }
        sheet.saveInternal(onSavedListener)
    }
}
