/*
 * Publishes personalized watermark edit state. It copies the edit fields of data onto the UI bean
 * already held on the view model bus, or onto a new bean when none is found, and then publishes
 * that bean.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditUiBean
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditVM

public fun WatermarkPersonalizedEditVM.publishWatermarkPersonalizedBean(
    data: WatermarkPersonalizedEditUiBean,
) {
    // Fields not copied below keep the values the stored bean already had, so data replaces only
    // these ten.
    val bean = vmBus?.get<WatermarkPersonalizedEditUiBean>("WatermarkPersonalizedEditVM/UiBean")
        ?: WatermarkPersonalizedEditUiBean()
    bean.let {
        it.id = data.id
        it.watermarkStyleId = data.watermarkStyleId
        it.styleSupportBgColors = data.styleSupportBgColors
        it.textEditList = data.textEditList
        it.pictureEditList = data.pictureEditList
        it.picSelectedPosition = data.picSelectedPosition
        it.frameBackgroundColor = data.frameBackgroundColor
        it.compositionEditList = data.compositionEditList
        it.compositionTextSize = data.compositionTextSize
        it.compositionSelectedPosition = data.compositionSelectedPosition
    }
    // With no publisher set, the bean is updated but not published.
    uiBeanPublisher?.publish(bean)
}
