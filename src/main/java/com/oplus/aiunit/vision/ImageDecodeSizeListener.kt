/*
 * Records each decoded image's original size as "width*height" and sets the decoder's target size
 * so the image scales uniformly to fit inside the target box.
 */
package com.oplus.aiunit.vision

import android.graphics.ImageDecoder

class ImageDecodeSizeListener(val imagesInfo: MutableList<String>, val targetHeight: Int, val targetWidth: Int) :
    ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        imagesInfo.add("${info.size.width}*${info.size.height}")
        // Example: target 1000 wide and 500 high, image 4000x3000; 0.5 > 0.75 is false, so scale =
        // 500/3000 and the target size is 666x500, with toInt rounding down.
        if (targetHeight.toFloat() / targetWidth > info.size.height.toFloat() / info.size.width) {
            val scale = targetWidth.toFloat() / info.size.width
            decoder.setTargetSize(targetWidth, (info.size.height * scale).toInt())
        } else {
            val scale = targetHeight.toFloat() / info.size.height
            decoder.setTargetSize((info.size.width * scale).toInt(), targetHeight)
        }
    }
}
