/*
 * Pairs an OLive decoder with its photo; restore-original-extension support defaults to false.
 */
package com.oplus.gallery.photoeditor.editingvvm.inputarguments

import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.olive_decoder.OLivePhoto

data class OLivePhotoDataSource(
    val oLiveDecode: OLiveDecode,
    val oLivePhoto : OLivePhoto,
    val hasSupportRestoreOriginalExt : Boolean = false
)
