/*
 * Writes a set of bitmaps and strings to files through ImageUtils, one file per item. Each path
 * comes from ImageUtils.getSavePath, built from the context, a suffix naming the item and an
 * extension.
 */
package com.oplus.supertext.core.utils

import android.content.Context
import android.graphics.Bitmap

object RecordDataUtils {

    /**
     * Saves both bitmaps as jpg and the det and ocr strings as text, each under its own suffix.
     */
    fun recordDynamicData(
        context: Context,
        currentBitmap: Bitmap,
        descBitmap: Bitmap,
        det: String,
        ocr: String
    ) {
        ImageUtils.saveBitmap(currentBitmap, ImageUtils.getSavePath(context, "_dynamic_src", "jpg"))
        ImageUtils.saveBitmap(descBitmap, ImageUtils.getSavePath(context, "_dynamic_desc", "jpg"))
        ImageUtils.saveText(det, ImageUtils.getSavePath(context, "_dynamic_det", "text"))
        ImageUtils.saveText(ocr, ImageUtils.getSavePath(context, "_dynamic_ocr", "text"))
    }

    /**
     * Saves one bitmap as jpg and one string as text.
     */
    fun recordStaticData(context: Context, bitmap: Bitmap, text: String) {
        ImageUtils.saveBitmap(bitmap, ImageUtils.getSavePath(context, "_static_src", "jpg"))
        ImageUtils.saveText(text, ImageUtils.getSavePath(context, "_static_ocr", "text"))
    }
}
