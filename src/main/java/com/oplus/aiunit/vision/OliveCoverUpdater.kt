/*
 * Callback that receives a cover bitmap and its gain map. It stores both on the UI bean, marks the
 * bean as an initial-cover update and publishes it, but only when the view model has a publisher.
 */
package com.oplus.aiunit.vision

import android.graphics.Bitmap
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveBeanId
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveUiBean
import com.oplus.gallery.photoeditor.editingvvm.olive.OliveVM

class OliveCoverUpdater(val bean: OliveUiBean, val vm: OliveVM) : Function2<Bitmap?, Bitmap?, Unit> {
    override fun invoke(bitmap: Bitmap?, gainMap: Bitmap?) {
        bean.coverBitmap = bitmap
        bean.coverGainMap = gainMap
        bean.id = OliveBeanId.INIT_COVER
        vm.uiStatePublisher?.publish(bean)
    }
}
