/*
 * Receives the result of the ENTER sub page notification sent after the enhance start button. It
 * logs whether the notification was consumed, then asks the menu once to select the enhance
 * transform entry.
 */
package com.oplus.gallery.photoeditor.editingvvm.transform

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingResultListener

internal class EnterResultListener(private val section: TransformSection) :
    OperatingResultListener {

    override fun onResult(isConsumed: Boolean) {
        GLog.d("TransformSection", 3, OnStartBtnConsumedLogLambda(isConsumed))
        // The selection is sent whether or not isConsumed is true.
        section.vBus.notifyOnce<Any>(
            "MenuVM/SelectMenu",
            R.id.strategy_image_quality_enhance_transform_entry
        )
    }
}
