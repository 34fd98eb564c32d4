/*
 * An HDR image drawable that also carries the request code of the frame it was built from,
 * alongside its image and metadata.
 */
package com.oplus.gallery.photoeditor.dataprocess

import android.graphics.Bitmap
import com.oplus.gallery.standard_lib.codec.drawable.HdrImageDrawable
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack

class EditingPipelineHdrImageDrawable(
    val requestCode: Int,
    override val grayImage: Bitmap,
    override val metadata: IHdrMetadataPack
) : HdrImageDrawable(grayImage, metadata)
