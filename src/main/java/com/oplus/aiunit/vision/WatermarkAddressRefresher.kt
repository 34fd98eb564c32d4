/*
 * Suspends until the location is loaded, then loads the built-in styles and refreshes the address
 * from that same coordinate array, in that order.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class WatermarkAddressRefresher(
    private val vm: WatermarkMasterVM,
) {
    suspend fun refresh(scope: CoroutineScope) {
        val latLngArray = scope.async { vm.loadLocation() }.await()
        vm.loadBuiltInStyles(latLngArray)
        vm.refreshAddressByLatLngArray(latLngArray)
    }
}
