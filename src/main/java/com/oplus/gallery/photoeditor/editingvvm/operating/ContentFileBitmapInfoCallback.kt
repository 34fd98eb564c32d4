/*
 * Stores the content edit file's image info on OperatingVM, then retries effect recovery.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

class ContentFileBitmapInfoCallback(private val operatingVM: OperatingVM) :
    (OperatingVM.ContentFileBitmapInfo?) -> Unit {
    override fun invoke(bitmapInfo: OperatingVM.ContentFileBitmapInfo?) {
        operatingVM.contentFileBitmapInfo = bitmapInfo
        // The value is assigned first, even when it is null, so the recovery check sees it.
        operatingVM.checkAndRecoverEffect("getContentEditFileImageInfo")
    }
}
