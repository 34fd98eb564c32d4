package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.preview.PreviewVM
import com.oplus.gallery.photoeditor.editingvvm.subscribeOnce

/**
 * Subscribes [imagePack] once to the image pack topic of the [PreviewVM]'s bus, if it has one.
 *
 * @property vm the [PreviewVM] to observe.
 * @property imagePack continuation of observer.
 */
class PreviewImagePackSubscriber(val vm: PreviewVM, val imagePack: (EditingImagePack) -> Unit) :
    () -> Unit {
    override fun invoke() {
        // With a null vmBus nothing is subscribed and imagePack is never called. The topic string
        // must match the publisher's exactly.
        vm.vmBus?.subscribeOnce("OperatingVM/ImagePack", imagePack)
    }
}
