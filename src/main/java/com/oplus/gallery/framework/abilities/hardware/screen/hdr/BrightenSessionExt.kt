package com.oplus.gallery.framework.abilities.hardware.screen.hdr

import android.graphics.Bitmap
import androidx.annotation.MainThread
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack

/**
 * Hands an HDR image to the session: its metadata, its gain bitmap as the mask image, then the
 * parameters, each in the session's transaction with its own default apply mode.
 * @return true when all three were taken
 */
@MainThread
fun IBrightenSession.setEdrParameters(
    edrParameters: EdrParameters,
    bitmap: Bitmap,
    metadataPack: IHdrMetadataPack
): Boolean {
    val metadataSet = setMetaData(metadataPack = metadataPack)
    val maskSet = setMaskImage(bitmap = bitmap)
    return setEdrParameters(edrParameters) && metadataSet && maskSet
}
