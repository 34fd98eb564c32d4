/*
 * Forwards a resolved watermark address and its adcode to the input arguments view model;
 * WatermarkLoadLambda passes it as the callback for the location update.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.inputarguments.InputArgumentsVM
import com.oplus.ocs.camera.ipuapi.process.watermark.entity.WatermarkAddressBean

class WatermarkAddressUpdater(private val inputArgumentsVM: InputArgumentsVM) :
    Function2<WatermarkAddressBean?, String?, Unit> {
    override fun invoke(address: WatermarkAddressBean?, adcode: String?) =
        inputArgumentsVM.updateWatermarkAddress(address, adcode)
}
