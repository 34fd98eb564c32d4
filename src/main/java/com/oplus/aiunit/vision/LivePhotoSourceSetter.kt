/*
 * Extension that hands an OLivePhoto to the controller's oliveViewController as its data source.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.olive_decoder.OLivePhoto
import com.oplus.gallery.pictureeditorpage.app.olive.EditorOliveUIController

internal fun EditorOliveUIController.setLivePhotoSource(livePhoto: OLivePhoto) {
    oliveViewController.setDataSource(livePhoto)
}
